/*
 * Maps two arguments of types T and U to an int.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface ToIntBiFunction<T, U> {
    int applyAsInt(T t, U u);
}
