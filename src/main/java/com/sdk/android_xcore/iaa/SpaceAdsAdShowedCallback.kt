/*
 * Handles state events for an ad shown into an optional FrameLayout, resuming the attempt
 * suspended in startSpaceShow with true on AD_SHOW and false on AD_SHOW_FAIL.
 */
package com.sdk.android_xcore.iaa

import android.widget.FrameLayout
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.utils.AdState
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class SpaceAdsAdShowedCallback(
    val adToShow: BaseAd<*>,
    val isAdAShowed: Ref.BooleanRef,
    val performView: FrameLayout?,
    val onShow: (AdState) -> Unit,
    val continuation: CancellableContinuation<Boolean>
) : (AdState, Any?) -> Unit {
    override fun invoke(adState: AdState, data: Any?) {
        when (adState) {
            AdState.AD_SHOW -> {
                // When adAwaitShow is set, the view is revealed and AD_SHOW reported right here;
                // setting the shared flag stops startSpaceShow from doing both again.
                if (adToShow.adAwaitShow) {
                    isAdAShowed.element = true
                    performView?.show()
                    onShow(AdState.AD_SHOW)
                }

                if (continuation.isActive) {
                    continuation.resume(true)
                }
            }
            AdState.AD_SHOW_FAIL -> {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
            else -> onShow(adState)
        }
    }
}
