/*
 * Gives a typed four-element view over NTuple storage. The constructor stores the elements in
 * order, and each getter casts back the element at its fixed index. NTuple equality compares
 * classes, so this tuple never equals a plain NTuple or a different tuple type holding the same
 * items.
 */
package com.syvorix.utils.core.tuples;

import org.jetbrains.annotations.NotNull;

public final class QuadTuple<A, B, C, D> extends NTuple {

    public QuadTuple(A a, B b, C c, D d) {
        super(a, b, c, d);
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

    @SuppressWarnings("unchecked")
    public D getFourth() {
        return (D) get(3);
    }

    /**
     * Both conversions build new tuples from the getters and leave this one unchanged; asTriTuple
     * drops the fourth element, while asPenTuple appends e as the fifth.
     */
    @NotNull
    public TriTuple<A, B, C> asTriTuple() {
        return new TriTuple<>(getFirst(), getSecond(), getThird());
    }

    @NotNull
    public <E> PenTuple<A, B, C, D, E> asPenTuple(E e) {
        return new PenTuple<>(getFirst(), getSecond(), getThird(), getFourth(), e);
    }
}
