/*
 * Keeps one mutable double in a primitive field; the boxed Holder get and set delegate to the
 * primitive accessors.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code double}
 */
public class DoubleHolder implements Holder<Double> {

    private double value;

    public DoubleHolder(double value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Double get() {
        return getDouble();
    }

    @Override
    public void set(@NotNull Double value) {
        setDouble(value);
    }

    public double getDouble() {
        return value;
    }

    public void setDouble(double value) {
        this.value = value;
    }
}
