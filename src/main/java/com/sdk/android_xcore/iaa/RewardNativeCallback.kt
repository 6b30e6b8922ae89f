/*
 * Watches the native chained after a double reward ad: AD_SHOW sets the shared nativeShowed flag
 * that the reward callback checks on close. Only AD_CLOSE is passed on to onShow; every state is
 * logged.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.Logs
import kotlin.jvm.internal.Ref

internal class RewardNativeCallback(val nativeShowed: Ref.BooleanRef, val onShow: (AdState) -> Unit) : (AdState) -> Unit {
    override fun invoke(nativeAdState: AdState) {
        Logs.ads("nativeAdState $nativeAdState")
        if (nativeAdState == AdState.AD_SHOW) {
            nativeShowed.element = true
        }
        if (nativeAdState == AdState.AD_CLOSE) {
            onShow(nativeAdState)
        }
    }
}
