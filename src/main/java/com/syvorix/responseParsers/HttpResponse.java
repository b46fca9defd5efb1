/*
 * Snapshots the status code, status message and header map of a connection when constructed, plus
 * the caller-supplied download start time; the constructor asks the connection for its response
 * code, so it can throw IOException.
 */
package com.syvorix.responseParsers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class HttpResponse {
    private final int httpCode;
    private final @Nullable String httpMessage;
    private final Map<String, List<String>> headers;
    private final Date startDownloadDate;

    public HttpResponse(HttpURLConnection con, Date start) throws IOException {
        this.httpCode = con.getResponseCode();
        this.httpMessage = con.getResponseMessage();
        this.headers = con.getHeaderFields();
        this.startDownloadDate = start;

    }

    public @Nullable String getHttpMessage() {
        return this.httpMessage;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public Date getStartDownloadDate() {
        return this.startDownloadDate;
    }

    @Override
    public String toString() {
        return "HTTP Code " + this.httpCode;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    /**
     * Exact-key lookup returning the first value, e.g. values ["a", "b"] give "a"; a missing key
     * gives null, and a present key with an empty list throws IllegalStateException.
     */
    public String getHeader(String headerId) {
        if (this.headers.containsKey(headerId)) {
            List<String> headerRet = this.headers.get(headerId);
            if (headerRet.isEmpty()) {
                throw new IllegalStateException("Header '" + headerId + "' is an empty list!");
            } else {
                return headerRet.get(0);
            }
        } else {
            return null;
        }
    }
}
