/*
 * Column storage types, each mapped to the keyword written into SQL.
 */
package com.syvorix.android.sqlite

enum class Type(val sqlValue: String) {
    TEXT("TEXT"),
    INTEGER("INTEGER"),
    REAL("REAL");
}
