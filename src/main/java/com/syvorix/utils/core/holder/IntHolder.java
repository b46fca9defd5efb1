/*
 * Keeps one mutable int with counter-style arithmetic. Every decrement and combined method routes
 * through increment(int) or multiply(int), so those two are the only places a new value is
 * computed, and int overflow wraps silently. The get-and-X methods return the value before the
 * change, and the X-and-get methods return the value after it.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code int}
 */
public class IntHolder implements Holder<Integer> {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Integer get() {
        return getInt();
    }

    @Override
    public void set(@NotNull Integer value) {
        setInt(value);
    }

    public int getInt() {
        return value;
    }

    public void setInt(int value) {
        this.value = value;
    }

    public void increment() {
        increment(1);
    }

    public void increment(int amount) {
        // Integer.MAX_VALUE plus 1 wraps to Integer.MIN_VALUE without an exception.
        setInt(getInt() + amount);
    }

    public void decrement() {
        decrement(1);
    }

    public void decrement(int amount) {
        // For amount Integer.MIN_VALUE the negation is Integer.MIN_VALUE again, and adding it has
        // the same wrapped effect as subtracting it.
        increment(-amount);
    }

    public void multiply(int multiplyBy) {
        setInt(getInt() * multiplyBy);
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getAndIncrement(int incrementBy) {
        // Reading before increment is what makes the result the old value: with value 5,
        // getAndIncrement(2) returns 5 and leaves 7.
        final int toRet = getInt();
        increment(incrementBy);
        return toRet;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getAndIncrement() {
        return getAndIncrement(1);
    }

    @SuppressWarnings("UnusedReturnValue")
    public int incrementAndGet(int incrementBy) {
        increment(incrementBy);
        return getInt();
    }

    @SuppressWarnings("UnusedReturnValue")
    public int incrementAndGet() {
        return incrementAndGet(1);
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getAndDecrement(int decrementBy) {
        final int toRet = getInt();
        decrement(decrementBy);
        return toRet;
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getAndDecrement() {
        return getAndDecrement(1);
    }

    @SuppressWarnings("UnusedReturnValue")
    public int decrementAndGet(int decrementBy) {
        decrement(decrementBy);
        return getInt();
    }

    @SuppressWarnings("UnusedReturnValue")
    public int decrementAndGet() {
        return decrementAndGet(1);
    }

    @SuppressWarnings("UnusedReturnValue")
    public int multiplyAndGet(int multiplyBy) {
        multiply(multiplyBy);
        return getInt();
    }

    @SuppressWarnings("UnusedReturnValue")
    public int getAndMultiply(int multiplyBy) {
        // With value 3, getAndMultiply(4) returns 3 and leaves 12, whereas multiplyAndGet(4) would
        // return 12.
        final int toRet = getInt();
        multiply(multiplyBy);
        return toRet;
    }
}
