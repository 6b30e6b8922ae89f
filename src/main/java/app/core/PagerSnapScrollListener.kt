/*
 * Tracks which RecyclerView item a PagerSnapHelper has snapped to. When that position changes, it
 * tells the host fragment to log a swipe event, release its player and play the new item from 0.
 * With the behavior set to idle notification, the check runs once scrolling comes to rest.
 */
package app.core

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.helper.SnapScrollListener
import com.example.baseproject.presentation.screen.post.PostDetailFragment

class PagerSnapScrollListener(
    private val snapHelper: PagerSnapHelper,
    private val host: PostDetailFragment?
) : RecyclerView.OnScrollListener() {

    private val behavior = SnapScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE

    /**
     * Notifies when snapped to a new position.
     */
    private fun notifySnapChanged(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        // Falls back to NO_POSITION (-1) when there is no layout manager or no view is currently
        // snapped.
        val snapPosition = layoutManager?.let { manager ->
            snapHelper
                .findSnapView(manager)
                ?.let { manager.getPosition(it) }
        } ?: RecyclerView.NO_POSITION

        // Only a changed position acts, so repeated idle events on the same page do not restart
        // playback. The position is still recorded when there is no host.
        if (this.snapPosition != snapPosition) {
            if (host != null) {
                host.logEventWithVersion("post_detail_video_swipe")
                host.releasePlayer()
                host.playItem(snapPosition, 0)
            }
            this.snapPosition = snapPosition
        }
    }

    /**
     * Starts at NO_POSITION, so the first snap, even to index 0, counts as a change.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == SnapScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE &&
            newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapChanged(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == SnapScrollListener.Behavior.NOTIFY_ON_SCROLL) {
            notifySnapChanged(recyclerView)
        }
    }
}
