/*
 * Turns state events from one full-screen ad attempt into a result for the coroutine suspended in
 * startFullShow and into follow-up shows through ADSManager. AD_SHOW, and AD_SHOW_FAIL for a
 * double ad past its delta time, resume the attempt with true; other failures resume it with
 * false. A double ad chains a show of the "<id>_native" placement, and a resume native chains
 * Placement.ADS_RESUME. The shared nativeShowed flag is only read here, on close, to decide
 * whether this callback reports the close itself.
 */
package com.sdk.android_xcore.iaa

import android.app.Activity
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.PlayerInstance
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class FullAdsAdShowedCallback(
    val continuation: CancellableContinuation<Boolean>,
    val isDoubleAd: Boolean,
    val isNotMatchDeltaTime:Boolean,
    val fullAd: BaseAd<*>,
    val mANSManager: ADSManager,
    val activity: Activity,
    val onShow: (AdState) -> Unit,
    val isNativeResumeAd: Boolean,
    val nativeShowed: Ref.BooleanRef
) : (AdState, Any?) -> Unit {
    override fun invoke(adState: AdState, data: Any?) {
        when (adState) {
            AdState.AD_SHOW -> {
                PlayerInstance.needResume()
                PlayerInstance.pause()
                // The continuation may already be resumed or cancelled, and resuming it twice
                // would throw, so every resume is guarded.
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            }
            AdState.AD_SHOW_FAIL -> {
                // A failed double ad still counts as shown, because its chained native placement
                // takes over; this holds only when the delta-time check did not block it.
                val isHasDouble = isDoubleAd && !isNotMatchDeltaTime
                if (isHasDouble) {
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                    val native = fullAd.placementAd.id + "_native"
                    // isFullShowing is cleared before each chained show.
                    mANSManager.isFullShowing = false
                    mANSManager.showFullAdsCircle(activity, native, ShowStateCallback(onShow))
                } else {
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            }
            AdState.AD_IMPRESSION -> {
                onShow.invoke(AdState.AD_IMPRESSION)
                val native = fullAd.placementAd.id + "_native"
                // A double ad chains its native as soon as the first ad makes an impression, not
                // after it closes.
                if (isDoubleAd) {
                    mANSManager.isFullShowing = false
                    mANSManager.showFullAdsCircle(activity, native, ShowStateCloseCallback(nativeShowed, onShow))
                }
            }
            AdState.AD_CLOSE -> {
                if (isNativeResumeAd) {
                    mANSManager.isFullShowing = false
                    mANSManager.showFullAdsCircle(activity, Placement.ADS_RESUME.txt, ResumeStateCallback(onShow))
                } else {
                    // If a double ad's chained native has shown, this close is not reported and
                    // the player is not resumed here.
                    if (!(isDoubleAd && nativeShowed.element)) {
                        PlayerInstance.resumeIfNeed()
                        onShow(adState)
                    }
                    // A shown chained native leaves isFullShowing true after the first ad closes.
                    if (nativeShowed.element) {
                        mANSManager.isFullShowing = true
                    }
                }
            }
            else -> onShow(adState)
        }
    }
}
