/*
 * Reacts to the end of an ad's asset download by turning the outcome into a state and acting on
 * it. Success notifies the loader callback and, for a unit that should be cached, records it in
 * the ad manager's cache. Failure reports ASSETS_DOWNLOAD_FAILURE, tracks the load failure, then
 * clears the request's ad unit and the downloading flag.
 */
package app.core

import com.chartboost.sdk.impl.j1
import com.chartboost.sdk.impl.tb
import com.chartboost.sdk.internal.Model.CBError

class AssetDownloadCallback(
    val adManager: AdManager,
    val appRequest: AdRequest2,
    val adUnit: AdUnit,
    val adUnitLoaderCallback: AdCallback,
    val assetDownloadedCallback: AdCallback
) : DownloadCallback {

    override fun onAssetDownloaded(success: Boolean) {
        val state = if (success) {
            adUnitLoaderCallback.onFinish(appRequest, tb.a.FINISH_SUCCESS)
            if (!adUnit.shouldCache) {
                j1.READY_TO_SHOW
            } else {
                val cacheKey = adUnit.cacheKey
                // Storing only when the key is absent means a repeated success does not call store
                // again for the same key.
                if (!adManager.cache.contains(cacheKey)) {
                    adManager.cache.store(adUnit.adTypeId, cacheKey, false, null)
                }
                j1.SUCCESS
            }
        } else {
            if (success) throw NoWhenBranchMatchedException()
            j1.FAILURE
        }

        when (state) {
            j1.READY_TO_SHOW -> {
                Logger2.log(AdCallbackTag.TAG, "onAssetDownloaded: Ready to show")
            }

            j1.FAILURE -> {
                assetDownloadedCallback.fail(appRequest, CBError.CBImpressionError.ASSETS_DOWNLOAD_FAILURE)
                // The id must be read here, before adUnit is cleared below; after that the lookup
                // would find no unit.
                val id = appRequest.adUnit?.id ?: ""
                assetDownloadedCallback.tracker.trackLoadFailure(id, appRequest.type)
                appRequest.adUnit = null
                assetDownloadedCallback.downloading.set(false)
            }

            j1.SUCCESS -> {
                Logger2.log(AdCallbackTag.TAG, "onAssetDownloaded: Success")
            }

            else -> {}
        }
    }
}
