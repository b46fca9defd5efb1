/*
 * Combines two units as a quotient: the base ratio divides the first unit's ratio by the second's,
 * and names and abbreviation join with a slash, with any side that is itself a ratio put in
 * parentheses.
 */
package com.syvorix.android.utils.units.maniplulators

import com.syvorix.android.utils.units.Unit

class RatioUnit<U1 : Unit, U2 : Unit>(val unit1: U1, val unit2: U2) : Unit {
    override val unitBaseRatio: Double = unit1.unitBaseRatio / unit2.unitBaseRatio
    override val abbreviation: String = applyRatio(unit1.abbreviation, unit2.abbreviation)

    override fun getName(quantity: Double): String {
        return applyRatio(unit1.getName(quantity), unit2.getName(quantity))
    }

    private fun applyRatio(o1: String, o2: String): String {
        return ((if (unit1 is RatioUnit<*, *>) "($o1)" else "" + o1).toString() + "/"
                + (if (unit2 is RatioUnit<*, *>) "($o2)" else "" + o2)).toString()
    }
}
