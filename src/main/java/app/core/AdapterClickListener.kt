package app.core

import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.sdk.android_xcore.common.runOnce

/**
 * The intro's "next" (kind 1): the next page, or after the last one the end of the intro (its
 * full-screen ad, then the screen the intro leads to).
 */
class AdapterClickListener(val fragment: IntroFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (fragment.isViewDestroyed || !fragment.isAdded) return
        val pager = fragment.binding.viewPager
        val lastPage = (pager.adapter?.itemCount ?: 0) - 1
        if (pager.currentItem < lastPage) {
            fragment.logEventWithVersion("intro_next_click")
            pager.currentItem = pager.currentItem + 1
        } else {
            fragment.logEventWithVersion("intro_start_click")
            fragment.runOnce("navigate_intro", IntroFragmentAction(fragment, 0))
        }
    }
}
