/*
 * Stores up to fifty elements in a fixed array, comparing by identity and leaving a null slot
 * where an element is removed. Because slots can be freed anywhere, add and every scan walk all
 * fifty slots. size is counted each time rather than kept in a field. add returns false once all
 * slots hold other elements, which is how a caller learns the set is full.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediumSet<T> implements PicoSet<T> {

    /**
     * LargeSet also uses this as its initial list capacity.
     */
    public static final int CAPACITY = 50;

    private final T[] data;

    public MediumSet() {
        data = (T[]) new Object[CAPACITY];
    }

    @Override
    public boolean add(@NotNull T t) {
        //First I try to reutilize free spaces
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] == t) {
                return true;
            } else if (data[i] == null) {
                // Before the first free slot is reused, the remaining slots are checked for t.
                // With slot 2 free and t in slot 5, it returns true without storing a second copy.
                for (int j = i + 1; j < CAPACITY; j++) {
                    if (data[j] == t) {
                        return true;
                    }
                }
                data[i] = t;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(@NotNull T t) {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] == t) {
                data[i] = null;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(@NotNull T t) {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] == t) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null) {
                action.accept(data[i]);
            }
        }
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
        // size() here matches the non-null count that the loop then copies.
        Object[] result = new Object[size()];
        int j = 0;
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null) {
                result[j] = data[i];
                j++;
            }
        }
        return result;
    }

    @Override
    public void clear() {
        for (int i = 0; i < CAPACITY; i++) {
            data[i] = null;
        }
    }

    @Override
    public int size() {
        int s = 0;
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null) {
                s++;
            }
        }
        return s;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null) {
                return false;
            }
        }
        return true;
    }
}
