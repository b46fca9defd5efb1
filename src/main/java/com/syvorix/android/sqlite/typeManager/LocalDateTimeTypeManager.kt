/*
 * Converts LocalDateTime values between database text in ISO local date-time form and JSON
 * strings. The streaming reader parses the quoted date and time digits by hand. The other JSON
 * entry point turns any value into compact JSON and feeds it to that same reader. Writing to JSON
 * always emits the seconds so the reader can accept its own output.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonStringReader
import com.syvorix.json.JsonType
import com.syvorix.json.JsonUtils
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

internal object LocalDateTimeTypeManager : AbstractTypeManager<LocalDateTime>(
	LocalDateTime::class.java,
	Type.TEXT,
	JsonType.STRING
) {

	override fun fromDBToJava(o: Any?): LocalDateTime? {
		return try {
			// A non-String column value and text the formatter rejects both become
			// IllegalStateException, since stored text should be what fromJavaToDB wrote with the
			// same formatter.
			if (o == null) null else LocalDateTime.parse(o as String?, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
		} catch (e: DateTimeParseException) {
			throw IllegalStateException("Illegal data found in DB! $o", e)
		} catch (e: ClassCastException) {
			throw IllegalStateException("Illegal data found in DB! $o", e)
		}
	}

	override fun fromJSONToJava(o: Any?): LocalDateTime? {
		return fromJSONToJava(JsonStringReader(JsonUtils.toCompactJson(o)))
	}

	override fun fromJSONToJava(reader: JsonReader): LocalDateTime? {
		// The opening quote character is also the expected closing one
		val start = reader.nextClean()
		// A leading n starts a JSON null literal; back() returns it so nextNull can consume the
		// whole word.
		if (start == 'n') {
			reader.back()
			AbstractJsonTokener.nextNull(reader)
			return null
		} else if (start != '\'' && start != '"') {
			throw TypeManagerConversionException()
		}
		// Every field is a fixed-width digit run, so components must be zero-padded, such as a
		// month of 03 rather than 3.
		val year = reader.nextLong(4).toInt()
		if (reader.next() != '-') {
			throw TypeManagerConversionException()
		}
		val month = reader.nextLong(2).toInt()
		if (reader.next() != '-') {
			throw TypeManagerConversionException()
		}
		val day = reader.nextLong(2).toInt()
		// A date with no time part ends here and yields midnight.
		if (reader.peekClean() == start) {
			reader.next()
			return LocalDateTime.of(year, month, day, 0, 0, 0)
		}
		// The T separator is consumed only when present.
		if (reader.peekClean() == 'T') {
			reader.next()
		}
		val hour = reader.nextLong(2).toInt()
		if (reader.next() != ':') {
			throw TypeManagerConversionException()
		}
		val minute = reader.nextLong(2).toInt()
		if (reader.next() != ':') {
			throw TypeManagerConversionException()
		}
		val second = reader.nextLong(2).toInt()
		if (reader.peekClean() == start) {
			reader.next()
			return LocalDateTime.of(year, month, day, hour, minute, second)
		}
		if (reader.next() != '.') {
			throw TypeManagerConversionException()
		}
		// Fraction is read in groups of three digits: millis, then optionally micros and nanos
		var nano = reader.nextLong(3).toInt() * 1_000_000
		// Each check stops at the closing quote, so a fraction of .123456 gives 123 * 1,000,000 +
		// 456 * 1000 = 123,456,000 nanoseconds; the digit count must be 3, 6 or 9.
		if (reader.peekClean() != start) {
			nano += reader.nextLong(3).toInt() * 1000
		}
		if (reader.peekClean() != start) {
			nano += reader.nextLong(3).toInt()
		}
		// The closing quote must match the opening one, so mixed quote styles are rejected.
		if (reader.next() != start) {
			throw TypeManagerConversionException()
		}
		return LocalDateTime.of(year, month, day, hour, minute, second, nano)
	}

	override fun fromJavaToDB(o: LocalDateTime?): Any? {
		return o?.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
	}

	override fun fromJavaToJSON(o: LocalDateTime?, type: JsonType?): Any? {
		// A null type is handled the same as STRING.
		if (type == null || type == JsonType.STRING) {
			// toString() leaves out zero seconds, which the reader above requires.
			return o?.let { if (it.second == 0 && it.nano == 0) "$it:00" else it.toString() }
		} else {
			throw IllegalArgumentException("Type $type not supported")
		}
	}

}
