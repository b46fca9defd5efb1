/*
 * Runs caller work off the main thread through an AsyncTask and can hand its result back to the
 * main thread. Every public overload turns its Runnable, Consumer, Supplier or Function into a
 * single Function and an optional result Consumer, then calls doExecute. doExecute builds the
 * task, starts it with the one input value, and returns the running task. When no post-execute
 * callback applies, null is passed and nothing runs after the background work. All entry points
 * are marked to be called on the main thread.
 */
package com.syvorix.android.utils;

import android.os.AsyncTask;
import android.support.annotation.MainThread;

import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.androidSupport.java8.util.function.Function;
import com.syvorix.androidSupport.java8.util.function.Supplier;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A collections of utils for AsyncTasks
 * */
public class AsyncTaskUtils {

	/**
	 * Throwing here means even a reflective call cannot create an instance.
	 */
	private AsyncTaskUtils(){
		throw new IllegalStateException();
	}

	@MainThread
	public static AsyncTask<?, ?, ?> execute(@NotNull Runnable l) {
		// The Runnable is wrapped as a Function that ignores its input and returns null;
		// postExecute is null, so nothing runs after it.
		return doExecute(null, (v) -> {
			l.run();
			return null;
		}, null, null);
	}

	@MainThread
	public static <I> AsyncTask<I, ?, ?> execute(@NotNull Consumer<I> l, @Nullable I input) {
		return doExecute(null, (v) -> {
			l.accept(v);
			return null;
		}, null, input);
	}

	@MainThread
	public static <O> AsyncTask<?, ?, O> execute(@NotNull Supplier<O> backgound, @NotNull Consumer<O> postExecute) {
		// The input slot is unused here, so null is passed and the Supplier's value becomes the
		// task result given to postExecute.
		return doExecute(null, (v) -> backgound.get(), postExecute, null);
	}

	@MainThread
	public static AsyncTask<?, ?, ?> execute(@NotNull Runnable backgound, @NotNull Runnable postExecute) {
		return doExecute(null, (v) -> {
			backgound.run();
			// The background result is always null here, so the result parameter r is ignored and
			// postExecute just runs.
			return null;
		}, r -> postExecute.run(), null);
	}

	@MainThread
	public static <I, O> AsyncTask<I, ?, ?> execute(@NotNull Consumer<I> backgound, @NotNull Runnable postExecute, @Nullable I input) {
		return doExecute(null, (v) -> {
			backgound.accept(v);
			return null;
		}, r -> postExecute.run(), input);
	}

	@MainThread
	public static <I, O> AsyncTask<I, ?, O> execute(@NotNull Function<I, O> backgound, @NotNull Consumer<O> postExecute, @Nullable I input) {
		return doExecute(null, backgound, postExecute, input);
	}

	@MainThread
	public static AsyncTask<?, ?, ?> executeOnExecutor(@NotNull Executor executor, @NotNull Runnable l) {
		return doExecute(executor, (v) -> {
			l.run();
			return null;
		}, null, null);
	}

	@MainThread
	public static <I> AsyncTask<I, ?, ?> executeOnExecutor(@NotNull Executor executor, @NotNull Consumer<I> l, @Nullable I input) {
		return doExecute(executor, (v) -> {
			l.accept(v);
			return null;
		}, null, input);
	}

	@MainThread
	public static <O> AsyncTask<?, ?, O> executeOnExecutor(@NotNull Executor executor, @NotNull Supplier<O> backgound, @NotNull Consumer<O> postExecute) {
		return doExecute(executor, (v) -> backgound.get(), postExecute, null);
	}

	@MainThread
	public static AsyncTask<?, ?, ?> executeOnExecutor(@NotNull Executor executor, @NotNull Runnable backgound, @NotNull Runnable postExecute) {
		return doExecute(executor, (v) -> {
			backgound.run();
			return null;
		}, r -> postExecute.run(), null);
	}

	@MainThread
	public static <I, O> AsyncTask<I, ?, I> executeOnExecutor(@NotNull Executor executor, @NotNull Consumer<I> backgound, @NotNull Runnable postExecute, @Nullable I input) {
		return doExecute(executor, (v) -> {
			backgound.accept(v);
			return null;
		}, r -> postExecute.run(), input);
	}

	@MainThread
	public static <I, O> AsyncTask<I, ?, O> executeOnExecutor(@NotNull Executor executor, @NotNull Function<I, O> backgound, @NotNull Consumer<O> postExecute, @Nullable I input) {
		return doExecute(executor, backgound, postExecute, input);
	}

	/**
	 * The input is passed as the sole varargs element and read back as params[0]. A null input
	 * therefore arrives as null rather than as a missing element.
	 */
	@MainThread
	private static <I, O> AsyncTask<I, ?, O> doExecute(@Nullable Executor executor, @NotNull final Function<I, O> backgound, @Nullable final Consumer<O> postExecute, @Nullable I input) {
		AsyncTask<Object, Void, O> asyncTask = new AsyncTask<Object, Void, O>() {
			@Override
			protected final O doInBackground(Object... params) {
				//noinspection unchecked
				return backgound.apply((I) params[0]);
			}

			@Override
			protected void onPostExecute(O o) {
				// Fire-and-forget overloads pass a null postExecute, so this check is what keeps
				// onPostExecute from failing.
				if (postExecute != null)
					postExecute.accept(o);
			}
		};
		// With no executor, AsyncTask's default execute path is used; otherwise the caller's
		// executor runs the task.
		if (executor == null)
			asyncTask.execute(input);
		else
			asyncTask.executeOnExecutor(executor, input);
		//noinspection unchecked
		return (AsyncTask) asyncTask;
	}

}
