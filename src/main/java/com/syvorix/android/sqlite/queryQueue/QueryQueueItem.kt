/*
 * Base for queued database work: subclasses decide whether they can absorb another item and run
 * their own SQL. This class keeps the error listeners that callOnError notifies, and creates the
 * listener set only when it is first needed.
 */
package com.syvorix.android.sqlite.queryQueue

import io.requery.android.database.sqlite.SQLiteDatabase

abstract class QueryQueueItem @JvmOverloads constructor(var errorListeners: MutableSet<ErrorListener>? = null) {

	fun addErrorListener(errorListener: ErrorListener) {
		ensureErrorListeners().add(errorListener)
	}

	fun addAllErrorListeners(errorListeners: Collection<ErrorListener>) {
		ensureErrorListeners().addAll(errorListeners)
	}

	protected fun mergeAllErrorListeners(errorListeners: MutableSet<ErrorListener>?) {
		errorListeners?.apply { if (isNotEmpty()) {
			this@QueryQueueItem.errorListeners.let {
				if (it == null || it.isEmpty()) {
					// The other item's set is taken over rather than copied, so both items then
					// share it.
					this@QueryQueueItem.errorListeners = errorListeners
				} else {
					ensureErrorListeners().addAll(errorListeners)
				}
			}
		}}
	}

	internal fun callOnError(ex: Exception) {
		errorListeners?.forEach {
			it.onError(ex)
		}
	}

	private fun ensureErrorListeners(): MutableSet<ErrorListener> {
		var errorListeners = this.errorListeners
		if (errorListeners == null) {
			errorListeners = HashSet()
			this.errorListeners = errorListeners
		}
		return errorListeners
	}

	abstract fun merge(other: QueryQueueItem?): Boolean

	abstract fun executeQuery(db: SQLiteDatabase)

}
