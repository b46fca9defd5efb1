/*
 * Exception for an operation that was aborted. Every constructor passes its arguments unchanged to
 * ResponseException.
 */
package com.syvorix.android.utils.api.exceptions;

import android.content.Context;

import com.syvorix.android.utils.ErrorStringException;
import com.syvorix.android.utils.R;
import com.syvorix.responseParsers.HttpResponse;
import com.syvorix.responseParsers.exceptions.ResponseException;

public class OperationAbortedException extends ResponseException implements ErrorStringException {
    public OperationAbortedException(HttpResponse response) {
        super(response);
    }

    public OperationAbortedException(String message, HttpResponse response) {
        super(message, response);
    }

    public OperationAbortedException(String message, Throwable cause, HttpResponse response) {
        super(message, cause, response);
    }

    public OperationAbortedException(Throwable cause, HttpResponse response) {
        super(cause, response);
    }

    /**
     * The text shown is the same localized string for every instance. It depends on neither the
     * response nor the message given to the constructor.
     */
    @Override
    public String toErrorString(Context context) {
        return context.getString(R.string.utils_error_operation_aborted);
    }
}
