package com.syvorix.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

/**
 * A collection of utility methods for working with colors
 * */
public class ColorUtils {
	/**
	 * Each theme color is cached for the whole process after its first fetch. Later calls return
	 * that first value even when given a Context with another theme.
	 */
	private static boolean isAccentColorFetched = false;
	private static int accentColor;
	private static boolean isPrimaryColorFetched = false;
	private static int primaryColor;
	private static boolean isPrimaryDarkColorFetched = false;
	private static int primaryDarkColor;

	/**
	 * Merge two colors using a parameter to represent the weights
	 * @param color1 The first color to merge
	 * @param color2 The second color to merge
	 * @param value A float value between 0 and 1 indicating how much color1 should be taken into consideration, and complementarly, how much color2. When value equals 1 the result will be equal to color1 while, otherwise, if value equals 0 the result will be equal to color2. A value of 0.5 will result into an exact merge of the two colors
	 * @return The resulting merged color
	 * */
	@ColorInt
	public static int merge(@ColorInt int color1, @ColorInt int color2, @FloatRange(from = 0f, to = 1f) float value) {
		// Each channel, alpha included, is interpolated linearly and truncated. For example, value
		// 0.5 with reds 255 and 0 gives 127.5, which becomes 127.
		int alpha = (int) (Color.alpha(color1) * value + Color.alpha(color2) * (1f - value));
		int r = (int) (Color.red(color1) * value + Color.red(color2) * (1f - value));
		int g = (int) (Color.green(color1) * value + Color.green(color2) * (1f - value));
		int b = (int) (Color.blue(color1) * value + Color.blue(color2) * (1f - value));
		return Color.argb(alpha, r, g, b);
	}

	/**
	 * @param color A color
	 * @return True if the color is grey, which means red, green and blue value are the same. False otherwise.
	 * */
	public static boolean isGrey(@ColorInt int color) {
		// Alpha is ignored, so a translucent grey also counts.
		return Color.red(color) == Color.green(color) && Color.red(color) == Color.blue(color);
	}

	/**
	 * @param color A color
	 * @return A color which is a darker version of the given one
	 * */
	public static int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Scaling V by 0.8 turns 1.0 into 0.8 and leaves hue and saturation as they were.
		// HSVToColor(float[]) returns an opaque color, so the input alpha is lost.
		hsv[2] *= 0.8f; // value component
		return Color.HSVToColor(hsv);
	}

	/**
	 * Retrieve color from resources
	 * */
	@ColorInt
	@SuppressWarnings("deprecation")
	public static int getColor(@NotNull Context context, @ColorRes int id){
		// Context.getColor exists only from API 23 (M). Older devices use the deprecated
		// Resources.getColor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return context.getColor(id);
		else
			return context.getResources().getColor(id);
	}

	private static int fetchColor(@NotNull Context context, int id) {
		TypedValue value = new TypedValue();
		// resolveRefs=true follows references to color resources. The boolean result is ignored,
		// so an unresolved attribute returns the fresh TypedValue's untouched data.
		context.getTheme().resolveAttribute(id, value, true);
		return value.data;
	}

	/**
	 * @return The accent color of the current Material Design theme
	 * */
	@ColorInt
	public static int fetchAccentColor(@NotNull Context context) {
		if (!isAccentColorFetched) {
			accentColor = fetchColor(context, R.attr.colorAccent);
			// The flag is set only after the fetch returns, so a throwing fetch is retried on the
			// next call.
			isAccentColorFetched = true;
		}
		return accentColor;
	}

	/**
	 * @return The primary color of the current Material Design theme
	 * */
	@ColorInt
	public static int fetchPrimaryColor(@NotNull Context context) {
		if (!isPrimaryColorFetched) {
			primaryColor = fetchColor(context, R.attr.colorPrimary);
			isPrimaryColorFetched = true;
		}
		return primaryColor;
	}

	/**
	 * @return The primary dark color of the current Material Design theme
	 * */
	@ColorInt
	public static int fetchPrimaryColorDark(@NotNull Context context) {
		if (!isPrimaryDarkColorFetched) {
			primaryDarkColor = fetchColor(context, R.attr.colorPrimaryDark);
			isPrimaryDarkColorFetched = true;
		}
		return primaryDarkColor;
	}

	/**
	 * Returns a copy of the given color, but with another alpha channel.
	 *
	 * @param color The color from which r,g,b channels should be taken.
	 * @param alpha The new alpha channel to apply.
	 * @return A copy of the original color but with another alpha channel.
	 */
	public static int changeAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

}
