/*
 * Keeps one mutable long with counter-style arithmetic. Every decrement and combined method routes
 * through increment(long) or multiply(long), so those two are the only places a new value is
 * computed, and long overflow wraps silently. The get-and-X methods return the value before the
 * change, and the X-and-get methods return the value after it.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code long}
 */
public class LongHolder implements Holder<Long> {
    private long value;

    public LongHolder(long value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Long get() {
        return getLong();
    }

    @Override
    public void set(@NotNull Long value) {
        setLong(value);
    }

    public long getLong() {
        return value;
    }

    public void setLong(long value) {
        this.value = value;
    }

    public void increment() {
        increment(1L);
    }

    public void increment(long amount) {
        // Long.MAX_VALUE plus 1 wraps to Long.MIN_VALUE without an exception.
        setLong(getLong() + amount);
    }

    public void decrement() {
        decrement(1L);
    }

    public void decrement(long amount) {
        // For amount Long.MIN_VALUE the negation is Long.MIN_VALUE again, and adding it has the
        // same wrapped effect as subtracting it.
        increment(-amount);
    }

    public void multiply(long multiplyBy) {
        setLong(getLong() * multiplyBy);
    }

    @SuppressWarnings("UnusedReturnValue")
    public long getAndIncrement(long incrementBy) {
        // The read comes first so the old value is returned: with value 5, getAndIncrement(2)
        // returns 5 and leaves 7.
        final long toRet = getLong();
        increment(incrementBy);
        return toRet;
    }

    @SuppressWarnings("UnusedReturnValue")
    public long getAndIncrement() {
        return getAndIncrement(1L);
    }

    @SuppressWarnings("UnusedReturnValue")
    public long incrementAndGet(long incrementBy) {
        increment(incrementBy);
        return getLong();
    }

    @SuppressWarnings("UnusedReturnValue")
    public long incrementAndGet() {
        return incrementAndGet(1L);
    }

    @SuppressWarnings("UnusedReturnValue")
    public long getAndDecrement(long decrementBy) {
        final long toRet = getLong();
        decrement(decrementBy);
        return toRet;
    }

    @SuppressWarnings("UnusedReturnValue")
    public long getAndDecrement() {
        return getAndDecrement(1L);
    }

    @SuppressWarnings("UnusedReturnValue")
    public long decrementAndGet(long decrementBy) {
        // With value 10, decrementAndGet(3) stores 7 and returns 7, whereas getAndDecrement(3)
        // would return 10.
        decrement(decrementBy);
        return getLong();
    }

    @SuppressWarnings("UnusedReturnValue")
    public long decrementAndGet() {
        return decrementAndGet(1L);
    }

    @SuppressWarnings("UnusedReturnValue")
    public long multiplyAndGet(long multiplyBy) {
        multiply(multiplyBy);
        return getLong();
    }

    @SuppressWarnings("UnusedReturnValue")
    public long getAndMultiply(long multiplyBy) {
        final long toRet = getLong();
        multiply(multiplyBy);
        return toRet;
    }

}
