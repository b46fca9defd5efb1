package com.syvorix.utils.thread;

import com.syvorix.utils.core.MathUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ThrowingThreadPoolExecutor<E extends Exception>{

	private final ThreadPoolExecutor threadPoolExecutor;
	private final AtomicLong executedTaskCount = new AtomicLong();
	private final long startTime;
	private Exception lastException;

	public ThrowingThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor){
		this.threadPoolExecutor = threadPoolExecutor;
		this.startTime = System.currentTimeMillis();
	}

	public ThrowingThreadPoolExecutor(int nThreads){
		// The queue is unbounded, so the pool never grows past nThreads and execute rejects
		// nothing until shutdown. The keep-alive has no effect because core size equals maximum
		// size.
		this(new ThreadPoolExecutor(nThreads, nThreads, 1, TimeUnit.DAYS, new LinkedBlockingQueue<>()));
	}

	public void execute(ThrowableRunnable<E> r) throws E, InterruptedException{
		checkExceptions();
		// Reported to the caller as an interruption. This also covers the case where a failed task
		// has shut the pool down.
		if(threadPoolExecutor.isShutdown()) throw new InterruptedException();
		threadPoolExecutor.execute(() -> {
			try{
				if(Thread.interrupted()) throw new InterruptedException();
				r.run(executedTaskCount.getAndIncrement());
			}catch(Exception ex){
				// On the first failure, shutdownNow interrupts the running tasks and drops the
				// queued ones. Only that failure is kept, not the interruptions it causes.
				synchronized(this){
					if(lastException == null) lastException = ex;
				}
				threadPoolExecutor.shutdownNow();
			}
		});
	}

	/**
	 * @param expectedCount The expected runnables to be run
	 * @return A number in [0, 1] representing a progress status
	 */
	public float getProgress(long expectedCount){
		return MathUtils.constrain(0, 1, (float) executedTaskCount.get() / (float) expectedCount);
	}

	/**
	 * @param expectedCount The expected runnables to be run
	 * @return An integer in [0, 100] representing a progress status
	 */
	public int getProgressPercent(long expectedCount){
		return Math.round(100 * getProgress(expectedCount));
	}

	/**
	 * @return the time elapsed (in milliseconds) since this executor was created
	 */
	public long getElapsedTimeMillis(){
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * @param expectedCount The expected runnables to be run
	 * @return 	The ESTIMATED execution time (in milliseconds) for the given executor.
	 * 			This value is CRUDELY calculated as <code>the elapsed time divided by completion ratio</code>
	 */
	public long getTotalTimeMillis(long expectedCount){
		// For example, 3000 ms elapsed / 0.25 = 12000. Time is measured from construction, not
		// from the first execute call.
		return Math.round(getElapsedTimeMillis() / getProgress(expectedCount));
	}

	/**
	 * @param expectedCount The expected runnables to be run
	 * @return 	The ESTIMATED remaining time (in milliseconds) for the given executor.
	 * 			See {@link #getTotalTimeMillis(long) getTotalTimeMillis} for remark on correctness of this value
	 */
	public long getRemainingTimeMillis(long expectedCount){
		return getTotalTimeMillis(expectedCount) - getElapsedTimeMillis();
	}

	public long getExecutedTasksCount(){
		return executedTaskCount.get();
	}

	public void join() throws E, InterruptedException{
		checkExceptions();
		// A plain shutdown lets the queued tasks finish. The loop keeps waiting a day at a time
		// until they do.
		threadPoolExecutor.shutdown();
		try{
			while(!threadPoolExecutor.awaitTermination(1, TimeUnit.DAYS)) ;
		}catch(InterruptedException ex){
			// On interrupt, the remaining work is cancelled before the InterruptedException is
			// thrown.
			threadPoolExecutor.shutdownNow();
			Thread.interrupted();
			throw new InterruptedException();
		}
		checkExceptions();
	}

	private void checkExceptions() throws E, InterruptedException{
		// An interrupt of the caller stops the pool and is thrown. Any stored task exception is
		// rethrown on every call.
		if(Thread.interrupted()){
			threadPoolExecutor.shutdownNow();
			throw new InterruptedException();
		}
		if(lastException != null){
			if(lastException instanceof RuntimeException) throw (RuntimeException) lastException;
			if(lastException instanceof InterruptedException) throw (E) (InterruptedException) lastException;
			throw (E) lastException;
		}
	}

}
