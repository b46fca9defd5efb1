/*
 * Weak reference that compares and hashes by the referent's identity, so it can be used as a key
 * in hash collections without keeping the referent reachable.
 */
package com.syvorix.utils.core;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link WeakReference} class implementing the {@link #equals(Object) equals()} and {@link #hashCode() hashCode()} methods in a way that only consider identity. The resulting objects can then be stored inside a Collection or a Map.
 * <br>This class is useful when there are objects in your codebase whose implementation of equals() and hashCode() methods are unreliable.
 */
public final class IdentityWeakReference<T> extends WeakReference<T> {

	/**
	 * Captured at construction, so the hash stays the same after the referent is cleared and the
	 * entry can still be found in its bucket.
	 */
	private final int hashCode;

	public IdentityWeakReference(@NotNull T referent) {
		super(referent);
		this.hashCode = System.identityHashCode(referent);
	}

	public IdentityWeakReference(T referent, ReferenceQueue<? super T> q) {
		super(referent, q);
		this.hashCode = System.identityHashCode(referent);
	}

	@Override
	public boolean equals(Object o) {
		final T r = get();
		// Another Reference is unwrapped and its current referent compared with ==; any other
		// object is compared directly, so a reference equals the very object it points to.
		if (o instanceof Reference)
			return r == ((Reference) o).get();
		else
			return r == o;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@SuppressWarnings("unused")
	private int getHashCode() {
		final T r = this.get();
		return r != null ? r.hashCode() : 0;
	}
}
