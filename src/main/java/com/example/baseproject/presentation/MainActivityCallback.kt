/*
 * Adapts a one-argument function into one of two MainActivity callbacks, chosen by callbackType.
 * Type 0 handles ad state changes: it shows or hides the ad overlay, and when an ad closes while a
 * home show is pending it starts a periodic native-ad reload. Any other type sets up the ad
 * config, rebuilds the template categories and starts loading music data.
 */
package com.example.baseproject.presentation

import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.core.AppContextHolder
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * callbackType is fixed at construction, so each instance serves only one of the two roles.
 */
class MainActivityCallback(
    private val activity: MainActivity,
    private val callbackType: Int // 0 for ad state changes, any other value for the boolean callback
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        return when (callbackType) {
            0 -> {
                // AD State Callback
                val adState = value as AdState

                if (adState === AdState.AD_SHOW) {
                    if (activity.homeAdsVisible) {
                        // Release player and show overlay
                        MainActivity.releasePlayerSurface()
                        activity.binding.adOverlay.show()
                    } else {
                        // Hide overlay
                        activity.binding.adOverlay.hide()
                    }
                }

                if (adState === AdState.AD_CLICK) {
                    // Hide overlay on click
                    activity.binding.adOverlay.hide()
                }

                // Only a close while homeShowPending is set starts reloading.
                if (adState === AdState.AD_CLOSE && activity.homeShowPending) {
                    // Get retry interval
                    val preferenceHelper = PreferenceHelper.Companion.getInstance()
                    var retryInterval = 0
                    // A missing preferences object or a read error leaves the interval at 0; the
                    // error is only logged.
                    try {
                        val preferences = preferenceHelper.preferences
                        if (preferences != null) {
                            retryInterval = preferences.getInt("RELOAD_NATIVE_TIME", 0)
                        }
                    } catch (e: Exception) {
                        Log.e("PreferenceHelper", "Error: ${e.message}")
                    }

                    // With interval 0 no loop starts and any running repeatingJob is left as it
                    // is. Cancelling before relaunching keeps at most one reload loop. With
                    // RELOAD_NATIVE_TIME 30, the ad reloads every 30000 ms until the activity's
                    // lifecycle scope is cancelled.
                    if (retryInterval != 0) {
                        // Cancel existing repeating job
                        activity.repeatingJob?.cancel()

                        // Start new repeating task
                        activity.repeatingJob = activity.lifecycleScope.launch {
                            while (isActive) {
                                // The stored value is in seconds; 1000L moves the product into
                                // Long arithmetic, so large values don't overflow Int.
                                delay(retryInterval * 1000L)
                                activity.reloadNativeAd()
                            }
                        }
                    }
                }

                // Both branches yield Unit, so callers get no meaningful return value.
                Unit
            }
            else -> {
                // A non-Boolean value makes this cast throw ClassCastException.
                value as Boolean

                val adsManager = ADSManager.Companion.getInstance()
                val context = AppContextHolder.context
                adsManager.initConfig(context)

                // musicData is set directly on this thread before buildCategories posts the sorted
                // templates and categories; buildCategories skips any list that is still null.
                activity.mainViewModel.musicData.value = true
                activity.mainViewModel.buildCategories()

                // Load music data right after
                val viewModel = activity.mainViewModel
                // getMusicData runs in the view model's scope, so it is cancelled when the view
                // model is cleared rather than with the activity.
                viewModel.viewModelScope.launch {
                    viewModel.getMusicData(activity)
                }

                Unit
            }
        }
    }
}
