/*
 * Converts Long values between SQLite INTEGER columns and JSON, where a value may be a number or a
 * numeric string. The token-stream reader peeks at the first character to choose between the
 * string path, which reuses fromJSONToJava(Any?), and the tokener's number reading.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType

object IntegerTypeManager :
        AbstractTypeManager<Long>(Long::class.javaObjectType, Type.INTEGER, JsonType.INT, JsonType.STRING) {
    /**
     * Only integral boxed types are accepted, so a Double or String from the column is rejected
     * rather than converted.
     */
    override fun fromDBToJava(o: Any?): Long? {
        return when (o) {
            null -> null
            is Long -> o
            is Int -> o.toLong()
            is Short -> o.toLong()
            is Byte -> o.toLong()
            else -> throw IllegalStateException("Illegal data found in DB! $o of type ${o::class.java}")
        }
    }

    /**
     * Strings go through toLong, so "12" works, but "12.0" or an out-of-range value becomes a
     * TypeManagerConversionException.
     */
    override fun fromJSONToJava(o: Any?): Long? {
        return when (o) {
            null -> null
            is String -> {
                try {
                    o.toLong()
                } catch (e: NumberFormatException) {
                    throw TypeManagerConversionException("Error parsing long value '$o'!", e)
                }
            }
            is Long -> o
            is Int -> o.toLong()
            is Short -> o.toLong()
            is Byte -> o.toLong()
            else -> throw TypeManagerConversionException(
                    o::class.java.name + " not supported for integer values!")
        }
    }

    override fun fromJSONToJava(reader: JsonReader): Long? {
        val c = reader.nextClean()
        // Peeked only, so the tokener reads the whole token, as in RealTypeManager.
        reader.back()
        // Either quote character selects the string path, so '42' and "42" both read as 42.
        return when (c) {
            '"', '\'' -> fromJSONToJava(AbstractJsonTokener.nextString(reader))
            else -> AbstractJsonTokener.nextLong(reader)
        }
    }

    override fun fromJavaToJSON(o: Long?, type: JsonType?): Any? {
        return when (type) {
            null -> o
            JsonType.STRING -> o?.toString()
            JsonType.INT -> o
            else -> throw IllegalArgumentException("type $type not supported!")
        }
    }

    /**
     * The Long is passed through unchanged, because the INTEGER column holds it directly.
     */
    override fun fromJavaToDB(o: Long?): Any? = o
}
