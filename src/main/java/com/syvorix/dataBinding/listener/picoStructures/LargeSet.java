/*
 * Keeps elements in an ArrayList sorted by hashCode and finds them by binary search on the hash,
 * then by identity among equal hashes. add, remove and contains all go through binarySearch. It
 * returns an index when the exact object is present and otherwise an encoded insertion point,
 * which add decodes. add never refuses an element, so there is no capacity limit.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LargeSet<T> implements PicoSet<T> {

    /**
     * Orders by hashCode, with null placed after every non-null value.
     */
    private static final Comparator HASH_COMPARATOR = (Object o1, Object o2) -> {
        if (o1 == null || o2 == null) {
            if (o1 == null && o2 == null) return 0;
            if (o1 == null) {
                return 1;
            } else {
                return -1;
            }
        }
        return Integer.compare(o1.hashCode(), o2.hashCode());
    };
    private final ArrayList<T> data;

    public LargeSet() {
        data = new ArrayList<>(MediumSet.CAPACITY);
    }

    /**
     * Collections.binarySearch may land on any element with the same hash, so both neighbours are
     * scanned by identity. If none of them is t, it returns -index - 1, telling add to insert at
     * index, which still keeps hash order. For example, a hit at 3 gives -4, and ~(-4) is 3.
     */
    private int binarySearch(Object t) {
        int index = Collections.binarySearch(data, t, HASH_COMPARATOR);
        if (index >= 0) {
            int hashCode = t.hashCode();
            for (int j = index; j >= 0 && data.get(j).hashCode() == hashCode; j--) {
                if (data.get(j) == t) {
                    return j;
                }
            }
            for (int j = index + 1; j < data.size() && data.get(j).hashCode() == hashCode; j++) {
                if (data.get(j) == t) {
                    return j;
                }
            }
            return -index - 1;
        } else {
            return index;
        }
    }


    @Override
    public boolean contains(@NotNull T t) {
        return binarySearch(t) >= 0;
    }

    @Override
    public boolean add(@NotNull T t) {
        int index = binarySearch(t);
        if (index < 0) {
            data.add(~index, t);
        }
        return true;
    }

    @Override
    public boolean remove(@NotNull T t) {
        int index = binarySearch(t);
        if (index >= 0) {
            data.remove(index);
            return true;
        }
        return false;
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null) {
                action.accept(data.get(i));
            }
        }
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
        // Non-null elements are packed from the front of an array sized to the list.
        Object[] result = new Object[data.size()];
        int j = 0;
        for (int i = 0; i < data.size(); i++) {
            T temp = data.get(i);
            if (temp != null) {
                result[j] = temp;
                j++;
            }
        }
        return result;
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }
}
