package com.syvorix.utils.core;

import java.util.TimerTask;

/**
 * A {@link TimerTask} that runs the given runnable.
 */
public class RunnableTimerTask extends TimerTask {
	private final Runnable runnable;

	public RunnableTimerTask(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.run();
	}
}
