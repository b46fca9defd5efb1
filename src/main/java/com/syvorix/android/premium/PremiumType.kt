/*
 * Lists the kinds of premium key, each backed by its key object. The enum forwards recheck and
 * status queries for itself to PremiumApplicationInterface.
 */
package com.syvorix.android.premium

import com.syvorix.android.premium.appUnlockKey.AppUnlockKey
import com.syvorix.android.premium.femaUnlockKey.FemaUnlockKey
import com.syvorix.dataBinding.field.interfaces.ReadField

enum class PremiumType(
        private val key: KeyInterface
) : KeyInterface by key {
    FEMA_UNLOCK_KEY(FemaUnlockKey),
    APP_UNLOCK_KEY(AppUnlockKey);

    fun recheck() = PremiumApplicationInterface.get().recheck(this)
    fun status(): ReadField<PremiumStatus> = PremiumApplicationInterface.get().status(this)

    companion object {
        fun recheckAll() = PremiumApplicationInterface.get().recheckAll()
    }
}
