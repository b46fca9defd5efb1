/*
 * Represents one queued SQL UPDATE of a table, made of SET column = expression assignments and an
 * optional WHERE condition. The merge method folds queued items together by joining the assignment
 * maps of updates that share a table and condition. Later, executeQuery compiles the whole map
 * into a single statement, binds the expressions' values and runs it.
 */
package com.syvorix.android.sqlite.queryQueue

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBColumn
import com.syvorix.android.sqlite.DBTable
import com.syvorix.android.sqlite.expressions.DBExpression

import io.requery.android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.SQLiteStatement

class UpdateQueryQueueItem @JvmOverloads constructor(
    val table: DBTable,
    val condition: DBExpression?,
    val values: MutableMap<DBColumn, DBExpression>,
    errorListeners: MutableSet<ErrorListener>? = null
) : QueryQueueItem(errorListeners) {
    init {
        // An empty map would produce a SET clause with no assignments, so construction fails with
        // IllegalArgumentException instead.
        require(values.isNotEmpty()) { "values must contain at least an entry" }
    }

    override fun merge(other: QueryQueueItem?): Boolean {
        if (other == null) return true
        if (other !is UpdateQueryQueueItem) return false
        // Conditions are compared with equals, so two null conditions match; on any mismatch the
        // two items stay separate in the queue.
        if (other.table != table || condition != other.condition) return false
        // Later values win per column: {a=1} merged with {a=2, b=3} becomes {a=2, b=3}.
        values.putAll(other.values)
        mergeAllErrorListeners(other.errorListeners)
        return true
    }

    override fun executeQuery(db: SQLiteDatabase) {
        // use closes the compiled statement even when the update throws.
        createUpdateStatement(db).use { statement ->
            statement.executeUpdateDelete()
        }
    }

    private fun createUpdateStatement(database: SQLiteDatabase): SQLiteStatement {
        val query = buildString {
            append("UPDATE ")
            table.getIdentifier(this)

            // One generator is shared by the SET and WHERE expressions.
            val idGen = BindingIDGenerator()

            append(" SET ")
            var firstAssignment = true
            for ((colToUpdate, expr) in values) {
                if (firstAssignment) {
                    firstAssignment = false
                } else {
                    append(", ")
                }
                colToUpdate.getIdentifier(this, false)
                append(" = ")
                expr.expression(this, idGen)
            }

            condition?.let {
                append(" WHERE ")
                it.expression(this, idGen)
            }
        }
        val statement = database.compileStatement(query)
        condition?.bindValues(statement)
        for ((_, expr) in values) {
            expr.bindValues(statement)
        }
        return statement
    }
}
