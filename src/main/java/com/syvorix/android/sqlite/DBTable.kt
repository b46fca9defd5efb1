/*
 * Represents an SQL table by name, quoted in backticks for its identifier and DROP TABLE
 * statement; names that differ only in case count as the same table.
 */
package com.syvorix.android.sqlite

import java.util.Locale

class DBTable(name:String): DBThing() {
    /**
     * The name of this table
     */
    val name: String
    private val lowercaseTableName: String

    init {
        // The name is wrapped in backticks when quoted, so a backtick inside it would end the
        // identifier early.
        require("`" !in name){"tableName cannot contain '`' (Alt+096)!"}
        this.name = name
        // Computed once so equals and hashCode share one key; "Users" and "USERS" both become
        // "users".
        this.lowercaseTableName = name.lowercase(Locale.getDefault())
    }

    override fun getIdentifier(stringBuilder: StringBuilder) {
        stringBuilder.append('`').append(name).append('`')
    }

    override fun getDropSql(ifExists:Boolean): String {
        return "DROP TABLE " + (if(ifExists) "IF EXISTS " else "") + getIdentifier()
    }

    override fun equals(other: Any?): Boolean {
        return if(other == null || other.javaClass != javaClass) false else {
            lowercaseTableName == (other as DBTable).lowercaseTableName
        }
    }

    override fun hashCode(): Int {
        return lowercaseTableName.hashCode()
    }

}
