/*
 * One shared predicate, exposed as $instance behind a private constructor.
 * Predicate$$CC.isEqual$$STATIC$$ returns it for a null target, and its test is true only for a
 * null argument.
 */
package com.syvorix.androidSupport.java8.util.function;

import java.util.Objects;

final class Predicate$$Lambda$3 implements Predicate {
    static final Predicate $instance = new Predicate$$Lambda$3();

    private Predicate$$Lambda$3() {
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
        return Objects.isNull(object);
    }
}
