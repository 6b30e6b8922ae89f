package com.example.baseproject.base

import android.view.WindowManager
import app.core.withAttachedContext
import kotlinx.coroutines.delay

// What AdStateHandler runs once a full-screen ad is over, as the base classes' ad gates do it:
// the flow that waited for the ad goes on 100 ms later, and 500 ms after the ad the window flag
// that the ad set is cleared again.

/** A rewarded ad is over (closed or failed to show): the rewarded action runs. */
suspend fun handleRewardAdsCallback(callback: () -> Unit) {
    delay(100)
    callback()
}

/** An action interstitial is over: the action it gated runs. */
suspend fun handleActionAdsCallback(callback: () -> Unit) {
    delay(100)
    callback()
}

/** An action interstitial was closed: the window flag it set is cleared. */
suspend fun handleActionAdsFinished(fragment: BaseFragment<*>) {
    clearAdWindowFlag(fragment)
}

/** An interstitial of the newer action gate is over: the action it gated runs. */
suspend fun handleActionAdsNewCallback(callback: () -> Unit) = handleActionAdsCallback(callback)

/** An interstitial of the newer action gate was closed: the window flag it set is cleared. */
suspend fun handleActionAdsNewFinished(fragment: BaseFragment<*>) = clearAdWindowFlag(fragment)

/** A dialog's rewarded ad is over: the dialog's rewarded action runs. */
suspend fun handleDialogRewardAdsCallback(action: () -> Unit) {
    delay(100)
    action()
}

private suspend fun clearAdWindowFlag(fragment: BaseFragment<*>) {
    delay(500)
    fragment.withAttachedContext {
        fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }
}
