package com.syvorix.utils.core;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * A class containing utility methods related to {@link java.util.Collection}s
 */
public class CollectionUtils {

	private CollectionUtils() {
	}

	/**
	 * A new list holding the same element count times.
	 */
	@NotNull
	public static <T> ArrayList<T> arrayListRepeat(T element, int count) {
		final ArrayList<T> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++)
			list.add(element);
		return list;
	}
}
