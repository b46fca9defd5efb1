/*
 * A two-argument function that returns a value, usable as a lambda target.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}
