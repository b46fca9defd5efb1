package com.syvorix.download;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Thrown when the server answers with an error code. The connection is kept open, so that the
 * error body can still be read from it.
 */
public class HttpIOException extends IOException {
    private final HttpURLConnection connection;
    private final int responseCode;

    public HttpIOException(HttpURLConnection connection, int responseCode) {
        super("Server responded " + responseCode);
        this.connection = connection;
        this.responseCode = responseCode;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public Integer getResponseCode() {
        return responseCode;
    }
}
