/*
 * Turns a Double quantity into an Int that getQuantityString accepts while keeping the plural form
 * it calls for. On N and later it asks the ICU PluralRules of the context's first locale, cached
 * per locale, which category the quantity falls in, then returns an integer sample of that
 * category. Before N, or when the category has no integer sample, a fixed mapping is used instead.
 */
package com.syvorix.android.utils

import android.annotation.TargetApi
import android.content.Context
import android.icu.text.PluralRules
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.support.annotation.PluralsRes
import com.syvorix.android.utils.application.BaseApplication
import java.util.Locale
import java.util.WeakHashMap
import kotlin.math.abs

object ResourceUtils {

    /**
     * Keyed by locale, so a language change picks other rules. Weak keys let an entry go once its
     * Locale is collected.
     */
    private val cache = WeakHashMap<Locale, PluralRules>()

    fun convertToEquivalentQuantity(context: Context, quantity: Double): Int {
	if (SDK_INT >= N) {
	    val pluralRules = pluralRules(context)

	    val type = pluralRules.select(quantity)
	    extractExample(pluralRules, type)?.let { return it }
	}

	// In the fixed mapping, 0.5 gives 0 and 1.5 gives 2, while 1.0 and 2.4 round to 1 and 2, and
	// 0.995 rounds to 1.
	return when {
	    quantity > 0 && quantity <= 0.99 -> 0
	    quantity >= 1.01 && quantity < 2 -> 2
	    else -> Math.round(quantity).toInt()
	}
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun pluralRules(context: Context): PluralRules {
	val locale = context.resources.configuration.locales[0]
	return cache.getOrPut(locale) { PluralRules.forLocale(locale) }
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun extractExample(pluralRules: PluralRules, pluralId: String): Int? =
	pluralRules.getSamples(pluralId).find { i -> abs(i.toInt() - i) < 0.0001 }?.toInt()

    fun getOtherQuantity(@PluralsRes stringRes: Int, vararg params: Any): String {
	return getOtherQuantity(BaseApplication.get(), stringRes, *params)
    }

    fun getOtherQuantity(context: Context, @PluralsRes stringRes: Int, vararg params: Any): String {
	// Asks for a quantity in the "other" category. With no integer sample, or before N, the fixed
	// 1264239 is passed instead.
	val quan = if (SDK_INT >= N) {
	    val pluralRules = pluralRules(context)

	    extractExample(pluralRules, "other") ?: 1264239
	} else 1264239

	return context.resources.getQuantityString(stringRes, quan, *params)
    }

    fun getQuantityString(@PluralsRes stringRes: Int, quantity: Double, vararg params: Any): String {
	val context = BaseApplication.get()
	return context.resources.getQuantityString(stringRes, convertToEquivalentQuantity(context, quantity), *params)
    }

    fun getQuantityString(context: Context, @PluralsRes stringRes: Int, quantity: Double, vararg params: Any): String {
	return context.resources.getQuantityString(stringRes, convertToEquivalentQuantity(context, quantity), *params)
    }
}
