package com.syvorix.utils.thread;

import com.syvorix.utils.core.CollectionUtils;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class allowing to execute in parallel more versions of the same task.
 * 	For better details see {@link ThrowableRunnable}.
 * 	All the job is done by {@link ThrowableRunnable#run(long)} function: in fact, if you give
 * 	n runnable to this class, they are executed all in parallel and you just need to call {@link #execute()}
 * 	to start all threads and wait for them.
 */
public class ParallelExecutor{

	/**
	 * Alias of {@link ThrowableRunnable} that throws anyway
	 */
	public interface Runnable extends ThrowableRunnable<Exception>{
		//Nothing to add
	}

	/**
	 * Handler called when uncaught exception occurs. See {@link #onUncaughtException(Thread, Throwable, int)}
	 * for details
	 */
	public interface ParallelUncaughtExceptionHandler<R>{

		/**
		 * Function called when uncaught exception is found.
		 * 	If this function returns <code>false</code>, all threads are interrupted (see {@link #interruptAll()})
		 * @param t The thread that throw an exception
		 * @param e The exception thrown
		 * @param index The runnable index (see {@link ThrowableRunnable#run(long)} for details)
		 * @return <code>false</code> if all other threads should be interrupted or <code>true</code> otherwise
		 */
		boolean onUncaughtException(@NotNull Thread t, @NotNull Throwable e, int index);
	}

	private final Thread[] threads;
	/**
	 * Set by interruptAll, so the interrupts it causes can be told apart from other interrupts.
	 */
	private boolean interruptedAll = false;
	@Nullable private ParallelUncaughtExceptionHandler uncaughtExceptionHandler;

	/**
	 * Creates a new parallel executor. See main javadoc of this class for details
	 * @param runnables The ThrowableRunnable that will be called into a separate threads, all in parallel
	 */
	public ParallelExecutor(@NotNull Collection<? extends ThrowableRunnable<? extends Throwable>> runnables){
		int i = 0;
		threads = new Thread[runnables.size()];
		for(final ThrowableRunnable r : runnables){
			// The index is the runnable's position in the collection's iteration order.
			final int index = i;
			threads[i] = new Thread(() -> {
				long l = index;
				try{
					r.run(l);
				}catch(InterruptedException ex){
					// An interrupt caused by interruptAll is not reported, so stopping the others
					// does not trigger the handler again for every thread.
					throw new ThreadException(ex, !interruptedAll);
				}catch(Throwable e){
					throw new ThreadException(e, true);
				}
			});
			threads[i].setUncaughtExceptionHandler((t, e) -> {
				// The thread body wraps every throwable, so any other type here means the wrapper
				// was bypassed.
				if(!(e instanceof ThreadException)) throw new IllegalStateException();
				// The handler field is read when a crash occurs, so a handler set after
				// construction but before execute is still used.
				boolean interrupt = ((ThreadException) e).reportCrash() 	//If this crashed and have to report it
									&& 													(uncaughtExceptionHandler == null ||     //and if no handler .... OR ... handler returns false
									                                                     !uncaughtExceptionHandler.onUncaughtException(t, e.getCause(), index));
				if(interrupt) interruptAll(); //Interrupts other threads as we cannot call the run method anymore!
			});
			i++;
		}
	}

	/**
	 * Creates a new parallel executor. See main javadoc of this class for details
	 * @param count	The desired number of threads to be started: just remember that the {@link ThrowableRunnable#run(long)}
	 * 				function will receive an index, starting from 0 to <code>count</code> (excluded) and it symbolises
	 * 				the thread number
	 * @param r	The ThrowableRunnable that will be called into a separate threads, all in parallel
	 */
	public ParallelExecutor(@NotNull ThrowableRunnable<? extends Throwable> r, int count){
		// Every thread shares this one instance and receives indexes 0 to count - 1.
		this(CollectionUtils.arrayListRepeat(r, count));
	}


	/**
	 * Creates a new parallel executor. See main javadoc of this class for details
	 * @param runnables The runnables (one for each thread) that will be called into a separate threads, all in parallel
	 */
	@SafeVarargs
	public ParallelExecutor(@NotNull ThrowableRunnable<? extends Throwable>... runnables){
		this(Arrays.asList(runnables));
	}

	/**
	 * Set the handler for uncaught exception
	 * @return this, for method chaining
	 */
	public ParallelExecutor setUncaughtExceptionHandler(@Nullable ParallelUncaughtExceptionHandler handler){
		this.uncaughtExceptionHandler = handler;
		return this;
	}

	/**
	 * Calling this method starts executing the runnables passed during construction and waits for all of them to finish.
	 * @throws InterruptedException If this thread is interrupted while waiting; in this case all threads are interrupted
	 * 								and joined before throwing
	 */
	public void execute() throws InterruptedException{
		// A Thread can be started only once, so each instance can be executed only once.
		for(Thread t : threads) t.start();
		boolean intr = false;
		for(int i = 0; i < threads.length; i++){
			Thread t = threads[i];
			try{
				// After an InterruptedException the interrupt flag is cleared, so the remaining
				// joins wait normally.
				t.join();
			}catch(InterruptedException ex){
				interruptAll(); //Interrupts other threads
				//And proceeds to join all other threads. Then throws InterruptedException
				intr = true;
			}
		}
		if(intr){
			Thread.currentThread().interrupt();
			throw new InterruptedException();
		}
	}

	/**
	 * Interrupts all threads of this executor. Usually calling this method is useless, as when an exception
	 * is thrown from {@link ThrowableRunnable#run(long)} it may be called implicitly. This shuts all threads if all other
	 * goes wrong
	 */
	public void interruptAll(){
		// Set before interrupting, so a thread that wakes from the interrupt already reads true.
		interruptedAll = true;
		for(Thread t : threads) if(t != null) t.interrupt();
	}

	/**
	 * When {@link ThrowableRunnable#run(long)} throws an exception, it is wrapped into a {@link ThreadException},
	 * 	which is an unchecked exception, and passed to the uncaught exception handler of its thread.
	 * 	Using the method {@link #reportCrash()} you can determine if the parallel executor believes it is a good decision
	 * 	try to interrupt the other threads.
	 */
	public static class ThreadException extends RuntimeException{

		private final boolean reportCrash;

		public ThreadException(@NotNull Throwable cause, boolean reportCrash){
			super(cause);
			this.reportCrash = reportCrash;
		}

		/**
		 * @return <code>true</code> if the parallel executor believes that it is a good
		 * 		decision try to interrupt the other thread, <code>false</code> otherwise.
		 */
		public boolean reportCrash(){
			return reportCrash;
		}
	}

}
