/*
 * Finds out whether the in-app unlock purchase is owned, and starts the purchase flow for it. Both
 * methods go through the billing client that PremiumApplicationInterface passes to either a
 * success callback or a failure callback. check blocks the calling thread on a semaphore that
 * either callback releases. The status written inside the callbacks is read only after that
 * release or after a 20-second timeout. buy opens the purchase dialog for the same SKU, or shows a
 * short error toast when no client is available.
 */
package com.syvorix.android.premium.appUnlockKey

import android.app.Activity
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.syvorix.android.premium.KeyInterface
import com.syvorix.android.premium.PremiumApplicationInterface
import com.syvorix.android.premium.PremiumLogger
import com.syvorix.android.premium.PremiumStatus
import com.syvorix.android.premium.R
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * The unlock key bound within the application
 */
object AppUnlockKey : KeyInterface {

	override fun check(): PremiumStatus {
		// Starts with zero permits, so tryAcquire below waits until one of the two callbacks calls
		// release.
		val sem = Semaphore(0)
		var status = PremiumStatus.ERROR
		PremiumApplicationInterface.get().billingClient({ billingClient ->
			PremiumLogger.logAppUnlockKey("Billing client obtained, now querying purchases")
			val res: Purchase.PurchasesResult = billingClient.queryPurchases("inapp")
			// The success path resets the status before scanning, so ERROR survives only when the
			// failure callback runs.
			status = PremiumStatus.NOT_PRESENT
			val myKeySKU = PremiumApplicationInterface.get().appUnlockKeySKU
			for (purchase in res.purchasesList) {
				PremiumLogger.logAppUnlockKey("Found purchase: ${purchase.sku}")
				// Only the SKU is compared; the order id and purchase time are just logged, and
				// the first match ends the scan with OK.
				if (purchase.sku == myKeySKU) {//only the SKU has to match
					PremiumLogger.logAppUnlockKey("Found in-app unlock key purchase with id $myKeySKU, orderId=${purchase.orderId}, purchaseTime=${purchase.purchaseTime}, thus status=OK")
					status = PremiumStatus.OK
					break
				}
			}
			if (status == PremiumStatus.NOT_PRESENT)
				PremiumLogger.logAppUnlockKey("No purchases with id $myKeySKU, thus status=NOT_PRESENT")
			sem.release()
		}, {
			PremiumLogger.logAppUnlockKey("Unable to connect to billing client, thus status=ERROR")
			sem.release()
		})
		// If no permit arrives within the wait, ERROR is returned, whatever the callback writes to
		// status afterwards.
		return if (sem.tryAcquire(20, TimeUnit.SECONDS))//waits up to 20 seconds for the billing client answer
			status
		else {
			PremiumLogger.logAppUnlockKey("Waited 20 seconds, no response was given")
			PremiumStatus.ERROR
		}
	}

	override fun buy(activity: Activity) {
		PremiumApplicationInterface.get().billingClient({ billingClient ->
			val flowParams = BillingFlowParams.newBuilder()
					.setSku(PremiumApplicationInterface.get().appUnlockKeySKU)
					.setType(BillingClient.SkuType.INAPP)
					.build()

			billingClient.launchBillingFlow(activity, flowParams)
		}, {
			PremiumLogger.logAppUnlockKey("Unable to connect to billing client: so buy dialog cannot be shown")
			Toast.makeText(activity, R.string.utils_common_error, Toast.LENGTH_SHORT).show()
		})
	}

}
