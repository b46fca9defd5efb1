/*
 * Puts one value into SQL as a numbered placeholder such as ?3 and later binds the value at that
 * number.
 */
package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator

import io.requery.android.database.sqlite.SQLiteStatement

class DBBindableExpression(private val toBind: Any?) : DBExpression {

    private var bindId: Int? = null

    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        // The id is drawn only once and reused, so rendering again repeats the placeholder.
        // Calling bindValues before any rendering throws.
        if (bindId == null) bindId = idGenerator.generateValue()
        stringBuilder.append("?").append(bindId)
    }

    override fun bindValues(stmt: SQLiteStatement) {
        stmt.bindObject(bindId ?: throw IllegalStateException("Can't bind values yet: bindId has not been generated!"), toBind)
    }

}
