package com.syvorix.android.premium.femaUnlockKey

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import com.syvorix.android.premium.PremiumLogger
import com.syvorix.android.premium.PremiumStatus
import com.syvorix.android.utils.application.BaseApplication
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Asks the installed unlock key app whether it unlocks this app: an ordered broadcast to the key
 * package, which answers with its result code. Only a RESULT_OK answer gives OK; another answer
 * gives INVALID, and no answer within the wait gives ERROR.
 */
internal object FemaUnlockKeyIntentReceiver {
	const val ACTION_CHECK = "${FemaUnlockKey.UNLOCK_KEY_PACKAGE_NAME}.action.CHECK"
	private const val WAIT_SECONDS = 10L
	private const val NO_ANSWER = Int.MIN_VALUE

	fun sendAndReceive(): PremiumStatus {
		val sem = Semaphore(0)
		var answer = NO_ANSWER
		val thread = HandlerThread("FemaUnlockKeyIntentReceiver").apply { start() }
		try {
			val intent = Intent(ACTION_CHECK)
					.setPackage(FemaUnlockKey.UNLOCK_KEY_PACKAGE_NAME)
					.putExtra(Intent.EXTRA_PACKAGE_NAME, BaseApplication.get().packageName)
			BaseApplication.get().sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
				override fun onReceive(context: Context, intent: Intent) {
					answer = resultCode
					sem.release()
				}
			}, Handler(thread.looper), NO_ANSWER, null, null)
			if (!sem.tryAcquire(WAIT_SECONDS, TimeUnit.SECONDS)) {
				PremiumLogger.logFemaUnlockKey("No answer within $WAIT_SECONDS seconds, thus status=ERROR")
				return PremiumStatus.ERROR
			}
		} finally {
			thread.quitSafely()
		}
		return when (answer) {
			Activity.RESULT_OK -> {
				PremiumLogger.logFemaUnlockKey("The key app answered OK, thus status=OK")
				PremiumStatus.OK
			}
			NO_ANSWER -> {
				PremiumLogger.logFemaUnlockKey("The key app did not answer, thus status=ERROR")
				PremiumStatus.ERROR
			}
			else -> {
				PremiumLogger.logFemaUnlockKey("The key app answered $answer, thus status=INVALID")
				PremiumStatus.INVALID
			}
		}
	}
}
