/*
 * Stateless identity function held as one shared INSTANCE, since the constructor is private. apply
 * returns its argument unchanged, and andThen or compose wrap it through FunctionWithThrowable$$CC
 * like the other function holders.
 */
package com.syvorix.utils.core;

final
class FunctionWithThrowable$$Lambda$2 implements FunctionWithThrowable {
    static final FunctionWithThrowable INSTANCE = new FunctionWithThrowable$$Lambda$2();

    private FunctionWithThrowable$$Lambda$2() {
    }

    @Override
    public FunctionWithThrowable andThen(FunctionWithThrowable after) {
        return FunctionWithThrowable$$CC.andThen(this, after);
    }

    @Override
    public Object apply(Object x) {
        return FunctionWithThrowable$$CC.lambdaIdentity(x);
    }

    @Override
    public FunctionWithThrowable compose(FunctionWithThrowable before) {
        return FunctionWithThrowable$$CC.compose(this, before);
    }
}
