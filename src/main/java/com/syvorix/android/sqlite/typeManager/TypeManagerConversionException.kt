/*
 * Signals that a JSON value could not be converted to a type manager's Java type.
 */
package com.syvorix.android.sqlite.typeManager

class TypeManagerConversionException : Exception {

	constructor() : super()
	constructor(message: String) : super(message)
	constructor(cause: Throwable) : super(cause)
	constructor(message: String, cause: Throwable) : super(message, cause)

}
