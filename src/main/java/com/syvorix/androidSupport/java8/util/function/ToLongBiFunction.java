/*
 * Maps two arguments of types T and U to a long.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface ToLongBiFunction<T, U> {
    long applyAsLong(T t, U u);
}
