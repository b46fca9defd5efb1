package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.utils.core.IdentityWeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A small set of WeakReferences of elements, to contain weak
 * references to any object.
 */
public interface PicoWeakSet<T> {

    /**
     * Adds the passed element to the set, if not already contained.
     *
     * @param t the element to add
     * @return true if the reference to t has been added (or already contained), false if there is not capacity to
     *         contain t
     */
    boolean addDirectly(@NotNull T t);

    /**
     * Removes the element corresponding to the passed element from the set, if present.
     *
     * @param t the element to remove
     * @return true if the reference to the object has been removed,
     *         false if the object wasn't present in the set
     */
    boolean removeDirectly(@NotNull T t);

    /**
     * @param t the element to check
     * @return true if this set contains a reference to the object t, false otherwise
     */
    boolean containsDirectly(@NotNull T t);

    /**
     * Adds the passed element to the set, if not already contained.
     *
     * @param element the element to add
     * @return true if t has been added (or already contained), false if there is not capacity to contain t
     */
    boolean add(@NotNull IdentityWeakReference<? extends T> element);

    /**
     * Removes the passed element from the set, if present.
     *
     * @param element the element to remove
     * @return true if t has been removed, false if it wasn't present in the set
     */
    boolean remove(@NotNull IdentityWeakReference<? extends T> element);

    /**
     * @param element the element to check
     * @return true if this set contains t, false otherwise
     */
    boolean contains(@NotNull IdentityWeakReference<? extends T> element);


    /**
     * Iterates the elements of this set and pass each one of them to the given action
     *
     * @param action the action to perform for each element of the set
     */
    void forEach(Consumer<? super IdentityWeakReference<? extends T>> action);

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
