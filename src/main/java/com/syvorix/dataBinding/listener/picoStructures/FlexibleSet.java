/*
 * Holds elements in a PicoSet that starts as a TinySet and is swapped for a MediumSet and then a
 * LargeSet whenever an add is refused for lack of room. Every other call is forwarded to whichever
 * set is current. The swap copies the old elements into the new set. Nothing ever swaps back, so
 * removing or clearing keeps the larger set.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlexibleSet<T> implements PicoSet<T> {
    private PicoSet<T> currentSet;

    public FlexibleSet() {
        currentSet = new TinySet<>();
    }

    /**
     * Upgrades the current set to a larger capacity set
     */
    private void upgradeSet(){
        PicoSet<T> oldSet = currentSet;
        // Any other current type, including LargeSet, reaches the exception; add never triggers
        // that, because LargeSet.add always returns true and so ends the loop.
        if(oldSet instanceof  TinySet){
            currentSet = new MediumSet<>();
        } else if(oldSet instanceof MediumSet){
            currentSet = new LargeSet<>();
        } else {
            throw new IllegalStateException("Invalid Set of class " + oldSet.getClass());
        }
        // The results of add are ignored here; a TinySet holds at most five elements, so they all
        // fit in a fifty-slot MediumSet.
        oldSet.forEach(currentSet::add);
    }

    @Override
    public boolean add(@NotNull T t) {
        while (!currentSet.add(t)){
            upgradeSet();
        }
        return true;
    }

    @Override
    public boolean remove(@NotNull T t) {
        return currentSet.remove(t);
    }

    @Override
    public boolean contains(@NotNull T t) {
        return currentSet.contains(t);
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        currentSet.forEach(action);
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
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
