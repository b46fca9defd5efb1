/*
 * Inserts fixed SQL text into a query and adds nothing to bind.
 */
package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * SQL written as given, with nothing to bind
 */
class DBLiteralExpression(private val sql: String) : DBExpression {
    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        stringBuilder.append(sql)
    }

    /**
     * Nothing is bound here, because this expression holds no values of its own.
     */
    override fun bindValues(stmt: SQLiteStatement) {
    }
}
