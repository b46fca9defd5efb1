/*
 * Holds a number in a unit and converts it by scaling through the shared base unit with each
 * unit's unitBaseRatio. The list overload tries every candidate unit and keeps the result nearest
 * the target.
 */
package com.syvorix.android.utils.units

const val DEFAULT_CONVERSION_TARGET = 500.0

data class Value<U : Unit>(val value: Double, val unit: U) {

    fun to(unit: U): Value<U> {
        val bottomValue = value * this.unit.unitBaseRatio
        return Value(bottomValue / unit.unitBaseRatio, unit)
    }

    /**
     * Converts to the unit among [units] whose resulting value is closest to [target]
     */
    @JvmOverloads
    fun to(units: List<U>, target: Double = DEFAULT_CONVERSION_TARGET): Value<U> {
        var result: Value<U>? = null
        if (units.isEmpty()) throw IllegalArgumentException("You must pass at least one unit!")
        for (unit in units) {
            val conv = to(unit)
            // Strict comparison keeps the earlier unit when two results tie.
            if (result == null || Math.abs(result.value - target) > Math.abs(conv.value - target)) {
                result = conv
            }
        }
        return result!!
    }

    fun getName(): String {
        return unit.getName(value)
    }

    fun getShortName(): String {
        return unit.getShortName(value)
    }

    override fun toString(): String {
        return value.toString() + " " + unit.abbreviation
    }
}
