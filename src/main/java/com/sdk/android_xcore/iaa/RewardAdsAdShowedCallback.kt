/*
 * Turns state events from a reward ad into the result of the coroutine passed in as continuation:
 * AD_SHOW resumes it with true and AD_SHOW_FAIL with false. For a double ad, the impression chains
 * a "<id>_native" show through showRewardAdsCircle, sharing nativeShowed with a
 * RewardNativeCallback.
 */
package com.sdk.android_xcore.iaa

import android.app.Activity
import com.sdk.android_xcore.iaa.utils.AdState
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class RewardAdsAdShowedCallback(
    val continuation: CancellableContinuation<Boolean>,
    val isDoubleAd: Boolean,
    val mANSManager: ADSManager,
    val rewardAd: BaseAd<*>,
    val activity: Activity,
    val nativeShowed: Ref.BooleanRef,
    val onShow: (AdState) -> Unit
) : (AdState, Any?) -> Unit {
    override fun invoke(adState: AdState, data: Any?) {
        when (adState) {
            AdState.AD_SHOW -> {
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            }
            AdState.AD_SHOW_FAIL -> {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
            AdState.AD_IMPRESSION -> {
                if (isDoubleAd) {
                    mANSManager.isFullShowing = false
                    val suffixNative = rewardAd.placementAd.id + "_native"
                    // isFullShowing is cleared first, so the chained show can start while the
                    // reward ad is still up.
                    mANSManager.showRewardAdsCircle(
                        activity,
                        suffixNative,
                        RewardNativeCallback(nativeShowed, onShow)
                    )
                }
            }
            AdState.AD_CLOSE -> {
                // Once the chained native has shown, its RewardNativeCallback forwards the close,
                // so this one stays silent to avoid two AD_CLOSE events.
                val isShowNative = isDoubleAd && nativeShowed.element
                if (!isShowNative) {
                    onShow(AdState.AD_CLOSE)
                }
            }
            else -> onShow(adState)
        }
    }
}
