package com.syvorix.android.utils;

import java.lang.ref.WeakReference;

/**
 * Simple class that wraps a {@link Runnable} in a {@link WeakReference}.
 */
public final class WeakRunnableWrapper implements Runnable {

    private final WeakReference<Runnable> wrapped;

    public WeakRunnableWrapper(Runnable wrapped) {
        this.wrapped = new WeakReference<>(wrapped);
    }

    @Override
    public void run() {
        // Once the wrapped runnable is collected, run does nothing, so callers must keep their own
        // strong reference.
        final Runnable r = wrapped.get();
        if (r != null)
            r.run();
    }

}
