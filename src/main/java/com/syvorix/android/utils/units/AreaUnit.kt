/*
 * Defines area units as AreaUnit wrappers around Unit objects. These are squared length units
 * built from LengthUnit, plus hectare and acre, which are given as ratios to the base unit, square
 * meters. The companion, acting as UnitMetadata, lists every unit and splits them by UnitGroup.
 */
package com.syvorix.android.utils.units

import com.syvorix.android.utils.R
import com.syvorix.android.utils.units.maniplulators.PassthroughUnit
import com.syvorix.android.utils.units.maniplulators.PowerElevationUnit

class AreaUnit private constructor(unit: Unit) : PassthroughUnit(unit) {

    companion object : UnitMetadata<AreaUnit> {

	val SQUARE_METERS = AreaUnit(PowerElevationUnit(LengthUnit.METER, 2))
	val SQUARE_KILOMETERS = AreaUnit(PowerElevationUnit(LengthUnit.KILOMETER, 2))
	val SQUARE_MILES = AreaUnit(PowerElevationUnit(LengthUnit.MILE, 2))
	val SQUARE_FEET = AreaUnit(PowerElevationUnit(LengthUnit.FEET, 2))
	val SQUARE_YARD = AreaUnit(PowerElevationUnit(LengthUnit.YARD, 2))

	/**
	 * Worth 1.0e4 base units, so 2 hectares convert to 20,000 square meters.
	 */
	val HECTARE = AreaUnit(object : BaseUnit {
	    override val nameRes = R.plurals.utils_units_area_hectares
	    override val unitBaseRatio = 1.0e4
	    override val abbreviation = "ha"
	})

	val ACRE = AreaUnit(object : BaseUnit {
	    override val nameRes = R.plurals.utils_units_area_acres
	    override val unitBaseRatio = 4046.85642
	    override val abbreviation = "ac"
	})

	private val AREA_UNITS_SI by lazy {
	    listOf(SQUARE_KILOMETERS, SQUARE_METERS)
	}

	private val AREA_UNITS_US_CUSTOMARY_UNITS by lazy {
	    listOf(SQUARE_MILES, SQUARE_FEET)
	}

	override fun baseUnit(): AreaUnit = SQUARE_METERS

	override fun units(): List<AreaUnit> =
	    listOf(SQUARE_METERS, SQUARE_KILOMETERS, SQUARE_MILES, SQUARE_FEET, SQUARE_YARD, HECTARE, ACRE)

	/**
	 * Lists every unit of the group, unlike areaUnits, whose lazily built lists hold only two
	 * units per group and leave out hectare, square yard and acre.
	 */
	override fun units(group: UnitGroup): List<AreaUnit> = when (group) {
	    UnitGroup.SI -> listOf(SQUARE_METERS, SQUARE_KILOMETERS, HECTARE)
	    UnitGroup.IMPERIAL -> listOf(SQUARE_MILES, SQUARE_FEET, SQUARE_YARD, ACRE)
	}

	fun areaUnits(group: UnitGroup) = when (group) {
	    UnitGroup.SI -> AREA_UNITS_SI
	    UnitGroup.IMPERIAL -> AREA_UNITS_US_CUSTOMARY_UNITS
	}
    }
}
