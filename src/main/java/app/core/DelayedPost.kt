package app.core

import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

/**
 * Work posted to a view once it is laid out (or queued on a GL thread), chosen by kind on value
 * and target. Kind 3: the record screen's renderer hears the new hand count value. Kind 7: the
 * intro shows its page value (indicator, title, that page's video, the intro ad).
 */
class DelayedPost(val value: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> (target as BaseTemplateRecordFragment).surfaceRenderer?.onHandCountChanged(value)
            7 -> {
                val fragment = target as IntroFragment
                if (fragment.isViewDestroyed || !fragment.isAdded) return
                val binding = fragment.binding
                val page = fragment.pages.getOrNull(value) ?: return
                binding.dotIndicator.setSelectedDot(value)
                // The ad page (no title) shows only its ad.
                binding.tvIntro.text = if (page.name != 0) fragment.getString(page.name) else ""
                fragment.pagerAdapter?.playPage(value)
                if (page.name != 0) IntroFragment.showIntroAd(fragment)
            }
            // Kind 3, on the GL thread: the record screen's renderer learns the new hand count.
            3 -> (target as BaseTemplateRecordFragment).surfaceRenderer?.onHandCountChanged(value)
            else -> throw IllegalArgumentException("DelayedPost kind $kind")
        }
    }
}
