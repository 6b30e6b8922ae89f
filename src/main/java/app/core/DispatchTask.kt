package app.core

import androidx.fragment.app.FragmentActivity
import com.example.baseproject.databinding.FragmentSplashBinding
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement

/**
 * Runnable that performs one of several deferred calls, selected by [kind].
 */
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val argument1: Any?,
    val argument2: Any?,
    val argument3: Any?,
) : Runnable {

    /**
     * Casts the stored target and arguments to the types the selected kind expects, so a mismatch
     * fails with ClassCastException only when run, not at construction.
     */
    override fun run() {
        when (kind) {
            // Only kind 13 is handled; any other value falls to the else branch and throws
            // IllegalArgumentException naming the kind.
            13 -> {
                // The banner view comes from argument1's binding, and argument2 plus argument3,
                // which may be null, are wrapped into the SplashFragmentCallback passed last.
                ADSManager.getInstance().showSpaceAdsCircle(
                    target as FragmentActivity,
                    (argument1 as FragmentSplashBinding).viewBanner,
                    Placement.ADS_SPACE_SPLASH.txt,
                    SplashFragmentCallback(
                        argument2 as SplashFragment,
                        argument3 as SingletonProvider?
                    )
                )
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
