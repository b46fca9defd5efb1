package com.syvorix.android.utils;

import android.support.annotation.StringRes;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.syvorix.android.utils.application.BaseApplication;
import com.syvorix.androidSupport.java8.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

public class SpannableUtils {
	@NotNull
	public static final BiFunction<Integer, String, String> ADD_UNDERLINE = (index, str) -> "<u>" + str + "</u>";
	@NotNull
	public static final BiFunction<Integer, String, String> ADD_BOLD = (index, str) -> "<b>" + str + "</b>";
	@NotNull
	public static final BiFunction<Integer, String, String> ADD_ITALIC = (index, str) -> "<i>" + str + "</i>";

	private SpannableUtils() {
	}

	/**
	 * Given a spannable, returns a new spannable where the text covered by each UnderlineSpan
	 * is now colored with {@code linkColor} and clicking on it calls {@code onClickListener}
	 *
	 * @param ss              the spannable you want to act on
	 * @param linkColor       the link color
	 * @param onClickListener the listener which will be called after that the user clicks some text
	 * @return the transformed spannable
	 */
	@NotNull
	public static CharSequence addLinkToUl(@NotNull CharSequence ss, int linkColor, @NotNull View.OnClickListener onClickListener) {
		SpannableStringBuilder builder = new SpannableStringBuilder(ss);
		// The spans are collected before the loop. Spans added inside the loop are not revisited,
		// and the original underlines are kept.
		UnderlineSpan[] spans = builder.getSpans(0, ss.length(), UnderlineSpan.class);
		for (UnderlineSpan span : spans) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			int flags = builder.getSpanFlags(span);
			// Every link calls the same listener, whichever span was clicked. Each new span reuses
			// the original span's range and flags.
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					onClickListener.onClick(view);
				}
			}, start, end, flags);
			builder.setSpan(new ForegroundColorSpan(linkColor), start, end, flags);
		}
		return builder;
	}

	/**
	 * Returns a formatted link to an url, using the first parameter as link text
	 *
	 * @see #formatLinkWithHTML(int, int, String, Object...)
	 */
	@NotNull
	public static CharSequence formatLinkWithHTML(@StringRes int fmt, @NotNull String url, @NotNull CharSequence linkText) {
		// Key 0 makes linkText the first format argument.
		return formatLinkWithHTML(fmt, 0, url, linkText);
	}

	/**
	 * Formats the {@code link} in a link to {@code url}.
	 * Note: the reference to link must be the first of its kind, multiple link-references won't work
	 *
	 * @param fmt  the string format id to invoke
	 * @param key  the index of the {@link CharSequence} parameter
	 * @param url  the url where the link will point
	 * @param args the arguments for the format
	 * @return the formatted string as HTML
	 */
	@NotNull
	public static CharSequence formatLinkWithHTML(@StringRes int fmt, int key, @NotNull String url,
												  @NotNull Object... args) {
		// formatWithHTML passes only CharSequence arguments to the function, so a link on any
		// other type would never be applied. A key outside args throws
		// ArrayIndexOutOfBoundsException.
		if (!(args[key] instanceof CharSequence)) throw new IllegalArgumentException("Param must be a string");
		// The URL is escaped so quotes or ampersands in it cannot break the href attribute.
		return formatWithHTML(fmt, (index, str) -> index == key ? "<a href=\"" + Html.escapeHtml(url) + "\">" + str + "</a>" : str, args);
	}

	/**
	 * Handle a {@link BiFunction<Integer,String,String>} which given as param the placeholder index
	 * and the string to put inside, returns the formatted String.
	 * This can be used to achieve effects such as bold, italic, underline, links...
	 * A function like the following one will do nicely: {@code (index,str) -> "<b>"+str+"</b>"}
	 * which surrounds the string with &lt;b&gt;&lt;/b&gt;
	 *
	 * @param fmt      the string format id to invoke
	 * @param function the function to use to format
	 * @param args     the arguments passed to the {@link String#format(String, Object...)} method call.
	 *                 Note: these arguments will be converted to string, and the placeholders will appear as %<idx>s.
	 *                 If you want to format them just use something like {@code "%$<idx>.2f"}
	 * @return the formatted string
	 */
	@NotNull
	public static CharSequence formatWithHTML(@StringRes int fmt,
											  @NotNull BiFunction<Integer, String, String> function,
											  @NotNull Object... args) {
		// The format string is escaped first, so literal markup characters in the resource show as
		// text. Escaping leaves % and $, so placeholders survive.
		String htmlStr = Html.escapeHtml(BaseApplication.get().getString(fmt));
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof CharSequence) {
				// Each argument is escaped before the function wraps it, so the added tags stay
				// markup. The caller's args array is overwritten in place.
				args[i] = function.apply(i, Html.escapeHtml((CharSequence) args[i]));
			}
		}
		// Arguments that are not CharSequence are formatted by String.format without escaping.
		return Html.fromHtml(String.format(htmlStr, args));
	}
}
