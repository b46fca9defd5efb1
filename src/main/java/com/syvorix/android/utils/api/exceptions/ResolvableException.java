package com.syvorix.android.utils.api.exceptions;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an exception that may be resolved.
 * A ResolvableException provides a way to be notified when the exception is resolved
 */
public interface ResolvableException {
    /**
     * This method sets up the listener that is called when this exception has been resolved.
     * @param onResolved The on resolved listener
     * @param reference Custom parameter that is passed to the listener calls
     */
    void setOnResolvedListener(@NotNull OnResolved onResolved, Object reference);

    /**
     * Represents an object that listens for a resolution
     */
    interface OnResolved {

        /**
         * The listener's implementation should keep a reference to {@param keepMe} so that it
         * stays alive as long as the listener does
         * @param keepMe The object to keep a reference to
         */
        void keepReference(Object keepMe);

        /**
         * This will be called if the {@param e} exception has been resolved
         * @param e The resolved exception
         * @param reference The custom reference object passed as param in {@link ResolvableException#setOnResolvedListener(OnResolved, Object)}
         * @param <T> The type of the resolved exception
         */
        <T extends Exception & ResolvableException> void onResolved(@NotNull T e, Object reference);
    }

    /**
     * Adapter that allows to use a {@link OnResolved} without having to reimplement the keepReference method
     */
    abstract class OnResolvedAdapter implements OnResolved {
        /**
         * Holds the kept object only so it lives as long as this adapter. Each call replaces the
         * previous one, so only the last object passed is retained.
         */
        private Object reference = null;

        @Override
        public void keepReference(Object keepMe) {
            reference = keepMe;
        }
    }
}
