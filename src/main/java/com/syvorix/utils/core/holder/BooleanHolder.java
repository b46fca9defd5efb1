/*
 * Keeps one mutable boolean in a primitive field; the boxed Holder get and set delegate to the
 * primitive accessors.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} that holds a {@code boolean}
 */
public class BooleanHolder implements Holder<Boolean> {

    private boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Boolean get() {
        return getBoolean();
    }

    @Override
    public void set(@NotNull Boolean value) {
        setBoolean(value);
    }

    public boolean getBoolean() {
        return value;
    }

    public void setBoolean(boolean value) {
        this.value = value;
    }
}
