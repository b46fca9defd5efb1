/*
 * Defines a one-method function whose apply may throw a declared exception type E, plus default
 * methods that chain two such functions. andThen and compose each return a new function that feeds
 * one function's result into the other, and any E thrown along the way reaches the caller
 * unchanged.
 */
package com.syvorix.utils.core;

import org.jetbrains.annotations.NotNull;

/**
 * Functional interface that works like a {@link java.util.function.Function Function<T, R>}, but allows to throw a checked exception
 *
 * @param <T> The type of the input value to the {@link #apply(Object) apply method}
 * @param <R> The type of the value returned by {@link #apply(Object) apply}
 * @param <E> The type of the exception this function might throw
 * @see java.util.function.Function
 */
@FunctionalInterface
public interface FunctionWithThrowable<T, R, E extends Throwable> {

	/**
	 * Returns a {@link FunctionWithThrowable} that when called, returns {@code after(this(input))}
	 */
	default <V> FunctionWithThrowable<T, V, E> andThen(@NotNull final FunctionWithThrowable<? super R, ? extends V, E> after) {
		// This function runs first, and after is called only if it returns normally.
		return (T t) -> after.apply(apply(t));
	}

	/**
	 * Resolves this function with the given arg
	 */
	R apply(T arg) throws E;

	/**
	 * Returns a {@link FunctionWithThrowable} that when called, returns {@code this(before(input))}
	 */
	default <V> FunctionWithThrowable<V, R, E> compose(@NotNull final FunctionWithThrowable<? super V, ? extends T, E> before) {
		// before runs first, and its output becomes this function's input.
		return (V v) -> apply(before.apply(v));
	}

}
