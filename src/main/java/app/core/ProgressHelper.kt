package app.core

import androidx.recyclerview.widget.RecyclerView

/** Moves a list to the item that marks progress: the current sign step, the selected category. */
object ProgressHelper {
    fun setProgress(recyclerView: RecyclerView, position: Int) {
        if (position < 0) return
        val count = recyclerView.adapter?.itemCount ?: return
        if (position < count) recyclerView.smoothScrollToPosition(position)
    }

    fun scrollToPosition(recyclerView: RecyclerView, position: Int) {
        if (position >= 0) recyclerView.scrollToPosition(position)
    }
}
