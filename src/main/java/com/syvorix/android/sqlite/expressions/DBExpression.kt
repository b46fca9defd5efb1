package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.utils.core.ObjectPool

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * An SQL expression whose values can be bound to a [SQLiteStatement]
 */
interface DBExpression {

    /**
     * Returns the SQL that composes this expression, using the [idGenerator] if needed
     */
    fun expression(idGenerator: BindingIDGenerator): String {
        // Convenience form that renders into a fresh builder.
        val stringBuilder = StringBuilder()
        expression(stringBuilder, idGenerator)
        return stringBuilder.toString()
    }

    /**
     * Append the SQL that composes this expression to [stringBuilder], using the [idGenerator] if needed
     */
    fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator)

    /**
     * Bind all the expressions that composes this object to [stmt]
     */
    fun bindValues(stmt: SQLiteStatement)

}

/**
 * Takes an object from the pool, passes it to [consumer] and always gives it back to the pool
 */
private inline fun <T, R> ObjectPool<T>.use(consumer: (T) -> R): R {
    // recycle runs in finally, so the object goes back to the pool even when consumer throws.
    val o = get()
    try {
        return consumer(o)
    } finally {
        recycle(o)
    }
}
