package com.syvorix.android.sqlite

import com.syvorix.android.sqlite.expressions.DBExpression
import io.requery.android.database.sqlite.SQLiteStatement

class DBColumn(val table:DBTable, val name:String): DBThing(), DBExpression{
    companion object {

        /**Utility method that checks that all the given columns belong to the given table*/
        @JvmStatic
        fun checkInTable(table:DBTable, columns: Collection<DBColumn>){
            for(column in columns){
                // Table equality ignores the table name's case, because DBTable.equals compares
                // lowercased names.
                require(column.table == table){"The column ${column.name} doesn't belong to the given table ${table.name}, found ${column.tableName} instead!"}
            }
        }
    }

    /**Creates a column given the name of its table and its name*/
    constructor(table:String, columnName:String): this(DBTable(table), columnName)
    /**Table name this column belongs to*/
    val tableName get() = table.name

    /**Column names can't contain backticks*/
    init {
        // The name is placed between backticks without escaping, so a backtick inside it would end
        // the identifier early.
        require("`" !in name){"columnName cannot contain '`' (Alt+096)!"}
    }

    /**
     * Returns the SQL identifier of this column
     * @param withTableName whether to include the table name in the identifier
     */
    fun getIdentifier(withTableName: Boolean): String {
        val sb = StringBuilder()
        getIdentifier(sb, withTableName)
        return sb.toString()
    }

    /**
     * computes the column's identifier into the given [StringBuilder]
     * @param withTableName whether to include the table name in the identifier
     */
    fun getIdentifier(sb: StringBuilder, withTableName: Boolean) {
        if(withTableName) {
            table.getIdentifier(sb)
            sb.append(".")
        }
        // Example: table "users" and column "id" give `users`.`id`.
        sb.append("`")
        sb.append(name)
        sb.append("`")
    }

    override fun getIdentifier(stringBuilder: StringBuilder) {
        getIdentifier(stringBuilder, true)
    }

    /**
     * A column renders as its qualified identifier and has no parameters, so bindValues is empty.
     */
    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        getIdentifier(stringBuilder, true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DBColumn) return false

        // The table is compared without case, but the column name is compared with case.
        if (table != other.table) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Consistent with equals, since the DBTable hash comes from the lowercased name.
        return 31 * table.hashCode() + name.hashCode()
    }

    override fun bindValues(stmt: SQLiteStatement) {}

    override fun getDropSql(ifExists:Boolean): String {
        throw UnsupportedOperationException("SQLite is fucking shit and doesn't allow to drop columns!")
    }

}
