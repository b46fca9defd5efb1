package com.syvorix.utils.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A class containing utility methods related to {@link List}s
 */
public class ListUtils {

	private ListUtils() {
	}

	/**
	 * Unlike Arrays.asList, the returned list is a new modifiable list: it can grow and shrink, and
	 * the array is not written through.
	 */
	@SafeVarargs
	@NotNull
	public static <T> List<T> fromArray(@NotNull T... array) {
		final List<T> list = new ArrayList<>(array.length);
		Collections.addAll(list, array);
		return list;
	}
}
