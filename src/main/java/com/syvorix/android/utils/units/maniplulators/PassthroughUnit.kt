/*
 * Wraps another unit, copying its base ratio and abbreviation at construction and forwarding name
 * lookups to it.
 */
package com.syvorix.android.utils.units.maniplulators

import com.syvorix.android.utils.units.Unit

open class PassthroughUnit(val unit: Unit) : Unit {
    override val unitBaseRatio: Double = unit.unitBaseRatio
    override val abbreviation: String = unit.abbreviation

    override fun getName(quantity: Double): String {
        return unit.getName(quantity)
    }
}
