package com.syvorix.android.utils.units

import android.support.annotation.PluralsRes
import com.syvorix.android.utils.ResourceUtils
import java.text.DecimalFormat

interface BaseUnit : Unit {

    /**
     * Plural resource used to build the name of the unit for a given quantity
     */
    @get:PluralsRes
    val nameRes: Int

    /**
     * How many base units one of this unit is worth
     */
    override val unitBaseRatio: Double

    /**
     * The plural form follows the exact quantity. The number is formatted with the default
     * locale's DecimalFormat.
     */
    override fun getName(quantity: Double): String {
	return ResourceUtils.getQuantityString(nameRes, quantity, DecimalFormat.getInstance().format(quantity));
    }

}
