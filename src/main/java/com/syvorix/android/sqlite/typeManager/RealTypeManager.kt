/*
 * Converts Double values for REAL columns and for JSON, where a value may be a number or a string.
 * The reader peeks at the first character, then hands quoted and unquoted tokens to the same
 * string parsing. When writing, the caller chooses between a number and its string form.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType

internal object RealTypeManager : AbstractTypeManager<Double>(
	Double::class.javaObjectType,
	Type.REAL,
	JsonType.REAL,
	JsonType.STRING
) {

	override fun fromDBToJava(o: Any?): Double? {
		return when (o) {
			null -> null
			is Number -> o.toDouble()
			else -> throw IllegalStateException("Illegal data found in DB! $o")
		}
	}

	override fun fromJSONToJava(o: Any?): Double? {
		return when (o) {
			null -> null
			is String -> try {
				// parseDouble accepts forms such as 1e3, which gives 1000.0.
				java.lang.Double.parseDouble(o)
			} catch (e: NumberFormatException) {
				throw TypeManagerConversionException("Error parsing double value '$o'!", e)
			}
			is Number -> o.toDouble()
			else -> throw TypeManagerConversionException("${o.javaClass.name} not supported for real values!")
		}
	}

	override fun fromJSONToJava(reader: JsonReader): Double? {
		val c = reader.nextClean()
		// Stepping back keeps the first character, so the tokener reads the whole token including
		// any quote.
		reader.back()
		return when (c) {
			'"', '\'' -> fromJSONToJava(AbstractJsonTokener.nextString(reader))
			else -> fromJSONToJava(AbstractJsonTokener.nextUnquotedText(reader))
		}
	}

	override fun fromJavaToDB(o: Double?): Any? = o

	override fun fromJavaToJSON(o: Double?, type: JsonType?): Any? {
		return when (type) {
			// For example 1.0 becomes the string 1.0.
			JsonType.STRING -> o?.toString()
			JsonType.REAL -> o
			null -> o
			else -> throw IllegalArgumentException("type $type not supported!")
		}
	}

}
