package com.syvorix.android.sqlite.queries

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBUtils
import com.syvorix.android.sqlite.expressions.DBExpression

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * A query expressed as direct SQL
 *
 * @param sql      The query
 * @param bindings Any args that should be bound to the query
 */
class DBQuery(private val sql: String, private val bindings: List<Any>) : DBExpression {

	/**
	 * Lets callers pass the bindings inline. They are copied into a list in the given order.
	 */
	constructor(sql: String, vararg bindings: Any) : this(sql, bindings.toList())

	/**
	 * The SQL is appended as is and idGenerator is ignored, so its placeholders must match the
	 * order of bindings.
	 */
	override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
		stringBuilder.append(sql)
	}

	override fun bindValues(stmt: SQLiteStatement) {
		DBUtils.bindValues(stmt, bindings)
	}
}
