package com.syvorix.android.utils.api;

import com.syvorix.android.utils.download.LoggedHttpDownloader;

/**
 * An object that can be used to fetch FEMA responses
 */
public class FemaDownloader extends LoggedHttpDownloader {
    private final int version;

    public FemaDownloader(int version, String url) {
        super(url);
        this.version = version;
        // Both constructors put the version into the Fema-Page-Version header once, at
        // construction.
        addVersionToHeaders(version);
    }

    public FemaDownloader(int version, String... urls) {
        super(urls);
        this.version = version;
        addVersionToHeaders(version);
    }

    private void addVersionToHeaders(int version) {
        putHeader("Fema-Page-Version", String.valueOf(version));
    }

    /**
     * @return The version of this downloader
     */
    public int getVersion() {
        return version;
    }
}
