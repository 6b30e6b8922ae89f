package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemSelectedImageBinding

/** A slot of the gallery's strip of selected photos; the adapter is kept alongside. */
class SelectedImageViewHolder(
    val adapter: SelectedImageAdapter,
    val binding: ItemSelectedImageBinding
) : RecyclerView.ViewHolder(binding.root)
