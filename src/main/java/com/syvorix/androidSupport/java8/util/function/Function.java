package com.syvorix.androidSupport.java8.util.function;

/**
 * The combinators delegate to Function$$CC, so implementations that write apply alone (lambdas,
 * Kotlin objects) chain the same way as those that override them.
 */
@FunctionalInterface
public interface Function<T, R> {
    R apply(T t);

    default <V> Function<T, V> andThen(Function<? super R, ? extends V> after) {
        return Function$$CC.andThen(this, after);
    }

    default <V> Function<V, R> compose(Function<? super V, ? extends T> before) {
        return Function$$CC.compose(this, before);
    }
}
