/*
 * Hands out one reentrant lock per string key, creating it on first use and dropping it from the
 * map once no thread holds or waits for it. The map's monitor guards lookup and the waiter count.
 * The blocking lock() happens outside that monitor, so threads waiting on one key do not stall
 * others.
 */
package com.syvorix.android.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MultiLockManager {

    private final Map<String, SmartLock> lockMap = new HashMap<>();

    public void lock(String key) {
        final SmartLock lock;
        synchronized (lockMap) {
            lock = getLock(key);
            // Counting before blocking, under the monitor, stops unlock from removing a lock that
            // another thread is about to wait on.
            lock.prepareLocking();
        }
        lock.lock();
    }

    private SmartLock getLock(String key) {
        SmartLock lock = lockMap.get(key);
        if (lock == null) {
            lock = new SmartLock();
            lockMap.put(key, lock);
        }
        return lock;
    }

    /**
     * Must be called by the thread that locked this key, since ReentrantLock.unlock throws
     * IllegalMonitorStateException for any other thread.
     */
    public void unlock(String key) {
        synchronized (lockMap) {
            SmartLock lock = getLock(key);
            lock.unlock();
            if (!lock.isUsed()) {
                lockMap.remove(key);
            }
        }
    }

    private static class SmartLock {
        private final Lock lock = new ReentrantLock();
        /**
         * Counts lock calls not yet matched by unlock, covering holders and waiters alike; a
         * reentrant lock by one thread counts each time.
         */
        private int lockCount = 0;

        private SmartLock() {
        }

        private void prepareLocking() {
            lockCount++;
        }

        private void lock() {
            lock.lock();
        }

        private void unlock() {
            lockCount--;
            lock.unlock();
        }

        private boolean isUsed() {
            return lockCount > 0;
        }
    }
}
