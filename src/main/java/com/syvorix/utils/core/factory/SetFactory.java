package com.syvorix.utils.core.factory;

import java.util.Set;

/**
 * A {@link CollectionFactory} specifically for sets
 */
public interface SetFactory<T> extends CollectionFactory<Set<T>> {
}
