package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.presentation.dialog.DialogRankUp

/**
 * The rank-up dialog's list: the user's sticky row fades out while the list scrolls and back in
 * when it settles; the dialog's isAnimating is set while a fade runs.
 */
class RecyclerScrollListener(private val dialog: DialogRankUp) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val sticky = dialog.binding.layoutYouSticky.root
        sticky.animate().cancel()
        dialog.isAnimating = true
        sticky.animate()
            .alpha(if (newState == RecyclerView.SCROLL_STATE_IDLE) 1f else 0f)
            .setDuration(150)
            .withEndAction { dialog.isAnimating = false }
            .start()
    }
}
