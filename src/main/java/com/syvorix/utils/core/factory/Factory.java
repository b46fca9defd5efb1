package com.syvorix.utils.core.factory;

/**
 * An interface that can create objects of type {@link T}
 */
public interface Factory<T> {

    /**
     * Produces an object of type T each time it is called.
     */
    T create();

}
