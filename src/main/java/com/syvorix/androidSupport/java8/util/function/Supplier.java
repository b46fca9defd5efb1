/*
 * Source that returns a value of type T without arguments.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface Supplier<T> {
    T get();
}
