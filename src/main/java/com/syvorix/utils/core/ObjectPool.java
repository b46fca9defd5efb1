/*
 * Reuses objects through a bounded last-in-first-out list, and calls the factory only when the
 * list is empty. The pool starts empty, so nothing is created up front. recycle keeps an object
 * only while fewer than poolSize are stored and drops it otherwise; no duplicate check is made.
 */
package com.syvorix.utils.core;

import com.syvorix.utils.core.factory.Factory;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool <T>{

	private final Factory<T> factory;
	private final int poolSize;
	private final List<T> cache;

	public ObjectPool(Factory<T> factory, int poolSize) {
		this.factory = factory;
		this.poolSize = poolSize;
		cache = new ArrayList<>(poolSize);
	}

	public ObjectPool(Factory<T> factory) {
		// Defaults the capacity to the number of available processors.
		this(factory, Runtime.getRuntime().availableProcessors());
	}

	public T get(){
		synchronized (cache){
			if(!cache.isEmpty()) {
				return cache.remove(cache.size() - 1);
			}
		}
		// Called outside the lock, so concurrent get calls don't wait on each other's object
		// creation.
		return factory.create();
	}

	public void recycle(T t){
		synchronized (cache){
			if(cache.size() < poolSize)
				cache.add(t);
		}
	}
}
