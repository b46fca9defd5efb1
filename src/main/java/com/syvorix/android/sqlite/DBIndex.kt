/*
 * Represents a named SQL index, with the name wrapped in backticks as its identifier and used to
 * build DROP INDEX; two indexes are equal when their names match ignoring case.
 */
package com.syvorix.android.sqlite

import java.util.Locale

class DBIndex(val indexName:String): DBThing() {

    init {
        require("`" !in indexName){"indexName cannot contain '`' (Alt+096)!"}
    }



    override fun getIdentifier(stringBuilder: StringBuilder) {
        stringBuilder.append('`').append(indexName).append('`')
    }

    override fun getDropSql(ifExists:Boolean): String {
        return "DROP INDEX " + (if(ifExists) "IF EXISTS " else "") + getIdentifier()
    }

    override fun hashCode(): Int {
        // Root-locale lowercasing matches the case-insensitive equals, so "Idx" and "IDX" share a
        // hash.
        return indexName.lowercase(Locale.ROOT).hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if(other == null || other.javaClass != javaClass) false else {
            indexName.equals((other as DBIndex).indexName, true)
        }
    }
}
