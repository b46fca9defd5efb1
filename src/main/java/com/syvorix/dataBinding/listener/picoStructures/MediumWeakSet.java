/*
 * Stores up to fifty IdentityWeakReferences in a fixed array and matches entries by the identity
 * of their referents. A slot counts as free when it is null or its referent has been collected, so
 * add and addDirectly overwrite dead slots. size, isEmpty, forEach and getSnapshot count every
 * non-null slot, including dead ones. The reference-taking remove and contains unwrap the referent
 * and defer to the direct methods, and both return false when it is already gone. Adds return
 * false when all fifty slots hold live references to other objects.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.utils.core.IdentityWeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediumWeakSet<T> implements  PicoWeakSet<T>{

    public static final int CAPACITY = 50;

    private final IdentityWeakReference<? extends T>[] data;

    public MediumWeakSet() {
        data = (IdentityWeakReference<T>[]) new IdentityWeakReference[CAPACITY];
    }

    @Override
    public boolean add(@NotNull IdentityWeakReference<? extends T> element) {
        // If element is already cleared, t is null and the first dead slot matches, so it returns
        // true without storing element.
        T t = element.get();
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null && data[i].get() == t) {
                return true;
            } else if (data[i] == null || data[i].get() == null) {
                // Checks the remaining slots for a live reference to t before this free slot is
                // reused, so that the same object is not stored twice.
                for (int j = i + 1; j < CAPACITY; j++) {
                    if (data[j] != null && data[j].get() == t) {
                        return true;
                    }
                }
                data[i] = element;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(@NotNull IdentityWeakReference<? extends T> element) {
        T t = element.get();
        if (t != null) {
            return removeDirectly(t);
        } else {
            return false;
        }
    }

    @Override
    public boolean contains(@NotNull IdentityWeakReference<? extends T> element) {
        T t = element.get();
        if (t != null) {
            return containsDirectly(t);
        } else {
            return false;
        }
    }

    @Override
    public void forEach(Consumer<? super IdentityWeakReference<? extends T>> action) {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null) {
                action.accept(data[i]);
            }
        }
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
        Object[] result = new IdentityWeakReference[size()];
        int j = 0;
        for (int i = 0; i < CAPACITY; i++) {
            IdentityWeakReference<? extends T> ref = data[i];
            if (ref != null) {
                result[j] = ref;
                j++;
            }
        }
        // A mismatch between size() and the copied count means the array changed between the two
        // passes.
        if (result.length != j) {
            throw new IllegalStateException();
        }
        return result;
    }

    @Override
    public boolean addDirectly(@NotNull T t) {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null && data[i].get() == t) {
                return true;
            } else if (data[i] == null || data[i].get() == null) {
                for (int j = i + 1; j < CAPACITY; j++) {
                    if (data[j] != null && data[j].get() == t) {
                        return true;
                    }
                }
                // Wraps t in a new reference held by this set.
                data[i] = new IdentityWeakReference<T>(t);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeDirectly(@NotNull T t) {
        boolean result = false;
        for (int i = 0; i < CAPACITY; i++) {
            // Sweeps the whole array, clearing dead slots as well as every slot holding t, so the
            // result is true even if only dead slots were cleared.
            if (data[i] != null && (data[i].get() == null || data[i].get() == t)) {
                data[i] = null;
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean containsDirectly(@NotNull T t) {
        for (int i = 0; i < CAPACITY; i++) {
            if (data[i] != null && data[i].get() == t) {
                return true;
            }
        }
        return false;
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
