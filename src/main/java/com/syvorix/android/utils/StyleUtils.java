package com.syvorix.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.support.annotation.StyleRes;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

/**
 * Some methods to handle style related jobs
 */
public class StyleUtils {
	private StyleUtils() {
	}

	/**
	 * Gets a style from theme id
	 *
	 * @see #getTypedValue(Context, int)
	 */
	@StyleRes
	public static int getStyleId(@NotNull Context context, @AttrRes int attr) {
		return getTypedValue(context, attr).resourceId;
	}

	/**
	 * Gets a {@link TypedValue} with the given attr. Useful to get theme-related data
	 *
	 * @param context the context used to search the typed-value
	 * @param attr    the attribute that must be searched
	 * @return the required {@link TypedValue}
	 */
	@NonNull
	public static TypedValue getTypedValue(@NotNull Context context, @AttrRes int attr) {
		TypedValue value = new TypedValue();
		Resources.Theme theme = context.getTheme();
		// References are followed. If the theme lacks attr, the TypedValue keeps its defaults, so
		// resourceId is 0.
		theme.resolveAttribute(attr, value, true);
		return value;
	}


	/**
	 * Get a text size given its value attribute
	 *
	 * @param context            the context
	 * @param textSizeStyle      the attribute where size should be got
	 * @param textSizePxFallback fall back if attribute cannot be found
	 */
	@Px
	public static int getPxSizeValue(@NotNull Context context,
									 @AttrRes int textSizeStyle,
									 @Px int textSizePxFallback) {
		int[] attrs = {android.R.attr.textSize};
		// The resolved data is used as the style from which textSize is read.
		int textAppearanceResId = getTypedValue(context, textSizeStyle).data;
		TypedArray ta = context.obtainStyledAttributes(textAppearanceResId, attrs);
		// The fallback applies when that style has no textSize.
		int textSize = ta.getDimensionPixelSize(0, textSizePxFallback);
		// ta must not be read after recycle.
		ta.recycle();
		return textSize;
	}
}
