/*
 * Brackets each download with debug-log lines: first the URLs about to be tried, then the answer's
 * status code or the failure. Every exception is rethrown unchanged, and an interruption passes
 * through without being logged.
 */
package com.syvorix.android.utils.download;

import com.syvorix.android.utils.debug.DLog;
import com.syvorix.download.HttpDownloader;
import com.syvorix.download.HttpIOException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * An {@link HttpDownloader} that writes each request and its outcome to the debug log.
 */
public class LoggedHttpDownloader extends HttpDownloader {

	private static final String TAG = "HttpDownloader";

	public LoggedHttpDownloader(String url) {
		super(url);
	}

	public LoggedHttpDownloader(String... urls) {
		super(urls);
	}

	@Override
	public HttpURLConnection download() throws IOException, InterruptedException {
		final String urls = Arrays.toString(getUrls());
		DLog.d(TAG, "Downloading " + urls);
		try {
			final HttpURLConnection connection = super.download();
			DLog.d(TAG, urls + " answered " + connection.getResponseCode());
			return connection;
		} catch (HttpIOException e) {
			// Caught first, so an error answer is logged with its code at debug level instead of
			// as a failure.
			DLog.d(TAG, urls + " answered " + e.getResponseCode());
			throw e;
		} catch (IOException e) {
			// Any other I/O error is logged as an error, with its stack trace.
			DLog.e(TAG, urls + " failed", e);
			throw e;
		}
	}
}
