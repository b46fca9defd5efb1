/*
 * Shared identity operator handed out by UnaryOperator$$CC.identity$$STATIC$$. Its apply returns
 * the argument itself, while andThen and compose pass this instance and the given function to
 * Function$$CC.
 */
package com.syvorix.androidSupport.java8.util.function;

final class UnaryOperator$$Lambda$0 implements UnaryOperator {
    static final UnaryOperator $instance = new UnaryOperator$$Lambda$0();

    private UnaryOperator$$Lambda$0() {
    }

    @Override
    public Function andThen(Function function) {
        return Function$$CC.andThen(this, function);
    }

    @Override
    public Object apply(Object object) {
        return UnaryOperator$$CC._lambda$identity$36$UnaryOperator$$CC(object);
    }

    @Override
    public Function compose(Function function) {
        return Function$$CC.compose(this, function);
    }
}
