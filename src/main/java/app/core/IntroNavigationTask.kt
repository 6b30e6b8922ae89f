package app.core

import android.util.Log
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.sdk.android_xcore.common.runOnce
import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * Navigation task for the intro screen. Mode 0 chooses a destination; any other mode only hands
 * off.
 */
class IntroNavigationTask(
    private val fragment: IntroFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                fragment.run {
                    // Does nothing when the fragment is not attached.
                    if (isAdded) {
                        try {
                            val isRemoveAds = readBoolean("IS_REMOVE_ADS", false)
                            val isShowIapFirstOpen = readBoolean("IS_SHOW_IAP_FIRST_OPEN", true)
                            val timeOpen = readInt("TIME_OPEN", 0)

                            // Calculate days since first install from PackageManager
                            var daysSinceInstall = 0
                            // With no context the count stays 0, which rules out the install-age
                            // branch below.
                            context?.let { ctx ->
                                try {
                                    val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                                    val firstInstallTime = packageInfo.firstInstallTime
                                    val currentTime = System.currentTimeMillis()
                                    // Whole days, rounded down. For example, 36 hours gives
                                    // 129,600,000 / 86,400,000 = 1.
                                    daysSinceInstall = ((currentTime - firstInstallTime) / (1000 * 60 * 60 * 24)).toInt()
                                } catch (e: Exception) {
                                    daysSinceInstall = 0
                                }
                            }

                            // Order matters. The install-age branch comes first, so after a day or
                            // more, timeOpen of 3 or higher never reaches the third wall. timeOpen
                            // == 2 is only tested while daysSinceInstall is below 1.
                            val destinationId = when {
                                isRemoveAds -> R.id.homeFragment  // User already purchased - go home
                                !isShowIapFirstOpen -> R.id.homeFragment // Not allow show IAP -> go home

                                // Condition 3: Install >= 1 day AND timeOpen >= 2 -> IAP Second Open,
                                // or IAP Special Return Offer once that has been shown
                                daysSinceInstall >= 1 && timeOpen >= 2 -> {
                                    // While IAP_SECOND_OPEN_SHOWN is unset or false, the
                                    // second-open screen is chosen over the return offer.
                                    val specialOfferShown = readBoolean("IAP_SECOND_OPEN_SHOWN", false)
                                    if (!specialOfferShown) R.id.iapSecondOpenFragment else R.id.IAPSpecialReturnOfferFragment
                                }

                                // Condition 2: timeOpen == 2 -> IAP Second Open
                                timeOpen == 2 -> R.id.iapSecondOpenFragment

                                // Time open >= 3 -> IAP Third Wall
                                timeOpen >= 3 -> R.id.iapThirdWallFragment

                                // Condition 1: timeOpen < 2 -> IAP First Open
                                else -> R.id.iapFirstOpenFragment
                            }

                            navigateTo(destinationId = destinationId, popCurrent = true)
                        } catch (e: Exception) {
                            Log.e("IntroFragment", "Navigation error: ${e.message}")
                            // Reset so a later run with a non-zero mode passes its isAdLoaded
                            // check again.
                            isAdLoaded = false
                        }
                    }
                }
            }

            else -> {
                fragment.run {
                    // Skipped while isAdLoaded is true. Otherwise it hands off through runOnce
                    // under the key "navigate_intro".
                    if (!isAdLoaded) runOnce("navigate_intro", IntroFragmentAction(this, 0))
                }
            }
        }
    }

    // Reads a boolean preference, falling back to the default when preferences are missing or fail
    private fun readBoolean(key: String, default: Boolean): Boolean {
        val helper = PreferenceHelper.getInstance()
        var value = default
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                value = preferences.getBoolean(key, default)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        return value
    }

    // Reads an int preference, falling back to the default when preferences are missing or fail
    private fun readInt(key: String, default: Int): Int {
        val helper = PreferenceHelper.getInstance()
        var value = default
        try {
            val preferences = helper.preferences
            if (preferences != null) {
                value = preferences.getInt(key, default)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: $e")
        }
        return value
    }
}
