package app.core

import androidx.core.view.doOnLayout
import com.example.baseproject.databinding.FragmentSocialVideoBinding
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment

/**
 * Posted once a video a notification names is found in the feed ([kind] 0): the pager jumps to
 * its page [position] and the page plays.
 */
class CompletionEvent(
    val binding: FragmentSocialVideoBinding,
    val fragment: BaseSocialVideoFragment,
    val position: Int,
    val kind: Int
) : Runnable {
    override fun run() {
        if (fragment.view == null) return
        binding.pagerSocialVideo.setCurrentItem(position, false)
        // The page's view holder exists only once the pager has laid the new page out.
        binding.pagerSocialVideo.doOnLayout { fragment.playCurrentVideoIfVisible() }
    }
}
