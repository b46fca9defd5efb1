/*
 * Gives a typed three-element view over NTuple storage. The constructor stores the elements in
 * order, and each getter casts back the element at its fixed index 0, 1 or 2.
 */
package com.syvorix.utils.core.tuples;

import org.jetbrains.annotations.NotNull;

public final class TriTuple<A, B, C> extends NTuple {

    public TriTuple(A a, B b, C c) {
        super(a, b, c);
    }

    @SuppressWarnings("unchecked")
    public A getFirst() {
        return (A) get(0);
    }

    @SuppressWarnings("unchecked")
    public B getSecond() {
        return (B) get(1);
    }

    @SuppressWarnings("unchecked")
    public C getThird() {
        return (C) get(2);
    }

    /**
     * Builds a new tuple without the third element; this tuple is left unchanged.
     */
    @NotNull
    public BiTuple<A, B> asBiTuple() {
        return new BiTuple<>(getFirst(), getSecond());
    }

    /**
     * Appends fourth after the existing three, keeping their order.
     */
    @NotNull
    public <D> QuadTuple<A, B, C, D> asQuadTuple(D fourth) {
        return new QuadTuple<>(getFirst(), getSecond(), getThird(), fourth);
    }
}
