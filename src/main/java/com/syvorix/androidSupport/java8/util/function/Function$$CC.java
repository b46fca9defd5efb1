package com.syvorix.androidSupport.java8.util.function;

import java.util.Objects;

public abstract class Function$$CC {
    /**
     * A null after fails at once, before any function is built.
     */
    public static <T, R, V> Function<T, V> andThen(Function<T, R> function, Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return t -> after.apply(function.apply(t));
    }

    /**
     * A null before fails at once, before any function is built.
     */
    public static <T, R, V> Function<V, R> compose(Function<T, R> function, Function<? super V, ? extends T> before) {
        Objects.requireNonNull(before);
        return v -> function.apply(before.apply(v));
    }
}
