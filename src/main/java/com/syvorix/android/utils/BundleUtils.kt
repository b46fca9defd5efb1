/*
 * Converts between Bundle and other forms. fromMap copies a map's entries into a new Bundle,
 * choosing the setter by each value's runtime type. toString renders a Bundle, including nested
 * ones, as bracketed key-value text, using a StringBuilder borrowed from a shared pool.
 */
package com.syvorix.android.utils

import android.os.Bundle
import android.os.Parcelable
import com.syvorix.utils.core.StringUtils
import java.io.Serializable

object BundleUtils {

    fun fromMap(map: Map<String, *>): Bundle = Bundle().also {
        for ((key, value) in map) {
            // Branches are tried in order and the first match wins. A Bundle goes through
            // putBundle before the Parcelable branch, and a String hits CharSequence before
            // Serializable. Boxed Int, Long, Double or Boolean values and an IntArray fall through
            // to putSerializable, and a null value matches nothing and throws.
            when (value) {
                is Bundle -> it.putBundle(key, value)
                is Byte -> it.putByte(key, value)
                is ByteArray -> it.putByteArray(key, value)
                is Char -> it.putChar(key, value)
                is CharArray -> it.putCharArray(key, value)
                is CharSequence -> it.putCharSequence(key, value)
                is Float -> it.putFloat(key, value)
                is FloatArray -> it.putFloatArray(key, value)
                is Parcelable -> it.putParcelable(key, value)
                is Serializable -> it.putSerializable(key, value)
                is Short -> it.putShort(key, value)
                is ShortArray -> it.putShortArray(key, value)
                else -> throw IllegalArgumentException("$value is of a type that is not currently supported")
            }
        }
    }

    fun toString(bundle: Bundle?): String{
        if(bundle == null) return "NULL"
        val s = StringUtils.STRING_BUILDER_POOL.get()
        try {
            s.append('[')
            var first = true
            for(key in bundle.keySet()){
                if(first) first = false
                else s.append(", ")
                // Nested bundles recurse, and each level borrows its own builder. For example,
                // {a=1, b=null} renders as [a: 1, b: NULL].
                val v = bundle.get(key).let { when(it) {
                    null -> "NULL"
                    is Bundle -> toString(it)
                    else -> it.toString()
                } }
                s.append(key).append(": ").append(v)
            }
            return s.append(']').toString()
        } finally {
            // Runs even if rendering throws, and only after the result string has been built.
            StringUtils.STRING_BUILDER_POOL.recycle(s)
        }
    }
}
