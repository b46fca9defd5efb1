/*
 * identity$$STATIC$$ returns one shared operator whose apply hands back the very same argument
 * reference.
 */
package com.syvorix.androidSupport.java8.util.function;

public abstract class UnaryOperator$$CC {
    public static <T> UnaryOperator<T> identity$$STATIC$$() {
        return UnaryOperator$$Lambda$0.$instance;
    }

    static Object _lambda$identity$36$UnaryOperator$$CC(Object object) {
        return object;
    }
}
