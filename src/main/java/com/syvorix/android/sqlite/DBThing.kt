/*
 * Base for database objects that write their quoted identifier into a builder; toString and
 * getIdentifier() wrap that with a pooled StringBuilder.
 */
package com.syvorix.android.sqlite

import com.syvorix.utils.core.StringUtils

abstract class DBThing {

    fun getIdentifier(): String {
        val sb = StringUtils.STRING_BUILDER_POOL.get()
        try{
            getIdentifier(sb)
            return sb.toString()
        }finally {
            // The builder goes back to the pool even if a subclass throws.
            StringUtils.STRING_BUILDER_POOL.recycle(sb)
        }
    }

    abstract fun getDropSql(ifExists:Boolean): String

    abstract fun getIdentifier(stringBuilder: StringBuilder)

    override fun toString(): String {
        return getIdentifier()
    }
}
