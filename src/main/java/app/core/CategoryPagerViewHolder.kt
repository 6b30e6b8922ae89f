/*
 * Holds the category pager item binding for a RecyclerView row.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView

import com.example.baseproject.databinding.ItemCategoryPagerBinding

class CategoryPagerViewHolder(val binding: ItemCategoryPagerBinding) :
    RecyclerView.ViewHolder(binding.root)
