package app.core

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.presentation.screen.image_gallery.ImageGalleryFragment

/**
 * Reordering the gallery's selected photos by dragging them along the strip. Only filled slots
 * move, and only among filled slots; each move reaches the strip's onMove with the new order.
 */
class SelectedItemTouchCallback(private val fragment: ImageGalleryFragment) : ItemTouchHelper.Callback() {

    private fun filled(position: Int): Boolean =
        fragment.selectedAdapter?.items?.getOrNull(position) != null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (filled(viewHolder.bindingAdapterPosition)) {
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            0
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = fragment.selectedAdapter ?: return false
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (!filled(from) || !filled(to)) return false
        val moved = adapter.items.removeAt(from)
        adapter.items.add(to, moved)
        adapter.notifyItemMoved(from, to)
        adapter.onMove.invoke(from, to, adapter.items.filterNotNull())
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
