package app.core

import androidx.fragment.app.FragmentActivity
import com.example.baseproject.databinding.FragmentSplashBinding
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement

/**
 * Posted to the splash ad container (kind 13): shows the splash space ad there once, reporting
 * its states to the splash screen.
 */
class PostedTask(
    val kind: Int,
    val activity: FragmentActivity,
    val binding: FragmentSplashBinding,
    val fragment: SplashFragment,
    val callback: AdLoadCallback
) : Runnable {
    override fun run() {
        if (fragment.hasShownAds || fragment.isViewDestroyed) return
        fragment.hasShownAds = true
        ADSManager.getInstance().showSpaceAdsCircle(
            activity,
            binding.viewBanner,
            Placement.ADS_SPACE_SPLASH.txt,
            SplashFragmentCallback(fragment, callback)
        )
    }
}
