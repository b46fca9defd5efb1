package com.syvorix.android.utils.units

/**
 * Metadata describing the units of a kind of [Unit]
 */
interface UnitMetadata<U : Unit> {

    /**
     * All the available units
     */
    fun units(): List<U>

    /**
     * Equivalent to `value.to(unit)`
     */
    fun convert(value: Value<U>, unit: U): Value<U> = value.to(unit)

    /**
     * Unit whose unitBaseRatio anchors every conversion; convert multiplies by the source unit's
     * ratio, then divides by the target unit's ratio.
     */
    fun baseUnit(): U

    /**
     * An empty list passed on to convert throws IllegalArgumentException.
     */
    fun units(group: UnitGroup): List<U>

    /**
     * Equivalent to `value.to(units, DEFAULT_CONVERSION_TARGET)`
     */
    fun convert(value: Value<U>, units: List<U>): Value<U> =
        convert(value, units, DEFAULT_CONVERSION_TARGET)

    /**
     * Equivalent to `value.to(units, target)`
     */
    fun convert(value: Value<U>, units: List<U>, target: Double): Value<U> =
        value.to(units, target)

}
