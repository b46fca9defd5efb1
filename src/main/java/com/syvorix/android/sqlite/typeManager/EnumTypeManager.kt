/*
 * Converts enum constants of a class that also implements BaseEnum to and from a TEXT column and
 * JSON strings, using the constant's name in both directions. Reads from the database, from JSON
 * values and from the token stream all go through the private name lookup, and writes emit name.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.BaseEnum
import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonType

class EnumTypeManager<T>(enumClass: Class<T>): AbstractTypeManager<T>(enumClass, Type.TEXT, JsonType.STRING) where T: Enum<T>, T: BaseEnum {

    private fun valueOf(name:String): T {
        for(e in javaClass.enumConstants) {
            if(e.name.equals(name, ignoreCase = true))
                return e
        }
        throw TypeManagerConversionException("No enum const ${javaClass}.$name")
    }

    /**
     * A non-String value fails the cast and an unmatched name fails the lookup. Both are rethrown
     * as IllegalStateException, so bad stored data is reported the same way as in the other
     * managers.
     */
    override fun fromDBToJava(o: Any?): T? {
        return try {
            if (o == null) null else valueOf(o as String)
        } catch (e:TypeManagerConversionException) {
            throw IllegalStateException("Illegal data found in DB! $o", e)
        } catch (e:ClassCastException) {
            throw IllegalStateException("Illegal data found in DB! $o", e)
        }
    }

    override fun fromJSONToJava(o: Any?): T? {
        return when (o) {
            null -> null
            is String -> valueOf(o)
            else -> throw TypeManagerConversionException(
                    o::class.java.name + " not supported for enum values!")
        }
    }

    /**
     * Reads the next token as a string and reuses the String branch of fromJSONToJava(Any?).
     */
    override fun fromJSONToJava(reader: JsonReader): T? {
        return fromJSONToJava(AbstractJsonTokener.nextString(reader))
    }

    override fun fromJavaToJSON(o: T?, type: JsonType?): Any? {
        return when (type) {
            null, JsonType.STRING -> o?.name
            else -> throw IllegalArgumentException("Type $type not supported")
        }
    }

    override fun fromJavaToDB(o: T?): Any? {
        return o?.name
    }

}
