/*
 * Static helpers that run runnables on separate threads through ParallelExecutor and block until
 * every thread has finished; the deprecated overloads also rethrow a task failure in the caller.
 */
package com.syvorix.utils.thread;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThreadUtils{

	private ThreadUtils(){
		throw new IllegalStateException();
	}

	@SafeVarargs
	@Deprecated
	public static <EX extends Exception> void parallelExecute(ThrowableRunnable<? extends EX>... runnables) throws InterruptedException, EX{
		ThreadUtils.<EX>parallelExecute(Arrays.asList(runnables));
	}

	@Deprecated
	public static <EX extends Exception> void parallelExecute(@NotNull List<ThrowableRunnable<? extends EX>> runnables) throws InterruptedException, EX{
		final Throwable[] throwables = new Throwable[runnables.size()];
		new ParallelExecutor(runnables)
				.setUncaughtExceptionHandler(new ParallelExecutor.ParallelUncaughtExceptionHandler() {
					@Override
					public boolean onUncaughtException(@NotNull Thread t, @NotNull Throwable e, int index) {
						// Receives the unwrapped cause, stored by runnable index.
						throwables[index] = e;
						// Returning true keeps the other threads running after a failure.
						return true;
					}
				}).execute();
		// Only the lowest-index failure is rethrown; any others are dropped.
		for(Throwable t : throwables){
			if(t != null){
				//Throw it
				if(t instanceof RuntimeException) throw (RuntimeException) t;
				if(t instanceof Error) throw (Error) t;
				else throw (EX) (Exception) t;
			}
		}
	}

	/**
	 * Failures go only to the given handler and are never rethrown; with a null handler, a
	 * reported crash interrupts all threads.
	 */
	public static void parallelExecute(@NotNull Collection<? extends ThrowableRunnable<? extends Throwable>> runnables,
	                                   @Nullable ParallelExecutor.ParallelUncaughtExceptionHandler uncaughtExceptionHandler) throws InterruptedException {
		new ParallelExecutor(runnables)
				.setUncaughtExceptionHandler(uncaughtExceptionHandler)
				.execute();
	}

}
