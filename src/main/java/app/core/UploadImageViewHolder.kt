package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemUploadImageBinding

/**
 * The item's root view is binding.root. The adapter is kept so the holder can reach its
 * owner.
 */
class UploadImageViewHolder(val adapter: ImageUploadAdapter, val binding: ItemUploadImageBinding) : RecyclerView.ViewHolder(binding.root)
