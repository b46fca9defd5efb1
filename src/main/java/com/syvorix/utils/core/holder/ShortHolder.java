/*
 * Keeps one mutable short with counter-style arithmetic. All arithmetic funnels through
 * increment(short) or multiply(short), which compute in int and cast back, so results wrap modulo
 * 65536. The get-and-X methods return the value read before the change, and the X-and-get methods
 * return the value after it.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code short}
 */
@SuppressWarnings("WeakerAccess")
public class ShortHolder implements Holder<Short> {

    private short value;

    public ShortHolder(short value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Short get() {
        return getShort();
    }

    @Override
    public void set(@NotNull Short value) {
        setShort(value);
    }

    public short getShort() {
        return value;
    }

    public void setShort(short value) {
        this.value = value;
    }

    public void increment() {
        increment((short) 1);
    }

    public void increment(short amount) {
        // Short operands widen to int for the addition, so the cast narrows back: 32767 plus 1 is
        // 32768 as an int, stored as -32768.
        setShort((short) (getShort() + amount));
    }

    public void decrement() {
        decrement((short) 1);
    }

    public void decrement(short amount) {
        // Works by adding the negated amount cast back to short; for amount -32768 the cast yields
        // -32768, which under modulo-65536 wrapping has the same effect as adding 32768.
        increment((short) -amount);
    }

    public void multiply(short multiplyBy) {
        // Uses the same widen-then-narrow path as increment: 200 times 200 is 40000, stored as
        // -25536.
        setShort((short) (getShort() * multiplyBy));
    }

    public short getAndIncrement(short incrementBy) {
        final short toRet = getShort();
        increment(incrementBy);
        return toRet;
    }

    public short getAndIncrement() {
        return getAndIncrement((short) 1);
    }

    public short incrementAndGet(short incrementBy) {
        increment(incrementBy);
        return getShort();
    }

    public short incrementAndGet() {
        return incrementAndGet((short) 1);
    }

    public short getAndDecrement(short decrementBy) {
        final short toRet = getShort();
        decrement(decrementBy);
        return toRet;
    }

    public short getAndDecrement() {
        return getAndDecrement((short) 1);
    }

    public short decrementAndGet(short decrementBy) {
        decrement(decrementBy);
        return getShort();
    }

    public short decrementAndGet() {
        return decrementAndGet((short) 1);
    }

    public short multiplyAndGet(short multiplyBy) {
        multiply(multiplyBy);
        return getShort();
    }

    public short getAndMultiply(short multiplyBy) {
        final short toRet = getShort();
        multiply(multiplyBy);
        return toRet;
    }

}
