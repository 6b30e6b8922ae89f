/*
 * Shows a row of category names with one index marked as selected. bindItem colours and underlines
 * that row, and setSelectedPosition moves the mark by redrawing the old row and the new one. A tap
 * passes (position, name) to onClick but does not change the selection itself, so the owner must
 * call setSelectedPosition to move the mark.
 */
package app.core

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemCategoryChooseTemplateBinding
import com.sdk.android_xcore.common.setSingleClick

/**
 * The strip of category names above a template pager. The selected one is drawn as the selected
 * tab; a tap hands (position, name) to onClick, whose owner moves the pager and the selection.
 */
class CategoryChooseAdapter(
    private val onClick: (Int, String) -> Any?
) : BaseListAdapter<String>(CategoryDiffCallback()) {

    var selectedPosition = 0
        private set

    /**
     * Both rows are refreshed: previous so it loses the highlight and position so it gains it.
     * When the two are equal, the same row is just redrawn twice.
     */
    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding =
        DataBindingUtil.inflate<ItemCategoryChooseTemplateBinding>(
            LayoutInflater.from(parent.context), R.layout.item_category_choose_template, parent, false
        )

    /**
     * All drawing happens in bindItem, which gets the position that the selection test needs.
     */
    override fun bind(binding: ViewDataBinding, item: String) {}

    override fun bindItem(binding: ViewDataBinding, item: String, position: Int) {
        if (binding !is ItemCategoryChooseTemplateBinding) return
        val selected = position == selectedPosition
        binding.categoryName.text = item
        // The selected name is white with the glowing bottom line and the others are grey #B9BEC9.
        // Setting the transparent background on the other rows clears the line from a reused row.
        binding.categoryName.setTextColor(Color.parseColor(if (selected) "#FFFFFF" else "#B9BEC9"))
        binding.categoryName.setBackgroundResource(
            if (selected) R.drawable.bg_glow_green_bottom_line else R.color.transparent
        )
        binding.root.setSingleClick { onClick(position, item) }
    }

    class CategoryDiffCallback : DiffUtil.ItemCallback<String>() {
        /**
         * Each name is its own identity, so two equal names count as the same item.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
}
