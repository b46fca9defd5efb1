package com.syvorix.android.utils;

import android.os.Build;
import android.view.View;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Generates view ids, also on versions lower than 17.
 */
public class ViewIDGenerator {
	/**
	 * Starts at 1 so generated ids stay positive and never equal View.NO_ID.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate a value suitable for use in {@link View#setId(int)}.
	 * This value will not collide with ID values generated at build time by aapt for R.id.
	 *
	 * @return a generated ID value
	 */
	public static int generateViewId() {
		// On API 17 and above the platform generator is used, and this counter stays untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return View.generateViewId();
		} else {
			// Retries whenever another thread changed the counter between get and compareAndSet.
			// After 0x00FFFFFF ids the values repeat.
			for (; ; ) {
				final int result = sNextGeneratedId.get();
				// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
				if (sNextGeneratedId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		}
	}

	/**
	 * If the given [view] has no id, a new one will be generated and set. In any case, the finished id is returned.
	 */
	public static int ensureHasId(@NotNull View view) {
		// An id the view already has is kept.
		if (view.getId() == View.NO_ID) {
			view.setId(generateViewId());
		}
		return view.getId();
	}

	/**
	 * Calls [ensureHasId] on all the given [views], and returns a set with all the finished ids.
	 */
	@NotNull
	public static Set<Integer> ensureIds(@NotNull View... views) {
		// Null views are skipped. Views sharing an id collapse into one entry.
		Set<Integer> ids = new HashSet<>(views.length);
		for (View view : views) {
			if (view != null) {
				ids.add(ensureHasId(view));
			}
		}
		return ids;
	}

	/**
	 * Calls [ensureHasId] on all the given [views], and returns a set with all the finished ids.
	 */
	@NotNull
	public static Set<Integer> ensureIds(@NotNull Collection<View> views) {
		Set<Integer> ids = new HashSet<>(views.size());
		for (View view : views) {
			if (view != null) {
				ids.add(ensureHasId(view));
			}
		}
		return ids;
	}
}
