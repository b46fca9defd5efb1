package com.syvorix.utils.core;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Null-safe helpers on any object, usable as method references where a function is expected.
 */
public class ObjectsUtils {

	private ObjectsUtils() {
	}

	@Contract(value = "null -> true; !null -> false", pure = true)
	public static boolean isNull(@Nullable Object o) {
		return o == null;
	}

	@Contract(value = "null -> false; !null -> true", pure = true)
	public static boolean isNotNull(@Nullable Object o) {
		return o != null;
	}

	/**
	 * Returns value, or throws a NullPointerException that names it when it is null.
	 */
	@NotNull
	public static <T> T requireNonNull(@Nullable T value, @NotNull String name) {
		if (value == null)
			throw new NullPointerException(name + " cannot be null");
		return value;
	}

	/**
	 * Two nulls are equal; otherwise a's equals decides.
	 */
	public static boolean equals(@Nullable Object a, @Nullable Object b) {
		return a == b || (a != null && a.equals(b));
	}

	/**
	 * 0 for null.
	 */
	public static int hashCode(@Nullable Object o) {
		return o == null ? 0 : o.hashCode();
	}
}
