/*
 * Runs a subclass's executeOperation through a DebouncerThread that can be stopped and started
 * again. debounce, start and stop share one lock: debounce reuses the current thread if it is
 * alive, otherwise creates a new one, and then forwards the request. While stopped, a request is
 * only recorded in a flag, and start replays it. stop interrupts and drops the thread; the next
 * start or debounce builds a new one with the same wait times and name.
 */
package com.syvorix.android.utils.thread;

import com.syvorix.utils.thread.DebouncerThread;

import java.util.List;

/**
 * Debouncer that can be stopped by calling {@link #stop()} (and eventually restarted later with {@link #start()}).
 * A debounce requested while stopped is performed once it is restarted.
 */
public abstract class KillInsensitiveDebouncer {

    /**
     * Guards creation and replacement of the debouncer thread, and the stopped state.
     */
    private final Object synchronizer;
    /**
     * Replaced whenever it is null or no longer alive.
     */
    private DebouncerThread debouncer;

    private String threadName;

    private boolean isStopped;
    /**
     * A single flag, so several debounce calls made while stopped collapse into one request on
     * restart.
     */
    private boolean shouldDebounceWhenResumed;

    private long waitTime;
    /**
     * May be null; the one-argument constructor sets it equal to waitTime.
     */
    private Long maxWaitTime;

    public KillInsensitiveDebouncer(long time) {
        this(time, Long.valueOf(time));
    }

    public KillInsensitiveDebouncer(long waitTime, Long maxWaitTime) {
        this.synchronizer = new Object();
        this.isStopped = false;
        this.shouldDebounceWhenResumed = false;
        // For example, (100, 50L) throws because 50 < 100, while (100, null) is accepted.
        if (waitTime <= 0) {
            throw new IllegalArgumentException("(waitTime==" + waitTime + ") <= 0");
        } else if (maxWaitTime != null && maxWaitTime < waitTime) {
            throw new IllegalArgumentException("maxWaitTime < waitTime (" + maxWaitTime + " < " + waitTime + ")");
        } else {
            this.waitTime = waitTime;
            this.maxWaitTime = maxWaitTime;
        }
    }


    /**
     * Not locked; the stored name is also applied to threads created later.
     */
    public void setThreadName(String name) {
        this.threadName = name;
        if (debouncer != null) debouncer.setName(name);
    }

    public void stop() {
        synchronized (synchronizer) {
            isStopped = true;
            if (debouncer != null) {
                debouncer.interrupt();
                debouncer = null;
            }
        }
    }

    public void start() {
        synchronized (synchronizer) {
            isStopped = false;
            // A thread is started even when no request is pending.
            ensureFlusher(shouldDebounceWhenResumed);
        }
    }

    private void ensureFlusher(boolean willDebounce) {
        synchronized (synchronizer) {
            // Cleared because any pending request is either forwarded below or was not wanted.
            shouldDebounceWhenResumed = false;

            DebouncerThread debouncer = this.debouncer;
            if (debouncer == null || !debouncer.isAlive()) {
                debouncer = new DebouncerThread(waitTime, maxWaitTime) {
                    @Override
                    public void executeOperation(List objects) {
                        // The list passed by the thread is ignored; the subclass callback takes no
                        // arguments.
                        KillInsensitiveDebouncer.this.executeOperation();
                    }
                };
                if (threadName != null) debouncer.setName(threadName);
                debouncer.start();
                this.debouncer = debouncer;
            }

            if (willDebounce) debouncer.debounce();
        }
    }

    /**
     * @see DebouncerThread#debounce()
     */
    public void debounce() {
        synchronized (synchronizer) {
            if (isStopped) {
                shouldDebounceWhenResumed = true;
            } else {
                ensureFlusher(true);
            }
        }
    }

    protected abstract void executeOperation();

}
