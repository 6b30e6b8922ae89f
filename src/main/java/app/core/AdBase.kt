/*
 * Base ad type whose request carries no banner size and which accepts any banner size it is given.
 */
package app.core

import android.content.Context
import com.vungle.ads.internal.AdInternal

abstract class AdBase(context: Context) : AdInternal(context) {
    override fun getAdSizeForAdRequest(): BannerAdSize? {
        return null
    }

    override fun isValidAdSize(adSize: BannerAdSize): Boolean {
        return true
    }
}
