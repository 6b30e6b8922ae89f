package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemActionBinding

/**
 * The item view is the binding's root.
 */
class ActionViewHolder(val binding: ItemActionBinding) : RecyclerView.ViewHolder(binding.root)
