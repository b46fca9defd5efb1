package com.syvorix.utils.core.tuples;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a tuple with {@code N} elements, whose exact amount cannot be known at compile time.
 *
 * @see BiTuple
 * @see TriTuple
 * @see QuadTuple
 * @see PenTuple
 */
public class NTuple {

    private final Object[] items;

    /**
     * The base items are copied first and the extra items after them, so base indices are kept;
     * for example, 2 base items plus 1 extra gives size 3 with the extra at index 2.
     */
    protected NTuple(@NotNull NTuple tuple, Object... items) {
        this.items = new Object[tuple.items.length + items.length];
        System.arraycopy(tuple.items, 0, this.items, 0, tuple.items.length);
        System.arraycopy(items, 0, this.items, tuple.items.length, items.length);
    }

    /**
     * The passed array is kept without copying, so later writes to it change this tuple and its
     * hash code.
     */
    public NTuple(Object... items) {
        this.items = items;
    }

    public int size() {
        return items.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when idx is outside 0 to size() - 1.
     */
    public Object get(int idx) {
        return items[idx];
    }

    /**
     * NTuples are equal if they have the same class, the same size, and equal elements.
     *
     * @param o the object to test for equality
     * @return if the other object is not null, if it's of the same class, if its size is the same, if it has equal elements
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared, a TriTuple never equals a plain NTuple holding the same
        // three items.
        if (o == null || getClass() != o.getClass()) return false;
        NTuple nTuple = (NTuple) o;
        return Arrays.equals(items, nTuple.items);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(items);
    }
}
