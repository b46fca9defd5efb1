package com.syvorix.responseParsers.errors;

import com.syvorix.responseParsers.FemaResponse;
import com.syvorix.responseParsers.exceptions.ResponseException;

/**
 * An error the server answered with: its code and message.
 */
public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The exception to throw for this error; it carries the response, which holds this error.
     */
    public ResponseException generateException(FemaResponse<?> response) {
        return new ResponseException(message, response);
    }

    @Override
    public String toString() {
        return "Error " + code + ": " + message;
    }
}
