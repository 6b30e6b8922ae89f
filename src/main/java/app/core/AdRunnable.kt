/*
 * Runs one of three ad actions on a MainActivity, chosen by the integer given at construction.
 * Action 0 loads the ADS_INTER_ALL placement, and also its native counterpart when the manager
 * reports it as doubled. Action 1 shows the home native ad in nativeAdContainer, and any other
 * value shows the home banner in bannerAdContainer.
 */
package app.core

import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.MainActivityCallback
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.Logs

class AdRunnable(private val activity: MainActivity, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                try {
                    com.sdk.android_xcore.iaa.ADSManager.instance.loadAdsCircle(
                        activity,
                        Placement.ADS_INTER_ALL.txt
                    )
                    // The native placement is loaded only after the interstitial load call
                    // returns, and only when isAdDouble is true for the interstitial placement.
                    if (com.sdk.android_xcore.iaa.ADSManager.instance.isAdDouble(Placement.ADS_INTER_ALL.txt)) {
                        com.sdk.android_xcore.iaa.ADSManager.instance.loadAdsCircle(
                            activity,
                            Placement.ADS_INTER_ALL_NATIVE.txt
                        )
                    }
                } catch (e: Exception) {
                    // An exception from either load call is printed here and does not propagate
                    // out of run.
                    e.printStackTrace()
                }
            }

            1 -> {
                Logs.d("ALEX + ads_space_home showNativeCollapse")
                ADSManager.instance.showSpaceAdsCircle(
                    activity,
                    activity.binding.nativeAdContainer,
                    Placement.ADS_SPACE_HOME.txt,
                    MainActivityCallback(activity, 0)
                )
            }

            else -> {
                // Any value other than 0 and 1, negatives included, falls through to the banner.
                ADSManager.instance.showSpaceAdsCircle(
                    activity,
                    activity.binding.bannerAdContainer,
                    Placement.ADS_BN_HOME.txt,
                    MainCallback(
                        activity,
                        0
                    )
                )
            }
        }
    }
}
