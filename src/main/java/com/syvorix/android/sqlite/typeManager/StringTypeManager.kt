/*
 * Maps Strings unchanged between TEXT columns and JSON strings. It rejects any database or JSON
 * value that is not already a String.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType

internal object StringTypeManager : AbstractTypeManager<String>(
	String::class.java,
	Type.TEXT,
	JsonType.STRING
) {

	override fun isValidJavaObject(o: Any?): Boolean {
		// Nulls and non-blank strings pass; a blank string is valid only if the base check accepts
		// it.
		return o == null || super.isValidJavaObject(o) || (o is String && o.trim().isNotEmpty())
	}

	override fun fromDBToJava(o: Any?): String? {
		return try {
			// Casting null succeeds, and any other non-String throws, wrapped as
			// IllegalStateException.
			o as String?
		} catch (e: ClassCastException) {
			throw IllegalStateException("Illegal data found in DB! $o", e)
		}
	}

	override fun fromJSONToJava(o: Any?): String? {
		return when (o) {
			null -> null
			is String -> o
			else -> throw TypeManagerConversionException("${o.javaClass.name} not supported for string values!")
		}
	}

	override fun fromJSONToJava(reader: JsonReader): String? {
		// The JSON token is handed straight to the tokener's string reader.
		return AbstractJsonTokener.nextString(reader)
	}

	override fun fromJavaToDB(o: String?): Any? = o

	override fun fromJavaToJSON(o: String?, type: JsonType?): Any? {
		return if (type == null || type == JsonType.STRING) o else throw IllegalArgumentException("type $type not supported!")
	}

}
