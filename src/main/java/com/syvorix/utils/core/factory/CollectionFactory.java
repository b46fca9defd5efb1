package com.syvorix.utils.core.factory;

/**
 * A {@link Factory} that creates collections
 */
public interface CollectionFactory<T> extends Factory<T> {

    /**
     * Like create(), but takes a size for the new collection.
     */
    T create(int size);

}
