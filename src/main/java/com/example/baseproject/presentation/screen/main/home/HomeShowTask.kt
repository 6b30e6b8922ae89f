/*
 * Runs the start-up work for each time the home screen is shown. It resets SessionShowTime, stamps
 * the current time as the home show time and allows resume ads. It then reads the
 * IS_AUTO_SHOW_COLLAPSE preference and loads the in-app ads in a coroutine only when that
 * preference is on. Reward ads load on every call, and the native reward placement also loads when
 * isAdDouble is true for the reward placement. Inside MainActivity, and only while no record
 * fragment is showing, it marks ads ready and posts an AdRunnable to the loading layout.
 */
package com.example.baseproject.presentation.screen.main.home

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.core.ActionDispatcher
import app.core.AdRunnable
import app.core.CommonUtils2
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.SessionShowTime
import com.sdk.android_xcore.common.runOnce
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.launch

/**
 * Runs when the home screen is shown: resets the show time, reads the auto-collapse
 * setting and starts loading the in-app ads.
 */
class HomeShowTask(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        SessionShowTime.reset()
        SessionShowTime.set("home_show_time", System.currentTimeMillis())
        ADSManager.getInstance().canShowResume = true
        // This defaults to off, so a missing preferences object or a failed read leaves the in-app
        // ads unloaded.
        var isAuto = false
        try {
            val preferences = PreferenceHelper.getInstance().preferences
            if (preferences != null) {
                isAuto = preferences.getBoolean("IS_AUTO_SHOW_COLLAPSE", false)
            }
        } catch (t: Exception) {
            CommonUtils2.logErrorWithMessage(t, "Error: ", "PreferenceHelper")
        }
        if (isAuto) {
            fragment.lifecycleScope.launch {
                fragment.loadAdsInApp()
            }
        }

        val isMainActivity = activity is MainActivity
        (activity as? MainActivity)?.runOnce("load_ads_full_all", ActionDispatcher(activity, 18))
        ADSManager.getInstance().loadAdsCircle(activity, Placement.ADS_REWARD.txt)
        if (ADSManager.getInstance().isAdDouble(Placement.ADS_REWARD.txt)) {
            ADSManager.getInstance().loadAdsCircle(activity, Placement.ADS_REWARD_NATIVE.txt)
        }
        Log.d("TAG", "loadAdsInApp: " + ADSManager.getInstance().isAdDouble(Placement.ADS_REWARD.txt))

        if (isMainActivity) (activity as MainActivity).run {
            if (!isRecordFragmentShowing()) {
                adsReady = true
                // Posting defers the runnable until the loading layout's message queue reaches it,
                // which is after this call returns.
                binding.loadingLayout.post(AdRunnable(this, 2))
            }
        }
    }
}
