/*
 * Wraps a failed connection in an exception the Android layer can both display and wait out. The
 * constructors forward unchanged to the parent type. toErrorString always returns one fixed
 * localized connection-error string. setOnResolvedListener reports resolution through the
 * application's internet-status field.
 */
package com.syvorix.android.utils.api.exceptions;

import android.content.Context;

import com.syvorix.android.utils.ErrorStringException;
import com.syvorix.android.utils.R;
import com.syvorix.android.utils.application.commonImplementations.InternetApplicationInterface;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.responseParsers.HttpResponse;

import org.jetbrains.annotations.NotNull;

public class ConnectionException extends com.syvorix.responseParsers.exceptions.ConnectionException implements ErrorStringException, ResolvableException {
    public ConnectionException(HttpResponse response) {
        super(response);
    }

    public ConnectionException(String message, HttpResponse response) {
        super(message, response);
    }

    public ConnectionException(String message, Throwable cause, HttpResponse response) {
        super(message, cause, response);
    }

    public ConnectionException(Throwable cause, HttpResponse response) {
        super(cause, response);
    }

    @Override
    public String toErrorString(Context context) {
        return context.getString(R.string.utils_error_connection_error);
    }

    @Override
    public void setOnResolvedListener(@NotNull OnResolved onResolved, Object reference) {
        //Resolved as soon as internet comes back up
        DataChangeListener<Boolean> dataChangeListener = (field, oldValue, newValue, extra) -> {
            // The null check guards the unboxing, and only a change to true counts. The listener
            // stays registered, so onResolved runs again on each later change to true.
            if (newValue != null && newValue) {
                onResolved.onResolved(this, reference);
            }
        };
        // The listener is handed to keepReference before being registered through addWeakListener,
        // so onResolved holds the only strong reference and decides how long it lives. If no
        // InternetApplicationInterface exists, nothing is registered and onResolved is never
        // called.
        onResolved.keepReference(dataChangeListener);
        if (InternetApplicationInterface.has())
            InternetApplicationInterface.get().isInternetUp().getOnValueChangedListener().addWeakListener(dataChangeListener);
    }
}
