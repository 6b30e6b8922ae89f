/*
 * Hides the shared loading overlay, waits 100 ms, then runs the callback.
 */
package com.sdk.android_xcore.iaa

import com.sdk.android_xcore.iaa.ui.LoadingShowAdsDuplicate
import kotlinx.coroutines.delay

suspend fun dismissLoadingCallback(callback: () -> Unit) {
    LoadingShowAdsDuplicate.dismiss()
    delay(100L)
    callback()
}
