/*
 * Drives video playback in a BaseSocialVideoFragment pager. When a new page is selected, it logs a
 * swipe event, unbinds the player from the previous page and starts the current video if the
 * parent tab is active. When scrolling settles to idle, it starts playback again unless the player
 * is already in state 3. currentPosition starts at -1, so the first selection always counts as a
 * change.
 */
package app.core

import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment

class TrendingPageChangeCallback(
    private val fragment: BaseSocialVideoFragment
) : ViewPager2.OnPageChangeCallback() {

    private var currentPosition = -1

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // User has finished dragging; playback state 3 means ready
            if (fragment.isParentTabActive() && fragment.playerViewModel.getPlayer().getPlaybackState() != 3) {
                fragment.playCurrentVideoIfVisible()
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        try {
            // Exceptions from the base scroll callback are caught and dropped.
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        } catch (ignore: Exception) {
        }
    }

    override fun onPageSelected(position: Int) {
        // Tab index 0 logs foryou_swipe_video, and any other index logs trending_swipe_video.
        val s = if (fragment.tabIndex == 0) "foryou" else "trending"
        fragment.logEventWithVersion("${s}_swipe_video")
        if (position != currentPosition) {
            // With currentPosition still at -1 on the first selection, the lookup is made for -1,
            // and no unbinding happens when it returns no binding.
            val oldHolder = fragment.getViewHolderAt(currentPosition)
            if (oldHolder?.binding != null) {
                val binding = oldHolder.binding as ItemTrendingDetailBinding
                // The old page's view is unbound from the player, and the player's surface is also
                // cleared when the horizontal container was showing.
                binding.videoSurfaceView.player = null
                if (binding.videoContainerHorizontal.isVisible) {
                    fragment.playerViewModel.getPlayer().clearVideoSurface()
                }
            }
            currentPosition = position

            // Auto-play new video if tab is active
            if (fragment.isParentTabActive()) {
                fragment.playCurrentVideoIfVisible()
            }
        }
    }
}
