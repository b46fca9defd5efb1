/*
 * Builds SimpleDateFormat instances from date skeletons such as the constants below. Where the API
 * level allows it, the platform picks the locale's preferred field order and punctuation;
 * otherwise the skeleton is used as the pattern directly.
 */
package com.syvorix.android.utils;

import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class DateFormatUtils {

    /**
     * On newer platforms only the fields of a skeleton matter; its order and separators may be
     * replaced to suit the locale.
     */
    public static final String DATE_SKELETON_YEAR = "yyyy";

    public static final String DATE_SKELETON_MONTH_YEAR_LONG = "MMMM, yyyy";
    public static final String DATE_SKELETON_MONTH_YEAR_MEDIUM = "MMM, yyyy";
    public static final String DATE_SKELETON_MONTH_YEAR_SHORT = "MM, yyyy";

    @Deprecated
    public static final String DATE_SKELETON_DAY_MONTH_YEAR_SHORT = "dd/MM/yy";
    @Deprecated
    public static final String DATE_SKELETON_DAY_MONTH_YEAR_MEDIUM = "dd MMM, yyyy";
    @Deprecated
    public static final String DATE_SKELETON_DAY_MONTH_YEAR_LONG = "EEEE dd MMMM, yyyy";

    @Deprecated
    public static final String DATE_SKELETON_TIME = "hh:mm:ss";
    @Deprecated
    public static final String DATE_SKELETON_TIME_DAY_MONTH_YEAR_SHORT = "hh:mm:ss dd/MM/yy";
    @Deprecated
    public static final String DATE_SKELETON_TIME_DAY_MONTH_YEAR_MEDIUM = "hh:mm:ss dd MMM, yyyy";
    @Deprecated
    public static final String DATE_SKELETON_TIME_DAY_MONTH_YEAR_LONG = "hh:mm:ss EEEE dd MMMM, yyyy";


    private DateFormatUtils() {
    }

    /**
     * Uses the default locale at call time and returns a new SimpleDateFormat on every call, which
     * matters because SimpleDateFormat instances are not thread-safe.
     */
    @NotNull
    public static DateFormat getBestDateTimePattern(@NotNull String format) {
        return getBestDateTimePattern(format, Locale.getDefault());
    }

    @NotNull
    public static DateFormat getBestDateTimePattern(@NotNull String format, @NotNull Locale locale) {
        // From API 18 the skeleton is resolved by android.text.format.DateFormat, so "MMMM, yyyy"
        // may come back reordered or re-punctuated for the locale. On older devices the skeleton
        // itself becomes the pattern, so it must already be a valid SimpleDateFormat pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final String bestPattern = android.text.format.DateFormat.getBestDateTimePattern(locale, format);
            return new SimpleDateFormat(bestPattern, locale);
        } else
            return new SimpleDateFormat(format, locale);
    }
}
