/*
 * Holds the premium state as one observable status per premium type and combines them into a
 * global status and an ads flag. Only one instance may exist. Its onCreate clears old logs,
 * registers the package receiver and connects billing, then rechecks every type whether or not
 * billing connected. A recheck runs off the main thread and sets the type's field to LOADING, then
 * to that type's check result. Purchase updates from billing recheck the app unlock key and
 * replace the exposed purchase list.
 */
package com.syvorix.android.premium

import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.syvorix.android.utils.AsyncTaskUtils
import com.syvorix.android.utils.application.ApplicationInterface
import com.syvorix.android.utils.application.BaseApplication
import com.syvorix.androidSupport.java8.util.function.Function
import com.syvorix.dataBinding.field.Field
import com.syvorix.dataBinding.field.commonfields.FieldTransformer
import com.syvorix.dataBinding.field.commonfields.ListField
import com.syvorix.dataBinding.field.commonfields.MultiFieldWrapper
import com.syvorix.dataBinding.field.interfaces.ReadField
import com.syvorix.dataBinding.field.policies.PolicyNotNull

import org.threeten.bp.Duration

class PremiumApplicationInterface(
		baseApplication: BaseApplication,
		val appUnlockKeySKU:String,
		val appBase64EncodedPublicKey:String
) : ApplicationInterface(baseApplication) {

	/**
	 * Set when setup returns OK and cleared on disconnect; billingClient reads it to skip
	 * reconnecting.
	 */
	private var billingClientConnected = false

	private val purchasesField = ListField<Purchase>(ArrayList(0))
	val purchases: ReadField<List<Purchase>> get() = purchasesField
	private val onPackageAddedBroadcastReceiver = PackageBroadcastReceiver()
	/**
	 * Every type gets a non-null field starting at LOADING, so the !! lookups in recheck and
	 * status succeed for any PremiumType.
	 */
	private val premiumMap = HashMap<PremiumType, Field<PremiumStatus>>().apply {
		PremiumType.values().forEach {
			this[it] = Field(PremiumStatus.LOADING, PolicyNotNull.INSTANCE)
		}
	}
	/**
	 * The global status is the smallest value across all types by PremiumStatus ordering, so the
	 * lowest type decides it.
	 */
	internal val globalStatus: ReadField<PremiumStatus> = object : MultiFieldWrapper<PremiumStatus, PremiumStatus>(premiumMap.values) {
		override fun compute(fields: List<ReadField<out PremiumStatus>>): PremiumStatus =
				fields.fold<ReadField<out PremiumStatus>, PremiumStatus?>(null) { acc, nextValue ->
					if (acc == null || nextValue.value < acc) nextValue.value else acc
				}!!
	}
	internal val showAds: ReadField<Boolean> = FieldTransformer(globalStatus, object : Function<PremiumStatus, Boolean> {
		// Last known value, kept while the status is loading
		var previous: Boolean? = null

		override fun apply(status: PremiumStatus?): Boolean {
			// Until a first answer exists any status is taken, even LOADING; after that LOADING is
			// ignored, so the last answer holds while a recheck runs.
			if (status != null && (previous == null || status != PremiumStatus.LOADING)) {
				previous = status.showAds
			}
			return previous!!
		}
	})
	/**
	 * Only an OK response rechecks the app unlock key and publishes the new purchase list; other
	 * codes are ignored.
	 */
	private val billingClient = BillingClient.newBuilder(baseApplication).setListener { responseCode, purchases ->
		if (responseCode == BillingClient.BillingResponse.OK) {
			recheck(PremiumType.APP_UNLOCK_KEY)
			purchasesField.value = purchases
		}
	}.build()

	/**
	 * get() throws until this runs, and a second construction throws here.
	 */
	init {
		if (INSTANCE != null)
			throw IllegalStateException("Application interface can only be created once")
		INSTANCE = this
	}

	companion object {
		/**
		 * How long LogCleaner keeps log rows.
		 */
		val LOG_KEEP_DURATION: Duration = Duration.ofDays(3L)

		private var INSTANCE: PremiumApplicationInterface? = null

		/**
		 * Returns the [PremiumApplicationInterface] instance
		 *
		 * @throws BaseApplication.ApplicationInterfaceNotFoundException if no instance has been created yet
		 */
		@JvmStatic
		fun get(): PremiumApplicationInterface {
			if (INSTANCE == null)
				throw BaseApplication.ApplicationInterfaceNotFoundException(PremiumApplicationInterface::class.java)
			return INSTANCE!!
		}
	}

	override fun onCreate() {
		super.onCreate()
		PremiumLogger.log("PremiumApplicationInterface", "onCreate()")
		// Deletion runs as a background task so onCreate does not wait on the database.
		LogCleaner().execute()
		baseApplication.registerReceiver(onPackageAddedBroadcastReceiver, IntentFilter().apply {
			addAction(Intent.ACTION_PACKAGE_ADDED)
			addAction(Intent.ACTION_PACKAGE_REMOVED)
			addAction(Intent.ACTION_PACKAGE_REPLACED)
			// Package broadcasts carry package: URIs, so the filter needs this scheme to match
			// them.
			addDataScheme("package")
		})
		PremiumLogger.log("PackageBroadcastReceiver registered")
		// Success and failure both recheck every type, so statuses are refreshed even when billing
		// setup fails.
		connectBilling({ recheckAll() }, Runnable { recheckAll() })
	}

	override fun onTerminate() {
		super.onTerminate()
		PremiumLogger.log("PremiumApplicationInterface", "onTerminate()")
		baseApplication.unregisterReceiver(onPackageAddedBroadcastReceiver)
		PremiumLogger.log("PackageBroadcastReceiver unregistered")
	}

	internal fun recheck(type: PremiumType) {
		PremiumLogger.log("Recheck $type called")
		// The field itself is compared, not its value, so the recheck always starts
		if ((premiumMap[type] as Any?) !== PremiumStatus.LOADING) {
			AsyncTaskUtils.execute(Runnable {
				PremiumLogger.log("Recheck $type started")
				// Observers see LOADING first, then the result of the check.
				premiumMap[type]!!.value = PremiumStatus.LOADING
				premiumMap[type]!!.value = type.check()
			})
		} else PremiumLogger.log("$type already loading")
	}

	internal fun recheckAll() {
		PremiumLogger.log("Recheck all called")
		premiumMap.forEach { it ->
			recheck(it.key)
		}
	}

	internal fun status(type: PremiumType): ReadField<PremiumStatus> {
		return premiumMap[type]!!
	}

	/**
	 * Starts a new connection each call; onConnected gets the client only on an OK setup, and any
	 * other code runs onError if one was given.
	 */
	private fun connectBilling(onConnected: ((BillingClient) -> Unit)? = null, onError: Runnable? = null) =
			billingClient.startConnection(object : BillingClientStateListener {
				override fun onBillingServiceDisconnected() {
					billingClientConnected = false
					PremiumLogger.logBillingService("Disconnected")
				}

				override fun onBillingSetupFinished(responseCode: Int) {
					PremiumLogger.logBillingService("Setup finished with responseCode=$responseCode")
					when (responseCode) {
						BillingClient.BillingResponse.OK -> {
							billingClientConnected = true
							onConnected?.invoke(billingClient)
						}
						else -> {
							if (onError != null)
								onError.run()
						}
					}
				}
			})

	/**
	 * Runs f at once when connected; otherwise it connects first, and f never runs if setup fails.
	 */
	fun billingClient(f: (BillingClient) -> Unit, onError: Runnable?) {
		if (billingClientConnected)
			f(billingClient)
		else
			connectBilling(f, onError)
	}

	/**
	 * Deletes the logs older than [LOG_KEEP_DURATION] from [LogDB].
	 */
	private class LogCleaner : AsyncTask<Unit, Unit, Unit>() {
		override fun doInBackground(vararg params: Unit) = LogDB.deleteOldLogs(LOG_KEEP_DURATION)
	}
}
