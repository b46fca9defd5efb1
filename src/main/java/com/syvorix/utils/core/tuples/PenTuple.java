/*
 * Typed five-value tuple over NTuple: the constructor stores its arguments in order at indexes 0
 * to 4, and each getter casts the value at its index back to that position's type parameter.
 */
package com.syvorix.utils.core.tuples;

public final class PenTuple<A, B, C, D, E> extends NTuple {

    public PenTuple(A a, B b, C c, D d, E e) {
        super(a, b, c, d, e);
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

    @SuppressWarnings("unchecked")
    public E getFifth() {
        return (E) get(4);
    }
}
