/*
 * Serves as a one-argument callback for MainActivity, with its behaviour fixed by callbackType.
 * Type 0 reacts to ad state changes by showing or hiding the shimmer placeholder according to
 * activity.adsReady. Every other type ignores the argument and opens the remove-ads dialog.
 */
package app.core

import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogRemoveAds
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.utils.AdState

class MainCallback(private val activity: MainActivity, private val callbackType: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (callbackType) {
            0 -> {
                // Type 0 callers must pass an AdState; any other value throws ClassCastException.
                val state = p1 as AdState
                if (state == AdState.AD_SHOW) {
                    if (activity.adsReady) {
                        MainActivity.releasePlayerSurface()
                        // The shimmer view is made visible with its animation stopped.
                        activity.binding.adShimmer.stopShimmer()
                        activity.binding.adShimmer.show()
                    } else {
                        activity.binding.adShimmer.hide()
                    }
                }
            }
            else -> {
                DialogRemoveAds().show(activity.supportFragmentManager, "remove_ads_dialog")
            }
        }
    }
}
