/*
 * Runs the splash screen. It animates the logo, then takes one of two paths: when ads are removed
 * it navigates after a fixed pause, otherwise it requests consent and observes the view model's
 * music data. onSplashFinished cancels the countdown timer, fills the progress bar and either
 * shows the splash open ad at once or defers it to onResume through pendingOpenAd.
 * OpenAdClosedListener then triggers navigation after the ad closes or fails to show.
 */
package com.example.baseproject.presentation.screen.splash

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.CommonUtils2
import app.core.SplashCountdownTimer
import app.core.SplashFragmentCallback
import app.core.SplashStartAction
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.viewModel
import com.example.baseproject.databinding.FragmentSplashBinding
import com.sdk.android_xcore.common.runOnce
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.GoogleMobileAdsConsentManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment :
    BaseFragment<FragmentSplashBinding>(FragmentSplashBinding::inflate) {

    /**
     * Cancelled by onSplashFinished; the safe call tolerates it never being set.
     */
    var timer: SplashCountdownTimer? = null
    var logged = false
    /**
     * Makes onSplashFinished take effect only on its first call; later calls return immediately.
     */
    var navigated = false
    /**
     * Set when the splash finished while the process was not resumed; onResume reads it and clears
     * it.
     */
    var pendingOpenAd = false

    /** Set once the splash space ad has been asked to show, so it is shown once. */
    var hasShownAds = false

    override fun FragmentSplashBinding.initView2() {
    }

    override fun initData() {}

    override fun FragmentSplashBinding.onViewBound() {

        val animScaleX = ObjectAnimator.ofFloat(binding.imgLogo, View.SCALE_X, 0f, 1f)
        val animScaleY = ObjectAnimator.ofFloat(binding.imgLogo, View.SCALE_Y, 0f, 1f)
        val animAlpha = ObjectAnimator.ofFloat(binding.imgLogo, View.ALPHA, 0f, 1f)

        AnimatorSet().apply {
            playTogether(animScaleX, animScaleY, animAlpha)
            duration = 2000
            start()
        }

        // Stays false when preferences are null or the read throws, so on any error the ad path is
        // taken.
        var isRemoveAds = false
        try {
            isRemoveAds =
                PreferenceHelper.instance.preferences?.getBoolean(
                    "IS_REMOVE_ADS",
                    false
                ) ?: false
        } catch (e: Exception) {
            CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
        }

        if (isRemoveAds) {
            lifecycleScope.launch {
                // With ads removed, the fragment waits 1500 ms and then navigates with argument 0,
                // skipping consent and ads.
                delay(1500)
                this@SplashFragment.runOnce(SPLASH_NAVIGATE_ONCE, SplashStartAction(this@SplashFragment, 0))
            }
            return
        }

        // Runs only while attached to an activity. It resets NATIVE_INTRO_LOADED to false before
        // consent is shown, and it ties the music data observer to the view lifecycle.
        activity?.let{ activity ->
            PreferenceHelper.instance.setValue("NATIVE_INTRO_LOADED", false)
            GoogleMobileAdsConsentManager.instance.showConsent(activity, SplashStartAction(this@SplashFragment, 1))
            viewModel.musicData.observe(viewLifecycleOwner, Observer(SplashFragmentCallback(this@SplashFragment)::invoke))
        }
    }

    fun onSplashFinished() {
        if (navigated) return
        navigated = true

        timer?.cancel()
        binding?.splashProgressBar?.progress = 100

        logEventWithVersion("splash_load_all_ads_call_show_open")
        logEventWithVersion("splash_call_show_open")

        // Checks the whole app process, not only this fragment, for at least RESUMED before
        // showing the ad now.
        val isStarted = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        if (isStarted){
            logEventWithVersion("splash_call_show_open_in_foreground")
            showOpenAd()
        }else{
            logEventWithVersion("splash_call_show_open_in_background")
            pendingOpenAd = true
        }
    }

    fun showOpenAd() {
        logEventWithVersion("splash_show_open")
        // Turns off the resume ad before the splash ad is shown; onResume does the same.
        ADSManager.instance.canShowResume = false
        val activity = activity
        // With no activity there is nothing to show the ad in, so it navigates directly using the
        // shared once key.
        if (activity == null) {
            runOnce(SPLASH_NAVIGATE_ONCE, SplashStartAction(this, 0))
            return
        }
        ADSManager.instance.showFullAdsCircle(
            activity,
            Placement.ADS_SPLASH.txt,
            OpenAdClosedListener(this)
        )
    }


    override fun onResume() {
        super.onResume()
        ADSManager.instance.canShowResume = false

        // Clears the flag before showing, so a later resume does not show the ad a second time.
        if (pendingOpenAd) {
            logEventWithVersion("splash_call_show_open_from_resume")
            pendingOpenAd = false
            showOpenAd()
        }
    }

    companion object{
        private const val SPLASH_NAVIGATE_ONCE = "navigate_splash"
    }

    override fun showInterAd() {

    }

}
