package com.syvorix.android.utils.api;

import com.syvorix.android.utils.download.LoggedHttpDownloader;
import com.syvorix.responseParsers.HttpResponse;
import com.syvorix.responseParsers.exceptions.ResponseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote call: it builds its downloader, parses the response and wraps the outcome in a result,
 * turning a failure into the exception that suits it.
 *
 * @param <E> The type of the call's returned element
 * @param <T> The type of the result
 * @param <R> The type of the response
 * @param <H> The type of the downloader
 */
public abstract class Api<E, T extends ApiResult<R>, R extends HttpResponse, H extends LoggedHttpDownloader> {

	/**
	 * Runs the call on this thread.
	 */
	public T call() throws InterruptedException {
		try {
			return instantiateResult(parse(createDownloader()), null);
		} catch (ResponseException e) {
			return instantiateResult(e.getResponse(), instantiateException(e, e.getResponse()));
		}
	}

	@NotNull
	protected abstract H createDownloader();

	@NotNull
	protected abstract R parse(@NotNull H downloader) throws ResponseException, InterruptedException;

	/**
	 * The exception the result reports for e; e itself by default.
	 */
	@NotNull
	protected ResponseException instantiateException(@NotNull ResponseException e, @Nullable HttpResponse response) {
		return e;
	}

	protected abstract T instantiateResult(@Nullable HttpResponse response, @Nullable Exception e);
}
