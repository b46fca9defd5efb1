/*
 * Describes a unit: its ratio to a base unit, abbreviation and quantity-aware names.
 */
package com.syvorix.android.utils.units

import java.text.DecimalFormat

interface Unit {
	fun getName(quantity: Double): String
	fun getShortName(quantity: Double): String = "${DecimalFormat.getInstance().format(quantity)} $abbreviation"
	val unitBaseRatio: Double
	val abbreviation: String
}
