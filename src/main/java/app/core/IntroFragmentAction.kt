package app.core

import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement

/**
 * Ends the intro (kind 0): shows the intro's full-screen ad; once it closes or cannot show, the
 * intro goes on to its next screen (IntroNavigationTask).
 */
class IntroFragmentAction(val fragment: IntroFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        val activity = fragment.activity
        if (activity == null) {
            IntroNavigationTask(fragment, 0).run()
            return
        }
        ADSManager.getInstance().showFullAdsCircle(
            activity,
            Placement.ADS_FULL_INTRO.txt,
            IntroAdStateListener(fragment, 0)
        )
    }
}
