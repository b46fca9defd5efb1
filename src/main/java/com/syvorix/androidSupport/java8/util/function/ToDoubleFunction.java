/*
 * Maps one argument of type T to a primitive double.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface ToDoubleFunction<T> {
    double applyAsDouble(T t);
}
