/*
 * Queues one write against a single table that updates the rows matched by the key columns and
 * inserts a row when the update touches none. The constructor checks that every column belongs to
 * the table, that values can be bound and that the three value maps share no column. executeQuery
 * compiles an UPDATE whose placeholders bindValuesForUpdate fills in the same order, non-key
 * values first and then key values. If zero rows change, or there were no non-key values at all,
 * executeInsertStatement builds an INSERT fed by a SELECT of the bound values, optionally
 * left-joined to duplicateValues. merge folds a compatible item's non-key values into this one,
 * and the string builder, set and lists come from shared pools that are recycled in finally
 * blocks.
 */
package com.syvorix.android.sqlite.queryQueue

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBColumn
import com.syvorix.android.sqlite.DBTable
import com.syvorix.android.sqlite.DBUtils
import com.syvorix.android.sqlite.expressions.DBAlias
import com.syvorix.android.sqlite.expressions.DBBindableExpression
import com.syvorix.android.sqlite.expressions.DBExpression
import com.syvorix.android.sqlite.expressions.DBJoin
import com.syvorix.android.sqlite.expressions.DBLiteralExpression
import com.syvorix.android.sqlite.queries.DBInsertQuery
import com.syvorix.android.sqlite.queries.DBSelectQuery
import com.syvorix.android.utils.ListUtils
import com.syvorix.android.utils.map.IterableArrayMap
import com.syvorix.android.utils.set.LinkedArraySet
import com.syvorix.utils.core.StringUtils

import io.requery.android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.SQLiteStatement

class InsertOrUpdateQueryQueueItem @JvmOverloads constructor(
        val table: DBTable,
        /**
         * The key values are the columns used for the WHERE clause when the row is found and updated.
         */
        val keyValues: Map<DBColumn, Any?>,
        /**
         * The non-key values are the columns updated when the update query targets one or more rows.
         */
        nonKeyValues: MutableMap<DBColumn, Any?>?,
        /**
         * Additional insert values is a set of column values (key-values or non-key-values) only to be used if none of the rows of the
         * update query affect a row. If at least one row does, then this map is ignored and not used.
         *
         * Therefore this map must be disjoined from the non-key-values and key-values map set.
         */
        private val additionalCreateArguments: Map<DBColumn, Any?>?,
        private val duplicateValues: DBSelectQuery? = null,
        private val duplicateValuesAliasMap: Map<String, DBColumn>? = null,
        errorListeners: MutableSet<ErrorListener>? = null
) : QueryQueueItem(errorListeners) {
    /**
     * A null argument becomes an empty IterableArrayMap so merge can always putAll into it. A map
     * that is passed in is held by reference, not copied, so later merges write into the caller's
     * map.
     */
    private val nonKeyValues: MutableMap<DBColumn, Any?> = nonKeyValues ?: IterableArrayMap()

    /**
     * Each check throws IllegalArgumentException on the first violation, so a half-valid item is
     * never created.
     */
    init {
        if (keyValues.isEmpty()) {
            throw IllegalArgumentException("You must pass at least one key value!")
        }
        // Enforces the both-or-neither rule for the duplicate query and its alias map.
        if (this.duplicateValues == null) {
            if (duplicateValuesAliasMap != null) throw IllegalArgumentException("duplicateValues == null && duplicateValuesAliasMap != null")
        } else if (duplicateValuesAliasMap == null) {
            throw IllegalArgumentException("duplicateValues != null && duplicateValuesAliasMap == null")
        }
        // Each map here and below is walked by index when it is an IterableArrayMap and by
        // iterator otherwise. The two branches run the same check.
        if (this.keyValues is IterableArrayMap<*, *>) {
            val map = this.keyValues as IterableArrayMap<DBColumn, *>
            val size = map.size
            for (i in 0 until size) {
                val column = map.keyAt(i)
                if (column.table != table) throw IllegalArgumentException("The column " + column.name + " doesn't belong to the given table " + table.name + ", found " + column.tableName + " instead!")
            }
        } else {
            for (column in this.keyValues.keys) {
                if (column.table != table) throw IllegalArgumentException("The column " + column.name + " doesn't belong to the given table " + table.name + ", found " + column.tableName + " instead!")
            }
        }
        // Key values must be types DBUtils.isBindingSupported accepts, because they are later
        // bound directly into the UPDATE and INSERT statements.
        checkBindableValues(this.keyValues)
        if (this.nonKeyValues is IterableArrayMap<*, *>) {
            val map = this.nonKeyValues as IterableArrayMap<DBColumn, *>
            val size = map.size
            for (i in 0 until size) {
                val column = map.keyAt(i)
                if (column.table != table) throw IllegalArgumentException("The column " + column.name + " doesn't belong to the given table " + table.name + ", found " + column.tableName + " instead!")
            }
        } else {
            for (column in this.nonKeyValues.keys) {
                if (column.table != table) throw IllegalArgumentException("The column " + column.name + " doesn't belong to the given table " + table.name + ", found " + column.tableName + " instead!")
            }
        }
        checkBindableValues(this.nonKeyValues)
        // Only the alias map's values, the target columns, are checked against the table. The keys
        // are aliases and are not checked.
        if (duplicateValuesAliasMap != null) {
            if (duplicateValuesAliasMap is IterableArrayMap<*, *>) {
                val map = duplicateValuesAliasMap as IterableArrayMap<String, DBColumn>
                val size = map.size
                for (i in 0 until size) {
                    val column = map.valueAt(i)
                    if (column.table != table) throw IllegalArgumentException("The column " + column.name + " doesn't belong to the given table " + table.name + ", found " + column.tableName + " instead!")
                }
            } else {
                for (column in duplicateValuesAliasMap.values) {
                    if (column.table != table) throw IllegalArgumentException("The column " + column.name + " doesn't belong to the given table " + table.name + ", found " + column.tableName + " instead!")
                }
            }
        }

        //Verifying that key values and non-key values are disjoined
        isDisjoined(this.nonKeyValues, this.keyValues)
        // Additional insert values must not repeat a column from either map. Otherwise the INSERT
        // column list and the value list would name the same column twice.
        if (this.additionalCreateArguments != null) {
            isDisjoined(this.nonKeyValues, this.additionalCreateArguments)
            isDisjoined(this.keyValues, this.additionalCreateArguments)
        }
    }

    /**
     * Throws on the first column of a that is also a key of b and otherwise returns normally. The
     * message speaks of key and non-key values even when b is the additional-arguments map.
     */
    private fun isDisjoined(a: Map<DBColumn, Any?>, b: Map<DBColumn, Any?>) {
        if (a is IterableArrayMap<*, *>) {
            val map = a as IterableArrayMap<DBColumn, Any?>
            val size = map.size
            for (i in 0 until size) {
                val column = map.keyAt(i)
                if (b.containsKey(column)) throw IllegalArgumentException("For insert key and non-key values must be distinct!")
            }
        } else {
            for (column in a.keys) {
                if (b.containsKey(column)) throw IllegalArgumentException("For insert key and non-key values must be distinct!")
            }
        }
    }

    /**
     * Looks only at key and non-key values. A column present only in additionalCreateArguments
     * reports false.
     */
    fun hasInsertValue(column: DBColumn): Boolean {
        return keyValues.containsKey(column) || nonKeyValues.containsKey(column)
    }

    /**
     * Key values win over non-key values. containsKey is used instead of a null check, so a column
     * explicitly mapped to null returns null instead of throwing.
     */
    fun getValue(column: DBColumn): Any? {
        return if (keyValues.containsKey(column)) keyValues[column] else if (nonKeyValues.containsKey(column)) nonKeyValues[column] else throw IllegalArgumentException("The column " + column.name + " is not present in this insert queue item!")
    }

    /**
     * Throws on the first value DBUtils.isBindingSupported rejects. The message names that value's
     * class.
     */
    private fun checkBindableValues(map: Map<*, *>) {
        if (map is IterableArrayMap<*, *>) {
            val size = map.size
            for (i in 0 until size) {
                val value = map.valueAt(i)
                if (!DBUtils.isBindingSupported(value)) throw IllegalArgumentException("The passed object value of class " + value!!.javaClass.name + " is not supported!")
            }
        } else {
            for (value in map.values) {
                if (!DBUtils.isBindingSupported(value)) throw IllegalArgumentException("The passed object value of class " + value!!.javaClass.name + " is not supported!")
            }
        }
    }

    /**
     * A null other returns true and changes nothing. A different item type, or a different table,
     * key map or additional-argument map (compared by map equality), returns false. Otherwise
     * other's non-key values overwrite this item's values for the same columns. For example,
     * {name:"a"} merged with {name:"b", age:3} becomes {name:"b", age:3}. Other's error listeners
     * are added as well.
     */
    override fun merge(other: QueryQueueItem?): Boolean {
        if (other != null) {
            if (other !is InsertOrUpdateQueryQueueItem) {
                return false
            } else if (table != other.table || keyValues != other.keyValues || additionalCreateArguments != other.additionalCreateArguments) {
                return false
            }
            nonKeyValues.putAll(other.nonKeyValues)
            mergeAllErrorListeners(other.errorListeners)
        }
        return true
    }

    /**
     * Parameter indexes are 1-based and must follow the placeholder order createUpdateStatement
     * writes: SET columns first, then WHERE columns. With two non-key values and one key value,
     * the indexes are 1 and 2 for the non-key values and 3 for the key. Both methods walk the same
     * maps the same way, so the positions line up.
     */
    private fun bindValuesForUpdate(updateStatement: SQLiteStatement) {
        var paramIndex = 1
        if (nonKeyValues is IterableArrayMap<*, *>) {
            val map = nonKeyValues as IterableArrayMap<DBColumn, Any?>
            val size = map.size
            for (i in 0 until size) {
                val value = map.valueAt(i)
                updateStatement.bindObject(paramIndex++, value)
            }
        } else {
            for (value in nonKeyValues.values) {
                updateStatement.bindObject(paramIndex++, value)
            }
        }
        if (keyValues is IterableArrayMap<*, *>) {
            val map = keyValues as IterableArrayMap<DBColumn, Any?>
            val size = map.size
            for (i in 0 until size) {
                val value = map.valueAt(i)
                updateStatement.bindObject(paramIndex++, value)
            }
        } else {
            for (value in keyValues.values) {
                updateStatement.bindObject(paramIndex++, value)
            }
        }
    }

    /**
     * With no non-key values there is nothing to update, so the insert runs directly with orIgnore
     * set to true. Otherwise the update runs first, and the insert runs with orIgnore set to false
     * only when the update matched no row.
     */
    override fun executeQuery(db: SQLiteDatabase) {
        if (nonKeyValues.isEmpty()) {
            executeInsertStatement(db, true)
        } else {
            // use closes the compiled statement after executeUpdateDelete returns the changed-row
            // count, even if binding or execution throws.
            val affectedRows = createUpdateStatement(db).use { updateStatement ->
                bindValuesForUpdate(updateStatement)
                updateStatement.executeUpdateDelete()
            }
            // A negative count is treated as a failed update and stops the item before any insert
            // is attempted.
            if (affectedRows < 0) throw IllegalStateException("affectedRows hasn't been set")
            // Zero means no existing row has all the key values, so a new row is inserted instead.
            if (affectedRows == 0) {
                executeInsertStatement(db, false)
            }
        }
    }

    /**
     * Produces SQL shaped like UPDATE t SET a = ?, b = ? WHERE k = ? AND j = ?. The exact spelling
     * of each name comes from getIdentifier. SET items are separated by commas and WHERE terms are
     * joined with AND, so a row must match every key value.
     */
    private fun createUpdateStatement(database: SQLiteDatabase): SQLiteStatement {
        val sql = run {
            // The builder is borrowed from a shared pool. The SQL string is taken before the
            // finally block returns the builder, and the builder goes back even if building
            // throws.
            val builder: StringBuilder = StringUtils.STRING_BUILDER_POOL.get()
            try {
                builder.append("UPDATE ")
                table.getIdentifier(builder)
                builder.append(" SET ")

                var isFirst = true
                if (nonKeyValues is IterableArrayMap<*, *>) {
                    val map = nonKeyValues as IterableArrayMap<DBColumn, *>
                    val size = map.size
                    for (i in 0 until size) {
                        val column = map.keyAt(i)
                        if (isFirst) isFirst = false else builder.append(", ")
                        column.getIdentifier(builder, false)
                        builder.append(" = ?")
                    }
                } else {
                    for (column in nonKeyValues.keys) {
                        if (isFirst) isFirst = false else builder.append(", ")
                        column.getIdentifier(builder, false)
                        builder.append(" = ?")
                    }
                }

                // init rejects empty key maps, so this branch always runs and the UPDATE never
                // lacks a WHERE clause.
                if (keyValues.isNotEmpty()) {
                    builder.append(" WHERE ")
                    isFirst = true
                    if (keyValues is IterableArrayMap<*, *>) {
                        val map = keyValues as IterableArrayMap<DBColumn, *>
                        val size = map.size
                        for (i in 0 until size) {
                            val column = map.keyAt(i)
                            if (isFirst) isFirst = false else builder.append(" AND ")
                            column.getIdentifier(builder, false)
                            builder.append(" = ?")
                        }
                    } else {
                        for (column in keyValues.keys) {
                            if (isFirst) isFirst = false else builder.append(" AND ")
                            column.getIdentifier(builder, false)
                            builder.append(" = ?")
                        }
                    }
                }

                builder.toString()
            } finally {
                StringUtils.STRING_BUILDER_POOL.recycle(builder)
            }
        }

        // The caller owns the returned statement and closes it through use.
        return database.compileStatement(sql)
    }

    /**
     * Builds INSERT INTO table (columns) SELECT .... columnSet holds the non-key, key and
     * additional columns in that order, and selectColumns holds their values in the same order.
     * The duplicate-alias columns are appended last, and their values come from the joined query.
     */
    private fun executeInsertStatement(database: SQLiteDatabase, orIgnore: Boolean) {
        // All three collections are borrowed from pools and returned in the finally block, whether
        // the insert succeeds or throws.
        val columnSet: LinkedArraySet<DBColumn> = LinkedArraySet.POOL.get() as LinkedArraySet<DBColumn>
        val selectColumns: ArrayList<DBExpression> = ListUtils.ARRAY_LIST_POOL.get() as ArrayList<DBExpression>
        val conditionColumns: ArrayList<DBExpression> = ListUtils.ARRAY_LIST_POOL.get() as ArrayList<DBExpression>
        try {
            //Add column set
            if (nonKeyValues is IterableArrayMap<*, *>) {
                val map = nonKeyValues as IterableArrayMap<DBColumn, *>
                val size = map.size
                for (i in 0 until size) {
                    val column = map.keyAt(i)
                    columnSet.add(column)
                }
            } else {
                for (column in nonKeyValues.keys) {
                    columnSet.add(column)
                }
            }
            if (keyValues is IterableArrayMap<*, *>) {
                val map = keyValues as IterableArrayMap<DBColumn, *>
                val size = map.size
                for (i in 0 until size) {
                    val column = map.keyAt(i)
                    columnSet.add(column)
                }
            } else {
                for (column in keyValues.keys) {
                    columnSet.add(column)
                }
            }

            //Add select columns
            if (nonKeyValues is IterableArrayMap<*, *>) {
                val map = nonKeyValues as IterableArrayMap<DBColumn, *>
                val size = map.size
                for (i in 0 until size) {
                    val value = map.valueAt(i)
                    selectColumns.add(DBBindableExpression(value))
                }
            } else {
                for (value in nonKeyValues.values) {
                    selectColumns.add(DBBindableExpression(value))
                }
            }
            if (keyValues is IterableArrayMap<*, *>) {
                val map = keyValues as IterableArrayMap<DBColumn, *>
                val size = map.size
                for (i in 0 until size) {
                    val value = map.valueAt(i)
                    selectColumns.add(DBBindableExpression(value))
                }
            } else {
                for (value in keyValues.values) {
                    selectColumns.add(DBBindableExpression(value))
                }
            }


            //Handle additional create columns
            if (additionalCreateArguments != null) {
                if (additionalCreateArguments is IterableArrayMap<*, *>) {
                    val map = additionalCreateArguments as IterableArrayMap<DBColumn, Any?>
                    val size = map.size
                    for (i in 0 until size) {
                        val column = map.keyAt(i)
                        val value = map.valueAt(i)
                        columnSet.add(column)
                        selectColumns.add(DBBindableExpression(value))
                    }
                } else {
                    for ((key, value) in additionalCreateArguments) {
                        columnSet.add(key)
                        selectColumns.add(DBBindableExpression(value))
                    }
                }
            }


            //Adding duplicate values to column set
            if (duplicateValuesAliasMap != null) {
                if (duplicateValuesAliasMap is IterableArrayMap<*, *>) {
                    val map = duplicateValuesAliasMap as IterableArrayMap<String, DBColumn>
                    val size = map.size
                    for (i in 0 until size) {
                        val column = map.valueAt(i)
                        columnSet.add(column)
                    }
                } else {
                    for (column in duplicateValuesAliasMap.values) {
                        columnSet.add(column)
                    }
                }
            }

            // The alias loop only selects B.alias for a column that no map already supplies a
            // value for. This relies on columnSet not adding a column twice, so the insert columns
            // and the selected values stay the same in number and order.
            val insertQuery: DBInsertQuery = run {
                val selectQuery: DBExpression
                var isAliasJoinRequired = false
                if (duplicateValuesAliasMap != null && duplicateValues != null) {
                    if (duplicateValuesAliasMap is IterableArrayMap<*, *>) {
                        val map = duplicateValuesAliasMap as IterableArrayMap<String, DBColumn>
                        val size = map.size
                        for (i in 0 until size) {
                            val alias = map.keyAt(i)
                            val column = map.valueAt(i)
                            if (!nonKeyValues.containsKey(column) && !keyValues.containsKey(column) &&
                                    (additionalCreateArguments == null || !additionalCreateArguments.containsKey(column))
                            ) {
                                conditionColumns.add(DBLiteralExpression("B.$alias"))
                                isAliasJoinRequired = true
                            }
                        }
                    } else {
                        for ((alias, column) in duplicateValuesAliasMap) {
                            if (!nonKeyValues.containsKey(column) && !keyValues.containsKey(column) &&
                                    (additionalCreateArguments == null || !additionalCreateArguments.containsKey(column))
                            ) {
                                conditionColumns.add(DBLiteralExpression("B.$alias"))
                                isAliasJoinRequired = true
                            }
                        }
                    }
                }

                // With no alias to copy, the source is just a SELECT of the bound values, for
                // example SELECT ?, ?, ? for three columns.
                if (!isAliasJoinRequired) {
                    selectQuery = DBSelectQuery(selectColumns)
                } else {
                    // A.* goes first so the explicit values precede the B.alias values, matching
                    // columnSet, where alias columns come last. For columns (name, id, created),
                    // with alias c filling created, the source is SELECT A.*, B.c FROM (SELECT ?,
                    // ?) A LEFT OUTER JOIN (duplicate query) B ON 1. A left join on constant 1
                    // keeps the A row when B returns nothing, in which case B.c is NULL, and
                    // yields one row per B row otherwise.
                    conditionColumns.add(0, DBLiteralExpression("A.*"))
                    val innerQuery: DBExpression = DBSelectQuery(selectColumns)
                    selectQuery = DBSelectQuery(
                            conditionColumns,
                            DBAlias(innerQuery, "A"),
                            listOf(DBJoin(DBJoin.Type.LEFT_OUTER, DBAlias(duplicateValues!!, "B"), DBLiteralExpression("1"))),
                            null,
                            null
                    )
                }

                // orIgnore is handed to DBInsertQuery together with the column order built above.
                DBInsertQuery(table, orIgnore, columnSet, selectQuery)
            }
            // A fresh BindingIDGenerator numbers the placeholders as the expression is rendered.
            // bindValues then binds the DBBindableExpression values into the compiled statement,
            // and use closes it after executeInsert.
            database.compileStatement(insertQuery.expression(BindingIDGenerator())).use { stmt ->
                insertQuery.bindValues(stmt)
                stmt.executeInsert()
            }
        } finally {
            // Returns the pooled collections even when building or executing the insert threw.
            LinkedArraySet.POOL.recycle(columnSet)
            ListUtils.ARRAY_LIST_POOL.recycle(selectColumns)
            ListUtils.ARRAY_LIST_POOL.recycle(conditionColumns)
        }
    }

    /**
     * Compares table, key values and non-key values only. Additional insert values, the duplicate
     * query and the error listeners are ignored, so two equal items can still refuse to merge when
     * their additional arguments differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is InsertOrUpdateQueryQueueItem &&
                table == other.table &&
                keyValues == other.keyValues &&
                nonKeyValues == other.nonKeyValues
    }

    /**
     * Combines the same three fields equals compares, so equal items get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = 31 + table.hashCode()
        result = 31 * result + keyValues.hashCode()

        return 31 * result + nonKeyValues.hashCode()
    }
}
