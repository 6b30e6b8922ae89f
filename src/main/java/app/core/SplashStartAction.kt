/*
 * SplashStartAction runs as a no-argument function whose behavior depends on mode. With mode 0 it
 * reads saved preferences (remove-ads flag, open count, skip and intro flags, install age) to pick
 * a destination, logs an event and navigates, clearing the back stack. With any other mode, and
 * only while the fragment's view exists, it cancels the fragment's current timer, resets the
 * progress bar and starts a new SplashCountdownTimer kept on the fragment.
 */
package app.core

import com.example.baseproject.R
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.utils.PreferenceHelper

class SplashStartAction(
    private val fragment: SplashFragment,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (this.mode) {
            0 -> run {
                val removeAds = PreferenceHelper.getInstance()
                    .getData("IS_REMOVE_ADS", false)
                // A saved remove-ads flag sends the user straight to home and skips every other
                // check.
                if (removeAds) {
                    fragment.logEventWithVersion("splash_navigate_screen")
                    fragment.navigateTo(idResource = R.id.homeFragment, clearBackstack = true, launchSingleTop = true)
                } else {
                    // The language screen stays the target unless the saved skip-language flag
                    // applies.
                    var idResource = R.id.languageFragment
                    val timeOpen = PreferenceHelper.getInstance().getData("TIME_OPEN", 0)
                    // Both skip flags count only once timeOpen is above 1, so an open count of 0
                    // or 1 always leads to the language screen.
                    val skipLanguage = PreferenceHelper.getInstance().getData("IS_SKIP_LANGUAGE", false) && timeOpen > 1
                    val skipIntro = PreferenceHelper.getInstance().getData("IS_SKIP_INTRO", false) && timeOpen > 1
                    val fullIntroBeforePaywall = PreferenceHelper.getInstance().getData("IS_FULL_INTRO_BEFORE_PAYWALL", false)

                    if (skipLanguage) {
                        idResource = if (skipIntro) {
                            val context = fragment.context
                            // Whole days elapsed since the app was first installed
                            val daysSinceInstall = if (context != null) {
                                try {
                                    // Integer division by 86400000 ms truncates to whole days: for
                                    // example, 30 hours since install gives 1. A missing context
                                    // or an exception gives 0, which turns off the days branch
                                    // below.
                                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                                    ((System.currentTimeMillis() - packageInfo.firstInstallTime) / 86400000).toInt()
                                } catch (e: Exception) {
                                    0
                                }
                            } else {
                                0
                            }

                            when {
                                // The first matching branch wins. For example, timeOpen 3, two
                                // days since install and no full-intro flag leads to the
                                // second-open paywall if it has not been shown yet.
                                fullIntroBeforePaywall && timeOpen >= 2 -> R.id.introFragment
                                daysSinceInstall >= 1 && timeOpen >= 2 -> {
                                    val secondOpenShown = PreferenceHelper.getInstance().getData("IAP_SECOND_OPEN_SHOWN", false)
                                    if (!secondOpenShown) R.id.iapSecondOpenFragment else R.id.IAPSpecialReturnOfferFragment
                                }
                                // These branches are reached only when the app was installed less
                                // than a day ago.
                                timeOpen == 2 -> R.id.iapSecondOpenFragment
                                timeOpen >= 3 -> R.id.iapThirdWallFragment
                                else -> R.id.homeFragment
                            }
                        } else {
                            R.id.introFragment
                        }
                    }

                    fragment.logEventWithVersion("splash_navigate_screen")
                    fragment.navigateTo(idResource = idResource, clearBackstack = true, launchSingleTop = true)
                }
            }
            else -> {
                when {
                    // With a destroyed view, nothing is done, so the binding and timer are left
                    // alone.
                    fragment.isViewDestroyed -> {
                    }
                    else -> {
                        fragment.binding?.let { b ->
                            fragment.logEventWithVersion("splash_create_timer")
                            // Cancelling the old timer first keeps two countdowns from running at
                            // the same time.
                            fragment.timer?.cancel()
                            fragment.navigated = false
                            b.splashProgressBar.apply {
                                max = 100
                                progress = 0
                            }
                            // Storing the new timer on the fragment lets a later call cancel it.
                            SplashCountdownTimer(fragment).also { fragment.timer = it }.start()
                        }
                    }
                }
            }
        }
    }
}
