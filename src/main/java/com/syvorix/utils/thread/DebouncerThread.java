package com.syvorix.utils.thread;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread that runs {@link #executeOperation(List)} once a burst of {@link #debounce} calls has
 * been quiet for waitTime milliseconds, or maxWaitTime milliseconds after the burst's first call
 * when maxWaitTime is not null. The objects given during the burst are handed on in order.
 * Interrupting the thread stops it.
 */
public abstract class DebouncerThread<T> extends Thread {

	private final long waitTime;
	private final Long maxWaitTime;
	private final Object lock = new Object();

	private List<T> objects = new ArrayList<>();
	private boolean requested = false;
	private long firstRequest;
	private long lastRequest;

	public DebouncerThread(long waitTime, Long maxWaitTime) {
		this.waitTime = waitTime;
		this.maxWaitTime = maxWaitTime;
		setDaemon(true);
	}

	public void debounce() {
		request(null, false);
	}

	public void debounce(T object) {
		request(object, true);
	}

	private void request(T object, boolean add) {
		synchronized (lock) {
			long now = System.nanoTime() / 1_000_000;
			if (!requested) {
				requested = true;
				firstRequest = now;
			}
			lastRequest = now;
			if (add)
				objects.add(object);
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				List<T> batch;
				synchronized (lock) {
					if (!requested) {
						lock.wait();
						continue;
					}
					long due = lastRequest + waitTime;
					if (maxWaitTime != null)
						due = Math.min(due, firstRequest + maxWaitTime);
					long left = due - System.nanoTime() / 1_000_000;
					if (left > 0) {
						lock.wait(left);
						continue;
					}
					batch = objects;
					objects = new ArrayList<>();
					requested = false;
				}
				executeOperation(batch);
			}
		} catch (InterruptedException ignored) {
			// stopped
		}
	}

	/**
	 * Runs on this thread with the objects of one burst, in the order they were given.
	 */
	public abstract void executeOperation(List<T> objects);
}
