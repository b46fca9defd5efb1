/*
 * Predicate built by isEqual$$STATIC$$ for a non-null target. Its test returns
 * targetRef.equals(argument), so matching follows the target's equals method, and a null argument
 * is passed straight to that call.
 */
package com.syvorix.androidSupport.java8.util.function;

final class Predicate$$Lambda$4 implements Predicate {
    private final Object targetRef;

    Predicate$$Lambda$4(Object obj) {
        this.targetRef = obj;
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
        return Predicate$$CC._lambda$isEqual$3$Predicate$$CC(this.targetRef, object);
    }
}
