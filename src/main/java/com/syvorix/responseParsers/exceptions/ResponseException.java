/*
 * Carries a failed request's response, which may be null, along with the usual message and cause.
 * The error accessors look into that response and find an error only when it is a FemaResponse, so
 * any other response, or none, reads as having no error.
 */
package com.syvorix.responseParsers.exceptions;

import com.syvorix.responseParsers.FemaResponse;
import com.syvorix.responseParsers.HttpResponse;
import com.syvorix.responseParsers.errors.Error;

/**
 * A request that did not give its result, with the response when there was one.
 */
public class ResponseException extends Exception {
    private final HttpResponse response;

    public ResponseException(HttpResponse response) {
        this.response = response;
    }

    public ResponseException(String message, HttpResponse response) {
        super(message);
        this.response = response;
    }

    public ResponseException(String message, Throwable cause, HttpResponse response) {
        super(message, cause);
        this.response = response;
    }

    public ResponseException(Throwable cause, HttpResponse response) {
        super(cause);
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /**
     * The error in the response, or null when there is none.
     */
    public Error optError() {
        return response instanceof FemaResponse ? ((FemaResponse<?>) response).optError() : null;
    }

    public boolean hasError() {
        return optError() != null;
    }

    /**
     * Throws IllegalStateException instead of returning null, so call it only after hasError gave
     * true.
     */
    public Error getError() {
        Error error = optError();
        if (error == null)
            throw new IllegalStateException("error not present");
        return error;
    }
}
