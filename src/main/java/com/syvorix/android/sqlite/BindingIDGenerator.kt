package com.syvorix.android.sqlite

private const val MAX_GENERABLE_VALUE = 999
private const val MIN_GENERABLE_VALUE = 1

/**Object representing a binding ID's generator*/
class BindingIDGenerator {

	/**
	 * Values returned are 1 through 999; the call after 999 throws.
	 */
	private var lastValue = MIN_GENERABLE_VALUE

	/**Generates and returns a binding id*/
	@Synchronized
	fun generateValue(): Int {
		if (lastValue > MAX_GENERABLE_VALUE) {//SQLite supports at most 999 binding parameters
			throw IllegalStateException("The generated ID exceeds tha maximum of $MAX_GENERABLE_VALUE. Total number of generated values: $MAX_GENERABLE_VALUE")
		}
		return lastValue++
	}
}
