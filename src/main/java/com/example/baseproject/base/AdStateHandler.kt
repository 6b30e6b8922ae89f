/*
 * Turns ad lifecycle states into follow-up work, chosen by the integer kind given at construction.
 * On close or show failure, it launches a handler with the stored callback in the fragment's
 * lifecycleScope, so that work is tied to the fragment's lifecycle. Some kinds also write show
 * times to PreferenceHelper. Kinds 2 and 0 also count each close and run a finished handler unless
 * the remove-ads flag is set. The fragment must be a BaseFragment for kinds 0 to 2 and a
 * BaseDialogFragment for any other kind, or the casts throw ClassCastException.
 */
package com.example.baseproject.base

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.TemplateChooserAction
import kotlinx.coroutines.launch

/**
 * Passed directly as an (AdState) -> Unit listener; when kind is outside 0 to 2, the callback must
 * also be a TemplateChooserAction.
 */
class AdStateHandler(private val fragment: Fragment, private val kind: Int, private val callback: () -> Unit) :
    (AdState) -> Unit {
    override fun invoke(state: AdState) {
        when (kind) {
            1 -> {
                // Kind 1 writes the current time under both the ADS_INTER_ALL show-time key and
                // the shared INTER_ACTION_NEW_LAST_SHOW_TIME key, and only on impression.
                if (state == AdState.AD_IMPRESSION) {
                    val key = Placement.ADS_INTER_ALL.txt
                    PreferenceHelper.getInstance().setValue("${key}_show_time", System.currentTimeMillis())
                    PreferenceHelper.getInstance().setValue("INTER_ACTION_NEW_LAST_SHOW_TIME", System.currentTimeMillis())
                }
                if (state == AdState.AD_CLOSE || state == AdState.AD_SHOW_FAIL) {
                    (fragment as BaseFragment<*>).lifecycleScope.launch {
                        handleRewardAdsCallback(callback)
                    }
                }
            }
            2 -> {
                if (state == AdState.AD_CLOSE || state == AdState.AD_SHOW_FAIL) {
                    (fragment as BaseFragment<*>).lifecycleScope.launch {
                        handleActionAdsCallback(callback)
                    }
                }
                // Only a close counts toward the close counter, not a show failure, and only while
                // the remove-ads flag reads false.
                if (state == AdState.AD_CLOSE && !isRemoveAds()) {
                    fragment as BaseFragment<*>
                    BaseFragment.incrementCloseActionCount()
                    fragment.lifecycleScope.launch {
                        handleActionAdsFinished(fragment)
                    }
                }
            }
            0 -> {
                if (state == AdState.AD_CLOSE || state == AdState.AD_SHOW_FAIL) {
                    (fragment as BaseFragment<*>).lifecycleScope.launch {
                        handleActionAdsNewCallback(callback)
                    }
                }
                if (state == AdState.AD_CLOSE && !isRemoveAds()) {
                    fragment as BaseFragment<*>
                    BaseFragment.incrementCloseActionCount()
                    fragment.lifecycleScope.launch {
                        handleActionAdsNewFinished(fragment)
                    }
                }
                // Kind 0 stamps the shared time on both show and impression, where kind 1 reacts
                // only to impression.
                if (state == AdState.AD_IMPRESSION || state == AdState.AD_SHOW) {
                    PreferenceHelper.getInstance().setValue("INTER_ACTION_NEW_LAST_SHOW_TIME", System.currentTimeMillis())
                }
            }
            else -> {
                // Other kinds record only the ADS_INTER_ALL show time.
                if (state == AdState.AD_IMPRESSION) {
                    val key = Placement.ADS_INTER_ALL.txt
                    PreferenceHelper.getInstance().setValue("${key}_show_time", System.currentTimeMillis())
                }
                if (state == AdState.AD_CLOSE || state == AdState.AD_SHOW_FAIL) {
                    // The callback is cast and handed on here rather than invoked.
                    val action = callback as TemplateChooserAction
                    (fragment as BaseDialogFragment<*>).lifecycleScope.launch {
                        handleDialogRewardAdsCallback(action)
                    }
                }
            }
        }
    }

    // Reads the remove-ads flag; stays false when the preferences are missing or cannot be read
    private fun isRemoveAds(): Boolean {
        val helper = PreferenceHelper.getInstance()
        var removeAds = false
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                removeAds = preferences.getBoolean("IS_REMOVE_ADS", false)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: " + e.message)
        }
        return removeAds
    }
}
