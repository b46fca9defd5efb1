/*
 * Contract for a premium key: check its status, or start buying it.
 */
package com.syvorix.android.premium

import android.app.Activity

interface KeyInterface {
	fun check(): PremiumStatus
	fun buy(activity: Activity)
}
