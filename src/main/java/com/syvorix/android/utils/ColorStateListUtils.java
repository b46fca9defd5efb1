package com.syvorix.android.utils;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;

/** A collection of utility methods for working with {@link android.content.res.ColorStateList ColorStateList} objects. */
public final class ColorStateListUtils {
    private ColorStateListUtils() {
    }

    @ColorInt
    public static int getDisabledColor(ColorStateList colorStateList, @ColorInt int defaultValue) {
        // A negated attribute means "not enabled". defaultValue is returned when no state spec in
        // the list matches.
        int[] states = new int[]{-android.R.attr.state_enabled};
        return colorStateList.getColorForState(states, defaultValue);
    }

    /**
     * Creates a 3 state {@link ColorStateList} with the specified state colors.
     *
     * @param normal   the color to be used in case of {@code normal} mode
     * @param active   the color to be used in case of {@code pressed} mode
     * @param disabled the color to be used in case of {@code disabled} mode
     * @return A newly created {@link ColorStateList} with the specified state colors.
     */
    public static ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int active, @ColorInt int disabled) {
        // Order matters because ColorStateList picks the first matching spec. Disabled comes
        // before pressed, so a pressed disabled view gets the disabled color. The empty spec goes
        // last and matches any state as the fallback.
        int[][] states = new int[3][];
        int[] colors = new int[3];
        int i = 0;
        states[i] = new int[] {-android.R.attr.state_enabled};
        colors[i] = disabled;
        i++;
        states[i] = new int[] {android.R.attr.state_pressed};
        colors[i] = active;
        i++;
        states[i] = new int[0];
        colors[i] = normal;
        return new ColorStateList(states, colors);
    }
}
