/*
 * Defines time units by how many seconds one unit holds, with SECOND as the base unit and no split
 * by unit group.
 */
package com.syvorix.android.utils.units

import android.support.annotation.PluralsRes
import com.syvorix.android.utils.R

enum class TimeUnit(override val unitBaseRatio: Double,
                    @PluralsRes override val nameRes: Int,
                    override val abbreviation: String) : BaseUnit {
	PICOSECOND(1e-12, R.plurals.utils_units_time_picosecond, "ps"),
	NANOSECOND(1e-9, R.plurals.utils_units_time_nanosecond, "ns"),
	MICROSECOND(1e-6, R.plurals.utils_units_time_microsecond, "µs"),
	MILLISECOND(1e-3, R.plurals.utils_units_time_millisecond, "ms"),
	SECOND(1e-0, R.plurals.utils_units_time_second, "s"),
	MINUTE(60.0, R.plurals.utils_units_time_minute, "m"),
	/**
	 * For example 3 HOUR is 3 × 3,600 = 10,800 s.
	 */
	HOUR(3_600.0, R.plurals.utils_units_time_hour, "h"),
	DAY(86_400.0, R.plurals.utils_units_time_day, "d");

	companion object : UnitMetadata<TimeUnit> {
		override fun units(): List<TimeUnit> = TimeUnit.values().toList()
		override fun baseUnit(): TimeUnit = SECOND
		/**
		 * Ignores the group, so SI and IMPERIAL both get all eight units.
		 */
		override fun units(group: UnitGroup): List<TimeUnit> = units()
	}
}
