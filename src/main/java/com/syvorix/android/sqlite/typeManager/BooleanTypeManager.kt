/*
 * Maps Boolean to an SQLite INTEGER column holding 1 or 0, and to JSON as either a boolean or that
 * same integer.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType

object BooleanTypeManager : AbstractTypeManager<Boolean>(Boolean::class.javaObjectType, Type.INTEGER, JsonType.BOOLEAN, JsonType.INT) {
    /**
     * Only a number whose toInt() is 1 counts as true, so 0, 2 and -1 all give false, while 1.7
     * truncates to 1 and gives true.
     */
    override fun fromDBToJava(o: Any?): Boolean? {
        return when (o) {
            null -> null
            is Number -> o.toInt() == 1
            else -> throw IllegalStateException("Illegal data found in DB! $o")
        }
    }

    override fun fromJSONToJava(o: Any?): Boolean? {
        return when (o) {
            null -> null
            is Number -> o.toInt() == 1
            is Boolean -> o
            else -> throw TypeManagerConversionException(
                    o::class.java.name + " not supported for boolean values!")
        }
    }

    override fun fromJSONToJava(reader: JsonReader): Boolean? = AbstractJsonTokener.nextBoolean(reader)

    override fun fromJavaToJSON(o: Boolean?, type: JsonType?): Any? {
        return when (type) {
            null -> o
            JsonType.BOOLEAN -> o
            JsonType.INT -> o?.let { if (it) 1 else 0 }
            else -> throw IllegalArgumentException("type $type not supported!")
        }
    }

    /**
     * Writes 1 for true and 0 for false, which is the pair that fromDBToJava and fromJSONToJava
     * read back.
     */
    override fun fromJavaToDB(o: Boolean?): Any? {
        return o?.let { if (it) 1 else 0 }
    }
}
