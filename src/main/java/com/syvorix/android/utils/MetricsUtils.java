/*
 * Converts between pixels, dp and sp and reports screen sizes, using the application's
 * DisplayMetrics read once at class load. Rounded conversions return int through Math.round, while
 * precise ones return float. dp conversions use density and sp conversions use scaledDensity,
 * which also reflects the user's font scale. The min and max helpers compare height and width, and
 * atLeast and isTablet test the shorter side against a dp threshold.
 */
package com.syvorix.android.utils;

import android.support.annotation.Dimension;
import android.support.annotation.Px;
import android.util.DisplayMetrics;

import com.syvorix.android.utils.application.BaseApplication;

public class MetricsUtils {
    /**
     * Read in the static initializer, so BaseApplication.get() must already work before any method
     * here runs; every later call uses this same DisplayMetrics object.
     */
    private static final DisplayMetrics DISPLAY_METRICS = BaseApplication.get().getResources().getDisplayMetrics();

    private MetricsUtils() {
    }

    @Dimension(unit = Dimension.DP)
    public static int getMeasuredHeightDp() {
        return pxToDp(getMeasuredHeightPx());
    }

    @Px
    public static int getMeasuredHeightPx() {
        return DISPLAY_METRICS.heightPixels;
    }

    @Dimension(unit = Dimension.DP)
    public static int getMeasuredWidthDp() {
        return pxToDp(getMeasuredWidthPx());
    }

    @Px
    public static int getMeasuredWidthPx() {
        return DISPLAY_METRICS.widthPixels;
    }

    @Dimension(unit = Dimension.DP)
    public static int pxToDp(@Px int px) {
        // The float quotient is rounded: 100 px at density 2.625 is 38.1, returning 38.
        return Math.round(px / DISPLAY_METRICS.density);
    }

    @Px
    public static int dpToPx(@Dimension(unit = Dimension.DP) int dp) {
        // For example, 16 dp at density 2.625 is exactly 42 px.
        return Math.round(dp * DISPLAY_METRICS.density);
    }

    //Versioni senza arrotondamento
    @Dimension(unit = Dimension.DP)
    public static float precisePxToDp(@Dimension(unit = Dimension.PX) float px) {
        return px / DISPLAY_METRICS.density;
    }

    @Dimension(unit = Dimension.PX)
    public static float preciseDpToPx(@Dimension(unit = Dimension.DP) float dp) {
        return dp * DISPLAY_METRICS.density;
    }

    //Le stesse cose relative a sp anziche' dp
    @Dimension(unit = Dimension.SP)
    public static int pxToSp(@Px int px) {
        // scaledDensity is density times the font scale, so with density 2 and font scale 1.3, 52
        // px is 20 sp.
        return Math.round(px / DISPLAY_METRICS.scaledDensity);
    }

    @Px
    public static int spToPx(@Dimension(unit = Dimension.SP) int dp) {
        return Math.round(dp * DISPLAY_METRICS.scaledDensity);
    }

    @Dimension(unit = Dimension.PX)
    public static float preciseSpToPx(@Dimension(unit = Dimension.SP) float sp) {
        return sp * DISPLAY_METRICS.scaledDensity;
    }

    @Dimension(unit = Dimension.SP)
    public static float precisePxToSp(@Dimension(unit = Dimension.PX) float px) {
        return px / DISPLAY_METRICS.scaledDensity;
    }

    public static boolean isTablet() {
        // Uses a lower threshold than the 600dp in DeviceUtils: a 560dp shorter side counts as a
        // tablet here but as a phone there.
        return MetricsUtils.atLeast(550);
    }

    @Dimension(unit = Dimension.DP)
    public static int getMinScreenSizeDp() {
        // Each side is rounded before comparing: 1080x2340 px at density 2.625 gives 411 and 891
        // dp, so 411.
        return Math.min(getMeasuredHeightDp(), getMeasuredWidthDp());
    }

    @Px
    public static int getMinScreenSizePx() {
        return Math.min(getMeasuredHeightPx(), getMeasuredWidthPx());
    }

    @Dimension(unit = Dimension.DP)
    public static int getMaxScreenSizeDp() {
        return Math.max(getMeasuredHeightDp(), getMeasuredWidthDp());
    }

    @Px
    public static int getMaxScreenSizePx() {
        return Math.max(getMeasuredHeightPx(), getMeasuredWidthPx());

    }

    public static boolean atLeast(@Dimension(unit = Dimension.DP) int dp) {
        // Inclusive: a shorter side exactly equal to dp passes.
        return getMinScreenSizeDp() >= dp;
    }
}
