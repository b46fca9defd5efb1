/*
 * Maps two arguments of types T and U to a double.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface ToDoubleBiFunction<T, U> {
    double applyAsDouble(T t, U u);
}
