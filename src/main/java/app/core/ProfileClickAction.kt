/*
 * Runs one profile-screen action, chosen by an integer code, each time the object is invoked as a
 * no-argument function. Codes 2 and 3 reset the fragment's three tab-position fields to 0 and then
 * select tab 0 or tab 1. Code 4 does not navigate itself: it hands a new instance with code 5 to
 * the fragment's ad handler, and code 5 opens the custom template screen. Code 7 reads the
 * remove-ads flag and opens the purchase screen only when the flag is false. Code 8 opens an
 * invite link in an external app, and every other code opens profile editing.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.viewModel
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.sdk.android_xcore.utils.PreferenceHelper

import core.LogUtils
import kotlin.reflect.KClass

/**
 * The fragment and the code are fixed at construction, so each call on the same instance repeats
 * the same work.
 */
class ProfileClickAction(val fragment: ProfileFragment, val action: Int) : Function0<Unit> {

    override fun invoke() {
        when (action) {
            2 -> {
                fragment.lastTabPosition = 0
                fragment.pendingTabPosition = 0
                fragment.savedTabPosition = 0
                fragment.logEventWithVersion("profile_posts_tab_click")
                fragment.selectTab(0, true)
            }
            3 -> {
                // All three positions are set to 0 here as well, even though this branch selects
                // tab index 1.
                fragment.lastTabPosition = 0
                fragment.pendingTabPosition = 0
                fragment.savedTabPosition = 0
                fragment.logEventWithVersion("profile_album_tab_click")
                fragment.selectTab(1, true)
            }
            4 -> {
                fragment.logEventWithVersion("profile_click_item_create_custom")
                // Wrapping the navigation as a code-5 instance lets the ad handler run it later as
                // its callback.
                fragment.handleActionAdsNew(ProfileClickAction(fragment, 5))
            }
            5 -> {
                BaseFragment.navigateToDefault(fragment, R.id.customTemplateFragment, false, false, null, 30)
            }
            0, 1, 9, 10, 11 -> {
                fragment.logEventWithVersion("profile_edit_click")
                fragment.openEditProfile()
            }
            6 -> {
                fragment.logEventWithVersion("profile_setting_click")
                BaseFragment.navigateToDefault(fragment, R.id.settingFragment, false, false, null, 30)
            }
            7 -> {
                // isRemoveAds starts false and stays false unless the Boolean read below succeeds.
                val preferenceHelper = PreferenceHelper.Companion.getInstance()
                var isRemoveAds = false
                // Typed preference lookup for a Boolean value; only the Boolean branch can match.
                try {
                    val preferences = preferenceHelper.preferences
                    // With no preferences object the flag stays false, which leads to the purchase
                    // screen.
                    if (preferences != null) {
                        val valueClass: KClass<*> = Boolean::class
                        if (valueClass == String::class) {
                            val string = preferences.getString("IS_REMOVE_ADS", isRemoveAds as String)
                                ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Boolean")
                            isRemoveAds = string as Boolean
                        } else if (valueClass == Int::class) {
                            isRemoveAds = preferences.getInt("IS_REMOVE_ADS", isRemoveAds as Int) as Boolean
                        } else if (valueClass == Boolean::class) {
                            // A missing key also yields false here.
                            isRemoveAds = preferences.getBoolean("IS_REMOVE_ADS", false)
                        } else if (valueClass == Float::class) {
                            isRemoveAds = preferences.getFloat("IS_REMOVE_ADS", isRemoveAds as Float) as Boolean
                        } else if (valueClass == Long::class) {
                            isRemoveAds = preferences.getLong("IS_REMOVE_ADS", isRemoveAds as Long) as Boolean
                        } else if (valueClass == Set::class) {
                            val stringSet = preferences.getStringSet("IS_REMOVE_ADS", emptySet())
                            (stringSet ?: isRemoveAds) as Boolean
                        } else {
                            Log.e("PreferenceHelper", "Not yet implemented")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception is logged and the flag keeps its current value.
                    LogUtils.logError(e, "Error: ", "PreferenceHelper")
                }
                if (!isRemoveAds) {
                    fragment.logEventWithVersion("profile_click_iap")
                    // The view model receives the same "bn_profile" source that is passed to the
                    // purchase navigation below.
                    fragment.viewModel.sourceName = "bn_profile"
                    // The safe cast gives null when the fragment has no activity or the host is
                    // another activity, and fragment navigation is used in that case.
                    val mainActivity = fragment.activity as? MainActivity
                    if (mainActivity != null) {
                        MainActivity.navigateToIap(mainActivity, "bn_profile")
                    } else {
                        BaseFragment.navigateToDefault(fragment, R.id.iapFragment, false, true, null, 26)
                    }
                }
            }
            8 -> {
                fragment.logEventWithVersion("profile_discord_click")
                val intent = Intent("android.intent.action.VIEW", Uri.parse("https://discord.com/invite/example"))
                // resolveActivity returns null when no installed app handles the VIEW intent, and
                // starting the intent then would throw ActivityNotFoundException, so a short toast
                // is shown instead.
                if (intent.resolveActivity(fragment.requireContext().packageManager) != null) {
                    fragment.startActivity(intent)
                } else {
                    Toast.makeText(fragment.requireContext(), "No browser found, open failed!", 0).show()
                }
            }
            else -> {
                // Unlisted codes, including negative ones, behave like the edit codes.
                fragment.logEventWithVersion("profile_edit_click")
                fragment.openEditProfile()
            }
        }
    }
}
