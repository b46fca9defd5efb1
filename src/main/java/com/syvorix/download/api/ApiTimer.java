package com.syvorix.download.api;

import com.syvorix.utils.core.RunnableTimerTask;

import java.util.Timer;
import java.util.concurrent.Semaphore;

/**
 * A simple {@link ApiWaiter} which lets {@code x} requests happen per {@code y} milliseconds
 *
 */
public class ApiTimer implements Runnable, ApiWaiter {

    private static final Timer TIMER = new Timer();

    private final int maxRequests;
    private final long timeframe;
    private final boolean graduallyRelease;

    private final Semaphore sem;

    /**
     * Creates an {@link ApiTimer}
     *
     * @param maxRequests       The number of maximum requests that can happen
     * @param timeframe The amount of time to wait before a new
     *                          request is granted
     * @param graduallyRelease
     *                          If true, when the timeout occurs, instead
     *                          of giving all the n permits back (n is the
     *                          number of maximum number of request that can
     *                          happen in a time interval) one permit is given
     *                          back. At every timeout occurrence, one permit
     *                          per thread blocked in a
     *                          {@link #waitApi()} call, is taken
     *                          and scheduled to be released after
     *                          {@code timeframe} ms
     */
    public ApiTimer(int maxRequests, long timeframe, boolean graduallyRelease) {
        if (timeframe <= 0) {
            throw new IllegalArgumentException("timeIntervalMs must be positive");
        }
        this.maxRequests = maxRequests;
        this.timeframe = timeframe;
        this.graduallyRelease = graduallyRelease;
        // Fair semaphore, so blocked callers receive permits in arrival order.
        sem = new Semaphore(maxRequests, true);

        if (!graduallyRelease) {
            // One shared timer refills the semaphore to maxRequests every timeframe ms; for
            // example, with 5 max and 2 left, 3 permits are released.
            TIMER.schedule(new RunnableTimerTask(() -> {
                synchronized (sem) {
                    int diff = maxRequests - sem.availablePermits();
                    sem.release(diff);
                }
            }), timeframe, timeframe);
        }
    }

    /**
     * @return the maximum number of requests that can happen
     */
    public long getMaxRequests() {
        return maxRequests;
    }

    /**
     * @return the amount of time which has to pass between a request and another
     */
    public long getTimeframe() {
        return timeframe;
    }

    @Override
    public void waitApi() throws InterruptedException {
        sem.acquire();
        // In gradual mode each acquired permit is returned by its own task on the shared timer,
        // timeframe ms after it was taken.
        if (graduallyRelease) {
            TIMER.schedule(new RunnableTimerTask(this), timeframe);
        }
    }

    @Override
    public void run() {
        synchronized (sem) {
            // Releases at most one permit per run and never goes above maxRequests, so a drained
            // semaphore refills one request at a time.
            int diff = Math.min(1, this.maxRequests - sem.availablePermits());
            sem.release(diff);
        }
    }

    @Override
    public float canSatisfyRequestNow() {
        synchronized (sem) {
            // Only ever 0 or 1: any free permit means the next waitApi returns without blocking.
            if(sem.availablePermits() > 0) return 1;
            return 0;
        }
    }

    @Override
    public void apiLimitOccured() {
        synchronized (sem) {
            // Removes every current permit, so callers block until the next timer release.
            sem.drainPermits();
        }
    }
}
