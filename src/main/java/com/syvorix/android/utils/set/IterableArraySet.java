/*
 * Forwards every Set operation, and the indexed IterableSet methods, to one wrapped ArraySet, so
 * callers get a memory-compact set that supports both Set use and index-based reads and removals.
 * No method adds any logic of its own.
 */
package com.syvorix.android.utils.set;

import android.support.v4.util.ArraySet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link Set} backed by an {@link ArraySet} (Memory optimized Set) that is also an {@link IterableSet}
 */
public class IterableArraySet<T> implements Set<T>, IterableSet<T> {

    /**
     * The only state; every method reads or changes it.
     */
    private final ArraySet<T> set;

    public IterableArraySet() {
        set = new ArraySet<>();
    }

    /**
     * Presizes the backing array so that up to capacity elements can be added without growing it.
     */
    public IterableArraySet(int capacity) {
        set = new ArraySet<>(capacity);
    }

    @Override
    public void clear() {
        set.clear();
    }

    /**
     * @see ArraySet#ensureCapacity(int)
     */
    public void ensureCapacity(int minimumCapacity) {
        set.ensureCapacity(minimumCapacity);
    }

    @Override
    public boolean contains(Object o) {
        return set.contains(o);
    }

    @Override
    public int indexOf(Object key) {
        // Returns a negative number when the key is absent, as IterableSet requires.
        return set.indexOf(key);
    }

    @Override
    public T valueAt(int index) {
        // Valid indices are 0 to size() - 1, so a loop calling valueAt(i) for each of them visits
        // every element without an iterator.
        return set.valueAt(index);
    }

    @Override
    public boolean isEmpty() {
        return set.isEmpty();
    }

    @Override
    public boolean add(T value) {
        return set.add(value);
    }

    /**
     * This overload is chosen only when the argument's static type is ArraySet; other collections
     * go to addAll(Collection).
     */
    public void addAll(ArraySet<? extends T> array) {
        set.addAll(array);
    }

    @Override
    public boolean remove(Object o) {
        return set.remove(o);
    }

    @Override
    public T removeAt(int index) {
        // Later elements move down one place, so loops that remove by index should run from the
        // end.
        return set.removeAt(index);
    }

    /**
     * @see ArraySet#removeAll(ArraySet)
     */
    public boolean removeAll(ArraySet<? extends T> array) {
        // Like addAll, chosen only for arguments typed as ArraySet.
        return set.removeAll(array);
    }

    @Override
    public int size() {
        return set.size();
    }

    @NotNull
    @Override
    public Object[] toArray() {
        return set.toArray();
    }

    @NotNull
    @Override
    public <T1> T1[] toArray(T1[] a) {
        return set.toArray(a);
    }

    @Override
    public boolean equals(Object object) {
        // Compares the wrapped ArraySet with the argument, so equality follows ArraySet's rules.
        return set.equals(object);
    }

    @Override
    public int hashCode() {
        return set.hashCode();
    }

    @Override
    public String toString() {
        return set.toString();
    }

    @NotNull
    @Override
    public Iterator<T> iterator() {
        return set.iterator();
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return set.containsAll(collection);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return set.addAll(collection);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return set.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return set.retainAll(collection);
    }
}
