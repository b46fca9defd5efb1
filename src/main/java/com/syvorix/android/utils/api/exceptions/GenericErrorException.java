/*
 * Exception for a failed response that has no more specific type. The constructors that take no
 * message use DEFAULT_MESSAGE.
 */
package com.syvorix.android.utils.api.exceptions;

import android.content.Context;

import com.syvorix.android.utils.ErrorStringException;
import com.syvorix.android.utils.R;
import com.syvorix.responseParsers.HttpResponse;
import com.syvorix.responseParsers.exceptions.ResponseException;

public class GenericErrorException extends ResponseException implements ErrorStringException {
    public static final String DEFAULT_MESSAGE = "Generic error";

    public GenericErrorException(HttpResponse response) {
        super(DEFAULT_MESSAGE, response);
    }

    public GenericErrorException(String message, HttpResponse response) {
        super(message, response);
    }

    public GenericErrorException(String message, Throwable cause, HttpResponse response) {
        super(message, cause, response);
    }

    public GenericErrorException(Throwable cause, HttpResponse response) {
        super(DEFAULT_MESSAGE, cause, response);
    }


    @Override
    public String toErrorString(Context context) {
        // The server's own error message is shown when an error exists and its message is not
        // blank after trimming. A null error, or a message such as "  ", falls back to the
        // localized unknown-error string.
        final com.syvorix.responseParsers.errors.Error error = optError();
        return error != null && !error.getMessage().trim().isEmpty() ? error.getMessage() : context.getString(R.string.utils_error_unknown_error);
    }
}
