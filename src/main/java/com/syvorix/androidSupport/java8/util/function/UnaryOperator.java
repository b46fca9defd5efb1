/*
 * Function whose input and output share the same type T.
 */
package com.syvorix.androidSupport.java8.util.function;

@FunctionalInterface
public interface UnaryOperator<T> extends Function<T, T> {
}
