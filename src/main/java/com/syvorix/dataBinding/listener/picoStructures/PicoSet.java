package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A small set of elements.
 */
public interface PicoSet<T> {


    /**
     * Adds the passed element to the set, if not already contained.
     *
     * @param t the element to add
     * @return true if t has been added (or already contained), false if there is not capacity to contain t
     */
    boolean add(@NotNull T t);

    /**
     * Removes the passed element from the set, if present.
     *
     * @param t the element to remove
     * @return true if t has been removed, false if it wasn't present in the set
     */
    boolean remove(@NotNull T t);

    /**
     * @param t the element to check
     * @return true if this set contains t, false otherwise
     */
    boolean contains(@NotNull T t);



    /**
     * Iterates the elements of this set and pass each one of them to the given action
     *
     * @param action the action to perform for each element of the set
     */
    void forEach(Consumer<? super T> action);

    /**
     * Returns a copy of the elements of this set.
     *
     * @return an array containing this set elements
     */
    @Nullable
    Object[] getSnapshot();

    /**
     * Removes all the elements from this set
     */
    void clear();

    /**
     * @return the number of elements of this set
     */
    int size();

    /**
     * @return true if this set doesn't contains any element, false otherwise
     */
    boolean isEmpty();


}
