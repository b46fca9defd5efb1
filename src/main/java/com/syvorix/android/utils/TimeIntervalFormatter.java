package com.syvorix.android.utils;

import android.support.annotation.IntDef;
import android.support.annotation.PluralsRes;

import com.syvorix.android.utils.application.BaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class that formats a time interval.<br>
 * This class also provides built-in formatters for common cases, like {@link #SHORT} and {@link #MEDIUM}.
 */
public class TimeIntervalFormatter {
	public static final int TYPE_SHORT = 2;
	public static final int TYPE_MEDIUM = 1;
	public static final int TYPE_LONG = 0;
	/**
	 * Shared instances; type is final, so they can be reused from any caller.
	 */
	public static final TimeIntervalFormatter SHORT = new TimeIntervalFormatter(TYPE_SHORT);
	public static final TimeIntervalFormatter MEDIUM = new TimeIntervalFormatter(TYPE_MEDIUM);
	public static final TimeIntervalFormatter LONG = new TimeIntervalFormatter(TYPE_LONG);

	/**
	 * Finer units have larger values; format() relies on this order when it compares precision
	 * with >=.
	 */
	public static final int PRECISION_DAY = -3;
	public static final int PRECISION_HOUR = -2;
	public static final int PRECISION_MINUTE = -1;
	public static final int PRECISION_SECOND = 0;
	public static final int PRECISION_MILLISECOND = 1;

	/**
	 * SOURCE retention means this is only a lint check, so any int still reaches the constructor
	 * at runtime.
	 */
	@IntDef({TYPE_SHORT, TYPE_MEDIUM, TYPE_LONG})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
	}

	@IntDef({PRECISION_DAY, PRECISION_HOUR, PRECISION_MINUTE, PRECISION_SECOND, PRECISION_MILLISECOND})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Precision {
	}

	@Type
	private final int type;

	/**
	 * Instantiates a generic {@link TimeIntervalFormatter}
	 *
	 * @param type The type of formatter. Can be {@link #TYPE_SHORT}, {@link #TYPE_MEDIUM} or {@link #TYPE_LONG}
	 */
	public TimeIntervalFormatter(@Type int type) {
		this.type = type;
	}

	/**
	 * @return the type of formatter
	 */
	@Contract(pure = true)
	@Type
	public int getType() {
		return type;
	}

	/**
	 * An unknown type reaches the default branch and throws.
	 */
	@PluralsRes
	private int getDaysFormat() {
		switch (getType()) {
			case TYPE_SHORT:
				return R.plurals.utils_time_interval_short_days;
			case TYPE_MEDIUM:
				return R.plurals.utils_time_interval_medium_days;
			case TYPE_LONG:
				return R.plurals.utils_time_interval_long_days;
			default:
				throw new IllegalStateException();
		}
	}

	@PluralsRes
	private int getHoursFormat() {
		switch (getType()) {
			case TYPE_SHORT:
				return R.plurals.utils_time_interval_short_hours;
			case TYPE_MEDIUM:
				return R.plurals.utils_time_interval_medium_hours;
			case TYPE_LONG:
				return R.plurals.utils_time_interval_long_hours;
			default:
				throw new IllegalStateException();
		}
	}

	@PluralsRes
	private int getMinutesFormat() {
		switch (getType()) {
			case TYPE_SHORT:
				return R.plurals.utils_time_interval_short_minutes;
			case TYPE_MEDIUM:
				return R.plurals.utils_time_interval_medium_minutes;
			case TYPE_LONG:
				return R.plurals.utils_time_interval_long_minutes;
			default:
				throw new IllegalStateException();
		}
	}

	@PluralsRes
	private int getSecondsFormat() {
		switch (getType()) {
			case TYPE_SHORT:
				return R.plurals.utils_time_interval_short_seconds;
			case TYPE_MEDIUM:
				return R.plurals.utils_time_interval_medium_seconds;
			case TYPE_LONG:
				return R.plurals.utils_time_interval_long_seconds;
			default:
				throw new IllegalStateException();
		}
	}

	@PluralsRes
	private int getMillisecondsFormat() {
		switch (getType()) {
			case TYPE_SHORT:
				return R.plurals.utils_time_interval_short_milliseconds;
			case TYPE_MEDIUM:
				return R.plurals.utils_time_interval_medium_milliseconds;
			case TYPE_LONG:
				return R.plurals.utils_time_interval_long_milliseconds;
			default:
				throw new IllegalStateException();
		}
	}

	@PluralsRes
	private int getFormatForPrecision(@Precision int precision) {
		switch (precision) {
			case PRECISION_DAY:
				return getDaysFormat();
			case PRECISION_HOUR:
				return getHoursFormat();
			case PRECISION_MINUTE:
				return getMinutesFormat();
			case PRECISION_SECOND:
				return getSecondsFormat();
			case PRECISION_MILLISECOND:
				return getMillisecondsFormat();
			default:
				throw new IllegalArgumentException();
		}
	}

	@NotNull
	private String formatPlural(@PluralsRes int plural, long quantity) {
		// The cast only chooses the plural form; the full long is still the formatted argument.
		return BaseApplication.get().getResources().getQuantityString(plural, (int) quantity, quantity);
	}

	@NotNull
	private String concat(@Nullable String old, @NotNull String now) {
		// A null old means this is the first unit, so nothing is joined yet.
		if (old == null)
			return now;
		else
			return BaseApplication.get().getString(R.string.utils_time_interval_concatenation, old, now);
	}

	/**
	 * Formats the given time interval.<br>
	 * The output will show the time units down to the one given by {@code precision}, rounding the rest.
	 *
	 * @param millis     The time interval, in ms
	 * @param precision  The precision
	 * @return The formatted time
	 */
	@NotNull
	public final String format(long millis, @Precision int precision) {
		if (millis < 0)
			throw new IllegalArgumentException();

		// 0 ms is formatted as zero of the precision unit, e.g. "0 minutes" for PRECISION_MINUTE.
		if (millis == 0)
			// If the time interval is 0, simply format as 0 with the proper unit
			return formatPlural(getFormatForPrecision(precision), 0);

		// These are totals, not remainders: 90,061,001 ms gives 1 day, 25 hours, 1501 minutes and
		// 90061 seconds.
		long days = TimeUnit.MILLISECONDS.toDays(millis);
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

		// Extract all values that cannot be represented by previous time units (for example 25 hours are more than 1 day and 1 hour)
		millis -= TimeUnit.SECONDS.toMillis(seconds);
		// Each step subtracts the next larger total before that total is reduced itself, so this
		// order matters. The example becomes 1 d 1 h 1 min 1 s 1 ms.
		seconds -= TimeUnit.MINUTES.toSeconds(minutes);
		minutes -= TimeUnit.HOURS.toMinutes(hours);
		hours -= TimeUnit.DAYS.toHours(days);

		// Round according to precision
		switch (precision) {
			// Only the target unit is rounded, using the next smaller remainder. Smaller units are
			// left as they are and are hidden later by the precision checks.
			case PRECISION_DAY:
				if (hours >= 12)
					days++;
				break;
			case PRECISION_HOUR:
				if (minutes >= 30)
					hours++;
				break;
			case PRECISION_MINUTE:
				if (seconds >= 30)
					minutes++;
				break;
			case PRECISION_SECOND:
				if (millis >= 500)
					seconds++;
				break;
			case PRECISION_MILLISECOND:
				break;
			default:
				throw new IllegalStateException();
		}

		// Move slots that overflow to the higher slot (minutes to hours, for example)
		if (seconds >= 60) {
			minutes++;
			seconds = 0;
		}
		if (minutes >= 60) {
			hours++;
			minutes = 0;
		}
		if (hours >= 24) {
			days++;
			hours = 0;
		}

		String str = null;
		// Format non-zero time units
		if (days > 0)
			str = concat(str, formatPlural(getDaysFormat(), days));
		// Units finer than the precision stay non-zero but are skipped.
		if (hours > 0 && precision >= PRECISION_HOUR)
			str = concat(str, formatPlural(getHoursFormat(), hours));
		if (minutes > 0 && precision >= PRECISION_MINUTE)
			str = concat(str, formatPlural(getMinutesFormat(), minutes));
		if (seconds > 0 && precision >= PRECISION_SECOND)
			str = concat(str, formatPlural(getSecondsFormat(), seconds));
		if (millis > 0 && precision >= PRECISION_MILLISECOND)
			str = concat(str, formatPlural(getMillisecondsFormat(), millis));

		// Reached for e.g. 400 ms at second precision: it rounds down to 0 s, so nothing was
		// appended.
		if (str == null)
			// The interval is smaller than the requested precision: format as 0 with the proper unit
			return formatPlural(getFormatForPrecision(precision), 0);

		return str;
	}
}
