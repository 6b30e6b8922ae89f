package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemActionBinding

/**
 * The item view is the binding's rootLayout.
 */
class ActionViewHolder(val binding: ItemActionBinding) : RecyclerView.ViewHolder(binding.rootLayout)
