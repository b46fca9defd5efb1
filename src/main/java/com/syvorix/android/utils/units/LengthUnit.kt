/*
 * Defines length units by their factor to the meter; the companion lists them all, by unit group,
 * or as distance and altitude subsets. The subsets are lazy lists built once and shared, while
 * units(group) builds a new list on each call.
 */
package com.syvorix.android.utils.units

import android.support.annotation.PluralsRes
import com.syvorix.android.utils.R

/**
 * Each unitBaseRatio is how many meters one unit holds, so METER is 1 and is the base unit; for
 * example 2 MILE is 2 × 1,609.344 = 3,218.688 m.
 */
enum class LengthUnit(override val unitBaseRatio: Double,
                      @PluralsRes override val nameRes: Int,
                      override val abbreviation: String) : BaseUnit {
	PICOMETER(1e-12, R.plurals.utils_units_length_picometer, "pm"),
	NANOMETER(1e-9, R.plurals.utils_units_length_nanometer, "nm"),
	MICROMETER(1e-6, R.plurals.utils_units_length_micrometer, "µm"),
	MILLIMETER(1e-3, R.plurals.utils_units_length_millimeter, "mm"),
	CENTIMETER(1e-2, R.plurals.utils_units_length_centimeter, "cm"),
	DECIMETER(1e-1, R.plurals.utils_units_length_decimeter, "dm"),
	METER(1e-0, R.plurals.utils_units_length_meter, "m"),
	KILOMETER(1e3, R.plurals.utils_units_length_kilometer, "km"),

	MILE(1_609.344, R.plurals.utils_units_length_mile, "mi"),
	INCH(0.0254, R.plurals.utils_units_length_inch, "in"),
	YARD(0.9144, R.plurals.utils_units_length_yard, "yd"),
	FEET(0.3048, R.plurals.utils_units_length_feet, "ft");

	companion object : UnitMetadata<LengthUnit> {

		private val DISTANCE_UNITS_SI: List<LengthUnit> by lazy { listOf(KILOMETER, METER) }
		private val DISTANCE_UNITS_US_CUSTOMARY_UNITS: List<LengthUnit> by lazy { listOf(MILE, YARD) }

		private val ALTITUDE_UNITS_SI: List<LengthUnit> by lazy { listOf(METER) }
		private val ALTITUDE_UNITS_US_CUSTOMARY_UNITS: List<LengthUnit> by lazy { listOf(FEET) }

		/**
		 * Returns every constant in declaration order: metric ones first, then MILE, INCH, YARD,
		 * FEET.
		 */
		override fun units(): List<LengthUnit> = LengthUnit.values().toList()
		override fun baseUnit(): LengthUnit = METER

		override fun units(group: UnitGroup): List<LengthUnit> {
			return when (group) {
				UnitGroup.SI -> listOf(PICOMETER, NANOMETER, MICROMETER, MILLIMETER, CENTIMETER, DECIMETER, METER, KILOMETER)
				UnitGroup.IMPERIAL -> listOf(MILE, INCH, YARD, FEET)
			}
		}

		/**
		 * Gives only the larger units of each group, kilometer and meter or mile and yard;
		 * repeated calls return the same list.
		 */
		fun distanceUnits(group: UnitGroup): List<LengthUnit> {
			return when (group) {
				UnitGroup.SI -> DISTANCE_UNITS_SI
				UnitGroup.IMPERIAL -> DISTANCE_UNITS_US_CUSTOMARY_UNITS
			}
		}

		fun altitudeUnits(group: UnitGroup): List<LengthUnit> {
			return when (group) {
				UnitGroup.SI -> ALTITUDE_UNITS_SI
				UnitGroup.IMPERIAL -> ALTITUDE_UNITS_US_CUSTOMARY_UNITS
			}
		}
	}
}
