package com.syvorix.android.utils.view;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.UiThread;
import android.util.SparseArray;
import android.view.View;

import com.syvorix.android.utils.ContextUtils;
import com.syvorix.androidSupport.java8.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view prefecher is a tool used to prefetch view while the application is in idle,
 * saving up some frame time when the user will actually use prefetched views.
 * <p>
 * To use it, create an instance and inside it instantiate the view like you'd normally do.
 * <p>
 * Sample (caching at most 1 view):<br>
 * {@code
 * ViewPrefetcher<MyView> prefetcher = new ViewPrefetcher<>(1, ctx -> new MyView(ctx)).register();
 * // ... //
 * MyView view = prefetcher.getInstance(ctx);
 * }
 */
@SuppressWarnings("unused")
public class ViewPrefetcher<V extends View> {

	private final int prefetchSize;
	private final Function<Context, V> supplier;
	/**
	 * One cache per context, keyed by the context's hashCode.
	 */
	private final SparseArray<CacheInfo> prefetched;

	/**
	 * @param prefetchSize The maximum number of views to prefetch
	 * @param supplier     The function to use to create a view
	 */
	public ViewPrefetcher(@IntRange(from = 1) int prefetchSize, @NotNull Function<Context, V> supplier) {
		this.prefetchSize = prefetchSize;
		this.supplier = supplier;
		this.prefetched = new SparseArray<>();
	}

	/**
	 * Registers this prefetcher to the global {@link PrefecherApplicationInterface} instance,
	 * allowing it to prefetch views
	 *
	 * @return the object itself
	 */
	public ViewPrefetcher<V> register() {
		PrefecherApplicationInterface.get().registerPrefetcher(this);
		return this;
	}

	/**
	 * Prefetches one more view if necessary. Must be called on the ui thread.
	 *
	 * @param context      The context to create the view in
	 * @param deadlineNano The last point in time in nanoseconds (absolute, see {@link System#nanoTime()}) at which
	 *                     this method should return; currently not used.
	 * @return Whether more prefetching is still necessary
	 */
	@UiThread
	public boolean ensurePrefetched(Context context, long deadlineNano) {
		// Contexts arrive here already unwrapped by PrefecherApplicationInterface, matching the
		// key getInstance builds after unwrapping.
		CacheInfo info = prefetched.get(context.hashCode());
		if (info == null) {
			info = new CacheInfo();
			prefetched.put(context.hashCode(), info);
		}
		info.cacheIfNeeded(context);
		return info.morePrefetchingIsNecessary();
	}

	/**
	 * Drops the views cached for the context, so that they do not keep it alive once it is
	 * unregistered.
	 */
	void clear(Context context) {
		prefetched.remove(context.hashCode());
	}

	/**
	 * Gets a view instance created in the specified context. If a cached view is available, it is returned directly.
	 * Otherwise, a new one is created.<br>
	 * When a cached view is used, the {@link PrefecherApplicationInterface} instance is asked to schedule
	 * more prefetching.<br>
	 * Must be called on the ui thread
	 *
	 * @param context The context to create the view in
	 * @return A view instance in the context
	 */
	@UiThread
	public V getInstance(Context context) {
		context = ContextUtils.unwrap(context);
		CacheInfo info = prefetched.get(context.hashCode());
		if (info != null) {
			V prefetchedValue = info.getFromCache();
			if (prefetchedValue != null) {
				// Taking a view frees a slot, so a frame callback is requested to refill it.
				PrefecherApplicationInterface.get().schedule();
				return prefetchedValue;
			}
		}
		// On a miss the view is built right away on the calling thread.
		return supplier.apply(context);
	}

	/**
	 * Fixed-size LIFO stack. cached counts filled slots and stays within 0..prefetchSize.
	 */
	private class CacheInfo {
		/**
		 * Java cannot create a generic array, so a View[] is cast to V[]. Only supplier results
		 * are stored in it.
		 */
		private final V[] cachedViews = (V[]) new View[prefetchSize];
		private int cached = 0;

		void cacheIfNeeded(@NotNull Context context) {
			if (morePrefetchingIsNecessary()) {
				// The check above keeps cached below the array length, so the index is always in
				// range.
				cachedViews[cached++] = supplier.apply(context);
			}
		}

		@Nullable
		V getFromCache() {
			if (cached > 0) {
				V v = cachedViews[cached - 1];
				// Clears the slot so the cache keeps no reference to a view already handed out.
				cachedViews[cached - 1] = null;
				cached--;
				return v;
			}
			return null;
		}

		@SuppressWarnings("SimplifiableIfStatement")
		public boolean morePrefetchingIsNecessary() {
			return cached < cachedViews.length;
		}
	}
}
