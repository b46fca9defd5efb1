package com.syvorix.responseParsers.exceptions;

import com.syvorix.responseParsers.HttpResponse;

/**
 * The response could not be read as expected.
 */
public class ParseException extends ResponseException {
    public ParseException(String message, Throwable cause, HttpResponse response) {
        super(message, cause, response);
    }
}
