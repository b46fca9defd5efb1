/*
 * Writes a DBThing's identifier straight into SQL. It creates no placeholders, so the id generator
 * goes unused and bindValues has nothing to do.
 */
package com.syvorix.android.sqlite.expressions

import com.syvorix.android.sqlite.BindingIDGenerator
import com.syvorix.android.sqlite.DBThing

import io.requery.android.database.sqlite.SQLiteStatement

class DBThingExpression(private val thing: DBThing) : DBExpression {
    override fun expression(stringBuilder: StringBuilder, idGenerator: BindingIDGenerator) {
        thing.getIdentifier(stringBuilder)
    }

    override fun bindValues(stmt: SQLiteStatement) {
        //No bindings needed
    }
}
