package com.syvorix.utils.core.factory;

import java.util.List;

/**
 * A {@link CollectionFactory} specifically for lists
 */
public interface ListFactory<T> extends CollectionFactory<List<T>> {
}
