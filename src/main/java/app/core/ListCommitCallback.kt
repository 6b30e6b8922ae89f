package app.core

import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment

/**
 * Runs when a feed list has been committed to the pager ([kind] 4): the first list that fills an
 * empty feed starts playback.
 */
class ListCommitCallback(
    val kind: Int,
    val fragment: BaseSocialVideoFragment,
    val wasEmpty: Boolean
) : Runnable {
    override fun run() {
        if (wasEmpty && fragment.view != null) {
            fragment.binding.pagerSocialVideo.post { if (fragment.view != null) fragment.playCurrentVideoIfVisible() }
        }
    }
}
