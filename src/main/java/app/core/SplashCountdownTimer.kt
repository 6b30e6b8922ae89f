/*
 * Runs the splash progress animation by mapping elapsed time to a bar value and hands off to
 * SplashFragment when the splash is done. Each tick and the finish first check that the view still
 * exists and navigation has not happened. A tick also ends the splash early once the fragment's
 * logged flag is set.
 */
package app.core

import android.os.CountDownTimer
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.utils.Logs

/**
 * Drives the splash progress bar (8 s, 30 ms ticks). The sale screen's countdown, which stood here
 * under a second constructor, is SaleCountdownTimer.
 */
class SplashCountdownTimer : CountDownTimer {
    /**
     * Only SplashFragment can be passed in through the constructor, so the casts to SplashFragment
     * below hold.
     */
    val fragment: BaseFragment<*>

    constructor(splashFragment: SplashFragment) : super(8000L, 30L) {
        this.fragment = splashFragment
    }

    override fun onFinish() {
        if ((fragment as SplashFragment).isViewDestroyed || (fragment as SplashFragment).navigated) return
            (fragment as SplashFragment).onSplashFinished()
    }

    override fun onTick(millisUntilFinished: Long) {

            if ((fragment as SplashFragment).isViewDestroyed || (fragment as SplashFragment).navigated) return
            // For example, 7000 ms left gives elapsed 1000 and progress 40. Elapsed 2500 gives 80
            // + 7 = 87, and anything past 3000 stays at 95.
            val elapsed = 8000L - millisUntilFinished
            val progress = when {
                elapsed <= 2000L -> (elapsed / 2000f * 80).toInt()
                elapsed <= 3000L -> 80 + ((elapsed - 2000f) / 1000f * 15).toInt()
                else -> 95
            }


            // The bar is set to 100 minus progress, so it drains: 60, then 13, then 5 for the
            // cases above.
            try {
                (fragment as SplashFragment).binding?.splashProgressBar?.progress = 100 - progress
                // The logged flag ends the splash on the next tick without waiting the full 8
                // seconds.
                if ((fragment as SplashFragment).logged) {
                    (fragment as SplashFragment).onSplashFinished()
                }
            } catch (e: Exception) {
                Logs.d("SPLASH + error - ${e.message}")
            }

    }
}
