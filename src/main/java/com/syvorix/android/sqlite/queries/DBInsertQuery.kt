/*
 * Renders an INSERT statement into a table, or INSERT OR IGNORE when ignore is set. An optional
 * parenthesized column list comes next, followed by the SQL of the values expression. Columns are
 * validated at construction, and binding is left wholly to values.
 */
package com.syvorix.android.sqlite.queries

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBColumn
import com.syvorix.android.sqlite.DBTable
import com.syvorix.android.sqlite.expressions.DBExpression
import com.syvorix.android.utils.set.LinkedArraySet

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * A query that insert a row into a database
 */
class DBInsertQuery @JvmOverloads internal constructor(private val table: DBTable, private val ignore: Boolean, private val columns: LinkedArraySet<DBColumn>? = null, private val values: DBExpression) : DBExpression {

	init {
		// A null column list skips the check and is left out of the SQL.
		columns?.let{ DBColumn.checkInTable(table, columns) }
	}

	override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
		stringBuilder.append("INSERT ")
		if (ignore) {
			stringBuilder.append("OR IGNORE ")
		}
		stringBuilder.append("INTO ")
		table.getIdentifier(stringBuilder)
		stringBuilder.append(' ')
		columns?.let {
			stringBuilder.append('(')
			for (i in 0 until columns.size) {
				// The separator goes only between entries, so columns a, b and c give "(a, b, c)
				// ".
				if (i > 0) stringBuilder.append(", ")
				columns.valueAt(i).getIdentifier(stringBuilder, false)
			}
			stringBuilder.append(") ")
		}
		values.expression(stringBuilder, idGenerator)
	}

	override fun bindValues(stmt: SQLiteStatement) {
		// Only values binds anything, because table and column names go in as plain text.
		values.bindValues(stmt)
	}
}
