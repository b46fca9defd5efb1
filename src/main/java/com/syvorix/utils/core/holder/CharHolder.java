/*
 * Keeps one mutable char in a primitive field; the boxed Holder get and set delegate to the
 * primitive accessors.
 */
package com.syvorix.utils.core.holder;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Holder} to keep a character
 */
public class CharHolder implements Holder<Character> {

    private char value;

    public CharHolder(char value) {
        this.value = value;
    }

    @NotNull
    @Override
    public Character get() {
        return getChar();
    }

    @Override
    public void set(@NotNull Character value) {
        setChar(value);
    }

    public char getChar() {
        return value;
    }

    public void setChar(char value) {
        this.value = value;
    }
}
