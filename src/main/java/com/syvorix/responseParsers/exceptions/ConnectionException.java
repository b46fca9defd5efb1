/*
 * Marks a failure to reach the server or a broken connection, so callers can catch it apart from
 * other response failures; each constructor only hands its arguments on to ResponseException,
 * which keeps the response.
 */
package com.syvorix.responseParsers.exceptions;

import com.syvorix.responseParsers.HttpResponse;

/**
 * The server could not be reached, or the connection broke.
 */
public class ConnectionException extends ResponseException {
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
}
