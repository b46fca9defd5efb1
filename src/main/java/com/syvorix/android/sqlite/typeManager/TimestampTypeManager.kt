/*
 * Stores java.util.Date as epoch milliseconds in INTEGER columns. JSON can carry the same
 * milliseconds or a formatted string. One shared formatter handles the string form, and every use
 * of it is synchronized.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object TimestampTypeManager : AbstractTypeManager<Date>(
	Date::class.java,
	Type.INTEGER,
	JsonType.INT,
	JsonType.STRING
) {

	/**
	 * SimpleDateFormat is not thread-safe, hence the locks; Z reads and writes numeric offsets
	 * such as +0000.
	 */
	val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

	override fun fromDBToJava(o: Any?): Date? {
		return if (o == null)
			null
		else if (o is Int || o is Long || o is Short || o is Byte)
			Date((o as Number).toLong())
		else
			throw IllegalStateException("Illegal data found in DB! $o of type ${o.javaClass}")
	}

	override fun fromJSONToJava(o: Any?): Date? {
		return when (o) {
			null -> null
			is Int, is Long, is Short, is Byte -> Date((o as Number).toLong())
			is String -> synchronized(DATE_FORMAT) { try {
				DATE_FORMAT.parse(o)
			} catch (e: ParseException) {
				throw TypeManagerConversionException("Error parsing date '$o'!", e)
			} }
			else -> throw TypeManagerConversionException("${o.javaClass.name} not supported for date values!")
		}
	}

	override fun fromJSONToJava(reader: JsonReader): Date? {
		val c = reader.nextClean()
		reader.back()
		return when (c) {
			'"', '\'' -> fromJSONToJava(AbstractJsonTokener.nextString(reader))
			else -> fromJSONToJava(AbstractJsonTokener.nextLong(reader))
		}
	}

	/**
	 * Milliseconds since the epoch, the same number that fromDBToJava turns back into a Date.
	 */
	override fun fromJavaToDB(o: Date?): Any? = o?.time

	override fun fromJavaToJSON(o: Date?, type: JsonType?): Any? {
		return o?.let {
			when (type) {
				JsonType.STRING -> synchronized(DATE_FORMAT) { DATE_FORMAT.format(it) }
				JsonType.INT -> it.time
				// A null type gives milliseconds, the same as INT.
				null -> it.time
				else -> throw IllegalArgumentException("type $type not supported!")
			}
		}
	}

}
