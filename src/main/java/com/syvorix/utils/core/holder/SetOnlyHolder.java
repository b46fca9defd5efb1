package com.syvorix.utils.core.holder;

/**
 * A holder whose value can only be set by using {@link #set(Object)}.
 */
public interface SetOnlyHolder<T> {

    /**
     * Replaces the held value; the primitive holders throw on null because they unbox it.
     */
    void set(T value);

}
