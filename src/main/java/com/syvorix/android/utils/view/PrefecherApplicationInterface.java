/*
 * Drives ViewPrefetcher instances from Choreographer frame callbacks across a set of registered
 * contexts. The constructor allows only one instance, and get returns it. Registering a context or
 * a prefetcher posts a frame callback. doFrame then asks every prefetcher to prefetch for every
 * live context, until none reports more work or the frame budget runs out, in which case it posts
 * itself again. unregisterContext drops the context and clears each prefetcher's views for it.
 */
package com.syvorix.android.utils.view;

import android.content.Context;
import android.view.Choreographer;

import com.syvorix.android.utils.ContextUtils;
import com.syvorix.android.utils.DeviceUtils;
import com.syvorix.android.utils.application.ApplicationInterface;
import com.syvorix.android.utils.application.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class PrefecherApplicationInterface extends ApplicationInterface implements Choreographer.FrameCallback {

	public PrefecherApplicationInterface(@NotNull BaseApplication baseApplication) {
		super(baseApplication);
		if (instance != null)
			throw new IllegalStateException();
		instance = this;
	}

	private static PrefecherApplicationInterface instance;

	public static PrefecherApplicationInterface get() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}

	private final List<WeakReference<Context>> contexts = new ArrayList<>();
	private final List<ViewPrefetcher<?>> prefetchers = new ArrayList<>();

	/**
	 * Contexts are unwrapped and compared by identity; a context already present is ignored and
	 * nothing is scheduled.
	 */
	public void registerContext(Context context) {
		context = ContextUtils.unwrap(context);
		for (int i = 0; i < contexts.size(); i++) {
			if (contexts.get(i).get() == context)
				return;
		}
		contexts.add(new WeakReference<>(context));
		schedule();
	}

	public void registerPrefetcher(ViewPrefetcher<?> prefetcher) {
		if (!prefetchers.contains(prefetcher)) {
			prefetchers.add(prefetcher);
			schedule();
		}
	}

	public void schedule() {
		Choreographer.getInstance().postFrameCallback(this);
	}

	public void unregisterContext(Context context) {
		context = ContextUtils.unwrap(context);
		Iterator<WeakReference<Context>> iterator = contexts.iterator();
		while (iterator.hasNext()) {
			WeakReference<Context> contextWeakReference = iterator.next();
			if (contextWeakReference.get() == null || contextWeakReference.get() == context) {
				iterator.remove();
			}
		}
		for (int i = 0; i < prefetchers.size(); i++)
			prefetchers.get(i).clear(context);
	}

	private static final int MIN_USABLE_FRAME_TIME = 1000000;
	private static final int FRAME_TIME_LIMIT = 3000000;


	@Override
	public void doFrame(long frameTimeNanos) {
		// The budget is the refresh period minus 3 ms, but at least 1 ms. If
		// getScreenRefreshNanoTime returns 16,666,667, work may run until 13,666,667 ns after
		// frameTimeNanos.
		long deadline = frameTimeNanos +
				Math.max(MIN_USABLE_FRAME_TIME, DeviceUtils.getScreenRefreshNanoTime(baseApplication) - FRAME_TIME_LIMIT);

		boolean seemsFinished;
		do {
			seemsFinished = true;
			for (int i = 0; i < contexts.size(); i++) {
				Context context = contexts.get(i).get();
				if (context == null)
					continue;
				for (int p = 0; p < prefetchers.size(); p++) {
					// The deadline is checked before each call, and on expiry the remaining work
					// moves to the next frame. A pass in which no prefetcher reports more work
					// ends without rescheduling.
					if (System.nanoTime() >= deadline) {
						schedule();
						return;
					}
					if (prefetchers.get(p).ensurePrefetched(context, deadline))
						seemsFinished = false;
				}
			}
		} while (!seemsFinished);
	}
}
