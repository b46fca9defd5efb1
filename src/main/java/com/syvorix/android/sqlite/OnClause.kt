/*
 * Models a foreign-key ON UPDATE or ON DELETE clause. sql joins the event and action keywords, so
 * DELETE with CASCADE gives "ON DELETE CASCADE". Equality and hashing use only those two enums, so
 * equal clauses collapse in sets and maps.
 */
package com.syvorix.android.sqlite

class OnClause(val event: Event, val action: Action) {

    val sql: String get() = "ON ${event.sqlValue} ${action.sqlValue}"

    enum class Event(val sqlValue: String) {
        UPDATE("UPDATE"),
        DELETE("DELETE")
    }

    enum class Action(val sqlValue: String) {
        SET_NULL("SET NULL"),
        SET_DEFAULT("SET DEFAULT"),
        CASCADE("CASCADE"),
        RESTRICT("RESTRICT"),
        NO_ACTION("NO ACTION")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnClause) return false

        if (event != other.event) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }
}
