/*
 * Keeps one gallery photo item binding, using its root as the row view, together with the
 * GalleryAdapter it was given.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemGalleryPhotoBinding

class GalleryPhotoViewHolder(
    val adapter: GalleryAdapter,
    val binding: ItemGalleryPhotoBinding
) : RecyclerView.ViewHolder(binding.root)
