/*
 * Raises a unit to a positive integer power: the base ratio becomes the wrapped unit's ratio to
 * that power, and both abbreviation and name gain a superscript exponent. Ratio units are wrapped
 * in parentheses first, so the exponent covers the whole fraction.
 */
package com.syvorix.android.utils.units.maniplulators

import android.support.annotation.IntRange

import com.syvorix.android.utils.units.Unit

import kotlin.math.pow

data class PowerElevationUnit<U : Unit>(val unit: U, @IntRange(from = 1) val power: Int) : Unit {
    override val unitBaseRatio: Double
    override val abbreviation: String

    init {
        // IntRange is only a lint hint, so this check enforces the rule at runtime.
        if (power <= 0) throw IllegalArgumentException("power <= 0")
        // Example: a ratio of 0.01 squared gives 0.0001.
        unitBaseRatio = unit.unitBaseRatio.pow(power.toDouble())
        abbreviation = applyPower(unit.abbreviation)
    }

    override fun getName(quantity: Double): String {
        return applyPower(unit.getName(quantity))
    }

    private fun applyPower(o: String): String {
        return ((if (unit is RatioUnit<*, *>) "($o)" else "" + o).toString() + getPowerString())
    }

    /**
     * The power written with superscript digits
     */
    private fun getPowerString(): String {
        return power.toString()
                .replace('0', '\u2070')
                .replace('1', '\u00b9')
                .replace('2', '\u00b2')
                .replace('3', '\u00b3')
                .replace('4', '\u2074')
                .replace('5', '\u2075')
                .replace('6', '\u2076')
                .replace('7', '\u2077')
                .replace('8', '\u2078')
                .replace('9', '\u2079')
    }
}
