/*
 * Stand-in for com.evernote:android-job's JobManager, which no registry here serves. It only lets
 * the application create the manager and hand it to its interfaces; it schedules nothing.
 */
package com.evernote.android.job;

import android.content.Context;

public final class JobManager {

	private static JobManager instance;

	private JobManager() {
	}

	public static synchronized JobManager create(Context context) {
		if (instance == null)
			instance = new JobManager();
		return instance;
	}
}
