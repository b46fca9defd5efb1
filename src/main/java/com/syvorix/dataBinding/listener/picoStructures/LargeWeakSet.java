/*
 * Holds IdentityWeakReferences in a HashSet with no capacity limit, so add and addDirectly always
 * return true. Entries whose referent has been collected are purged lazily: before an add when the
 * size is a multiple of 10, and during removeDirectly when the size is a multiple of 4. contains,
 * containsDirectly and the non-sweeping removal rely on IdentityWeakReference's equals and
 * hashCode to match references.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.utils.core.IdentityWeakReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LargeWeakSet<T> implements PicoWeakSet<T> {

    private final Set<IdentityWeakReference<? extends T>> set;

    public LargeWeakSet() {
        this.set = new HashSet<>(MediumWeakSet.CAPACITY);
    }

    @Override
    public boolean add(@NotNull IdentityWeakReference<? extends T> element) {
        // Sizes 0, 10, 20 and so on trigger a sweep; 11 does not, so dead entries can remain
        // between sweeps.
        if (set.size() % 10 == 0) {
            recycle();
        }
        set.add(element);
        return true;
    }

    @Override
    public boolean remove(@NotNull IdentityWeakReference<? extends T> element) {
        // If the passed reference is already cleared, nothing is removed and false is returned.
        T t = element.get();
        if (t != null) {
            return removeDirectly(t);
        } else {
            return false;
        }
    }

    //Use this method to avoid leaks
    @SuppressWarnings("SuspiciousMethodCalls")
    private void recycle() {
        for (Iterator<IdentityWeakReference<? extends T>> iterator = set.iterator(); iterator.hasNext(); ) {
            IdentityWeakReference<? extends T> next = iterator.next();
            if (next.get() == null) {
                iterator.remove();
            }
        }
    }

    @Override
    public boolean contains(@NotNull IdentityWeakReference<? extends T> element) {
        return set.contains(element);
    }

    @Override
    public void forEach(Consumer<? super IdentityWeakReference<? extends T>> action) {
        for (IdentityWeakReference<? extends T> t : set) {
            action.accept(t);
        }
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
        // Dead references are included, as no sweep runs here.
        return set.toArray();
    }

    @Override
    public void clear() {
        set.clear();
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public boolean isEmpty() {
        return set.isEmpty();
    }

    @Override
    public boolean addDirectly(@NotNull T t) {
        if (set.size() % 10 == 0) {
            recycle();
        }
        set.add(new IdentityWeakReference<>(t));
        return true;
    }

    @Override
    public boolean removeDirectly(@NotNull T t) {
        // The full pass also removes every live entry whose referent is t by identity and returns
        // whether any was found; the other branch removes a single matching reference.
        if (set.size() % 4 == 0) {
            // We remove all the dead references in the set
            boolean contained = false;
            for (Iterator<IdentityWeakReference<? extends T>> iterator = set.iterator(); iterator.hasNext(); ) {
                IdentityWeakReference<? extends T> next = iterator.next();
                if (next.get() == null) {
                    iterator.remove();
                } else if (next.get() == t) {
                    contained = true;
                    iterator.remove();
                }
            }
            return contained;
        } else {
            return set.remove(new IdentityWeakReference<>(t));
        }
    }

    @Override
    public boolean containsDirectly(@NotNull T t) {
        // Builds a fresh reference only to look it up; it is not stored.
        return set.contains(new IdentityWeakReference<>(t));
    }
}
