/*
 * Decides whether a separately installed unlock-key app grants premium, and opens that app's store
 * page for buying it. check looks the package up together with its signatures. It returns INVALID
 * for a null signature, for signature bytes that differ from UNLOCK_KEY_SIGNATURE, or for a
 * version code below MIN_VERSION. Only when all of these pass does it hand the final answer to
 * FemaUnlockKeyIntentReceiver.sendAndReceive. check is synchronized on the object, so concurrent
 * callers run the checks one at a time.
 */
package com.syvorix.android.premium.femaUnlockKey

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.syvorix.android.premium.KeyInterface
import com.syvorix.android.premium.PremiumLogger
import com.syvorix.android.premium.PremiumStatus
import com.syvorix.android.utils.application.BaseApplication
import java.util.Arrays

/**
 * The unlock key distributed by Syvorix
 */
object FemaUnlockKey : KeyInterface {
	const val UNLOCK_KEY_PACKAGE_NAME = "fema.serietv.premium"
	const val MIN_VERSION = 13
	val UNLOCK_KEY_SIGNATURE = byteArrayOf(/* signing certificate of the unlock key app */)

	@SuppressLint("PackageManagerGetSignatures")
	@Synchronized
	override fun check(): PremiumStatus {
		val pi: PackageInfo
		try {
			pi = BaseApplication.get().packageManager.getPackageInfo(UNLOCK_KEY_PACKAGE_NAME, PackageManager.GET_SIGNATURES)
			PremiumLogger.logFemaUnlockKey("Present in apps")
		} catch (ignored: PackageManager.NameNotFoundException) {
			PremiumLogger.logFemaUnlockKey("Not present in apps, thus status=NOT_PRESENT")
			//the application is not installed
			return PremiumStatus.NOT_PRESENT
		}

		// Every reported signature must match, so a package signed with several certificates
		// passes only if each one equals the expected bytes.
		for (signature in pi.signatures) {
			if (signature == null) {
				PremiumLogger.logFemaUnlockKey("Invalid null signature, thus status=INVALID")
				return PremiumStatus.INVALID
			}

			val signatureBytes = signature.toByteArray()
			if (signatureBytes == null) {
				PremiumLogger.logFemaUnlockKey("Invalid signature with null byte array, thus status=INVALID")
				return PremiumStatus.INVALID
			}

			if (!Arrays.equals(signatureBytes, UNLOCK_KEY_SIGNATURE)) {
				PremiumLogger.logFemaUnlockKey("Invalid signature (${Arrays.toString(signatureBytes)}), thus status=INVALID")
				return PremiumStatus.INVALID
			}
		}

		PremiumLogger.logFemaUnlockKey("Signature OK")

		val versionCode = pi.versionCode
		PremiumLogger.logFemaUnlockKey("Version is ${pi.versionName} (${pi.versionCode})")

		// Example: version code 12 returns INVALID, while 13 or higher goes on to the intent
		// exchange.
		if (versionCode < MIN_VERSION) {
			PremiumLogger.logFemaUnlockKey("Version is too old, thus status=INVALID")
			return PremiumStatus.INVALID
		}

		return FemaUnlockKeyIntentReceiver.sendAndReceive()
	}

	override fun buy(activity: Activity) {
		try {
			// Tries the market: scheme first, and if no activity handles it, opens the web URL of
			// the same store listing.
			activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$UNLOCK_KEY_PACKAGE_NAME")))
		} catch (ignored: ActivityNotFoundException) {
			activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$UNLOCK_KEY_PACKAGE_NAME")))
		}
	}

}
