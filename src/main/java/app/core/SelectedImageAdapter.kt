/*
 * Shows a fixed number of image slots. A filled slot loads its Uri with Glide and shows a delete
 * button; an empty slot shows a plus icon. Items holds one nullable Uri per slot, and the first
 * null slot is styled as the next one to fill. Deleting a slot removes it and appends a null, so
 * later images shift left and the slot count stays fixed. All rows are then rebound and onDelete
 * is told the removed Uri and its old position.
 */
package app.core

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemSelectedImageBinding
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class SelectedImageAdapter(
    private val itemCount: Int,
    val onDelete: ItemDeleteListener,
    val onMove: ImageGalleryCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with itemCount null entries so that every position can be indexed.
     */
    val items = ArrayList<Uri?>(itemCount).apply {
        for (i in 0 until itemCount) add(null)
    }

    /**
     * The count comes from the constructor, not from items, so items must keep exactly itemCount
     * entries.
     */
    override fun getItemCount() = itemCount

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders always come from onCreateViewHolder, which creates SelectedImageViewHolder.
        holder as SelectedImageViewHolder
        val info = items[position]
        val adapter = holder.adapter
        // The first empty slot is highlighted as the next one to fill
        val isCurrent = position == adapter.items.indexOfFirst { it == null }
        val binding = holder.binding
        if (info == null) {
            with(binding) {
                // Clearing cancels any pending load so a recycled view does not keep showing an
                // earlier image.
                Glide.with(root).clear(imgSelected)
                btnDeleteSelected.hide()
                icPlus.show()
                if (isCurrent) {
                    imgSelected.setBackgroundResource(R.drawable.bg_item_selected_image_c)
                    ivBorder.setBackgroundResource(R.drawable.bg_item_selected_image)
                    tvIndexImage.setBackgroundResource(R.drawable.bg_index_item_selected_image)
                } else {
                    imgSelected.setBackgroundResource(R.drawable.bg_item_un_selected_image_c)
                    ivBorder.setBackgroundResource(R.drawable.bg_item_un_selected_image)
                    tvIndexImage.setBackgroundResource(R.drawable.bg_index_item_un_selected_image)
                }
            }
        } else {
            with(binding) {
                Glide.with(root)
                    .load(info)
                    .centerCrop()
                    .into(imgSelected)
                icPlus.hide()
                btnDeleteSelected.show()
                imgSelected.setBackgroundResource(R.drawable.bg_item_selected_image_c)
                ivBorder.setBackgroundResource(R.drawable.bg_item_selected_image)
                tvIndexImage.setBackgroundResource(R.drawable.bg_index_item_selected_image)
            }
        }

        // Slot labels are 1-based: position 0 shows "1".
        binding.tvIndexImage.text = "${position + 1}"
        binding.btnDeleteSelected.setSingleClick {
            // With slots [a, b, null], deleting position 0 gives [b, null, null]: b moves to label
            // "1" and the size stays 3.
            adapter.items.removeAt(position)
            adapter.items.add(null)
            // Every later slot shifted, so all rows are rebound, not just this one.
            adapter.notifyDataSetChanged()
            adapter.onDelete.onImageDeleted(info, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemSelectedImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The holder gets this adapter so binding can reach items and onDelete.
        return SelectedImageViewHolder(this, binding)
    }
}
