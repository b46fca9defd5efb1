/*
 * Enumerates premium states. Each state carries whether ads are shown and a string resource for
 * its label. The companion exposes the app-wide observable status and ads fields held by
 * PremiumApplicationInterface.
 */
package com.syvorix.android.premium

import android.support.annotation.StringRes
import com.syvorix.android.utils.application.BaseApplication
import com.syvorix.dataBinding.field.interfaces.ReadField
import kotlin.jvm.JvmStatic

enum class PremiumStatus(
        val showAds: Boolean,
        @StringRes
        val stringRes: Int
) {
    OK(showAds = false, stringRes = R.string.premium_status_ok),
    LOADING(showAds = false, stringRes = R.string.utils_common_loading___),
    /**
     * Ads are shown for every failure or absent state; only OK and LOADING hide them.
     */
    ERROR(showAds = true, stringRes = R.string.premium_status_error),
    INVALID(showAds = true, stringRes = R.string.premium_status_invalid),
    NOT_PRESENT(showAds = true, stringRes = R.string.premium_status_not_present);

    /**
     * The label is resolved from the resource on each read rather than stored.
     */
    val string: String get() = BaseApplication.get().getString(stringRes)

    companion object {
        @JvmStatic
        fun globalStatus(): ReadField<PremiumStatus> = PremiumApplicationInterface.get().globalStatus
        @JvmStatic
        fun showAds(): ReadField<Boolean> = PremiumApplicationInterface.get().showAds
    }
}
