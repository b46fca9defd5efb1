package com.syvorix.android.sqlite.queries

import android.support.annotation.IntRange

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBTable
import com.syvorix.android.sqlite.expressions.DBExpression
import com.syvorix.android.sqlite.expressions.DBJoin
import com.syvorix.android.sqlite.expressions.DBThingExpression

import io.requery.android.database.sqlite.SQLiteStatement

/**
 * A query that select data from one thing of the database
 *
 * @param selects A list containing what should be selected
 * @param from    From what, can be a [DBTable] or can also be another query (it may be useful, for example, to execute order by,
 *                then another query on the result of that order by), if it is null will be a select query without table
 * @param joins   The joins to perform on [from], if null no join will be used
 * @param where   The where of this query, if null no where will be used
 * @param limit   A limit of rows. If null rows will not be limit
 */
class DBSelectQuery(private val selects: List<DBExpression>, private val from: DBExpression? = null, private val joins: List<DBJoin>? = null, private val where: DBExpression? = null, @IntRange(from = 0) private val limit: Int? = null) : DBExpression {

	/**
	 * Wraps the table so it renders as a FROM source like any other expression.
	 */
	constructor(selects: List<DBExpression>, from: DBTable, joins: List<DBJoin>?, where: DBExpression?, @IntRange(from = 0) limit: Int?) : this(selects, DBThingExpression(from), joins, where, limit)

	override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
		stringBuilder.append("SELECT ")
		for (i in selects.indices) {
			if (i > 0) stringBuilder.append(", ")
			selects[i].expression(stringBuilder, idGenerator)
		}
		from?.let {
			// The source is always parenthesised, so a nested select query can be used as a
			// subquery.
			stringBuilder.append(" FROM (")
			from.expression(stringBuilder, idGenerator)
			stringBuilder.append(") ")
		}
		// Each join follows the FROM clause and gets its own trailing space as a separator.
		joins?.forEach {
			it.expression(stringBuilder, idGenerator)
			stringBuilder.append(' ')
		}
		where?.let {
			stringBuilder.append(" WHERE ")
			where.expression(stringBuilder, idGenerator)
		}
		// The limit is written as a literal, not bound. Null omits the clause.
		if (limit != null) {
			stringBuilder.append(" LIMIT ")
			stringBuilder.append(limit)
		}
	}

	/**
	 * Binds in the same order as expression renders: selects, from, joins, then where. The limit
	 * has nothing to bind.
	 */
	override fun bindValues(stmt: SQLiteStatement) {
		for (i in selects.indices) selects[i].bindValues(stmt)
		from?.bindValues(stmt)
		joins?.forEach {
			it.bindValues(stmt)
		}
		where?.bindValues(stmt)
	}
}
