/*
 * Reacts to ad state changes on the intro screen. Kind 0 schedules navigation after an ad closes
 * or fails to show. Any other kind logs native ad clicks and reveals the native ad view once it
 * shows.
 */
package app.core

import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.utils.AdState

class IntroAdStateListener(val fragment: IntroFragment, val kind: Int) :
    Function1<AdState, Unit> {
    override fun invoke(adState: AdState) {
        when (kind) {
            0 -> {
                if (adState == AdState.AD_CLOSE || adState == AdState.AD_SHOW_FAIL) {
                    // Navigation runs 150 ms later on the root view's queue; nothing is posted
                    // when binding or root is null.
                    fragment.binding?.root?.postDelayed(
                        IntroNavigationTask(
                            fragment,
                            0
                        ), 150L
                    )
                }
            }
            else -> {
                if (adState == AdState.AD_CLICK) {
                    fragment.logEventWithVersion("native_intro_click")
                    // The page number is one-based, so currentItem 2 logs native_intro3_click; a
                    // null binding counts as page 1.
                    val page = (fragment.binding?.viewPager?.currentItem ?: 0) + 1
                    fragment.logEventWithVersion("native_intro" + page + "_click")
                }
                if (adState == AdState.AD_SHOW) {
                    fragment.binding.nativeAds.show()
                }
            }
        }
    }
}
