/*
 * Predicate returned by Predicate$$CC.and, holding both operands. Its test is true only when first
 * and second both hold, and second is skipped once first fails. Chaining it through and, or or
 * negate wraps this instance in a new predicate.
 */
package com.syvorix.androidSupport.java8.util.function;

final class Predicate$$Lambda$0 implements Predicate {
    private final Predicate first;
    private final Predicate second;

    Predicate$$Lambda$0(Predicate predicate, Predicate predicate2) {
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
        return Predicate$$CC._lambda$and$0$Predicate$$CC(this.first, this.second, object);
    }
}
