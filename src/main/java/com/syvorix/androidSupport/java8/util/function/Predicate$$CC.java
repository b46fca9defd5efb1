/*
 * Supplies the shared logic behind Predicate combinators. and, or and negate wrap predicates in
 * small Predicate$$Lambda classes whose test calls back into the static helpers here.
 * isEqual$$STATIC$$ picks either a null-matching singleton or an equals-based wrapper. Only the
 * other argument is null-checked, and that check happens when the combination is built.
 */
package com.syvorix.androidSupport.java8.util.function;

import java.util.Objects;

public abstract class Predicate$$CC {
    public static Predicate and(Predicate predicate, Predicate other) {
        Objects.requireNonNull(other);
        return new Predicate$$Lambda$0(predicate, other);
    }

    static boolean _lambda$and$0$Predicate$$CC(Predicate predicate, Predicate other, Object t) {
        // Short-circuits, so other is never tested once predicate returns false.
        return predicate.test(t) && other.test(t);
    }

    static boolean _lambda$negate$1$Predicate$$CC(Predicate predicate, Object t) {
        return !predicate.test(t);
    }

    public static Predicate negate(Predicate predicate) {
        return new Predicate$$Lambda$1(predicate);
    }

    public static Predicate or(Predicate predicate, Predicate other) {
        Objects.requireNonNull(other);
        return new Predicate$$Lambda$2(predicate, other);
    }

    static boolean _lambda$or$2$Predicate$$CC(Predicate predicate, Predicate other, Object t) {
        return predicate.test(t) || other.test(t);
    }

    public static <T> Predicate<T> isEqual$$STATIC$$(Object targetRef) {
        // For a null target it returns the shared Predicate$$Lambda$3 instance; for any other
        // target, matching goes through targetRef.equals.
        return targetRef == null ? Predicate$$Lambda$3.$instance : new Predicate$$Lambda$4(targetRef);
    }

    static boolean _lambda$isEqual$3$Predicate$$CC(Object targetRef, Object object) {
        return targetRef.equals(object);
    }
}
