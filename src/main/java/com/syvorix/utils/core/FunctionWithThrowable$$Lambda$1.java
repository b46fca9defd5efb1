/*
 * Function returned by FunctionWithThrowable$$CC.andThen: apply evaluates other(self(t)), so self
 * runs first and other is skipped if self throws. Further andThen or compose calls nest this
 * object, and any Throwable leaves apply without being wrapped.
 */
package com.syvorix.utils.core;

final
class FunctionWithThrowable$$Lambda$1 implements FunctionWithThrowable {
    private final FunctionWithThrowable self;
    private final FunctionWithThrowable other;

    FunctionWithThrowable$$Lambda$1(FunctionWithThrowable self, FunctionWithThrowable other) {
        this.self = self;
        this.other = other;
    }

    @Override
    public FunctionWithThrowable andThen(FunctionWithThrowable after) {
        return FunctionWithThrowable$$CC.andThen(this, after);
    }

    @Override
    public Object apply( final Object t) {
        try {
            return FunctionWithThrowable$$CC.lambdaAndThen(self, other, t);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FunctionWithThrowable compose(FunctionWithThrowable before) {
        return FunctionWithThrowable$$CC.compose(this, before);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow( Throwable x) throws T {
        // T is inferred as RuntimeException at the call site, so the checked Throwable escapes
        // apply without being declared.
        throw (T) x;
    }
}
