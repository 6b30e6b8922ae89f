package app.core

import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * What the splash screen does when one of its ad loads answers (loaded or not), by kind:
 * 26 the splash space ad, 27 the language ad, 28 the intro native ad (its success is kept in
 * NATIVE_INTRO_LOADED, which the intro reads to give the ad its page).
 */
class AdLoadCallback(val kind: Int) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) {
        when (kind) {
            26 -> Logs.d("SPLASH + loadAdsSplashSpace done $loaded")
            27 -> Logs.d("SPLASH + loadAdsLanguage done $loaded")
            else -> {
                if (loaded) {
                    PreferenceHelper.getInstance().setValue("NATIVE_INTRO_LOADED", true)
                }
                Logs.d("SPLASH + loadAdsIntro done $loaded")
            }
        }
    }
}
