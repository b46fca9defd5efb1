/*
 * Listens for package installs, removals and replacements, logs each one, and asks the shared
 * application interface to recheck the unlock-key status when the package name matches.
 */
package com.syvorix.android.premium

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PackageBroadcastReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		when (intent.action) {
			Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED -> {
				val uri = intent.data
				PremiumLogger.log("${intent.action} received: subject app is ${uri.schemeSpecificPart}")
				// For a package: data URI, the scheme-specific part is the package name.
				if (uri.schemeSpecificPart == "fema.serietv.premium") {
					PremiumLogger.logFemaUnlockKey("Just installed, calling recheck")
					PremiumApplicationInterface.get().recheck(PremiumType.FEMA_UNLOCK_KEY)
				}
			}
		}
	}
}
