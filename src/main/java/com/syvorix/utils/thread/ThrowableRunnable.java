package com.syvorix.utils.thread;

/**
 * The famous {@link Runnable} with the power (and unfortunate necessity) to throw exceptions
 * @param <E> The type of exception thrown by this runnable
 */
public interface ThrowableRunnable<E extends Throwable>{

	/**
	 * See {@link Runnable#run()} for details.
	 */
	void run(long index) throws E, InterruptedException;

}
