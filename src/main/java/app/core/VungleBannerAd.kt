/*
 * Subclass of BaseAd2 whose internal construction returns a new InterstitialAppOpenAd for the
 * context; adConfig defaults to a fresh AdConfig3.
 */
package app.core

import android.content.Context

internal class VungleBannerAd(
    context: Context,
    placementId: String,
    adConfig: AdConfig3 = AdConfig3()
) : BaseAd2(context, placementId, adConfig) {
    override fun constructAdInternal(
        context: Context,
    ): InterstitialAppOpenAd {
        return InterstitialAppOpenAd(context)
    }
}
