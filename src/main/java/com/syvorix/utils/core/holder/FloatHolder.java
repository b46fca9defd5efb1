/*
 * Keeps one mutable float in a primitive field; the boxed Holder get and set delegate to the
 * primitive accessors, with no arithmetic helpers.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code float}
 */
@SuppressWarnings("WeakerAccess")
public class FloatHolder implements Holder<Float> {

    private float value;

    public FloatHolder(float value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Float get() {
        return getFloat();
    }

    @Override
    public void set(@NotNull Float value) {
        setFloat(value);
    }

    public float getFloat() {
        return value;
    }

    public void setFloat(float value) {
        this.value = value;
    }
}
