package com.syvorix.download;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A parameter of an http request: either in the URL query ({@link HttpParamType#GET}) or in the
 * request body ({@link HttpParamType#POST}).
 */
public abstract class HttpParam {

    private final HttpParamType type;

    public HttpParam(HttpParamType type) {
        if (type == null)
            throw new IllegalArgumentException("type == null");
        this.type = type;
    }

    /**
     * @return the type of this parameter
     */
    public HttpParamType getType() {
        return type;
    }

    /**
     * URL encodes the string as UTF-8, as form data: "a b&c" gives "a+b%26c".
     */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes this parameter to the request body, as a multipart part (without its boundary) or as
     * url-encoded form data.
     */
    protected abstract void doPrintToStream(DataOutputStream stream, boolean multipart) throws IOException;

    /**
     * Appends this parameter to the URL query, without any separator.
     */
    protected abstract void doPrintGetQuery(StringBuilder builder);

    /**
     * @return true if the body can only be sent as multipart form data with this parameter in it
     */
    public abstract boolean needsMultipart();
}
