/*
 * Stores a list in a TEXT column as JSON array text and hands each element's conversion to the
 * wrapped element type manager. On write, the list becomes a JsonArray built element by element
 * with that manager's favorite JSON type, and fromJavaToDB stores its toString. On read, the text
 * is parsed and each entry is converted back. The reader-based path uses a custom JsonParser that
 * passes entries to the element manager straight from the stream, with path length 0 for the outer
 * array and 1 for its entries.
 */
package com.syvorix.android.sqlite.typeManager

import com.syvorix.android.sqlite.Type
import com.syvorix.json.AbstractJsonTokener
import com.syvorix.json.JsonArray
import com.syvorix.json.JsonParser
import com.syvorix.json.JsonReader
import com.syvorix.json.JsonTokener
import com.syvorix.json.JsonType

import java.io.IOException

/**
 * JSON_ARRAY is the only supported JSON type, so it is also the favorite type.
 */
open class ArrayTypeManager<T>(
    val typeManager: AbstractTypeManager<T>
) : AbstractTypeManager<List<T>>((List::class.java as Class<List<T>>), Type.TEXT, JsonType.JSON_ARRAY) {

    override fun fromDBToJava(o: Any?): List<T>? = when (o) {
        null -> null
        is String -> {
            // Parse and conversion failures on stored text are rethrown as IllegalStateException
            // with the text in the message; values that are neither null nor String fail the same
            // way.
            try {
                JsonTokener(o)
                    .nextJsonArray().getJavaArray()
            } catch (e: IOException) {
                throw IllegalStateException("Unable to read array data in DB! $o", e)
            } catch (e: TypeManagerConversionException) {
                throw IllegalStateException("Illegal array data found in DB! $o", e)
            } catch (e: InterruptedException) {
                throw IllegalStateException("Operation aborted while reading data from DB! $o", e)
            }
        }
        else -> error("${o.javaClass.name} not supported for Array values!")
    }

    /**
     * A null argument returns null; an argument that is not a JsonArray fails the cast with
     * ClassCastException.
     */
    @Throws(TypeManagerConversionException::class, IOException::class, InterruptedException::class)
    override fun fromJSONToJava(o: Any?): List<T>? = (o as JsonArray?).getJavaArray()

    // Elements are converted by the element type manager while the array is being parsed
    @Suppress("UNCHECKED_CAST")
    @Throws(TypeManagerConversionException::class, IOException::class, InterruptedException::class)
    override fun fromJSONToJava(reader: JsonReader): List<T>? = AbstractJsonTokener<Any, Any>(object : JsonParser<Any, Any> {
        override fun parseNull(jsonTokener: AbstractJsonTokener<Any, Any>, jsonPath: List<String>, parents: List<Any>): Any? {
            when (jsonPath.size) {
                // A top-level null consumes the token and yields a null list.
                0 -> {
                    AbstractJsonTokener.nextNull(jsonTokener.reader)
                    return null
                }
                // A null entry is left on the reader, so the element manager decides its Java
                // value.
                1 -> return typeManager.fromJSONToJava(jsonTokener.reader)
                else -> throw IllegalStateException()
            }
        }

        override fun parseArray(jsonTokener: AbstractJsonTokener<Any, Any>, jsonPath: List<String>, parents: List<Any>): Any? {
            when (jsonPath.size) {
                // Only the outer array is built here; defaultArrayParsing fills it through
                // addToArray.
                0 -> {
                    val list = ArrayList<Any>()
                    jsonTokener.defaultArrayParsing(list)
                    return list
                }
                // A nested array is a single entry, so the element manager reads all of it.
                1 -> return typeManager.fromJSONToJava(jsonTokener.reader)
                else -> throw IllegalStateException()
            }
        }

        override fun parseObject(jsonTokener: AbstractJsonTokener<Any, Any>, jsonPath: List<String>, parents: List<Any>): Any? {
            // Objects, strings and unquoted values are accepted only as entries, never as the
            // outer value.
            if (jsonPath.size != 1) throw IllegalStateException()
            return typeManager.fromJSONToJava(jsonTokener.reader)
        }

        override fun parseString(jsonTokener: AbstractJsonTokener<Any, Any>, jsonPath: List<String>, parents: List<Any>): Any? {
            if (jsonPath.size != 1) throw IllegalStateException()
            return typeManager.fromJSONToJava(jsonTokener.reader)
        }

        override fun parseUnquoted(jsonTokener: AbstractJsonTokener<Any, Any>, jsonPath: List<String>, parents: List<Any>): Any? {
            if (jsonPath.size != 1) throw IllegalStateException()
            return typeManager.fromJSONToJava(jsonTokener.reader)
        }

        override fun addToArray(jsonTokener: AbstractJsonTokener<Any, Any>, array: Any, value: Any?, jsonPath: List<String>, parents: List<Any>) {
            if (jsonPath.size != 1) throw IllegalStateException()
            (array as MutableList<Any?>).add(value)
        }

        override fun addToObject(jsonTokener: AbstractJsonTokener<Any, Any>, obj: Any, key: String, value: Any?, jsonPath: List<String>, parents: List<Any>) {
            // No object container is ever built at depth 0, so reaching this is a state error.
            throw IllegalStateException()
        }

    }, reader).nextJsonArray() as List<T>?


    override fun fromJavaToDB(o: List<T>?): Any? = o.getJsonArray()?.toString()
    override fun fromJavaToJSON(o: List<T>?, type: JsonType?): Any? {
        // A null type is accepted and gives the array form.
        if (type != null && type != JsonType.JSON_ARRAY) {
            throw IllegalArgumentException("type $type not supported!")
        }
        return o.getJsonArray()
    }

    private fun List<T>?.getJsonArray() = this?.let { sourceList ->
        JsonArray(sourceList.size)
            .apply {
                // Each element uses the element manager's favorite JSON type; a null list yields
                // null rather than an empty array.
                sourceList.forEach { e ->
                    add(typeManager.fromJavaToJSON(e, typeManager.favoriteJsonType))
                }
            }
    }

    private fun JsonArray?.getJavaArray() = this?.let { sourceArray ->
        val sourceSize = sourceArray.size
        ArrayList<T>(sourceSize).apply {
            // Entries are converted by index, so a two-entry array always gives a two-item list,
            // including for null entries.
            for (i in 0 until sourceSize) {
                @Suppress("UNCHECKED_CAST")
                add(typeManager.fromJSONToJava(sourceArray[i]) as T)
            }
        }
    }
}
