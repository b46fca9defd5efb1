package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * Two expressions joined by an operator, each in parentheses: `(left) OR (right)`
 */
class DBOperation(private val left: DBExpression, private val operator: Operator, private val right: DBExpression) : DBExpression {
    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        stringBuilder.append('(')
        left.expression(stringBuilder, idGenerator)
        stringBuilder.append(") ").append(operator.sql).append(" (")
        right.expression(stringBuilder, idGenerator)
        stringBuilder.append(')')
    }

    /**
     * Binds in the order the parts are rendered.
     */
    override fun bindValues(stmt: SQLiteStatement) {
        left.bindValues(stmt)
        right.bindValues(stmt)
    }

    enum class Operator(val sql: String) {
        OR("OR")
    }
}
