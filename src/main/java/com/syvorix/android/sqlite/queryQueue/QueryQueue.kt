package com.syvorix.android.sqlite.queryQueue

import android.util.Log

import com.syvorix.android.utils.thread.KillInsensitiveDebouncer

import io.requery.android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.SQLiteOpenHelper

internal class QueryQueue(private val database: SQLiteOpenHelper) {

	/**
	 * flush runs on the debouncer's thread, named "QueryQueue", after add calls debounce.
	 */
	private val debouncer = object : KillInsensitiveDebouncer(200, 500) {
		override fun executeOperation() {
			flush()
		}
	}.also { it.setThreadName("QueryQueue") }
	private val flushSynchronizer = Any()
	private val synchronizer = Any()
	private val items = ArrayList<QueryQueueItem>()

	fun add(item: QueryQueueItem) {
		synchronized(synchronizer) {
			items.add(item)
			debouncer.debounce()
		}
	}

	fun flush() {
		// flushSynchronizer keeps flushes one at a time. synchronizer is held only while the items
		// are copied, so add is not blocked by database work.
		synchronized(flushSynchronizer) {
			if (!items.isEmpty()) {
				val items = synchronized(synchronizer) {
					ArrayList(items).also {
						items.clear()
					}
				}
				val db = database.writableDatabase
				// All items run in one transaction. processItem catches each item's exception, so
				// the transaction is still marked successful and the other items commit.
				db.beginTransaction()
				try {
					items.merge(
							{ a, b -> a.merge(b) },
							{ processItem(db, it) }
					)
					db.setTransactionSuccessful()
				} finally {
					db.endTransaction()
				}
			}
		}
	}

	private fun processItem(db: SQLiteDatabase, item: QueryQueueItem) {
		try {
			item.executeQuery(db)
		} catch (ex: Exception) {
			Log.e("QueryQueue", "Error executing query of class ${item.javaClass}!", ex)
			item.callOnError(ex)
		}
	}

	/**
	 * Merges the objects in this list according to the given merger and pass each merged value to the specified consumer.
	 *
	 * @param merger           The merger: if you pass two object for which it returned true, they will be merged (so it is useful if, for example, something can be
	 *                         executed by a single operation)
	 * @param consumer         The consumer which will receive the merge values
	 */
	private inline fun <T> List<T>.merge(merger: (T, T) -> Boolean, consumer: (T) -> Unit) {
		// Only neighbouring items merge, which keeps queue order. The merger folds later items
		// into o. For example, delete A, delete A, insert, delete A runs three queries.
		var i = 0
		while (i < size) {
			val o = this[i]
			while (i + 1 < size && merger(o, this[i + 1])) {
				i++
			}
			consumer(o)
			i++
		}
	}

}
