package com.syvorix.android.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.android.utils.view.BulletPointView;

import org.jetbrains.annotations.NotNull;

/**
 * This class contains methods to format strings in a very known predefined way
 */
@SuppressWarnings("SpellCheckingInspection")
public final class SentenceUtils {

	private SentenceUtils() {
	}

	/**
	 * Adds a full stop at the end of a string
	 *
	 * @param string the string
	 * @return {@code string + "."}
	 */
	@NotNull
	public static String addFullStop(@NotNull String string) {
		// The wording comes from a string resource, so the actual punctuation follows the app's
		// resources rather than a hard-coded ".".
		return BaseApplication.get().getString(R.string.utils_sentence_full_stop, string);
	}

	/**
	 * @see #addFullStop(String)
	 */
	@NotNull
	public static String addFullStop(@StringRes int stringRes) {
		// The id is resolved with the application context, not an activity context.
		return addFullStop(BaseApplication.get().getString(stringRes));
	}

	/**
	 * Concatenates two strings, by adding space
	 *
	 * @param start the first string
	 * @param end   the second string
	 * @return the concatenated string
	 */
	@NotNull
	@SuppressWarnings("JavadocReference")
	public static String concatenate(@NotNull String start, @NotNull String end) {
		// The separator between the two parts is defined by the resource, not hard-coded as a
		// space.
		return BaseApplication.get().getString(R.string.utils_sentence_concatenate, start, end);
	}

	/**
	 * @see #concatenate(String, String)
	 */
	@NotNull
	public static String concatenate(@StringRes int start, @StringRes int end) {
		Context context = BaseApplication.get();
		return concatenate(context.getString(start), context.getString(end));
	}

	/**
	 * Formats a single element of a list to appear as created by {@link #getBulletInListView(Context, String)}
	 *
	 * @param string the content of the item
	 * @return the corresponding String
	 */
	@NotNull
	public static String addBulletInListItem(@NotNull String string) {
		// The bullet marker and layout come from the resource. This keeps plain-text items
		// consistent with the bullet views.
		return BaseApplication.get().getString(R.string.utils_common_bullet_list_item, string);
	}

	/**
	 * @see #addBulletInListItem(String)
	 */
	@NotNull
	public static String addBulletInListItem(@StringRes int string) {
		return addBulletInListItem(BaseApplication.get().getString(string));
	}

	/**
	 * Returns a single item view for a bullet list. It requires {@code string} in HTML format
	 *
	 * @param context the context to create view
	 * @param string  the string to display
	 * @return the created {@link BulletPointView} with string inside
	 */
	@NotNull
	public static BulletPointView getBulletInListView(@NotNull Context context, @NotNull String string) {
		BulletPointView view = new BulletPointView(context);
		view.getContentView().setText(string);
		return view;
	}

	/**
	 * @see #getBulletInListView(Context, String)
	 */
	@NotNull
	public static BulletPointView getBulletInListView(@NotNull Context context,
													  @StringRes int string) {
		BulletPointView view = new BulletPointView(context);
		view.getContentView().setText(string);
		return view;
	}

	/**
	 * Returns a text like "<b>key</b>: [value]"
	 *
	 * @param key   the key to put in bold
	 * @param value the value of the key
	 * @return the formatted CharSequence
	 */
	@NotNull
	public static CharSequence getKeyValue(@NotNull String key, @NotNull String value) {
		// Only argument 0, the key, is wrapped in bold. Both arguments are escaped before
		// wrapping, so the tags stay markup while the key and value show as plain text.
		return SpannableUtils.formatWithHTML(R.string.utils_common_colon,
				(index, str) -> index == 0 ? "<b>" + str + "</b>" : str,
				key, value);
	}

	/**
	 * @see #getKeyValue(String, String)
	 */
	@NotNull
	public static CharSequence getKeyValue(@StringRes int key, @NotNull String value) {
		return getKeyValue(BaseApplication.get().getString(key), value);
	}

	/**
	 * Returns a text like "[key]: [value]"
	 */
	@NotNull
	public static String addColon(@NotNull String key, @NotNull String value) {
		// Returns a plain String with no markup, unlike getKeyValue.
		return BaseApplication.get().getString(R.string.utils_common_colon, key, value);
	}

	/**
	 * Same as addColon(String, String), with both parts read from resources.
	 */
	@NotNull
	public static String addColon(@StringRes int key, @StringRes int value) {
		Context context = BaseApplication.get();
		return addColon(context.getString(key), context.getString(value));
	}
}
