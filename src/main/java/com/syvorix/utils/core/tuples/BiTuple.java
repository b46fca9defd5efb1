/*
 * Typed pair over NTuple: getFirst and getSecond cast back the values stored at index 0 and 1.
 */
package com.syvorix.utils.core.tuples;

public final class BiTuple<A, B> extends NTuple {

    public BiTuple(A a, B b) {
        super(a, b);
    }

    @SuppressWarnings("unchecked")
    public A getFirst() {
        return (A) get(0);
    }

    @SuppressWarnings("unchecked")
    public B getSecond() {
        return (B) get(1);
    }
}
