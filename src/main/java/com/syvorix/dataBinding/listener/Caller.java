/*
 * Callback that callListeners runs once for each registered listener, passing the same parameters.
 */
package com.syvorix.dataBinding.listener;

public interface Caller<T>{
	/**
	 * Any exception thrown here is caught, so the remaining listeners still run before the last
	 * one is rethrown.
	 */
	void call(T c, Object... params) throws Exception;
}
