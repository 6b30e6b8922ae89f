/*
 * Logs each native ad state but forwards only the close state to onShow, resuming playback if
 * needed just before.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PlayerInstance
import kotlin.jvm.internal.Ref

class ShowStateCloseCallback(
    private val nativeShowed: Ref.BooleanRef,
    private val onShow: (AdState) -> Unit,
) : (AdState) -> Unit {
    override fun invoke(nativeAdState: AdState) {
        Logs.ads("nativeAdState $nativeAdState")
        // The flag belongs to the caller and records that the ad appeared; this class never resets
        // it.
        if (nativeAdState == AdState.AD_SHOW) nativeShowed.element = true
        if (nativeAdState == AdState.AD_CLOSE) {
            PlayerInstance.resumeIfNeed()
            onShow(nativeAdState)
        }
    }
}
