/*
 * Acts as a one-argument callback whose behaviour is fixed by the constructor used. Mode 0 treats
 * its argument as an ad state: it logs a click event on AD_CLICK and shows the banner view. Mode 1
 * ignores its argument and, while the fragment has an activity, posts a banner task and starts
 * three keyed ad loads.
 */
package app.core

import androidx.fragment.app.FragmentActivity
import com.example.baseproject.databinding.FragmentSplashBinding
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.common.runOnce
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.Logs
import kotlin.jvm.internal.Ref

/**
 * Splash screen callback: mode 0 reacts to the native ad state, mode 1 starts loading the ads.
 */
class SplashFragmentCallback : Function1<Any?, Unit> {

    val mode: Int

    val fragment: SplashFragment

    constructor(fragment: SplashFragment) {
        // The single-argument constructor selects mode 1, and the two-argument one selects mode 0.
        mode = 1
        this.fragment = fragment
    }

    constructor(fragment: SplashFragment, callback: SingletonProvider?) {
        mode = 0
        this.fragment = fragment
    }

    override fun invoke(b: Any?) {
        when (mode) {
        0 -> {
            val state = b as AdState
            if (state == AdState.AD_CLICK) {
                fragment.logEventWithVersion("native_splash_click")
            }
            val binding = fragment.binding as FragmentSplashBinding?
            if (binding != null) {
                binding.viewBanner.show()
            }
            Logs.d("SPLASH + showSpaceAds done")
        }

        else -> {
            // The argument is only cast here; its value is not used in this mode.
            b as Boolean?
            val activity: FragmentActivity? = fragment.activity
            if (activity != null) {
                val callback = SingletonProvider(26)
                if (!fragment.hasShownAds) {
                    val binding = fragment.binding as FragmentSplashBinding?
                    if (binding != null) {
                        // The flag is set before posting, so later calls skip the banner task
                        // while it stays set; nothing is posted when the binding is null.
                        fragment.hasShownAds = true
                        val task = DispatchTask(13, activity, binding, fragment, callback)
                        binding.viewBanner.post(task)
                    }
                }
                // A fresh IntRef is handed to the splash-loaded action on each invocation.
                val ref = Ref.IntRef()
                val splashLoaded = ActionLambda(ref, fragment, 23)
                fragment.runOnce("load_ads_splash", ActionLambda(activity, splashLoaded, 22))
                val languageCallback = SingletonProvider(27)
                fragment.runOnce("load_ads_language", ActionLambda(activity, languageCallback, 25))
                val introCallback = SingletonProvider(28)
                fragment.runOnce("load_ads_intro", ActionLambda(activity, introCallback, 24))
            }
        }
        }
    }
}
