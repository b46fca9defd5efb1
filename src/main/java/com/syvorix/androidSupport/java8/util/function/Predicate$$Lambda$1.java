/*
 * Predicate returned by Predicate$$CC.negate, whose test inverts the wrapped predicate's result.
 * Negating it again nests a second wrapper around this one rather than unwrapping it, so each
 * negate call adds one more test layer.
 */
package com.syvorix.androidSupport.java8.util.function;

final class Predicate$$Lambda$1 implements Predicate {
    private final Predicate predicate;

    Predicate$$Lambda$1(Predicate predicate) {
        this.predicate = predicate;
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
        return Predicate$$CC._lambda$negate$1$Predicate$$CC(this.predicate, object);
    }
}
