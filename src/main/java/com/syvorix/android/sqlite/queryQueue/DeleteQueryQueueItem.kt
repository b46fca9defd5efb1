/*
 * Queues a DELETE on one table, and later deletes of the same table fold into it by OR-ing their
 * conditions, so one statement removes the rows of all of them. A null condition means every row.
 * executeQuery compiles the statement from the current condition, binds that same condition's
 * values and runs it.
 */
package com.syvorix.android.sqlite.queryQueue

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBTable
import com.syvorix.android.sqlite.expressions.DBExpression
import com.syvorix.android.sqlite.expressions.DBOperation

import io.requery.android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.SQLiteStatement

internal class DeleteQueryQueueItem @JvmOverloads constructor(val table: DBTable,
                                    condition: DBExpression?,
                                    errorListeners: MutableSet<ErrorListener>? = null) : QueryQueueItem(errorListeners) {

	var condition: DBExpression? = condition
		private set

	override fun merge(other: QueryQueueItem?): Boolean {
		if (other != null) {
			if(other !is DeleteQueryQueueItem) return false
			if (other.table != table) return false
			// Deleting all rows covers any other condition, so a null on either side leaves the
			// merged item unconditional.
			if (condition == null || other.condition == null)
				condition = null
			else
				condition = condition!!.let{ DBOperation(it, DBOperation.Operator.OR, other.condition!!) }
			mergeAllErrorListeners(other.errorListeners)
		}
		return true
	}

	public override fun executeQuery(db: SQLiteDatabase) {
		createDeleteStatement(db).use{ statement ->
			condition?.bindValues(statement)
			statement.executeUpdateDelete()
		}
	}

	private fun createDeleteStatement(database: SQLiteDatabase): SQLiteStatement {
		val sb = StringBuilder()
		sb.append("DELETE FROM ")
		table.getIdentifier(sb)
		if (condition != null) {
			sb.append(" WHERE ")
			// Each statement gets a fresh id generator.
			condition!!.expression(sb, BindingIDGenerator())
		}
		return database.compileStatement(sb.toString())
	}

}
