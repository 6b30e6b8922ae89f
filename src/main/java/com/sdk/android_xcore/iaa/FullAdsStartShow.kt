/*
 * Tries each ad type in stepShows, in order, for a full-screen placement and stops at the first
 * one that reports it showed. Each attempt suspends until its FullAdsAdShowedCallback resumes the
 * coroutine with true or false, or resumes with false at once when AdDispatcher has no ad. After
 * the loop, onShow gets one final AD_SHOW or AD_SHOW_FAIL, on top of any states the callbacks
 * forwarded during the attempts.
 */
package com.sdk.android_xcore.iaa

import android.app.Activity
import com.sdk.android_xcore.common.getFullShowTime
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.utils.AdDispatcher
import com.sdk.android_xcore.iaa.utils.AdState
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal suspend fun ADSManager.startFullShow(placement: String, activity: Activity, onShow: (AdState) -> Unit) {
    var isAdAShowed = false
    stepShows@ for (adType in this.stepShows) {
        val ableShow = suspendCancellableCoroutine<Boolean> { continuation ->
            val fullAd = AdDispatcher.instance.getAd(
                adType,
                placement
            )
            if (fullAd != null) {
                val isDoubleAd = fullAd.placementAd.adType == InterstitialAdMob.InterType.DOUBLE.txt
                val isResumeAd = fullAd.placementAd.adType == NativeAdMob.NativeType.RESUME.txt
                // Each attempt gets its own flag, shared with the chained callbacks so the close
                // handler can see whether a native followed.
                val nativeShowed = Ref.BooleanRef()
                val fullShowTime =
                    fullAd.placementAd.getFullShowTime()
                // The check holds only when skipping is off and adDeltaTime is non-zero; for
                // example, with adDeltaTime 30 and the last show 12 500 ms ago, 12 < 30 makes it
                // true.
                val isNotMatchDeltaTime =
                    this.isSkipFullDeltaTime.not() && (System.currentTimeMillis() - fullShowTime) / 1000 < fullAd.placementAd.adDeltaTime && fullAd.placementAd.adDeltaTime != 0
                // isDoubleAd has already been read, so forcing DOUBLE here affects only later
                // reads of this ad's adType, not this show.
                if (placement == Placement.ADS_INTER_ALL.txt) {
                    fullAd.placementAd.adType = InterstitialAdMob.InterType.DOUBLE.txt
                }
                fullAd.show(
                    activity,
                    callback = FullAdsAdShowedCallback(
                        continuation,
                        isDoubleAd,
                        isNotMatchDeltaTime,
                        fullAd,
                        this,
                        activity,
                        onShow,
                        isResumeAd,
                        nativeShowed
                    )
                )
            } else {
                // With no ad for this type, the attempt fails at once and the loop moves on to the
                // next type.
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }
        if (ableShow) {
            isAdAShowed = true
            break@stepShows
        }
    }

    if (isAdAShowed) {
        onShow(AdState.AD_SHOW)
    } else {
        onShow(AdState.AD_SHOW_FAIL)
    }
}
