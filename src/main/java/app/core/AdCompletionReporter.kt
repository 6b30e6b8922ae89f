/*
 * Sends ad-completion events for an ad unit. On dismiss, a rewarded ad posts a
 * RewardedCompletionTask to the impression's handler with the unit's location and reward, while an
 * interstitial only logs. On video completion, it builds a VideoCompleteRequest from the ad unit's
 * fields and passes it to completeRequest.target as an AdRequestDispatcher. The store, queue and
 * target fields of completeRequest are cast to fixed types, so a different type there throws
 * ClassCastException.
 */
package app.core

import com.chartboost.sdk.impl.i9

class AdCompletionReporter(
    val adUnit: AdUnit,
    val adType: AdType,
    val completeRequest: CompleteRequest,
    val adUnitRendererImpressionCallback: AdUnitRenderer
) : AdCompletionCallback {
    /**
     * Ad types other than interstitial and rewarded fall through both branches and do nothing.
     */
    override fun onDismiss() {
        if (adType === InterstitialType) {
            Logger2.info(AdEventLog.TAG, "didCompleteInterstitial delegate used to be sent here")
        } else if (adType === RewardedType) {
            val location = adUnit.location
            val reward = adUnit.reward
            // With no current impression, the rewarded completion is skipped silently.
            adUnitRendererImpressionCallback.impression?.let { impression ->
                val openMeasurementMediaMetadataSession = impression.mediaSession
                val adEvents = impression.adEvents
                // Posting defers the task to the handler's thread instead of running it inside
                // onDismiss.
                impression.handlerProvider.handler().post(
                    RewardedCompletionTask(
                        adEvents,
                        openMeasurementMediaMetadataSession,
                        location,
                        reward
                    )
                )
            }
        }
    }

    override fun onVideoComplete(location: String, playbackTime: Float, duration: Float) {
        val configVariant = adUnit.adId
        val session = adUnit.cgn
        val reward = adUnit.reward
        val currencyName = adUnit.rewardCurrency
        val requestParams = RequestParams(4)
        val eventTracker = Partner()
        // completeRequest is shared, so each call replaces its owner with a fresh Partner.
        completeRequest.owner = eventTracker
        val request = (completeRequest.store as BidRequestFactory).buildRequest()
        val request1 = i9.NORMAL
        val baseEventPath = completeRequest.queue as EventTracker
        val videoCompleteRequest = VideoCompleteRequest(
            "https://live.chartboost.com",
            "/api/video-complete",
            request,
            request1,
            completeRequest,
            baseEventPath,
            0
        )
        videoCompleteRequest.addParam("location", location)
        videoCompleteRequest.addParam("reward", reward)
        videoCompleteRequest.addParam("currency-name", currencyName)
        videoCompleteRequest.addParam("ad_id", configVariant)
        // force_close is always sent as false from this path.
        videoCompleteRequest.addParam("force_close", false)
        videoCompleteRequest.addParam("cgn", session)
        // Both times are divided by 1000 in floating point, so a duration of 15500 is sent as
        // 15.5.
        videoCompleteRequest.addParam("total_time", duration / 1000)
        videoCompleteRequest.addParam("playback_time", playbackTime / 1000.0f)
        Logger2.debug(
            VideoCompleteLog.TAG,
            "TotalDuration: $duration PlaybackTime: $playbackTime"
        )
        (completeRequest.target as AdRequestDispatcher).dispatch(videoCompleteRequest)
    }
}
