/*
 * Keeps one mutable byte with counter-style arithmetic. All arithmetic funnels through
 * increment(byte) or multiply(byte), which compute in int and cast back, so results wrap modulo
 * 256. The get-and-X methods return the value read before the change, and the X-and-get methods
 * return the value after it.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code byte}
 */
@SuppressWarnings("WeakerAccess")
public class ByteHolder implements Holder<Byte> {
    private byte value;

    public ByteHolder(byte value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Byte get() {
        return getByte();
    }

    @Override
    public void set(@NotNull Byte value) {
        setByte(value);
    }

    public byte getByte() {
        return value;
    }

    public void setByte(byte value) {
        this.value = value;
    }

    public void increment() {
        increment((byte) 1);
    }

    /**
     * Byte operands widen to int for the addition, so the explicit cast narrows back: 127 plus 1
     * is 128 as an int, stored as -128.
     */
    public void increment(byte amount) {
        setByte((byte) (getByte() + amount));
    }

    public void decrement() {
        decrement((byte) 1);
    }

    public void decrement(byte amount) {
        // Works by adding the negated amount, cast back to byte; for amount -128 the negation 128
        // casts to -128, which under modulo-256 wrapping has the same effect as adding 128.
        increment((byte) -amount);
    }

    public void multiply(byte multiplyBy) {
        // Uses the same widen-then-narrow path as increment: 20 times 10 is 200, stored as -56.
        setByte((byte) (getByte() * multiplyBy));
    }

    public byte getAndIncrement(byte incrementBy) {
        final byte toRet = getByte();
        increment(incrementBy);
        return toRet;
    }

    public byte getAndIncrement() {
        return getAndIncrement((byte) 1);
    }

    public byte incrementAndGet(byte incrementBy) {
        increment(incrementBy);
        return getByte();
    }

    public byte incrementAndGet() {
        return incrementAndGet((byte) 1);
    }

    public byte getAndDecrement(byte decrementBy) {
        final byte toRet = getByte();
        decrement(decrementBy);
        return toRet;
    }

    public byte getAndDecrement() {
        return getAndDecrement((byte) 1);
    }

    public byte decrementAndGet(byte decrementBy) {
        decrement(decrementBy);
        return getByte();
    }

    public byte decrementAndGet() {
        return decrementAndGet((byte) 1);
    }

    public byte multiplyAndGet(byte multiplyBy) {
        multiply(multiplyBy);
        return getByte();
    }

    public byte getAndMultiply(byte multiplyBy) {
        final byte toRet = getByte();
        multiply(multiplyBy);
        return toRet;
    }

}
