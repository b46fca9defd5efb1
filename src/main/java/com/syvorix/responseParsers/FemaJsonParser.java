/*
 * Ready-to-use JSON parser: each download is wrapped in a plain FemaResponse, and a successful
 * body becomes its data as the parsed JSON value.
 */
package com.syvorix.responseParsers;

import com.syvorix.download.HttpDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

public class FemaJsonParser<T> extends FemaGenericJsonParser<T, FemaResponse<T>> {

    public FemaJsonParser(HttpDownloader source) {
        super(source);
    }

    @Override
    protected FemaResponse<T> instantiateResponse(HttpURLConnection connection, Date start) throws IOException {
        return new FemaResponse<>(connection, start);
    }
}
