package com.syvorix.download.api;

import com.syvorix.download.HttpDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * A simple {@link HttpDownloader} which waits utility of the given {@link ApiWaiter} before performing the download
 *
 */
public class ApiHttpDownloader extends HttpDownloader {

    private final ApiWaiter apiWaiter;

    /**
     * Creates an {@link ApiHttpDownloader} pointing to the given url with no {@link ApiWaiter}
     *
     * @param url the url to download
     */
    public ApiHttpDownloader(String url) {
        this(url, null);
    }

    /**
     * Creates an {@link ApiHttpDownloader} pointing to the given url with the given api waiter
     *
     * @param url      the url to download
     * @param apiWaiter the {@link ApiWaiter} to use while performing download
     */
    public ApiHttpDownloader(String url, ApiWaiter apiWaiter) {
        super(url);
        this.apiWaiter = apiWaiter;
    }

    /**
     * @return the {@link ApiWaiter} in use by this downloader
     */
    public ApiWaiter getApiWaiter() {
        return apiWaiter;
    }

    @Override
    public HttpURLConnection download() throws MalformedURLException, IOException, InterruptedException {
        // With no waiter the request starts at once. Otherwise this blocks before any connection
        // is opened, and an interrupt here means no request is made at all.
        if(apiWaiter != null) apiWaiter.waitApi();
        return super.download();
    }
}
