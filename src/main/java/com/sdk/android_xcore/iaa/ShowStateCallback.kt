/*
 * Logs each native ad state and forwards it to onShow, resuming playback if needed before passing
 * on the close state.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PlayerInstance

class ShowStateCallback(
    private val onShow: (AdState) -> Unit,
) : (AdState) -> Unit {
    override fun invoke(nativeAdState: AdState) {
        if (nativeAdState == AdState.AD_CLOSE) {
            PlayerInstance.resumeIfNeed()
        }

        Logs.ads("nativeAdState $nativeAdState")
        onShow(nativeAdState)
    }
}
