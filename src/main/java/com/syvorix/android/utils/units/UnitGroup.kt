/*
 * Names the SI and imperial unit systems, picks a default from the device locale, and keeps the
 * user's favorite in default shared preferences under a fixed key. The favorite is written as the
 * constant's name and read back with valueOf.
 */
@file:JvmName("UnitGroupKt")

package com.syvorix.android.utils.units

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.support.annotation.StringRes
import com.syvorix.android.utils.R
import com.syvorix.android.utils.application.BaseApplication
import com.syvorix.android.utils.preferences.dataBinding.SharedPreferenceField
import java.util.Locale

const val FAVORITE_UNIT_GROUP_PREFERENCE_KEY = "com.syvorix.android.utils.favorite_unit_group"

enum class UnitGroup(@StringRes val nameRes: Int) {

	SI(R.string.utils_units_system_si),
	IMPERIAL(R.string.utils_units_system_imperial);


	fun getName(): String = BaseApplication.get().getString(nameRes)

	companion object {

		/*** Retrieves the Default Unit System to use, based on current app's Locale */
		@JvmStatic
		val defaultUnitGroup: UnitGroup
			get() {
				// Recomputed on each access, so a changed default Locale takes effect; the
				// three-letter codes USA and MMR give IMPERIAL, every other country SI.
				val country = Locale.getDefault().isO3Country

				return if (country.equals("usa", ignoreCase = true) || country.equals("mmr", ignoreCase = true)) {
					IMPERIAL
				} else {
					SI
				}
			}

		// The default passed here is computed once at companion initialization, whereas loading
		// asks defaultUnitGroup afresh; BaseApplication.get() must already work at that point.
		@JvmStatic
		val favoriteUnitGroup: SharedPreferenceField<UnitGroup> = object : SharedPreferenceField<UnitGroup>(PreferenceManager.getDefaultSharedPreferences(BaseApplication.get()), FAVORITE_UNIT_GROUP_PREFERENCE_KEY, defaultUnitGroup) {
			override fun saveOnSharedPreference(sharedPreferencesEditor: SharedPreferences.Editor, key: String, value: UnitGroup) {
				sharedPreferencesEditor.putString(key, value.name)
			}

			override fun loadFromSharedPreference(sharedPreferences: SharedPreferences, key: String): UnitGroup {
				return UnitGroup.valueOf(sharedPreferences.getString(key, defaultUnitGroup.name))
			}
		}
	}

}
