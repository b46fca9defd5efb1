package com.syvorix.android.utils;

import com.syvorix.utils.core.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Utils that allow you to do operations with urls.
 */
public class UrlUtils {
    /**
     * Only static helpers, so instances are not allowed.
     */
    private UrlUtils() {
    }

    /**
     * Joins chunks into a single string; the chunks will be joined with the char `/` and are supposed to be urls
     */
    @NotNull
    public static String join(@NotNull String... chunks) {
        return StringUtils.smartJoin('/', chunks);
    }


}
