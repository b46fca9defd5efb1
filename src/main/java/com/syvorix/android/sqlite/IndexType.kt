/*
 * SQL keywords for declaring a primary key, a plain index or a unique index.
 */
package com.syvorix.android.sqlite

enum class IndexType(val sqlValue: String) {
    PRIMARY("PRIMARY KEY"),
    INDEX("INDEX"),
    UNIQUE("UNIQUE")
}
