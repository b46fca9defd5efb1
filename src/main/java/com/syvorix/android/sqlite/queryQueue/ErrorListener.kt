/*
 * Callback handed the exception when a queued query fails.
 */
package com.syvorix.android.sqlite.queryQueue

interface ErrorListener {
	fun onError(ex: Exception): Unit
}
