package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemPurposeBinding

/** A purpose row of the custom template's first step; the adapter is kept alongside. */
class PurposeViewHolder(
    val adapter: PurposeAdapter,
    val binding: ItemPurposeBinding
) : RecyclerView.ViewHolder(binding.root)
