package com.syvorix.utils.core.factory;

/**
 * A {@link CollectionFactory} specifically for sets
 */
public interface SetFactory<T> extends CollectionFactory<SetFactory<T>> {
}
