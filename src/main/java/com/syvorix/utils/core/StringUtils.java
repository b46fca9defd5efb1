package com.syvorix.utils.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builders are cleared to length zero before returning to the pool, so the next user always starts
 * empty; the capacity is kept.
 */
@SuppressWarnings("UnusedReturnValue")
public class StringUtils {
	/**
	 * A pool of StringBuilders, useful for avoiding repetitive allocations in methods
	 * that often use the same StringBuilders
	 */
	public static final ObjectPool<StringBuilder> STRING_BUILDER_POOL = new ObjectPool<StringBuilder>(() -> new StringBuilder(512)) {
		@Override
		public void recycle(StringBuilder obj) {
			obj.setLength(0);
			super.recycle(obj);
		}
	};

	/**
	 * Joins the objects of an array from firstIndex to lastIndex (both inclusive)
	 */
	@NotNull
	public static String join(@NotNull String sep, int firstIndex, int lastIndex, Object... a) {
		StringBuilder sb = new StringBuilder();
		// Both bounds are inclusive; firstIndex greater than lastIndex gives "". Null elements are
		// appended as "null".
		for (int i = firstIndex; i <= lastIndex; i++) {
			if (i > firstIndex) sb.append(sep);
			sb.append(a[i]);
		}
		return sb.toString();
	}

	@NotNull
	public static String join(@NotNull String sep, @NotNull Object... a) {
		// An empty array gives lastIndex -1, so the result is "".
		return join(sep, 0, a.length - 1, a);
	}

	@NotNull
	public static String join(@NotNull String sep, @NotNull Iterable<?> collection) {
		return join(sep, collection, null);
	}

	/**
	 * Joins an iterable into a string
	 *
	 * @param sep          the separator to use between elements
	 * @param collection   the collection to use
	 * @param stringParser the StringProvider to parse each object. If this is null,
	 *                     then {@link Object#toString()} is used
	 */
	@NotNull
	public static <T extends Object> String join(@NotNull String sep, @NotNull Iterable<T> collection, @Nullable StringProvider<T> stringParser) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (T it : collection) {
			// The separator goes before every element except the first, so an empty iterable gives
			// "".
			int i = index++;
			if (i > 0) sb.append(sep);
			if (stringParser == null) sb.append(it);
			else sb.append(stringParser.provide(it));
		}
		return sb.toString();
	}

	/**
	 * This method works like normal join, but instead of simply adding a separator
	 * between each String, it automatically detects if it should be added or not.
	 * It first checks: 1) if the next element starts with the separator;
	 * 2) and if the previous element ends with the separator.
	 * If the next element starts with the separator, it's removed, and if the previous
	 * element ends with the separator it isn't added.
	 */
	@NotNull
	public static String smartJoin(char separator, @NotNull String... args) {
		// A single element is returned as is, even if it starts with the separator.
		if (args.length == 0) return "";
		if (args.length == 1) return args[0];

		StringBuilder toRet = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			String s = args[i];
			// The first element's leading separator is stripped too: ('/', "/a", "b") gives "a/b".
			if (!s.isEmpty() && s.charAt(0) == separator) {
				s = s.substring(1);
			}
			// Checks the unstripped previous element, and an empty one adds no separator. So ('/',
			// "a/", "/b") gives "a/b" and ('/', "a", "", "b") gives "a/b".
			if (i > 0 && !args[i - 1].isEmpty() && args[i - 1].charAt(args[i - 1].length() - 1) != separator) {
				toRet.append(separator);
			}
			toRet.append(s);
		}
		return toRet.toString();
	}

	/**
	 * Repeats the given string repeatCount times
	 */
	@NotNull
	public static String repeat(@NotNull String input, int repeatCount) {
		return repeat(input, repeatCount, "");
	}

	public static String repeat(@NotNull String s, int repeatCount, @NotNull String betweenEach) {

		if (repeatCount < 0) {
			throw new IllegalArgumentException("(repeatCount = " + repeatCount + ") < 0");
		}

		if (repeatCount == 0) {
			return "";
		}
		if (repeatCount == 1) {
			return s;
		}

		char[] array = s.toCharArray();
		char[] betweenEachArray = betweenEach.toCharArray();

		// Example: "ab", 3, "-" gives 2*3 + 1*2 = 8 chars, "ab-ab-ab".
		char[] toRet = new char[(array.length * repeatCount) + (betweenEachArray.length * (repeatCount - 1))];
		int index = 0;
		for (int i = 0; i < repeatCount; i++) {
			if (i > 0) {
				System.arraycopy(betweenEachArray, 0, toRet, index, betweenEachArray.length);
				index += betweenEachArray.length;
			}
			System.arraycopy(array, 0, toRet, index, array.length);
			index += array.length;
		}

		return new String(toRet);
	}

	/**
	 * Reverses a string, meaning its first character becomes the last,
	 * the second becomes the last but one etc...
	 */
	@SuppressWarnings("SpellCheckingInspection")
	@NotNull
	public static String reverseString(@NotNull String string) {
		char[] nomeLettere = new char[string.length()];
		for (int i = nomeLettere.length - 1; i >= 0; i--) {
			nomeLettere[nomeLettere.length - i - 1] = string.charAt(i);
		}
		return new String(nomeLettere);
	}

	/**
	 * A dynamic interrupting version of {@link #fromInputStream(InputStream)}
	 */
	@NotNull
	public static String fromInputStreamWithInterrupt(@NotNull InputStream is) throws IOException, InterruptedException {
		return fromInputStreamWithInterrupt(is, Charset.defaultCharset());
	}

	/**
	 * Reads a string from an input stream
	 */
	@NotNull
	public static String fromInputStream(@NotNull InputStream is) throws IOException {
		return fromInputStream(is, Charset.defaultCharset());
	}

	/**
	 * A dynamic interrupting version of {@link #fromInputStream(InputStream, Charset)}
	 */
	@NotNull
	public static String fromInputStreamWithInterrupt(@NotNull InputStream is, @NotNull Charset charset) throws IOException, InterruptedException {
		// The interrupt flag is only checked after each read returns, so a read that is blocked is
		// not cut short.
		return fromInputStream(is, true, charset);
	}

	/**
	 * This method allows to read a string from an InputStream.
	 */
	@NotNull
	public static String fromInputStream(@NotNull InputStream is, @NotNull Charset charset) throws IOException {
		try {
			// With interrupt false the reader never throws InterruptedException, so this wrap
			// exists only to satisfy the checked signature.
			return fromInputStream(is, false, charset);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@NotNull
	private static String fromInputStream(@NotNull InputStream is, boolean interrupt, @NotNull Charset charset) throws IOException, InterruptedException {
		char[] buffer = new char[1024 * 16];
		// The reader is not closed here, so the caller keeps ownership of the stream and must
		// close it.
		InputStreamReader reader = new InputStreamReader(is, charset);
		StringBuilder result = new StringBuilder();
		int charsRead;
		while ((charsRead = reader.read(buffer)) > 0) {
			// Thread.interrupted() clears the flag, so it is no longer set once this exception
			// propagates.
			if (interrupt && Thread.interrupted()) {
				throw new InterruptedException("Thread interrupted while reading from InputStream");
			}
			result.append(buffer, 0, charsRead);
		}
		return result.toString();
	}

	/*
	 * Trimma tutte le stringhe inserite nel set
	 */
	@NotNull
	public static Set<String> trimAll(@NotNull Set<String> strings) {
		// Trimming can merge entries, so {"a", " a"} gives {"a"}. Null entries are kept as null.
		Set<String> toRet = new HashSet<>(strings.size());
		for (String s : strings) {
			toRet.add(s == null ? null : s.trim());
		}
		return toRet;
	}

	/**
	 * This method returns all the indexes of characters/digits in the given String
	 * which belong to a sequence between the ones defined
	 *
	 * @return the set of the indexes of the characters belonging to the found sequences
	 */
	public static Set<Integer> getSequences(@NotNull String s, @NotNull Sequence[] sequences) {
		if (s.isEmpty()) throw new IllegalArgumentException("string is empty");
		// Each index is tried as a start against every sequence, and the set drops indexes found
		// by overlapping matches.
		HashSet<Integer> toRet = new HashSet<>(s.length());
		for (int i = 0; i < s.length(); i++) {
			for (int j = 0; j < sequences.length; j++) {
				sequences[j].check(s, i, toRet);
			}
		}
		return toRet;
	}

	/*
	 * Calcola quanti caratteri si ripetono n o più volte all'interno della
	 * stringa
	 */
	public static int getRepeatedChars(@NotNull String string, int minRepeats) {
		if (string.isEmpty()) throw new IllegalArgumentException("string is empty");
		// Example: "aaabcc" with minRepeats 2 has runs 3, 1 and 2, so it returns 5. A minRepeats
		// of 1 or less counts every char.
		char currentChar = string.charAt(0);
		int total = 0;
		int repeats = 1;
		for (int i = 1; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == currentChar) {
				repeats++;
			} else {
				if (repeats >= minRepeats) {
					total += repeats;
				}
				repeats = 1;
				currentChar = c;
			}
		}
		// The last run is never closed by a differing char, so it is counted here.
		if (repeats >= minRepeats) {
			total += repeats;
		}
		return total;
	}

	/**
	 * Trims a string. If the string is null, null is simply returned.
	 */
	@Contract(pure = true, value = "null -> null; !null -> !null")
	public static String safeTrim(String s) {
		return s == null ? null : s.trim();
	}

	/**
	 * @return the index of the first non-digit character in the string s,
	 * or s.length() if all the chars in s are numeric digits
	 */
	public static int firstNonDigitCharIndex(@NotNull String s) {
		// Character.isDigit also accepts non-ASCII Unicode digits. An empty string gives 0.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return i;
			}
		}
		return s.length();
	}

	/**
	 * Compares two version codes (such as "1.2.3") and returns:
	 * a negative value if version1 is a lower version than version2
	 * zero if version1 is the same version as version2
	 * a positive value if version1 is a higher version than version2
	 */
	public static int versionCompare(@NotNull String version1, @NotNull String version2) {
		String[] sa1 = version1.split("\\.");
		String[] sa2 = version2.split("\\.");
		int length = Math.min(sa1.length, sa2.length);
		for (int i = 0; i < length; i++) {
			String s = sa1[i];
			String r = sa2[i];
			// Equal segments, ignoring case, are skipped without parsing.
			if (!s.equalsIgnoreCase(r)) {
				int firstNonDigit1 = firstNonDigitCharIndex(s);
				int firstNonDigit2 = firstNonDigitCharIndex(r);

				// A segment with no leading digits counts as 0, so "a" compares like "0a".
				long num1 = firstNonDigit1 == 0 ? 0 : Long.parseLong(s.substring(0, firstNonDigit1));
				String letter1 = s.substring(firstNonDigit1);
				long num2 = firstNonDigit2 == 0 ? 0 : Long.parseLong(r.substring(0, firstNonDigit2));
				String letter2 = r.substring(firstNonDigit2);

				// Example: "1.10" is after "1.9" because 10 > 9. "2a" is before "2b" because the
				// numbers tie and the letters decide.
				if (num1 != num2) {
					return Long.compare(num1, num2);
				} else { //num1 == num2
					int letterComparison = letter1.compareToIgnoreCase(letter2);
					if (letterComparison != 0) {
						return letterComparison;
					}
				}
			}
		}
		// When all shared segments tie, more segments wins, so "1.2" is before "1.2.0".
		if (sa1.length == sa2.length) return 0;
		else return Integer.compare(sa1.length, sa2.length);
	}

	@NotNull
	public static String substituteCharAt(@NotNull String source, int index, char c) {
		// Returns the same instance when nothing changes. An index out of range throws from
		// charAt.
		if (source.charAt(index) == c) return source;
		return new StringBuilder(source.length())
				.append(source, 0, index)
				.append(c)
				.append(source, index + 1, source.length())
				.toString();
	}

	@NotNull
	public static String deleteCharAt(@NotNull String source, int index) {
		return new StringBuilder(source.length() - 1)
				.append(source, 0, index)
				.append(source, index + 1, source.length())
				.toString();
	}

	@NotNull
	public static String addCharAt(@NotNull String source, int index, char c) {
		StringBuilder sb = new StringBuilder(source);
		// An index equal to source.length() appends the char at the end.
		sb.insert(index, c);
		return sb.toString();
	}

	/**
	 * Checks whether the string is an integer number, optionally preceded by a minus sign
	 */
	@Contract("null -> false")
	public static boolean isInteger(@Nullable String s) {
		if (s == null) return false;
		int length = s.length();
		if (length == 0) return false;
		int i;
		// A lone "-" is rejected. A true result does not mean the value fits in an int or long.
		if (s.charAt(0) == '-') {
			if (length == 1) return false;
			i = 1;
		} else {
			i = 0;
		}
		for (; i < length; i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A class which specifies how many chars on a row considered in ascending and/or descending order,
	 * and the way these sequences behave
	 */
	public static class Sequence {
		public static final Sequence QUERTY_TOP_LINE = new Sequence("qwertyuiop", 3, true, true, false);
		public static final Sequence QUERTY_MIDDLE_LINE = new Sequence("asdfghjkl", 3, true, true, false);
		public static final Sequence QUERTY_BOTTOM_LINE = new Sequence("zxcvbnm", 3, true, true, false);
		public static final Sequence[] QUERTY_KEYBOARD_SEQUENCES = new Sequence[]{
				QUERTY_TOP_LINE,
				QUERTY_MIDDLE_LINE,
				QUERTY_BOTTOM_LINE
		};

		public static final Sequence AZERTY_TOP_LINE = new Sequence("azertyuiop", 3, true, true, false);
		public static final Sequence AZERTY_MIDDLE_LINE = new Sequence("qsdfghjklm", 3, true, true, false);
		public static final Sequence AZERTY_BOTTOM_LINE = new Sequence("wxcvbn", 3, true, true, false);
		public static final Sequence[] AZERTY_KEYBOARD_SEQUENCES = new Sequence[]{
				AZERTY_TOP_LINE,
				AZERTY_MIDDLE_LINE,
				AZERTY_BOTTOM_LINE
		};

		public static final Sequence QUERTZ_TOP_LINE = new Sequence("qwertzuiop", 3, true, true, false);
		public static final Sequence QUERTZ_MIDDLE_LINE = new Sequence("asdfghjkl", 3, true, true, false);
		public static final Sequence QUERTZ_BOTTOM_LINE = new Sequence("yxcvbnm", 3, true, true, false);
		public static final Sequence[] QUERTZ_KEYBOARD_SEQUENCES = new Sequence[]{
				QUERTZ_TOP_LINE,
				QUERTZ_MIDDLE_LINE,
				QUERTZ_BOTTOM_LINE
		};

		public static final Sequence ENGLISH_ALPHABET = new Sequence("abcdefghijklmnopqrstuvwxyz", 3, true, true, true);
		public static final Sequence DIGITS = new Sequence("0123456789", 3, true, true, true);

		@NotNull final String sequence;
		final int minChars;
		final boolean ignoreCase;
		final boolean countsBackwards;
		final boolean countsGoingAround;

		/**
		 * @param sequence          The line of chars in sequence
		 * @param minChars          The min number of consecutive chars of the sequence to be included in the result
		 * @param ignoreCase        If true, chars with different case will be treated as equal
		 * @param countsBackwards   If true, the sequence is also matched in reversed order
		 * @param countsGoingAround If true, the sequence continues from its start after its last char
		 */
		public Sequence(@NotNull String sequence, int minChars, boolean ignoreCase, boolean countsBackwards, boolean countsGoingAround) {
			this.sequence = sequence;
			this.minChars = minChars;
			this.ignoreCase = ignoreCase;
			this.countsBackwards = countsBackwards;
			this.countsGoingAround = countsGoingAround;
		}

		private void checkSequence(String sequence, String uMessage, int firstChar, @NotNull Set<Integer> toReturn) {
			char toSearch = uMessage.charAt(firstChar);
			// Matching starts only from the first occurrence of the char in the sequence.
			int index = sequence.indexOf(toSearch);
			if (index >= 0) {
				int result = 0;
				while (firstChar < uMessage.length() && index < sequence.length() && uMessage.charAt(firstChar) == sequence.charAt(index)) {

					// Once the run reaches minChars, the earlier chars of the run are added. Later
					// chars are added one by one. Example: minChars 3 on "xabc" with the alphabet
					// adds 1, 2 and 3.
					if (++result == minChars) {
						// add the chars of the match that precede the current one
						for (int k = firstChar - minChars + 1; k < firstChar; k++) {
							toReturn.add(k);
						}
					}
					if (result >= minChars) {
						toReturn.add(firstChar);
					}

					firstChar++;
					index++;
					// Without going around, the loop ends at the last char of the sequence. With
					// it, "yza" matches the alphabet.
					if (countsGoingAround && index >= sequence.length()) {
						index = index % sequence.length();
					}
				}
			}
		}

		void check(@NotNull String uMessage, int firstChar, @NotNull Set<Integer> toReturn) {
			// Locale.US lowercasing keeps case-insensitive matching independent of the default
			// locale.
			String reversedSequence1 = ignoreCase ? sequence.toLowerCase(Locale.US) : sequence;
			String reversedMessage = ignoreCase ? uMessage.toLowerCase(Locale.US) : uMessage;
			checkSequence(reversedSequence1, reversedMessage, firstChar, toReturn);
			// Matches in both directions add to the same set, so "cba" is found as well.
			if (countsBackwards) checkSequence(reverseString(reversedSequence1), reversedMessage, firstChar, toReturn);
		}
	}

	/**
	 * Converts one element to its text for join.
	 */
	public interface StringProvider<T> {
		String provide(T t);
	}
}
