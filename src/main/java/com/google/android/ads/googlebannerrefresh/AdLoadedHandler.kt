/*
 * After a successful load, resets the backoff, caches the AdView as loaded, logs its ad source and
 * cache size, and may rotate before notifying the listener.
 */
package com.google.android.ads.googlebannerrefresh

import com.google.android.gms.ads.AdView

internal class AdLoadedHandler(
    private val manager: BannerManager,
    private val adView: AdView,
) {
    suspend fun run() {
        manager.refreshRates.resetBackoff()
        manager.bannerCache.addLoaded(adView)
        // If the response info is missing, both log fields become empty strings instead of null.
        val source = adView.responseInfo?.loadedAdapterResponseInfo?.adSourceName ?: ""
        val sourceId = adView.responseInfo?.loadedAdapterResponseInfo?.adSourceId.orEmpty()
        BannerRefreshLogger.log(
            BannerRefreshLogger.Event.LoadAdSuccess,
            "Ad source name: ${source}, " +
                    "Ad source ID: ${sourceId}, " +
                    "Banners in cache:, " +
                    "${manager.bannerCache.getLoadedSize()}.",
            manager.bannerRefreshView.id
        )

        // Rotation is attempted only in READY_TO_ROTATE with at least one loaded banner cached.
        if (manager.state == BannerManager.BannerState.READY_TO_ROTATE) {
            if (manager.bannerCache.getLoadedSize() > 0) {
                manager.tryRotateBannerView()
            }
        }
        manager.bannerRefreshView.adListener?.onAdLoaded()
    }
}
