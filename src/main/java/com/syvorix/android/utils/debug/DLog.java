package com.syvorix.android.utils.debug;

import android.util.Log;

/**
 * Debug log: writes to the Android log.
 */
public class DLog {

	private DLog() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}
}
