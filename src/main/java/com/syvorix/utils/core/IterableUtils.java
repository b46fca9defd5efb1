/*
 * Maps each element of an Iterable through a caller-supplied IterableProvider and collects the
 * results into a new list.
 */
package com.syvorix.utils.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A class containing utility methods related to {@link Iterable}s
 */
public class IterableUtils {

	/**
	 * Similar to {@link java.util.stream.Stream#map(java.util.function.Function) Stream.map}, but returns a {@link List}
	 */
	public static <R, V> List<R> provider(Iterable<V> iterable, IterableProvider<R, V> provider) {
		// A fresh ArrayList keeps iteration order; an empty iterable gives an empty list, and null
		// results are stored as they are.
		final List<R> result = new ArrayList<>();
		for (V v : iterable)
			result.add(provider.provide(v));
		return result;
	}

	/**
	 * Only provides an input -> output association
	 *
	 * @see #provider(Iterable, IterableProvider)
	 */
	public interface IterableProvider<R, V> {
		R provide(V in);
	}
}
