/*
 * An unchanged subclass of the support-library FileProvider.
 */
package com.syvorix.android.premium

import android.support.v4.content.FileProvider

class PremiumFileProvider : FileProvider()
