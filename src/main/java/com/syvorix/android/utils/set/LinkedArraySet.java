package com.syvorix.android.utils.set;

import com.syvorix.utils.core.ObjectPool;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link java.util.Set} kept in insertion order in an array, so that it can be iterated with an
 * index. Lookups scan the array: it is meant for small sets.
 */
public class LinkedArraySet<T> extends AbstractSet<T> implements IterableSet<T> {

	/**
	 * Pool of sets for temporary use; a recycled set is emptied before it is kept.
	 */
	@SuppressWarnings("rawtypes")
	public static final ObjectPool<LinkedArraySet> POOL = new ObjectPool<LinkedArraySet>(LinkedArraySet::new) {
		@Override
		public void recycle(LinkedArraySet set) {
			set.clear();
			super.recycle(set);
		}
	};

	private final ArrayList<T> items = new ArrayList<>();

	@Override
	public boolean add(T elem) {
		if (items.contains(elem))
			return false;
		return items.add(elem);
	}

	@Override
	public int indexOf(T elem) {
		return items.indexOf(elem);
	}

	@Override
	public T removeAt(int index) {
		return items.remove(index);
	}

	@Override
	public T valueAt(int index) {
		return items.get(index);
	}

	@NotNull
	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public int size() {
		return items.size();
	}
}
