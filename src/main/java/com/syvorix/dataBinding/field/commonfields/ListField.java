/*
 * Wraps a List as a field value whose superclass holds only an unmodifiable view, while the real
 * list is kept in innerList for reads and copying. Every List read goes straight to that backing
 * list. Every write goes through modifyList: it copies the list, applies the change to the copy
 * under the shared synchronizer lock, and passes the copy to setValue only when the action left a
 * different list in modifiedList. When setValue reports a change, listeners get the previous list
 * after the lock is released. The backing list must be Cloneable so it can be copied, and
 * setAllowChanges can turn writes off.
 */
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ListField<T> extends Field<List<T>> implements List<T> {

	/**
	 * When false, every mutator fails in checkAllowChanges with IllegalStateException before
	 * taking the lock; reads are not affected.
	 */
	private boolean allowChanges = true;
	protected List<T> innerList;//not a View list ---> this list can be modified
	/**
	 * Shared with the action lambdas: they set it back to the old list to mean "nothing changed",
	 * or to a new list to replace the value.
	 */
	private List<T> modifiedList;//List that is being modified in a transaction

	public ListField() {
		super();
	}

	public ListField(List<T> value) {
		super(value);
	}

	public ListField(Policy<? super List<T>> policy) {
		super(policy);
	}

	public ListField(List<T> value, boolean readOnly) {
		super(value, readOnly);
	}

	public ListField(List<T> value, Policy<? super List<T>> policy) {
		super(value, policy);
	}

	public ListField(List<T> value, Policy<? super List<T>> policy, boolean readOnly) {
		super(value, policy, readOnly);
	}

	public void setAllowChanges(boolean allowChanges) {
		this.allowChanges = allowChanges;
	}

	@Override
	protected List<T> manipulateValue(List<T> list) {
		// The Cloneable check here is what lets copyList rely on being able to copy later. A null
		// list is accepted, but reads will then throw from ensureValue.
		if (list != null && !(list instanceof Cloneable))
			throw new IllegalArgumentException("The list of class " + list.getClass() + " must be Cloneable to be used in a ListField");
		innerList = list;
		return super.manipulateValue(list == null ? null : Collections.unmodifiableList(list));
	}

	private void checkAllowChanges() {
		if (!allowChanges)
			throw new IllegalStateException("This ListField doesn't allow changes");
	}

	@NotNull
	private List<T> ensureValue() {
		// Every read and most writes go through here, so an empty field fails with a descriptive
		// NullPointerException instead of a bare one.
		List<T> value = this.innerList;
		if (value == null)
			throw new NullPointerException("You must add a list to the ListField first!");
		return value;
	}

	private List<T> copyList() {
		List<T> list = ensureValue();
		// ArrayList and LinkedList have public clone methods, so they skip reflection; both give
		// shallow copies that share the elements.
		if (list instanceof ArrayList) return (List<T>) ((ArrayList) list).clone();
		if (list instanceof LinkedList) return (List<T>) ((LinkedList) list).clone();
		if (!(list instanceof Cloneable))
			throw new IllegalStateException();//Should never happen, since in manipulateValue we check that the list is Cloneable
		try {
			// getDeclaredMethod only finds a clone declared on the runtime class itself, not one
			// it inherits, so such a list ends in InternalError.
			Method m = list.getClass().getDeclaredMethod("clone");
			if (Modifier.isPublic(m.getModifiers()))
				return (List<T>) m.invoke(list);
			throw new IllegalArgumentException("The List " + list.getClass() + " contained in this ListField doesn't hava a public clone() method!");
		} catch (NoSuchMethodException e) {
			throw new InternalError(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	private List<T> emptyCopy() {
		List<T> list = ensureValue();
		if (list instanceof ArrayList) return new ArrayList<>();
		if (list instanceof LinkedList) return new LinkedList<>();
		try {
			// Needs a public no-argument constructor so the empty copy has the same class as the
			// current list.
			return (List) list.getClass().newInstance();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("The List " + list.getClass() + " contained in this ListField doesn't hava a public constructor with no parameters!");
		}
	}

	/**
	 * Default path: the action works on a full copy, and an empty field throws.
	 */
	private <R> R modifyList(@NotNull BiFunction<List<T>, List<T>, R> action) {
		return modifyList(action, null);
	}

	private <R> R modifyList(@NotNull BiFunction<List<T>, List<T>, R> action, @Nullable Function<List<T>, Boolean> beforeAction) {
		return modifyList(action, beforeAction, this::copyList, true);
	}

	/**
	 * Worked case for add(c) on [a,b]: oldList is [a,b], the action adds to the copy giving
	 * [a,b,c], the copy differs from oldList, so setValue runs, and listeners get [a,b], which no
	 * mutator here has changed. A false beforeAction makes the method return null without copying
	 * anything.
	 */
	private <R> R modifyList(@NotNull BiFunction<List<T>, List<T>, R> action, @Nullable Function<List<T>, Boolean> beforeAction,
	                         @NotNull Supplier<List<T>> getModifiedList, boolean getOldListValue) {
		checkAllowChanges();
		boolean wasModified = false;
		List<T> oldList = null;
		try {
			synchronized (synchronizer) {
				// With getOldListValue false, an empty field is allowed and oldList may stay null.
				oldList = getOldListValue ? ensureValue() : innerList;
				if (beforeAction != null && !beforeAction.apply(getValue()))//If the action isn't necessary, don't do it!
					return null;
				List<T> modifiedList = null;
				// With no backing list the action gets null and must build a list itself.
				if (innerList != null)
					modifiedList = getModifiedList.get();
				this.modifiedList = modifiedList;
				R res = action.apply(oldList, modifiedList);
				// The action may replace this.modifiedList (e.g. with the old list when nothing changed)
				if (this.modifiedList != oldList)
					wasModified = setValue(this.modifiedList, false, false);
				return res;
			}
		} finally {
			// This runs after the synchronized block has exited, so listeners are called without
			// holding the lock, and only when setValue reported a change.
			if (wasModified) {
				if (getOldListValue && oldList == null) throw new IllegalStateException();//Should never happen
				callListeners(oldList);
			}
		}
	}

	public void transaction(Consumer<List<T>> action) {
		// The copy is always a new list, so setValue is called even if the consumer changes
		// nothing.
		modifyList((old, mod) -> {
			action.accept(mod);
			return true;
		});
	}

	public void transaction(Function<List<T>, List<T>> action) {
		transaction(action, null);
	}

	public void transaction(Function<List<T>, List<T>> action, @Nullable Function<List<T>, Boolean> beforeAction) {
		// The returned list becomes the new value, so this can also put a first list into an empty
		// field. If the action returns the old list, nothing is set.
		modifyList((old, mod) -> {
			this.modifiedList = action.apply(mod);
			return true;
		}, beforeAction, this::copyList, false);
	}

	@Override
	public int size() {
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
		// Iterators and sublists come from a read-only view, so every change goes through modifyList.
		return Collections.unmodifiableList(ensureValue()).iterator();
	}

	@NotNull
	@Override
	public Object[] toArray() {
		return ensureValue().toArray();
	}

	@NotNull
	@Override
	public <T1> T1[] toArray(@NotNull T1[] array) {
		return ensureValue().toArray(array);
	}

	@Override
	public boolean add(T t) {
		return modifyList((old, list) -> {
			// Resetting modifiedList to old when add reports no change skips setValue and the
			// listeners.
			if (list.add(t)) return true;
			else {
				this.modifiedList = old;
				return false;
			}
		});
	}

	@Override
	public boolean remove(Object o) {
		return modifyList((old, list) -> {
			if (list.remove(o)) return true;
			else {
				this.modifiedList = old;
				return false;
			}
		});
	}

	@Override
	public boolean containsAll(@NotNull Collection<?> collection) {
		return ensureValue().containsAll(collection);
	}

	@Override
	public boolean addAll(@NotNull Collection<? extends T> collection) {
		return modifyList((old, list) -> {
			if (list.addAll(collection)) return true;
			else {
				this.modifiedList = old;
				return false;
			}
		});
	}

	@Override
	public boolean addAll(int i, @NotNull Collection<? extends T> collection) {
		return modifyList((old, list) -> {
			if (list.addAll(i, collection)) return true;
			else {
				this.modifiedList = old;
				return false;
			}
		});
	}

	@Override
	public boolean removeAll(@NotNull Collection<?> collection) {
		return modifyList((old, list) -> {
			if (list.removeAll(collection)) return true;
			else {
				this.modifiedList = old;
				return false;
			}
		});
	}

	@Override
	public boolean retainAll(@NotNull Collection<?> collection) {
		return modifyList((old, list) -> {
			if (list.retainAll(collection)) return true;
			else {
				this.modifiedList = old;
				return false;
			}
		});
	}

	@Override
	public void clear() {
		// The beforeAction skips a clear that is already empty, and emptyCopy avoids copying
		// elements that would only be thrown away.
		modifyList((old, list) -> {
			list.clear();
			return true;
		}, l -> !l.isEmpty(), this::emptyCopy, true);
	}

	@Override
	public T get(int i) {
		return ensureValue().get(i);
	}

	@Override
	public T set(int i, T t) {
		// Always counts as a change, even when the new element equals the old one, because the
		// copy is a different list than old.
		return modifyList((old, list) -> list.set(i, t));
	}

	@Override
	public void add(int i, T t) {
		modifyList((old, list) -> {
			list.add(i, t);
			return true;
		});
	}

	@Override
	public T remove(int i) {
		// An out-of-range index throws on the copy before setValue, so the field keeps its old
		// value.
		return modifyList((old, list) -> list.remove(i));
	}

	@Override
	public int indexOf(Object o) {
		return ensureValue().indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return ensureValue().lastIndexOf(o);
	}

	@NotNull
	@Override
	public ListIterator<T> listIterator() {
		// Read-only, like iterator(): set and add on this iterator throw, so every change must go
		// through the field's own mutators.
		return Collections.unmodifiableList(ensureValue()).listIterator();
	}

	@NotNull
	@Override
	public ListIterator<T> listIterator(int i) {
		return Collections.unmodifiableList(ensureValue()).listIterator(i);
	}

	@NotNull
	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		// The sublist is a read-only view, so it cannot be used to change the list.
		return Collections.unmodifiableList(ensureValue()).subList(fromIndex, toIndex);
	}
}
