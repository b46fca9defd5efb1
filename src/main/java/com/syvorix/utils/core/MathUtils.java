/*
 * Static numeric helpers: comparisons that order NaN and signed zeros, maxima and minima,
 * clamping, rounding to multiples, power checks, interpolation, distance and locale-aware
 * formatting. The varargs max and min delegate to their range versions over the whole array, which
 * scan with plain < or >. The fixed-arity overloads nest Math.max or Math.min instead, so NaN and
 * signed-zero results can differ between the two families.
 */
package com.syvorix.utils.core;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A class containing utility methods and fields related with math operations
 */
public class MathUtils {

	/**
	 * Similar to {@link Float#compare(float, float)}
	 *
	 * @see Float#compare(float, float)
	 * @deprecated use {@link Float#compare(float, float)} instead
	 */
	@Deprecated
	public static int compare(float thisFloat, float anotherFloat) {
		// NaN is considered greater than any other value, positive zero greater than negative zero
		if (thisFloat > anotherFloat)
			return 1;
		else if (anotherFloat > thisFloat)
			return -1;
		// Equal non-zero values
		else if (thisFloat == anotherFloat && thisFloat != (0.0f))
			return 0;
		else if (Float.isNaN(thisFloat))
			if (Float.isNaN(anotherFloat))
				return 0;
			else
				return 1;
		else if (Float.isNaN(anotherFloat))
			return -1;
		else
			// Both are zeros here: the sign bits order them
			return (Float.floatToRawIntBits(thisFloat) >> 31)
					- (Float.floatToRawIntBits(anotherFloat) >> 31);
	}


	/**
	 * Similar to {@link Double#compare(double, double)}
	 *
	 * @see Double#compare(double, double)
	 * @deprecated use {@link Double#compare(double, double)} instead
	 */
	@Deprecated
	public static int compare(double thisDouble, double anotherDouble) {
		// NaN is considered greater than any other value, positive zero greater than negative zero
		if (thisDouble > anotherDouble)
			return 1;
		else if (anotherDouble > thisDouble)
			return -1;
		// Equal non-zero values
		else if (thisDouble == anotherDouble && thisDouble != (0.0))
			return 0;
		else if (Double.isNaN(thisDouble))
			if (Double.isNaN(anotherDouble))
				return 0;
			else
				return 1;
		else if (Double.isNaN(anotherDouble))
			return -1;
		else
			// Both are zeros here: the sign bits order them
			return (int) ((Double.doubleToRawLongBits(thisDouble) >> 63)
					- (Double.doubleToRawLongBits(anotherDouble) >> 63));
	}

	/**
	 * Similar to {@link Integer#compare(int, int)}
	 *
	 * @see Integer#compare(int, int)
	 * @deprecated use {@link Integer#compare(int, int)} instead
	 */
	@Deprecated
	public static int compare(int i, int j) {
		// Uses explicit comparisons rather than i - j, so overflow can't flip the sign:
		// compare(Integer.MIN_VALUE, 1) is -1.
		return (i < j) ? -1 : ((i == j) ? 0 : 1);
	}

	/**
	 * Similar to {@link Long#compare(long, long)}
	 *
	 * @see Long#compare(long, long)
	 * @deprecated use {@link Long#compare(long, long)} instead
	 */
	@Deprecated
	public static int compare(long i, long j) {
		// Same three-way comparison for longs, with no subtraction to overflow.
		return (i < j) ? -1 : ((i == j) ? 0 : 1);
	}

	/**
	 * Finds the maximum value among all of the given a
	 */
	public static int max(int... a) {
		// Covers the whole array, so a needs at least one element because the range version seeds
		// its result with a[start].
		return max(a, 0, a.length);
	}

	/**
	 * Finds the maximum value among all of the given a between the start (inclusive) and end (exclusive) indices.
	 */
	public static int max(int[] a, int start, int end) {
		// Only an inverted range is rejected here; indices outside a are left to Java's array
		// bounds checks.
		if (start > end)
			throw new IllegalArgumentException("start > end");
		// The first element of the range seeds the result and the loop starts after it, e.g. {4,
		// 9, 2} over [0, 3) goes 4, then 9, and stays 9.
		int max = a[start];
		for (int i = start + 1; i < end; i++)
			if (a[i] > max)
				max = a[i];
		return max;
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(int, int)
	 */
	public static int max(int a) {
		return a;
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(int, int)
	 */
	public static int max(int a, int b) {
		return Math.max(a, b);
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(int, int)
	 */
	public static int max(int a, int b, int c) {
		// Reduces pairwise, e.g. (1, 7, 3) → max(7, 3) = 7.
		return Math.max(Math.max(a, b), c);
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(int, int)
	 */
	public static int max(int a, int b, int c, int d) {
		// Reduces both pairs first, e.g. (1, 7, 3, 5) → max(7, 5) = 7.
		return Math.max(Math.max(a, b), Math.max(c, d));
	}

	/**
	 * Finds the maximum value among all of the given a
	 */
	public static float max(float... a) {
		// Whole-array form of the float range max, so the same NaN ordering applies.
		return max(a, 0, a.length);
	}

	/**
	 * Finds the maximum value among all of the given a between the start (inclusive) and end (exclusive) indices.
	 */
	public static float max(float[] a, int start, int end) {
		if (start > end)
			throw new IllegalArgumentException("start > end");
		// NaN fails every > test, so a NaN after the first element is skipped while a NaN at start
		// is kept: {1, NaN} gives 1, {NaN, 1} gives NaN. -0.0f and 0.0f compare equal, so
		// whichever comes first is returned.
		float max = a[start];
		for (int i = start + 1; i < end; i++)
			if (a[i] > max)
				max = a[i];
		return max;
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(float, float)
	 */
	public static float max(float a) {
		return a;
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(float, float)
	 */
	public static float max(float a, float b) {
		// Math.max returns NaN if either argument is NaN and ranks 0.0f above -0.0f, unlike the
		// range scan.
		return Math.max(a, b);
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(float, float)
	 */
	public static float max(float a, float b, float c) {
		return Math.max(Math.max(a, b), c);
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(float, float)
	 */
	public static float max(float a, float b, float c, float d) {
		return Math.max(Math.max(a, b), Math.max(c, d));
	}

	/**
	 * Finds the maximum value among all of the given a
	 */
	public static double max(double... a) {
		// Whole-array form of the double range max.
		return max(a, 0, a.length);
	}

	/**
	 * Finds the maximum value among all of the given a between the start (inclusive) and end (exclusive) indices.
	 */
	public static double max(double[] a, int start, int end) {
		if (start > end)
			throw new IllegalArgumentException("start > end");
		// Same seeding and NaN behaviour as the float range version: only a NaN at start survives
		// the strict > tests.
		double max = a[start];
		for (int i = start + 1; i < end; i++)
			if (a[i] > max)
				max = a[i];
		return max;
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(double, double)
	 */
	public static double max(double a) {
		return a;
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(double, double)
	 */
	public static double max(double a, double b) {
		// Math.max propagates NaN and ranks 0.0 above -0.0.
		return Math.max(a, b);
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(double, double)
	 */
	public static double max(double a, double b, double c) {
		return Math.max(Math.max(a, b), c);
	}

	/**
	 * Finds the maximum value among all of the given a
	 *
	 * @see Math#max(double, double)
	 */
	public static double max(double a, double b, double c, double d) {
		return Math.max(Math.max(a, b), Math.max(c, d));
	}

	/**
	 * Finds the minimum value among all of the given a
	 */
	public static int min(int... a) {
		// Needs a non-empty array for the same reason as the int max.
		return min(a, 0, a.length);
	}

	/**
	 * Finds the minimum value among all of the given a between the start (inclusive) and end (exclusive) indices.
	 */
	public static int min(int[] a, int start, int end) {
		if (start > end)
			throw new IllegalArgumentException("start > end");
		// A later element replaces the seed only when strictly smaller, e.g. {4, 9, 2} → 4, then
		// 4, then 2.
		int min = a[start];
		for (int i = start + 1; i < end; i++)
			if (a[i] < min)
				min = a[i];
		return min;
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(int, int)
	 */
	public static int min(int a) {
		return a;
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(int, int)
	 */
	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(int, int)
	 */
	public static int min(int a, int b, int c) {
		return Math.min(Math.min(a, b), c);
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(int, int)
	 */
	public static int min(int a, int b, int c, int d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	/**
	 * Finds the minimum value among all of the given a
	 */
	public static float min(float... a) {
		return min(a, 0, a.length);
	}

	/**
	 * Finds the minimum value among all of the given a between the start (inclusive) and end (exclusive) indices.
	 */
	public static float min(float[] a, int start, int end) {
		if (start > end)
			throw new IllegalArgumentException("start > end");
		// Mirrors the float range max: NaN fails every < test, so it is kept only when it is the
		// first element of the range.
		float min = a[start];
		for (int i = start + 1; i < end; i++)
			if (a[i] < min)
				min = a[i];
		return min;
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(float, float)
	 */
	public static float min(float a) {
		return a;
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(float, float)
	 */
	public static float min(float a, float b) {
		// Math.min returns NaN if either argument is NaN and ranks -0.0f below 0.0f.
		return Math.min(a, b);
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(float, float)
	 */
	public static float min(float a, float b, float c) {
		return Math.min(Math.min(a, b), c);
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(float, float)
	 */
	public static float min(float a, float b, float c, float d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	/**
	 * Finds the minimum value among all of the given a
	 */
	public static double min(double... a) {
		return min(a, 0, a.length);
	}

	/**
	 * Finds the minimum value among all of the given a between the start (inclusive) and end (exclusive) indices.
	 */
	public static double min(double[] a, int start, int end) {
		if (start > end)
			throw new IllegalArgumentException("start > end");
		// Same seeding and NaN behaviour as the float range min.
		double min = a[start];
		for (int i = start + 1; i < end; i++)
			if (a[i] < min)
				min = a[i];
		return min;
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(double, double)
	 */
	public static double min(double a) {
		return a;
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(double, double)
	 */
	public static double min(double a, double b) {
		// Math.min propagates NaN and ranks -0.0 below 0.0.
		return Math.min(a, b);
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(double, double)
	 */
	public static double min(double a, double b, double c) {
		return Math.min(Math.min(a, b), c);
	}

	/**
	 * Finds the minimum value among all of the given a
	 *
	 * @see Math#min(double, double)
	 */
	public static double min(double a, double b, double c, double d) {
		return Math.min(Math.min(a, b), Math.min(c, d));
	}

	/**
	 * Formats the given number adding thousand separators
	 */
	public static String addKSeparators(long number) {
		// The JVM default locale picks the grouping symbol, e.g. 1234567 → "1,234,567" under an
		// English locale; the result therefore depends on the machine's settings.
		final NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
		final DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
		return decimalFormat.format(number);
	}

	/**
	 * Returns the size of the hypotenuse of a right triangle using the given sizes of catheti
	 * <p>
	 * This is equivalent to doing {@code sqrt(cat1^2 + cat2^2)}
	 */
	public static double hypotenuseSize(double cat1, double cat2) {
		// The squares are summed directly, e.g. (3, 4) → sqrt(9 + 16) = 5.
		return Math.sqrt(cat1 * cat1 + cat2 * cat2);
	}

	/**
	 * Returns the distance between two cartesian points
	 */
	public static double distance(double x1, double x2, double y1, double y2) {
		// Arguments are grouped by axis, not by point: points (0, 0) and (3, 4) are passed as
		// distance(0, 3, 0, 4) = 5. The order within a pair doesn't matter, because the
		// differences are squared.
		return hypotenuseSize(x1 - x2, y1 - y2);
	}

	/**
	 * Returns the given value constrained between a range. It's the same as {@link Math#max(float, float)  Math.max}(min, {@link Math#min(float, float) Math.min}(max, n)), but returns min when max is NaN or negative infinity and n when max is positive infinity.
	 */
	public static float constrain(float min, float n, float max) {
		// Infinite max is handled before clamping: positive infinity returns n without comparing
		// it with min, e.g. constrain(5, 1, +∞) gives 1, while negative infinity gives min.
		if (Float.isInfinite(max))
			if (max == Float.POSITIVE_INFINITY)
				return n;
			else
				return min;
		else if (Float.isNaN(max))
			return min;
		// Clamps from above, then from below, e.g. constrain(0, 15, 10) → min(15, 10) = 10 →
		// max(0, 10) = 10. When min exceeds max, the outer max makes the result min.
		return Math.max(min, Math.min(n, max));
	}

	/**
	 * Returns the given value constrained between a range. It's the same as {@link Math#max(double, double)  Math.max}(min, {@link Math#min(double, double) Math.min}(max, n)), but returns min when max is NaN or negative infinity and n when max is positive infinity.
	 */
	public static double constrain(double min, double n, double max) {
		// Same infinite and NaN handling of max as the float version.
		if (Double.isInfinite(max))
			if (max == Double.POSITIVE_INFINITY)
				return n;
			else
				return min;
		else if (Double.isNaN(max))
			return min;
		// Same order of clamping as the float version, so min also wins here when the bounds are
		// inverted.
		return Math.max(min, Math.min(n, max));
	}

	/**
	 * Returns the given value constrained between a range. It's the same as {@link Math#max(int, int)  Math.max}(min, {@link Math#min(int, int) Math.min}(max, n))
	 */
	public static int constrain(int min, int n, int max) {
		// Worked example: constrain(1, -4, 8) → min(-4, 8) = -4 → max(1, -4) = 1.
		return Math.max(min, Math.min(n, max));
	}

	/**
	 * Returns the given value constrained between a range. It's the same as {@link Math#max(long, long)  Math.max}(min, {@link Math#min(long, long) Math.min}(max, n))
	 */
	public static long constrain(long min, long n, long max) {
		// Same clamping order as the int version, so min wins when min > max.
		return Math.max(min, Math.min(n, max));
	}

	/**
	 * Checks if the given {@link BigDecimal} n number is an integer value.
	 *
	 * @param n the decimal value to check
	 * @return true if it's an integer value, false otherwise
	 */
	public static boolean isBigDecimalAnIntegerValue(BigDecimal n) {
		// Zero counts as an integer whatever its scale, and a non-positive scale means no fraction
		// digits. Only otherwise are trailing zeros stripped: 3.00 → 3 (scale 0, true), but 2.50 →
		// 2.5 (scale 1, false).
		return n.signum() == 0 || n.scale() <= 0 || n.stripTrailingZeros().scale() <= 0;
	}

	/**
	 * The opposite of {@link #isBigDecimalAnIntegerValue(BigDecimal)}
	 *
	 * @param n the decimal value to check
	 * @return true if it's a decimal value, false otherwise
	 */
	public static boolean isBigDecimalADecimalValue(BigDecimal n) {
		return !isBigDecimalAnIntegerValue(n);
	}

	/**
	 * Rounds a given number to the nearest number that is multiple of a given multiple.
	 */
	public static int roundInt(int numToRound, int multiple) {
		// Comparing with the double multiple / 2D makes exact halves round up and lets odd
		// multiples compare against x.5. Examples: roundInt(17, 5) has rem 2 < 2.5 → 15,
		// roundInt(18, 5) has rem 3 → 20, roundInt(6, 4) has rem 2 ≥ 2.0 → 8. A multiple of 0
		// makes floorMod throw ArithmeticException. floorMod keeps the remainder of a negative
		// number positive, so roundInt(-18, 5) has rem 2 → -20.
		final int rem = Math.floorMod(numToRound, multiple);
		if (rem >= multiple / 2D)
			return numToRound + (multiple - rem);
		else
			return numToRound - rem;
	}

	/**
	 * Rounds a given number to the nearest number that is multiple of a given multiple.
	 */
	public static long roundLong(long numToRound, long multiple) {
		// Same rule as roundInt in long arithmetic, e.g. roundLong(250, 100) has rem 50 ≥ 50.0 →
		// 300.
		final long rem = Math.floorMod(numToRound, multiple);
		if (rem >= multiple / 2D)
			return numToRound + (multiple - rem);
		else
			return numToRound - rem;
	}

	/**
	 * Checks if the given number is the power of {@code pow}.
	 * <p>
	 * For example:
	 * <table>
	 * <thead>
	 * <tr><th>n</th><th>pow</th><th>result</th></tr>
	 * </thead>
	 * <tbody>
	 * <tr><td>81</td><td>3</td><td><b>true</b></td></tr>
	 * <tr><td>625</td><td>5</td><td><b>true</b></td></tr>
	 * <tr><td>3125</td><td>5</td><td><b>true</b></td></tr>
	 * <tr><td>625</td><td>625</td><td><b>true</b></td></tr>
	 * <tr><td><b>0</b></td><td><b>N/A</b></td><td><b>false</b> (because it's undefined)</td></tr>
	 * </tbody>
	 * </table>
	 */
	public static boolean isPowerOf(long n, int pow) {
		/*
			If at any time p (the remainder of n / pow) isn't 0, it means that n cannot be a power of "pow".
			If we continue this algorithm until we get to n=1, it means that n is a power of "pow". If we go until n=0,
			we don't actually have a power of "pow", but it works anyway because it returns false.
			n = 3125, pow = 5
				1st loop:	p = 3125 % 5 = 0	n = 3125/5 = 625
				2nd loop:	p = 625 % 5 = 0		n = 625/5 = 125
				3rd loop:	p = 125 % 5 = 0		n = 125/5 = 25
				4th loop:	p = 25 % 5 = 0		n = 25/5 = 5
				5th loop:	p = 5 % 5 = 0		n = 5/5 = 1
			ends and returns true
		 */
		while (n > (pow - 1)) {
			// A non-zero remainder means n has another factor, e.g. n = 12, pow = 2: 12 → 6 → 3,
			// then 3 % 2 = 1 stops with n = 3.
			if (n % pow != 0) break;
			n /= pow;
		}
		// n = 1 counts as pow^0 and is true without looping; for pow ≥ 2, n ≤ 0 skips the loop and
		// is false.
		return n == 1;
	}

	/**
	 * @see #isPowerOf(long, int)
	 */
	public static boolean isPowerOf2(long n) {
		// For example, 64 halves down to 1 (true), and 1 is true as 2^0.
		return isPowerOf(n, 2);
	}

	/**
	 * @see #isPowerOf(long, int)
	 */
	public static boolean isPowerOf10(long n) {
		// For example, 1000 → 100 → 10 → 1 is true, while 500 stops at 5.
		return isPowerOf(n, 10);
	}

	/**
	 * Interpolates two float values giving a progress percentage.
	 * <p>Unlike <i>lerp</i>, it doesn't accept progress values lower than 0 or bigger than 1</p>
	 *
	 * @param start    The value when progress is 0
	 * @param end      The value when progress is 1
	 * @param progress The progress percentage
	 * @return A value that depends on the progress
	 * @throws IllegalArgumentException If the progress is not between 0 and 1
	 */
	public static float interpolate(float start, float end, float progress) {
		// Both bounds are inclusive; a NaN progress fails both comparisons, so it is not rejected
		// and the result is NaN.
		if (progress < 0 || progress > 1)
			throw new IllegalArgumentException("progress must be between 0 and 1, " + progress + " given!");
		// Example: start 10, end 20, progress 0.25 → 10 + 10 × 0.25 = 12.5; progress 0 gives
		// exactly start.
		return start + (end - start) * progress;
	}

	/**
	 * Interpolates two double values giving a progress percentage.
	 * <p>Unlike <i>lerp</i>, it doesn't accept progress values lower than 0 or bigger than 1</p>
	 *
	 * @param start    The value when progress is 0
	 * @param end      The value when progress is 1
	 * @param progress The progress percentage
	 * @return A value that depends on the progress
	 * @throws IllegalArgumentException If the progress is not between 0 and 1
	 */
	public static double interpolate(double start, double end, double progress) {
		// Same inclusive bounds and NaN behaviour as the float version.
		if (progress < 0 || progress > 1)
			throw new IllegalArgumentException("progress must be between 0 and 1, " + progress + " given!");
		// Example: start -2, end 2, progress 0.5 → -2 + 4 × 0.5 = 0.
		return start + (end - start) * progress;
	}
}
