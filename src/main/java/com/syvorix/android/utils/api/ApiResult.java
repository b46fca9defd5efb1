package com.syvorix.android.utils.api;

import com.syvorix.responseParsers.HttpResponse;

import org.jetbrains.annotations.Nullable;

/**
 * The outcome of an {@link Api} call: the response, and the exception when the call failed.
 *
 * @param <R> The type of the response
 */
public abstract class ApiResult<R extends HttpResponse> {
	@Nullable
	private final R response;
	@Nullable
	private final Exception exception;

	public ApiResult(@Nullable R response, @Nullable Exception exception) {
		this.response = response;
		this.exception = exception;
	}

	@Nullable
	public R getResponse() {
		return response;
	}

	@Nullable
	public Exception getException() {
		return exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}
}
