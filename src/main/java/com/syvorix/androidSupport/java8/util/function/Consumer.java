/*
 * A single-argument action that returns nothing, usable as a lambda target.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
