/*
 * Maps one argument of type T to a primitive int.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface ToIntFunction<T> {
    int applyAsInt(T t);
}
