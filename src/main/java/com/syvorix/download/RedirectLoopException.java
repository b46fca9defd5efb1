/*
 * Signals a redirect loop as an IOException; the constructors that take no message use one shared
 * default text, so those forms still carry a readable message.
 */
package com.syvorix.download;

import java.io.IOException;

/**
 * An {@link IOException} thrown when {@link HttpDownloader} detects a
 * redirect loop
 *
 */
public class RedirectLoopException extends IOException {

    private static final String DEFAULT_MESSAGE = "A loop of redirect has been found!";

    public RedirectLoopException() {
        super(DEFAULT_MESSAGE);
    }

    public RedirectLoopException(String message) {
        super(message);
    }

    public RedirectLoopException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Uses the default text rather than deriving the message from the cause, as the plain
     * Throwable-cause constructor would.
     */
    public RedirectLoopException(Throwable cause) {
        super(DEFAULT_MESSAGE, cause);
    }

}
