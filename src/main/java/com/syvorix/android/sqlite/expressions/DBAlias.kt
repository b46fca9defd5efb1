/*
 * Wraps an expression as a SQL alias. It renders the inner SQL in parentheses and leaves all
 * binding to the inner expression.
 */
package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * An expression named with an alias: `(expression) AS alias`
 */
class DBAlias(private val expression: DBExpression, private val alias: String) : DBExpression {
    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        stringBuilder.append('(')
        expression.expression(stringBuilder, idGenerator)
        // The alias goes in unquoted, exactly as given.
        stringBuilder.append(") AS ").append(alias)
    }

    override fun bindValues(stmt: SQLiteStatement) {
        expression.bindValues(stmt)
    }
}
