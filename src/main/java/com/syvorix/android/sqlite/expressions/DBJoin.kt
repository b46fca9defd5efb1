/*
 * Renders a join as its keyword, the joined expression and, unless the type is CROSS, " ON " plus
 * a condition. Values are then bound for both parts in that same order.
 */
package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator

import io.requery.android.database.sqlite.SQLiteStatement

class DBJoin(private val type: Type, private val joiningExpression: DBExpression, private val onCondition: DBExpression?) : DBExpression {

    init {
        // Together the two checks demand an ON condition exactly when the type is not CROSS. INNER
        // without a condition, or CROSS with one, throws IllegalArgumentException.
        require(onCondition != null || type == Type.CROSS) { "onCondition != null when join type is ${type.name}" }
        require(onCondition == null || type != Type.CROSS) { "onCondition == null when join type is CROSS" }
    }

    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        stringBuilder.append(type.sql).append(' ')
        joiningExpression.expression(stringBuilder, idGenerator)
        if (onCondition != null) {
            stringBuilder.append(" ON ")
            onCondition.expression(stringBuilder, idGenerator)
        }
    }

    /**
     * The joined expression binds before the condition, matching the order in which they were
     * rendered.
     */
    override fun bindValues(stmt: SQLiteStatement) {
        joiningExpression.bindValues(stmt)
        onCondition?.bindValues(stmt)
    }


    enum class Type(val sql: String) {
        LEFT_OUTER("LEFT OUTER JOIN"),
        CROSS("CROSS JOIN"),
        INNER("INNER JOIN")
    }
}
