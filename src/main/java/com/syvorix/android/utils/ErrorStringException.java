package com.syvorix.android.utils;

import android.content.Context;

/**
 * Implemented by exceptions that can turn themselves into an error string given a Context.
 */
public interface ErrorStringException {

    /**
     * Converts this exception to an error string
     */
    String toErrorString(Context c);
}
