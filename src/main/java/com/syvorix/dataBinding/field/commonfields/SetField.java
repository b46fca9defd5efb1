package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.androidSupport.java8.util.function.BiFunction;
import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.androidSupport.java8.util.function.Function;
import com.syvorix.androidSupport.java8.util.function.Supplier;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.policies.Policy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is an implementation of a Field for a Set value.<br>
 * It keeps track of the changes in this Set so to allow data binding.<br>
 * SetField must know when the contained Set changes, so the only way for doing that is to completely create a new Set instance for each change of its content.<br>
 * There are tools for simplying this task (methods {@link #transaction(Function)} and {@link #transaction(Consumer)}).<br>
 * You must use only Sets which are also {@link Cloneable} (for example, {@link HashSet}, {@link TreeSet} or {@link java.util.EnumSet}), as they're required by some methods of SetField.
 * */
public class SetField<T> extends Field<Set<T>> implements Set<T> {

    /**
     * A reference to the actual Set instance that we're holding
     */
    protected Set<T> innerValue;

    /**
     * Working copy built inside modifySet. Modifiers may replace it, and setting it back to the
     * original set marks the call as making no change.
     */
    private Set<T> modifiedSet;

    /**
     * Checked only when a modification starts; read methods ignore it.
     */
    private boolean allowChanges = true;

    public SetField() {
    }

    public SetField(Set<T> initialValue) {
        super(initialValue);
    }

    public SetField(Policy<? super Set<T>> policy) {
        super(policy);
    }

    public SetField(Set<T> initialValue, Policy<? super Set<T>> policy) {
        super(initialValue, policy);
    }

    public SetField(Set<T> initialValue, boolean allowNullElements) {
        super(initialValue, allowNullElements);
    }

    public SetField(Set<T> initialValue, Policy<? super Set<T>> policy, boolean allowNullElements) {
        super(initialValue, policy, allowNullElements);
    }

    public void setAllowChanges(boolean allowChanges) {
        this.allowChanges = allowChanges;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Set<T> manipulateValue(Set<T> newValue) {
        // Non-Cloneable sets are rejected here because copySet has to clone them on every change.
        if (newValue != null && !(newValue instanceof Cloneable)) {
            throw new IllegalArgumentException("The set of class " + newValue.getClass() + " must be Cloneable to be used in a SetField");
        }
        innerValue = newValue;
        // innerValue keeps the mutable set, while the field's value is an unmodifiable view of it.
        // Outside code can only change the content through modifySet.
        return super.manipulateValue(newValue == null ? null : Collections.unmodifiableSet(newValue));
    }

    private void checkAllowChanges() {
        if (!allowChanges) {
            throw new IllegalStateException("This SetField doesn't allow changes");
        }
    }

    @NotNull
    private Set<T> ensureValue() {
        // Read once into a local so the null check and the returned set are the same reference.
        final Set<T> innerValue = this.innerValue;
        if (innerValue == null) {
            throw new NullPointerException("You must add a Set to the SetField first!");
        }
        return innerValue;
    }

    //****************manipulating methods***********

    /**
     * @return A copy of {@link #innerValue} called on {@link Cloneable#clone()}
     */
    @SuppressWarnings("unchecked")
    private Set<T> copySet() {
        final Set<T> set = ensureValue();
        if (set instanceof HashSet) {
            return (Set<T>) ((HashSet) set).clone();
        } else if (set instanceof TreeSet) {
            return (Set<T>) ((TreeSet) set).clone();
        } else if (set instanceof EnumSet) {
            return ((EnumSet) set).clone();
        } else if (set instanceof Cloneable) {
            try {
                // getDeclaredMethod only finds a clone() declared by the set's own class. An
                // inherited one ends in NoSuchMethodException and then an InternalError.
                final Method m = set.getClass().getDeclaredMethod("clone");
                if (!Modifier.isPublic(m.getModifiers())) {
                    throw new IllegalArgumentException("The Set " + set.getClass() + " contained in this SetField doesn't hava a public clone() method!");
                }
                return (Set<T>) m.invoke(set);
            } catch (NoSuchMethodException e) {
                throw new InternalError(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);//Impossibile, abbiamo controllato via reflection
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        } else {
            //Not Cloneable -> should never happen, as manipulateValue rejects such Sets
            throw new IllegalStateException();
        }
    }

    /**
     * @return A newly created empty copy of {@link #innerValue}.<br>
     * It creates a new HashSet/TreeSet, clones an EnumSet, or uses the public constructor with no parameters otherwise
     */
    @SuppressWarnings("unchecked")
    private Set<T> emptyCopy() {
        final Set<T> set = ensureValue();
        if (set instanceof HashSet) {
            return new HashSet<>();
        } else if (set instanceof TreeSet) {
            // Keeping the comparator keeps the same ordering in the new set.
            return new TreeSet<T>(((TreeSet<T>) set).comparator());
        } else if (set instanceof EnumSet) {
            // For an EnumSet this "empty copy" still holds the current elements, so the modifier
            // must empty it, as clear() does.
            return ((EnumSet) set).clone();
        } else {
            try {
                // The class needs an accessible no-argument constructor, as LinkedHashSet has.
                return (Set<T>) set.getClass().newInstance();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("The Set " + set.getClass() + " contained in this SetField doesn't hava a public constructor with no parameters!");
            }
        }
    }

    /**
     * @see #modifySet(BiFunction, Function)
     */
    private <R> R modifySet(@NotNull BiFunction<Set<T>, Set<T>, R> modifier) {
        return modifySet(modifier, null);
    }

    /**
     * @see #modifySet(BiFunction, Function, Supplier, boolean)
     */
    private <R> R modifySet(@NotNull BiFunction<Set<T>, Set<T>, R> modifier, @Nullable Function<Set<T>, Boolean> precondition) {
        return modifySet(modifier, precondition, this::copySet, true);
    }

    /**
     * This is the main method which must be called each time we modify the content of this Set.<br>
     * If any modification has been made in the Set, {@link #callListeners(Set)} will be called with the previous Set as parameter to reflect the change.
     *
     * @param modifier      A modifier for the modifiedSet. <br>
     *                      This modifier will modify this.modifiedSet directly, setting {@link #modifiedSet} to a different Set if it is not possible to modify it directly.<br>
     *                      The first parameter of the BiFunction is innerValue, the second one is modifiedSet. <br>
     *                      The function returns a generic R, which is then returned by modifySet and which can be used by the caller
     * @param precondition  A precondition for this operation. Provide null to accept the operation always. It is applied on the current value.<br>
     *                      If the precondition is false, the method will do nothing and will return null.
     * @param copier        The method for copying {@link #innerValue}.<br>
     *                      {@link #copySet()} or {@link #emptyCopy()} are standard parameters
     * @param checkNullList If {@link #ensureValue()} must be called to check that {@link #innerValue} is not null before calling {@code modifier}
     * @return The object which then was returned by the function
     */
    private <R> R modifySet(@NotNull BiFunction<Set<T>, Set<T>, R> modifier,
                            @Nullable Function<Set<T>, Boolean> precondition,
                            @NotNull Supplier<Set<T>> copier,
                            boolean checkNullList) {
        Set<T> originalSet = null;
        boolean isDifferent = false;
        R re;
        // Checked before taking the lock, so a disallowed change fails without touching the set.
        checkAllowChanges();
        synchronized (synchronizer) {
            if (checkNullList) originalSet = ensureValue();
            else originalSet = innerValue;
            try {
                // The precondition sees the unmodifiable view and may receive null when
                // checkNullList is false. A false result returns null without making a copy.
                if (precondition == null || precondition.apply(getValue())) {
                    // With no inner set the modifier receives null as modifiedSet.
                    if (innerValue == null) modifiedSet = null;
                    else modifiedSet = copier.get();
                    re = modifier.apply(originalSet, modifiedSet);
                    // Changes are detected by identity, not content. A modifier that changed
                    // nothing must set modifiedSet back to the original, or listeners are
                    // notified.
                    if (modifiedSet != originalSet) {
                        isDifferent = true;
                    }
                } else return null;
            }
            finally {
                // isDifferent only becomes true after the modifier returns, so if the modifier
                // throws, nothing is committed. After that, the result of setValue decides whether
                // listeners run.
                if (isDifferent) isDifferent = setValue(modifiedSet, false, false);
            }
        }
        //Listeners are notified outside of the synchronized block
        if (isDifferent) {
            if (checkNullList && originalSet == null) throw new IllegalStateException();
            // Listeners receive the previous set instance, which this change left unmodified, so
            // old and new contents can be compared.
            callListeners(originalSet);
        }
        return re;
    }

    /**
     * This method creates a transaction, which modifies the Set.<br>
     * At the end of the transaction, the listeners will be notified.<br>
     * If for some reason the modifier throws an Exception, the listeners will NOT be notified and the Set will remain untouched.<br>
     * This method is recommended over other modification types in case you want to do more than one modification to the Set.
     *
     * @param transactionMaker The Consumer which modifies the Set.
     */
    public void transaction(Consumer<Set<T>> transactionMaker) {
        // The consumer works on a copy. Even a consumer that does nothing yields a new instance,
        // so the call counts as a change.
        modifySet((innerList, modifiedList) -> {
            transactionMaker.accept(modifiedList);
            return true;
        });
    }

    /**
     * Same as {@link #transaction(Consumer)}, but the new Set is the one returned by the function.<br>
     * The contained Set is allowed to be null; in that case the function receives null.
     *
     * @param transactionMaker The transaction to be performed on the Set
     */
    public void transaction(Function<Set<T>, Set<T>> transactionMaker) {
        transaction(transactionMaker, null);
    }

    /**
     * This is the same as {@link #transaction(Function)} but it allows the specification of a precondition
     *
     * @param transactionMaker The transaction to be performed on the Set
     * @param precondition     The precondition. Use null for accepting it always
     */
    public void transaction(Function<Set<T>, Set<T>> transactionMaker, @Nullable Function<Set<T>, Boolean> precondition) {
        modifySet((innerList, modifiedList) -> {
            // The returned set becomes the new value as is. Returning the received copy still
            // counts as a change, and returning null leaves the field without a set.
            this.modifiedSet = transactionMaker.apply(modifiedList);
            return true;
        }, precondition, this::copySet, false);
    }

    //*************************************************

    //delegate methods

    @Override
    public int size() {
        // Read methods throw NullPointerException while no set is held.
        return ensureValue().size();
    }

    @Override
    public boolean isEmpty() {
        return ensureValue().isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return ensureValue().contains(o);
    }

    @NotNull
    @Override
    public Iterator<T> iterator() {
        // Iterates a read-only view of the current instance. Every change installs a new set, so
        // later modifications do not affect an iterator already obtained.
        return Collections.unmodifiableSet(ensureValue()).iterator();
    }

    @NotNull
    @Override
    public Object[] toArray() {
        return ensureValue().toArray();
    }

    @NotNull
    @Override
    public <T1> T1[] toArray(@NotNull T1[] a) {
        return ensureValue().toArray(a);
    }

    @Override
    public boolean add(T t) {
        return Boolean.TRUE.equals(modifySet((innerList, modifiedList) -> {
            if (modifiedList.add(t)) return true;
            // Restoring the original set marks the call as a no-op, so no listener is notified.
            this.modifiedSet = innerList;
            return false;
        }, set ->  !set.contains(t)));
    }

    @Override
    public boolean remove(Object o) {
        return Boolean.TRUE.equals(modifySet((innerList, modifiedList) -> {
            if (modifiedList.remove(o)) return true;
            this.modifiedSet = innerList;
            return false;
        }, set ->  set.contains(o)));
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> c) {
        return ensureValue().containsAll(c);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends T> c) {
        return modifySet((innerList, modifiedList) -> {
            // The whole set is copied first, even when c adds nothing.
            if (modifiedList.addAll(c)) return true;
            this.modifiedSet = innerList;
            return false;
        });
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        return modifySet((innerList, modifiedList) -> {
            if (modifiedList.retainAll(c)) return true;
            this.modifiedSet = innerList;
            return false;
        });
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        return modifySet((innerList, modifiedList) -> {
            if (modifiedList.removeAll(c)) return true;
            this.modifiedSet = innerList;
            return false;
        });
    }

    @Override
    public void clear() {
        // emptyCopy avoids copying elements that would be removed anyway. The precondition skips
        // the call when the set is already empty.
        modifySet((innerList, modifiedList) -> {
            modifiedList.clear();
            return true;
        }, set -> !set.isEmpty(), this::emptyCopy, true);
    }
}
