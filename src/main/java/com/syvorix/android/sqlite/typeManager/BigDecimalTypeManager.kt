/*
 * Converts BigDecimal values between SQLite TEXT columns, JSON values and a JSON token stream.
 * Values are stored and read back as their decimal text. JSON output is either that text or a
 * double. Every JSON input path ends in fromJSONToJava(Any?), which parses strings with the
 * BigDecimal constructor.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType
import com.syvorix.utils.core.NumberUtils
import java.math.BigDecimal

object BigDecimalTypeManager : AbstractTypeManager<BigDecimal>(
        BigDecimal::class.java,
        Type.TEXT,
        JsonType.REAL, JsonType.STRING) {

    /**
     * A stored string is parsed directly, so malformed text surfaces as NumberFormatException
     * rather than the IllegalStateException used for unknown types.
     */
    override fun fromDBToJava(o: Any?): BigDecimal? {
        return when (o) {
            null -> null
            is Number -> NumberUtils.toBigDecimal(o)
            is String -> BigDecimal(o)
            else -> throw IllegalStateException("Illegal data found in DB! $o")
        }
    }

    override fun fromJSONToJava(o: Any?): BigDecimal? {
        return when (o) {
            null -> null
            is String -> {
                try {
                    BigDecimal(o)
                } catch (e: NumberFormatException) {
                    throw TypeManagerConversionException("Error parsing double value '$o'!", e)
                }
            }
            is Number -> NumberUtils.toBigDecimal(o)
            else -> throw TypeManagerConversionException(
                    o::class.java.name + " not supported for real values!")
        }
    }

    /**
     * Quoted tokens are read as strings and anything else as raw unquoted text, and both are
     * handed to fromJSONToJava(Any?).
     */
    override fun fromJSONToJava(reader: JsonReader): BigDecimal? = when(reader.peekClean()){
        '\'', '"' -> fromJSONToJava(AbstractJsonTokener.nextString(reader))
        else -> fromJSONToJava(AbstractJsonTokener.nextUnquotedText(reader))
    }

    override fun fromJavaToJSON(o: BigDecimal?, type: JsonType?): Any? {
        return when (type) {
            null -> o
            JsonType.STRING -> o?.toString()
            // Converting to double can lose digits, e.g. 0.1000000000000000055 becomes 0.1.
            JsonType.REAL -> o?.toDouble()
            else -> throw IllegalArgumentException("type $type not supported!")
        }
    }

    /**
     * toString may use exponent notation such as 1E+3, which the String constructor in
     * fromDBToJava parses back to the same value.
     */
    override fun fromJavaToDB(o: BigDecimal?): Any? {
        return o?.toString()
    }
}
