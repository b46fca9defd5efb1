@file:JvmName("UnitGroupKt")

package com.syvorix.android.utils.units

/**
 * Changing this key orphans every stored favorite, so users fall back to the locale default.
 */
const val FAVORITE_UNIT_GROUP_PREFERENCE_KEY = "com.syvorix.android.utils.favorite_unit_group"
