/*
 * Maps one argument of type T to a primitive long.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface ToLongFunction<T> {
    long applyAsLong(T t);
}
