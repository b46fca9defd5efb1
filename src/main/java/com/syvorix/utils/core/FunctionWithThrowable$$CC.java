/*
 * Static helpers that build chained and identity FunctionWithThrowable values. compose and andThen
 * store self and the other function in holder objects. Their apply methods call back into
 * lambdaCompose or lambdaAndThen, which fix the order of evaluation.
 */
package com.syvorix.utils.core;

import org.jetbrains.annotations.NotNull;

public
abstract class FunctionWithThrowable$$CC {
    public static FunctionWithThrowable compose(@NotNull FunctionWithThrowable self, FunctionWithThrowable before) {
        return new FunctionWithThrowable$$Lambda$0(self, before);
    }

    static Object lambdaCompose(@NotNull FunctionWithThrowable self, FunctionWithThrowable before, final Object v) throws Throwable {
        return self.apply(before.apply(v));
    }

    public static FunctionWithThrowable andThen(@NotNull FunctionWithThrowable self, FunctionWithThrowable after) {
        return new FunctionWithThrowable$$Lambda$1(self, after);
    }

    static Object lambdaAndThen(@NotNull FunctionWithThrowable self, FunctionWithThrowable after, final Object t) throws Throwable {
        return after.apply(self.apply(t));
    }

    /**
     * Every call returns the same shared instance, typed with RuntimeException because identity
     * only returns its argument.
     */
    public static <T> FunctionWithThrowable<T, T, RuntimeException> identity$$STATIC$$() {
        return FunctionWithThrowable$$Lambda$2.INSTANCE;
    }

    static Object lambdaIdentity(Object x) {
        return x;
    }
}
