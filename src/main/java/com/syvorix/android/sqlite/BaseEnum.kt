package com.syvorix.android.sqlite

/**Interface that has to be implemented by any Enum that has to be saved in the database, so that its name is saved instead of its ordinal.*/
interface BaseEnum {

	/**
	 * Kotlin enums already have a final name, which satisfies this property.
	 */
	val name: String
}
