package com.syvorix.utils.core.holder;

/**
 * A holder whose value can only be read.
 */
public interface ReadOnlyHolder<T> {

    /**
     * Returns the held value.
     */
    T get();

}
