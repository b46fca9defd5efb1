/*
 * Boolean test on one value, with and, or and negate combinators.
 */
package com.syvorix.androidSupport.java8.util.function;

public interface Predicate<T> {
    Predicate<T> and(Predicate<? super T> other);

    Predicate<T> negate();

    Predicate<T> or(Predicate<? super T> other);

    boolean test(T t);
}
