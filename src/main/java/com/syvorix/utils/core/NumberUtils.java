/*
 * Compares, converts, adds and negates boxed Numbers whose concrete class is only known at run
 * time. Comparison turns both values into BigDecimal for exact ordering, unless one is a NaN or
 * infinite Float or Double, which BigDecimal can't represent. Addition asks compareType which of
 * the two classes is wider, within the integer family or within the floating family, and computes
 * in that type. Mixing the two families is refused. The private constructor keeps the class
 * static-only.
 */
package com.syvorix.utils.core;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains a list of utility methods to operate on {@link Number}
 */
@SuppressWarnings("WeakerAccess")
public class NumberUtils {

	/**
	 * Checks if the given numbers are the same through a {@link #compare(Number, Number) comparison}
	 *
	 * @see #compare(Number, Number)
	 */
	public static boolean equals(@NotNull Number n1, @NotNull Number n2) {
		// Compares values rather than classes: Integer 2 equals Double 2.0, and BigDecimal 2.0
		// equals 2.00, unlike Number.equals.
		return compare(n1, n2) == 0;
	}

	/**
	 * Compares the two given numbers.
	 * <p>
	 * If none of them {@link #isSpecial(Number) isSpecial}, then a {@link BigDecimal#compareTo(BigDecimal) compareTo} on the BigDecimal created from the two Numbers is returned.
	 * <br>Otherwise if at least one of them is {@link #isSpecial(Number) special}, then a call is made to {@link Double#compare(double, double) Double.compare}
	 *
	 * @see BigDecimal#compareTo(BigDecimal)
	 * @see #isSpecial(Number)
	 * @see Double#compare(double, double)
	 */
	public static int compare(@NotNull Number n1, @NotNull Number n2) {
		// Special values are ordered by Double.compare, so NaN equals NaN and sorts above positive
		// infinity. Other values are compared exactly, so Long.MAX_VALUE and Long.MAX_VALUE - 1
		// stay distinct even though both round to the same double.
		if (isSpecial(n1) || isSpecial(n2))
			return Double.compare(n1.doubleValue(), n2.doubleValue());
		else
			return toBigDecimal(n1).compareTo(toBigDecimal(n2));
	}

	/**
	 * Checks if the given {@link Number} is a {@link Float} or {@link Double} with a NaN or infinite value
	 *
	 * @see Float#isNaN(float)
	 * @see Double#isNaN(double)
	 * @see Float#isInfinite(float)
	 * @see Double#isInfinite(double)
	 */
	public static boolean isSpecial(@NotNull Number number) {
		// Only Float and Double can be special; BigDecimal, BigInteger and the integer wrappers
		// always give false.
		return ((number instanceof Double) && (Double.isNaN(((Double) number).doubleValue()) ||
				Double.isInfinite(((Double) number).doubleValue()))) ||
				((number instanceof Float) && ((Float.isNaN(((Float) number).floatValue()) ||
						Float.isInfinite(((Float) number).floatValue()))));
	}

	/**
	 * Converts the given {@link Number} to a {@link BigDecimal}.
	 * <ul>
	 * <li>A <i>BigDecimal</i> is returned as is</li>
	 * <li>A <i>BigInteger</i>, <i>Byte</i>, <i>Short</i>, <i>Integer</i> or <i>Long</i> is converted exactly</li>
	 * <li>A <i>Float</i> or a <i>Double</i> is converted from its {@link Number#doubleValue() double value}, keeping its exact binary value (so the float 0.1f doesn't become 0.1)</li>
	 * <li>Any other number is parsed from its {@link Object#toString() toString()} representation</li>
	 * </ul>
	 * A NaN or infinite <i>Float</i> or <i>Double</i> makes the conversion throw a {@link NumberFormatException}.
	 * If the string representation of any other number cannot be parsed, a {@link RuntimeException} wrapping the {@link NumberFormatException} is thrown.
	 */
	public static BigDecimal toBigDecimal(@NotNull Number number) {
		// The same BigDecimal instance is returned, not a copy.
		if (number instanceof BigDecimal)
			return (BigDecimal) number;
		if (number instanceof BigInteger)
			return new BigDecimal((BigInteger) number);
		// longValue() is exact for all four integer wrappers, so no digits are lost.
		if ((number instanceof Byte) || (number instanceof java.lang.Short) || (number instanceof Integer) ||
				(number instanceof Long))
			return new BigDecimal(number.longValue());
		// A float widens to double exactly, so 0.1f becomes 0.100000001490116119384765625 rather
		// than 0.1.
		if ((number instanceof Float) || (number instanceof Double))
			return new BigDecimal(number.doubleValue());
		// Fallback for any other Number subclass, which relies on toString giving a decimal
		// literal that BigDecimal can parse.
		try {
			return new BigDecimal(number.toString());
		} catch (NumberFormatException e) {
			throw new RuntimeException("The given number (\"" + number + "\" of class " + number
					.getClass().getName() + ") does not have a parsable string representation", e);
		}
	}

	/**
	 * Sums the two given numbers.
	 * <p>
	 * This method tries to automatically pick the correct type depending on the given numbers (using the {@link #compareType(Number, Number) compareType} method).
	 * For example:
	 * <ul>
	 * <li>If both numbers are {@link Long}, a Long is returned.</li>
	 * <li>If one is a Float and the other a Double, then a Double is returned.</li>
	 * </ul>
	 * The order of the Numbers passed to this method doesn't modify the returned object.
	 *
	 * @param n1 The first number to add
	 * @param n2 The second number to add
	 * @return The result of n1 + n2
	 * @throws IllegalArgumentException if compareType() of both numbers is null, which means that at least one of the numbers has an invalid class
	 * @see #compareType(Number, Number)
	 */
	@NotNull
	public static Number sum(@NotNull Number n1, @NotNull Number n2) {
		// compareType throws for an unsupported n1 and returns null for an unsupported n2 or for a
		// mix of families, e.g. Integer with Double.
		final Integer type = compareType(n1, n2);
		if (type == null)
			throw new IllegalArgumentException("Invalid numbers: " + n1.getClass() + ", " + n2.getClass());
		// The wider operand picks the result type; on a tie (0) n1 is used, which has the same
		// class as n2. For example, Integer 3 and Long 4 give -1, so a Long is chosen and 7L is
		// returned.
		final Number type1 = type < 0 ? n2 : n1;

		// Narrow sums are cast back and wrap, e.g. Byte 100 + Byte 100 = (byte) 200 = -56. Integer
		// and Long sums wrap on overflow in the same way.
		if (type1 instanceof Byte)
			return (byte) (n1.byteValue() + n2.byteValue());
		if (type1 instanceof Short)
			return (short) (n1.shortValue() + n2.shortValue());
		if (type1 instanceof Integer)
			return n1.intValue() + n2.intValue();
		if (type1 instanceof Long)
			return n1.longValue() + n2.longValue();
		// Floating sums follow IEEE rules, so a NaN or infinite operand gives a NaN or infinite
		// result.
		if (type1 instanceof Float)
			return n1.floatValue() + n2.floatValue();
		if (type1 instanceof Double)
			return n1.doubleValue() + n2.doubleValue();
		throw new IllegalArgumentException("Invalid numbers: " + n1.getClass() + ", " + n2.getClass());
	}

	/**
	 * Takes two numbers and returns, based on the classes of the given Numbers, which one should be converted into a bigger one so that no data loss occurs while operating on them.
	 * <p>Here are some example outputs:
	 * <ul>
	 * <li>{@code compareType(new Double(1D), new Float(999999.1F))} returns {@code 1}, because n2's type should be converted to Double</li>
	 * <li>{@code compareType(new Integer(-191231244), new Long(99999))} returns {@code -1}, because n1 should be converted to a bigger type (Long)</li>
	 * </ul>
	 * </p>
	 * Byte, Short, Integer and Long are only compared among themselves, as are Float and Double.
	 * The values themselves aren't checked, so adding two numbers of the type picked by this method can still overflow.<br>
	 * Also, {@link Float} and {@link Double} aren't compared by their size in bytes, but rather assuming that Double is bigger than Float.
	 *
	 * @param n1 A number whose class should be compared with another one
	 * @param n2 A number whose class should be compared with another one
	 * @return -1 if the class of n2 is bigger than the one of n1 and so n1 should be converted in n2's type, 1 if the class of n1 is bigger than the one of n2 and so n2 should be converted in n1's type, 0 if their classes are the same (like both are Integers or Longs), or null if the class of n2 can't be compared with the one of n1
	 * @throws IllegalArgumentException If n1 is not a Byte, Short, Integer, Long, Float or Double
	 */
	@Nullable
	public static Integer compareType(@NotNull Number n1, @NotNull Number n2) {
		// Floating types are checked first and match only each other; any other n2 gives null.
		if (n1 instanceof Float) {
			if (n2 instanceof Float)
				return 0;
			if (n2 instanceof Double)
				return -1;
			return null;
		}
		if (n1 instanceof Double) {
			if (n2 instanceof Float)
				return 1;
			if (n2 instanceof Double)
				return 0;
			return null;
		}
		// Integer family order is Byte < Short < Integer < Long, and the sign says which side is
		// wider, e.g. Short vs Long → -1.
		if (n1 instanceof Byte) {
			if (n2 instanceof Byte)
				return 0;
			if (n2 instanceof Short)
				return -1;
			if (n2 instanceof Integer)
				return -1;
			if (n2 instanceof Long)
				return -1;
			return null;
		}
		if (n1 instanceof Short) {
			if (n2 instanceof Byte)
				return 1;
			if (n2 instanceof Short)
				return 0;
			if (n2 instanceof Integer)
				return -1;
			if (n2 instanceof Long)
				return -1;
			return null;
		}
		if (n1 instanceof Integer) {
			if (n2 instanceof Byte)
				return 1;
			if (n2 instanceof Short)
				return 1;
			if (n2 instanceof Integer)
				return 0;
			if (n2 instanceof Long)
				return -1;
			return null;
		}
		if (n1 instanceof Long) {
			if (n2 instanceof Byte)
				return 1;
			if (n2 instanceof Short)
				return 1;
			if (n2 instanceof Integer)
				return 1;
			if (n2 instanceof Long)
				return 0;
			return null;
		}
		// Reached only when n1 is none of the six supported classes, e.g. a BigDecimal; an
		// unsupported n2 with a supported n1 gives null instead.
		throw new IllegalArgumentException("Invalid number types: " + n1.getClass() + ", " + n2.getClass());
	}

	/**
	 * Negates the given number.
	 * <p>
	 * Returns a negative {@link Number} of the same type as the given number.
	 * <br>For example, passing a {@link Byte} 12, will return a Byte -12.
	 *
	 * @param number The number to negate. If it isn't a Float, Double, Byte, Short, Integer or Long, then an {@link IllegalArgumentException} is thrown
	 * @return The negative number of the same type
	 */
	@NotNull
	public static Number negate(@NotNull Number number) {
		// Each branch unboxes, negates and reboxes in the input's own class.
		if (number instanceof Float)
			return -((Float) number);
		if (number instanceof Double)
			return -((Double) number);
		// Byte and Short negate in int arithmetic and are cast back, so Byte -128 becomes 128 and
		// wraps to -128. Integer.MIN_VALUE and Long.MIN_VALUE likewise negate to themselves.
		if (number instanceof Byte)
			return (byte) -((Byte) number);
		if (number instanceof Short)
			return (short) -((Short) number);
		if (number instanceof Integer)
			return -((Integer) number);
		if (number instanceof Long)
			return -((Long) number);
		throw new IllegalArgumentException("Invalid number type " + number.getClass());
	}

	private NumberUtils() {
	}
}
