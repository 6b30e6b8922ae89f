package app.core

import android.os.CountDownTimer
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.presentation.screen.iap.IAPSecretSaleFragment
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.utils.Logs

/**
 * Drives two screens: the splash progress bar (8 s, 30 ms ticks) or the sale countdown (1 s
 * ticks). Only these two constructors exist, so any fragment that is not the sale screen is the
 * splash screen.
 */
class FragmentCountdownTimer : CountDownTimer {
    val fragment: BaseFragment<*>

    constructor(splashFragment: SplashFragment) : super(8000L, 30L) {
        this.fragment = splashFragment
    }

    constructor(millisInFuture: Long, iapFragment: IAPSecretSaleFragment) : super(millisInFuture, 1000L) {
        this.fragment = iapFragment
    }

    /**
     * On the sale screen the last tick can still show "00:01", so the display is forced to zero
     * here.
     */
    override fun onFinish() {
        if (fragment is IAPSecretSaleFragment) {
            (fragment as IAPSecretSaleFragment).binding?.minutesText?.text = "00"
            (fragment as IAPSecretSaleFragment).binding?.secondsText?.text = "00"
        } else {
            // Skips the finish call if the view is gone or the splash screen has already
            // navigated, so it never runs twice.
            if ((fragment as SplashFragment).isViewDestroyed || (fragment as SplashFragment).navigated) return
                (fragment as SplashFragment).onSplashFinished()
        }
    }

    override fun onTick(millisUntilFinished: Long) {


        // Integer division floors the value, e.g. 125 900 ms gives 125 s, shown as "02":"05".
        val remainingSeconds = millisUntilFinished / 1000

        if (fragment is IAPSecretSaleFragment) {
            val minutes = remainingSeconds / 60
            val seconds = remainingSeconds % 60

            (fragment as IAPSecretSaleFragment).binding?.minutesText?.text = String.format("%02d", minutes)
            (fragment as IAPSecretSaleFragment).binding?.secondsText?.text = String.format("%02d", seconds)
        } else {
            if ((fragment as SplashFragment).isViewDestroyed || (fragment as SplashFragment).navigated) return
            // Progress rises to 80 over the first 2 s, then to 95 by 3 s, then holds. For example,
            // 2500 ms elapsed gives 80 + 7 = 87.
            val elapsed = 8000L - millisUntilFinished
            val progress = when {
                elapsed <= 2000L -> (elapsed / 2000f * 80).toInt()
                elapsed <= 3000L -> 80 + ((elapsed - 2000f) / 1000f * 15).toInt()
                else -> 95
            }


            // The bar counts down, so 87 progress shows as 13. Once logged is set, the splash
            // screen finishes on the next tick instead of waiting for the 8 s.
            try {
                (fragment as SplashFragment).binding?.splashProgressBar?.progress = 100 - progress
                if ((fragment as SplashFragment).logged) {
                    (fragment as SplashFragment).onSplashFinished()
                }
            } catch (e: Exception) {
                Logs.d("SPLASH + error - ${e.message}")
            }
        }

    }
}
