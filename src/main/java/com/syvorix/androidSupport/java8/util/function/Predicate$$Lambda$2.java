/*
 * Predicate returned by Predicate$$CC.or, holding both operands. Its test is true when either
 * holds, and second is skipped once first returns true. Its own and, or and negate calls build new
 * wrappers around this instance.
 */
package com.syvorix.androidSupport.java8.util.function;

final class Predicate$$Lambda$2 implements Predicate {
    private final Predicate first;
    private final Predicate second;

    Predicate$$Lambda$2(Predicate predicate, Predicate predicate2) {
        this.first = predicate;
        this.second = predicate2;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate$$CC.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate$$CC.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate$$CC.or(this, predicate);
    }

    @Override
    public boolean test(Object object) {
        return Predicate$$CC._lambda$or$2$Predicate$$CC(this.first, this.second, object);
    }
}
