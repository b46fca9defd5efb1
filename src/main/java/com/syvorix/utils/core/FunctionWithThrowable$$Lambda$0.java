/*
 * Function returned by FunctionWithThrowable$$CC.compose: apply evaluates self(other(v)), so other
 * runs first. andThen and compose wrap this object again, adding one level of nesting per call,
 * and any Throwable from either function leaves apply without being wrapped.
 */
package com.syvorix.utils.core;

final
class FunctionWithThrowable$$Lambda$0 implements FunctionWithThrowable {
    private final FunctionWithThrowable self;
    private final FunctionWithThrowable other;

    FunctionWithThrowable$$Lambda$0(FunctionWithThrowable self, FunctionWithThrowable other) {
        this.self = self;
        this.other = other;
    }

    @Override
    public FunctionWithThrowable andThen(FunctionWithThrowable after) {
        return FunctionWithThrowable$$CC.andThen(this, after);
    }

    @Override
    public Object apply( final Object v) {
        try {
            return FunctionWithThrowable$$CC.lambdaCompose(self, other, v);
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
        // T is inferred as RuntimeException where rethrow is called, so apply needs no throws
        // clause; the cast is erased and cannot fail.
        throw (T) x;
    }
}
