/*
 * Shows the loading overlay on the activity for adsLoadingTime ms, dismisses it, waits 100 ms
 * more, then runs the callback.
 */
package com.sdk.android_xcore.iaa

import android.app.Activity
import com.sdk.android_xcore.iaa.ui.LoadingShowAdsDuplicate
import kotlinx.coroutines.delay

suspend fun showLoadingThenCallback(activity: Activity, adsLoadingTime: Long, callback: () -> Unit) {
    LoadingShowAdsDuplicate.show(activity)
    delay(adsLoadingTime)
    LoadingShowAdsDuplicate.dismiss()
    delay(100L)
    callback()
}
