package com.syvorix.android.utils;

import android.os.Looper;
import android.support.annotation.MainThread;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ThreadUtils {
	private ThreadUtils() {
	}

	public static boolean isMainThread() {
		// A thread with no Looper gets null here, so the result is false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@MainThread
	public static void ensureMainThread() {
		if (!isMainThread()) throw new IllegalStateException("I must be called on the main thread!");
	}

	/**
	 * Same as {@link View#post(Runnable)}, except that the posted runnable only holds a weak
	 * reference to {@code finalRunnable}, which is kept alive through a tag of the view
	 */
	public static void post(@NotNull View view, @NotNull Runnable finalRunnable) {
		// Only the view's tag set holds the wrapper strongly. The posted runnable holds it weakly,
		// so dropping the set means the runnable is skipped.
		RunnableViewWrapper wrapper = new RunnableViewWrapper(view, finalRunnable);
		wrapper.attach();
		view.post(new RunnableWeakWrapper(wrapper));
	}

	private static class RunnableWeakWrapper implements Runnable {

		/**
		 * Weak so that the message queue alone does not keep the wrapper or its runnable alive.
		 */
		private final WeakReference<RunnableViewWrapper> wrapped;

		private RunnableWeakWrapper(RunnableViewWrapper wrapper) {
			wrapped = new WeakReference<>(wrapper);
		}

		@Override
		public void run() {
			RunnableViewWrapper wrapper = wrapped.get();
			if (wrapper != null) {
				// Runs before detach. If the runnable throws, the wrapper stays in the view's set.
				wrapper.runnable.run();
				wrapper.detach();
			}
		}
	}

	private static class RunnableViewWrapper {
		private final View view;
		private final Runnable runnable;

		private RunnableViewWrapper(View view, Runnable runnable) {
			this.view = view;
			this.runnable = runnable;
		}

		private void attach() {
			// Locks on the view so two concurrent attaches cannot each create a separate set.
			synchronized (view) {
				if (view.getTag(R.id.attachedRunnables) == null) {
					view.setTag(R.id.attachedRunnables, new HashSet<>());
				}
				((Set) view.getTag(R.id.attachedRunnables)).add(this);
			}
		}

		private void detach() {
			// The same lock as attach, since the set is a plain HashSet.
			synchronized (view) {
				Set<?> set = (Set<?>) ViewUtils.getTag(view, R.id.attachedRunnables);
				if (set != null) {
					set.remove(this);
				}
			}
		}
	}
}
