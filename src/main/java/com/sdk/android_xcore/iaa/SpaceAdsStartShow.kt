/*
 * Tries each ad type in stepShows, in order, for a placement shown into performView, suspending
 * until SpaceAdsAdShowedCallback or a missing ad resumes with a result. The first success ends the
 * loop. AD_SHOW reaches onShow once, from either the callback or here, and AD_SHOW_FAIL is sent
 * only when no type succeeds.
 */
package com.sdk.android_xcore.iaa

import android.app.Activity
import android.widget.FrameLayout
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.utils.AdDispatcher
import com.sdk.android_xcore.iaa.utils.AdState
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal suspend fun ADSManager.startSpaceShow(placement: String, activity: Activity, performView: FrameLayout?, onShow: (AdState) -> Unit) {
    val isAdAShowed = Ref.BooleanRef()
    pickStepShows@ for (adType in this.stepShows) {
        val ableShow = suspendCancellableCoroutine<Boolean> { continuation ->
            val adToShow = AdDispatcher.instance.getAd(
                adType,
                placement
            )
            if (adToShow != null) {
                adToShow.show(
                    activity,
                    RequestAdParams(performView),
                    SpaceAdsAdShowedCallback(
                        adToShow,
                        isAdAShowed,
                        performView,
                        onShow,
                        continuation
                    )
                )
            } else {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }
        if (ableShow) {
            // This covers a success where adAwaitShow was false and the callback did not reveal
            // the view; for example, if the first type has no ad, the second shows and the view is
            // revealed here.
            if (isAdAShowed.element.not()) {
                isAdAShowed.element = true
                performView?.show()
                onShow(AdState.AD_SHOW)
            }
            break@pickStepShows
        }
    }
    if (isAdAShowed.element.not()) {
        onShow(AdState.AD_SHOW_FAIL)
    }
}
