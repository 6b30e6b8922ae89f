/*
 * Waits adsLoadingTime ms, closes the loading overlay, and after 100 ms more calls showFull.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.ui.LoadingShowAdsDuplicate
import kotlinx.coroutines.delay

suspend fun handleFullAdsDelay(adsLoadingTime: Long, showFull: () -> Unit) {
    delay(adsLoadingTime)
    LoadingShowAdsDuplicate.dismiss()
    delay(100L)
    showFull()
}
