package com.syvorix.responseParsers.errors;

import java.util.Map;

/**
 * An error that names the server's exception by its id, with optional extras.
 */
public class FemaError extends PHPGenericError {
    private final String exceptionId;
    private final Map<String, Object> extras;

    public FemaError(int code, String message, String file, Integer line, String exceptionId, Map<String, Object> extras) {
        super(code, message, file, line);
        this.exceptionId = exceptionId;
        this.extras = extras;
    }

    public String getExceptionId() {
        return exceptionId;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
