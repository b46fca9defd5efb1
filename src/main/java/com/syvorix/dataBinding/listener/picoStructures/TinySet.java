/*
 * Holds at most five elements in five fields, comparing by identity and using null to mark an
 * empty field. add fills the first null field in order one to five, so a removed element's field
 * is filled again before later ones. It returns false when all five fields hold other elements.
 * forEach and getSnapshot visit the fields in that same order and skip nulls.
 */
package com.syvorix.dataBinding.listener.picoStructures;

import com.syvorix.androidSupport.java8.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TinySet<T> implements PicoSet<T> {
    private T one, two, three, four, five;

    @Override
    public boolean add(@NotNull T t) {
        // Checked first so that an element stored in a later field is not added again into an
        // earlier freed one.
        if (contains(t)) return true;
        if (one == null) {
            one = t;
        } else if (two == null) {
            two = t;
        } else if (three == null) {
            three = t;
        } else if (four == null) {
            four = t;
        } else if (five == null) {
            five = t;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean remove(@NotNull T t) {
        //noinspection Duplicates
        if (one == t) {
            one = null;
        } else if (two == t) {
            two = null;
        } else if (three == t) {
            three = null;
        } else if (four == t) {
            four = null;
        } else if (five == t) {
            five = null;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean contains(@NotNull T t) {
        // Compares by identity, not equals: two distinct but equal objects are both stored.
        return one == t || two == t || three == t || four == t || five == t;
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        if (one != null) action.accept(one);
        if (two != null) action.accept(two);
        if (three != null) action.accept(three);
        if (four != null) action.accept(four);
        if (five != null) action.accept(five);
    }

    @Nullable
    @Override
    public Object[] getSnapshot() {
        // Sized by size(), so there are no trailing nulls; j tracks the next free index. With
        // fields one and three set, three lands at index 1.
        Object[] result = new Object[size()];
        int j = 0;
        if (one != null) {
            result[0] = one;
            j++;
        }
        if (two != null) {
            result[j] = two;
            j++;
        }
        if (three != null) {
            result[j] = three;
            j++;
        }
        if (four != null) {
            result[j] = four;
            j++;
        }
        if (five != null) {
            result[j] = five;
        }
        return result;
    }

    @Override
    public void clear() {
        one = null;
        two = null;
        three = null;
        four = null;
        five = null;
    }

    @Override
    public int size() {
        int s = 0;
        if (one != null) s++;
        if (two != null) s++;
        if (three != null) s++;
        if (four != null) s++;
        if (five != null) s++;
        return s;
    }

    @Override
    public boolean isEmpty() {
        return one == null && two == null && three == null && four == null && five == null;
    }
}
