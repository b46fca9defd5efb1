package com.syvorix.android.utils.set;

/**
 * Represents a {@link java.util.Set} which can be directly iterated with an index
 */
public interface IterableSet<T> {

    /**
     * Adds a new item, the same as {@link java.util.Set#add(Object)}
     * @return true if the item has been added, false otherwise
     */
    boolean add(T elem);

    /**
     * @param elem The element to find
     * @return The index of the element if it is in the set, or a negative number otherwise
     */
    int indexOf(T elem);

    /**
     * Removes an element at a specific index
     * @return The previous element(the one removed) at that index
     */
    T removeAt(int index);

    /**
     * @return The element at the specified index. The complexity of this method must be O(1)
     */
    T valueAt(int index);
}
