package app.core

import androidx.recyclerview.widget.RecyclerView

/**
 * The scroll listener of a profile page's list: it tells the adapter whether the list is
 * scrolling, and once it settles, the page's position and whether the list is back at its top.
 */
class PagerScrollListener(
    val viewHolder: CategoryPagerViewHolder,
    val adapter: RecordPagerAdapter
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        adapter.onListScrolled(newState != RecyclerView.SCROLL_STATE_IDLE)
        val position = viewHolder.bindingAdapterPosition
        if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
            adapter.onListScrollIdle(position, recyclerView.computeVerticalScrollOffset() == 0)
        }
    }
}
