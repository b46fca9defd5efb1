/*
 * Passes every operation to one inner weak set, and swaps in a larger set when the inner set
 * refuses an add. On the swap, the references held by the old set are copied into the new one.
 * Callers therefore keep the same object, and its contents survive the switch.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.utils.core.IdentityWeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts as a MediumWeakSet and moves to a LargeWeakSet once it fills. It never shrinks back, not
 * even after clear().
 */
public class FlexibleWeakSet<T> implements PicoWeakSet<T> {
    private PicoWeakSet<T> currentSet;

    public FlexibleWeakSet() {
        currentSet = new MediumWeakSet<>();
    }

    /**
     * Upgrades the current set to a larger capacity set
     */
    private void upgradeSet() {
        PicoWeakSet<T> oldSet = currentSet;
        if (oldSet instanceof MediumWeakSet) {
            currentSet = new LargeWeakSet<>();
        } else {
            // Only a medium set can be upgraded; a large set has no next stage.
            throw new IllegalStateException("Invalid Set of class " + oldSet.getClass());
        }
        // currentSet::add is evaluated after the assignment above, so the old references land in
        // the new large set.
        oldSet.forEach(currentSet::add);
    }

    @Override
    public boolean addDirectly(@NotNull T t) {
        // Each refusal by the inner set triggers one upgrade and a retry. A refusal from a large
        // set reaches upgradeSet, which throws.
        while (!currentSet.addDirectly(t)) {
            upgradeSet();
        }
        return true;
    }

    @Override
    public boolean removeDirectly(@NotNull T t) {
        return currentSet.removeDirectly(t);
    }

    @Override
    public boolean containsDirectly(@NotNull T t) {
        return currentSet.containsDirectly(t);
    }

    @Override
    public boolean add(@NotNull IdentityWeakReference<? extends T> element) {
        // Uses the same upgrade-and-retry as addDirectly, for an element already wrapped in a weak
        // reference.
        while (!currentSet.add(element)) {
            upgradeSet();
        }
        return true;
    }

    @Override
    public boolean remove(@NotNull IdentityWeakReference<? extends T> element) {
        return currentSet.remove(element);
    }

    @Override
    public boolean contains(@NotNull IdentityWeakReference<? extends T> element) {
        return currentSet.contains(element);
    }

    @Override
    public void forEach(Consumer<? super IdentityWeakReference<? extends T>> action) {
        currentSet.forEach(action);
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
        // Returns whatever the inner set gives, null included.
        return currentSet.getSnapshot();
    }

    @Override
    public void clear() {
        currentSet.clear();
    }

    @Override
    public int size() {
        return currentSet.size();
    }

    @Override
    public boolean isEmpty() {
        return currentSet.isEmpty();
    }
}
