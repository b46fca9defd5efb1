/*
 * Moves values between Kotlin and SQLite: it type-checks and binds objects to a SQLiteStatement,
 * reads nullable values from a Cursor and maps column names to positions. Statement positions
 * start at 1, cursor positions at 0.
 */
package com.syvorix.android.sqlite

import android.database.Cursor
import android.support.annotation.IntRange

import io.requery.android.database.sqlite.SQLiteStatement

@Suppress("NOTHING_TO_INLINE")
internal object DBUtils {

    /**
     * True for null, String, the six boxed primitive number types and ByteArray. Other Number
     * subclasses, such as BigDecimal, give false even though the check in bindObject lets them
     * through.
     */
    inline fun isBindingSupported(value: Any?): Boolean = value == null || value is String || value is Short || value is Int || value is Long || value is Byte || value is Float || value is Double || value is ByteArray

    fun bindObject(statement: SQLiteStatement, @IntRange(from = 1) index: Int, value: Any?) {
        if (value == null) {
            statement.bindNull(index)
        } else {
            // Throws IllegalStateException for any other type; a Boolean, for example, fails here.
            check(value is String || value is Number || value is ByteArray) { "Object type ${value.javaClass.name} not supported by SQLite!" }
            statement.bindObject(index, value)
        }

    }

    /**
     * isNull is checked first, so SQL NULL comes back as Kotlin null rather than whatever getLong
     * returns for it.
     */
    fun getLong(cursor: Cursor, @IntRange(from = 0) index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)

    inline fun getString(cursor: Cursor, @IntRange(from = 0) index: Int): String? = if (cursor.isNull(index)) null else cursor
            .getString(index)

    fun getObject(cursor: Cursor, @IntRange(from = 0) index: Int): Any? {
        return if (cursor.isNull(index)) null else when (cursor.getType(index)) {
            Cursor.FIELD_TYPE_NULL -> null
            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index)
            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index)
            Cursor.FIELD_TYPE_STRING -> cursor.getString(index)
            Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(index)
            else -> throw IllegalArgumentException("Unsupported SQLite type ${cursor.getType(index)}!")
        }
    }

    @JvmOverloads
    fun bindValues(updateStatement: SQLiteStatement, bindings: Collection<Any?>, @IntRange(from = 1) startBindingAt: Int = 1) {
        // Values go to consecutive positions, so three bindings with startBindingAt 2 land at 2, 3
        // and 4; the type check in bindObject above is skipped.
        for ((i, binding) in bindings.withIndex()) {
            updateStatement.bindObject(i + startBindingAt, binding)
        }
    }

    fun getColumnIndexMap(cursor: Cursor): Map<String, Int> {
        // A repeated name keeps its last position, so columns [id, name, id] map id to 2.
        return cursor.columnNames.withIndex().associateTo(HashMap(cursor.columnNames.size)) { (i, v) -> v to i }
    }

}
