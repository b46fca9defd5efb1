package com.syvorix.android.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for permissions and starts activities for a result with a listener instead of a request
 * code. The activity must hand its results back through {@link #dispatchPermissionResult} and
 * {@link #dispatchOnActivityResult}, as the base activities do.
 */
public class ActivityUtils {

	/**
	 * Marks an activity that hands its results on to ActivityUtils.
	 */
	public interface ActivityUtilsReady {
	}

	/**
	 * Called once the user has read a permission explanation.
	 */
	public interface OnExplained {
		void onExplained();
	}

	private static final SparseArray<OnPermissionListener> permissionListeners = new SparseArray<>();
	private static final SparseArray<OnActivityResultListener> resultListeners = new SparseArray<>();
	private static int lastRequestCode = 0;

	private ActivityUtils() {
	}

	/**
	 * Request codes stay in the lower 16 bits, as the support library's activities require.
	 */
	private static synchronized int nextRequestCode() {
		lastRequestCode = lastRequestCode % 0xFFFF + 1;
		return lastRequestCode;
	}

	/**
	 * Keeps the listener under a new request code, and returns the code.
	 */
	private static <L> int register(@NotNull SparseArray<L> listeners, @NotNull L listener) {
		synchronized (listeners) {
			final int requestCode = nextRequestCode();
			listeners.put(requestCode, listener);
			return requestCode;
		}
	}

	/**
	 * Removes and returns the listener of the request code; null when it has none.
	 */
	private static <L> L take(@NotNull SparseArray<L> listeners, int requestCode) {
		synchronized (listeners) {
			final L listener = listeners.get(requestCode);
			listeners.remove(requestCode);
			return listener;
		}
	}

	/**
	 * Asks for the permissions not yet granted; when one of them needs a rationale, the listener
	 * explains it first. With all of them granted the listener hears so at once.
	 */
	public static <A extends Activity & ActivityUtilsReady> void requestPermissions(@NotNull final A activity, @NotNull OnPermissionListener listener, @NotNull String... permissions) {
		final List<String> missing = new ArrayList<>();
		final List<String> toExplain = new ArrayList<>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
				if (activity.shouldShowRequestPermissionRationale(permission))
					toExplain.add(permission);
			}
		}
		if (missing.isEmpty()) {
			listener.onPermissionGranted();
			return;
		}
		final int requestCode = register(permissionListeners, listener);
		final OnExplained request = () -> activity.requestPermissions(missing.toArray(new String[0]), requestCode);
		if (toExplain.isEmpty())
			request.onExplained();
		else
			listener.explain(activity, toExplain, request);
	}

	/**
	 * Hands a permission result to its listener: granted when every permission was, aborted when
	 * the request came back empty, denied otherwise.
	 *
	 * @return false when the request code is not one of ActivityUtils'
	 */
	public static boolean dispatchPermissionResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
		final OnPermissionListener listener = take(permissionListeners, requestCode);
		if (listener == null)
			return false;
		if (grantResults.length == 0) {
			listener.OnRequestAborted();
			return true;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				listener.onPermissionDenied();
				return true;
			}
		}
		listener.onPermissionGranted();
		return true;
	}

	public static <A extends Activity & ActivityUtilsReady> void startActivityForResult(@NotNull A activity, @NotNull Intent intent, @NotNull OnActivityResultListener listener) {
		activity.startActivityForResult(intent, register(resultListeners, listener));
	}

	/**
	 * @return false when the request code is not one of ActivityUtils', so the activity handles it
	 */
	public static boolean dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
		final OnActivityResultListener listener = take(resultListeners, requestCode);
		if (listener == null)
			return false;
		listener.onResult(resultCode, data);
		return true;
	}
}
