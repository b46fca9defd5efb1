/*
 * Converts threeten Instant values to and from decimal-seconds text such as 12.5, for TEXT columns
 * and JSON strings. Writes go through instantToString. Text reads, whether from the database or
 * from JSON, are wrapped in single quotes and parsed by the token-stream reader, which turns the
 * whole part and the fraction into seconds and nanoseconds.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonStringReader
import com.syvorix.json.JsonType
import java.math.BigDecimal
import java.math.RoundingMode
import org.threeten.bp.Instant

private val BILLION = BigDecimal.valueOf(1_000_000_000L)
object InstantTypeManager : AbstractTypeManager<Instant>(
        Instant::class.java,
        Type.TEXT,
        JsonType.STRING, JsonType.REAL) {

    // A Long column value is taken as whole epoch seconds, and text is quoted so that the reader
    // below can parse it.
    override fun fromDBToJava(o: Any?): Instant? =
            when (o) {
                null -> null
                is Long -> Instant.ofEpochSecond(o)
                is String -> fromJSONToJava(JsonStringReader("'$o'"))
                else -> throw IllegalStateException("Illegal data found in DB! $o")
            }

    private fun toNano(o: String): Long {
        return o.toLong()
    }

    // A nonzero nano part is added as a fraction at scale 9, e.g. epochSecond 12 with nano
    // 500000000 gives "12.500000000", and otherwise only the seconds are written. toPlainString
    // keeps out exponent notation. epochSecond -1 with nano 500000000 is -0.5 s and prints as
    // "-0.500000000", which the reader maps back by giving the fraction the sign of the whole
    // part.
    private fun instantToString(o: Instant) = if (o.nano > 0) BigDecimal.valueOf(o.epochSecond).add(BigDecimal.valueOf(o.nano.toLong()).divide(BILLION, 9, RoundingMode.HALF_UP)).toPlainString() else o.epochSecond.toString()

    // Only strings are accepted, so a JSON number here is rejected even though the reader would
    // parse it once quoted.
    override fun fromJSONToJava(o: Any?): Instant? {
        return when (o) {
            null -> null
            is String -> {
                try {
                    fromJSONToJava(JsonStringReader("'$o'"))
                } catch (e: NumberFormatException) {
                    throw TypeManagerConversionException("Error parsing decimal value '$o'!", e)
                }
            }
            else -> throw TypeManagerConversionException(
                    o::class.java.name + " not supported for Instant values!")
        }
    }

    // nextClean consumes the opening quote, which is remembered so the closing one can be checked.
    // An unquoted number is rejected.
    override fun fromJSONToJava(reader: JsonReader): Instant? {
        val c = reader.nextClean()
        if (c == 'n') {
            AbstractJsonTokener.nextNull(reader)
            return null
        } else if (c == '\'' || c == '"') {
            val negative = reader.peek() == '-'
            val seconds = reader.optLong()
            val c2 = reader.next()
            if (c2 == c) {
                //End of string
                return Instant.ofEpochSecond(seconds)
            } else if (c2 == '.') {
                // The nine single-position reads are weighted from 10^8 down to 1, so together
                // they form the fraction as a nanosecond count.
                val n = reader.optLong(1) * 100_000_000 +
                        reader.optLong(1) * 10_000_000 +
                        reader.optLong(1) * 1_000_000 +
                        reader.optLong(1) * 100_000 +
                        reader.optLong(1) * 10_000 +
                        reader.optLong(1) * 1000 +
                        reader.optLong(1) * 100 +
                        reader.optLong(1) * 10 +
                        reader.optLong(1)
                // Reads on past the ninth fraction position before the closing quote is checked.
                reader.optLong()
                // The closing quote must match the opening one. The fraction takes the sign of the
                // whole part, so "-0.5" is half a second before the epoch.
                if (reader.next() == c) {
                    return Instant.ofEpochSecond(seconds, if (negative) -n else n)
                } else {
                    throw TypeManagerConversionException("Unterminated string")
                }
            } else throw TypeManagerConversionException("Error parsing decimal value!")
        } else throw TypeManagerConversionException("Instant must be contained in a string delimited by ' or \"")
    }

    override fun fromJavaToJSON(o: Instant?, type: JsonType?): Any? {
        return when (type) {
            null -> o
            JsonType.STRING -> o?.let { instantToString(o) }
            else -> throw IllegalArgumentException("type $type not supported!")
        }
    }

    override fun fromJavaToDB(o: Instant?): Any? {
        return o?.let { instantToString(o) }
    }
}
