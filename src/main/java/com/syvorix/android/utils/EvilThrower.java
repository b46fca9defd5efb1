/*
 * Throws any Throwable, checked or not, without declaring it. The private constructor rethrows a
 * stored Throwable, and Class.newInstance propagates constructor exceptions unchecked.
 */
package com.syvorix.android.utils;

public class EvilThrower {

    private static Throwable throwable;

    private EvilThrower() throws Throwable {
        throw throwable;
    }

    public synchronized static void evilThrow(Throwable throwable) {
        EvilThrower.throwable = throwable;
        try {
            EvilThrower.class.newInstance();
        } catch (InstantiationException | IllegalAccessException ignored) {} finally {
            // Clearing the field in finally keeps the static from holding the Throwable after the
            // call.
            EvilThrower.throwable = null;
        }
    }
}
