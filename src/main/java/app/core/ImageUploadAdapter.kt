/*
 * Holds the picked photos and the limit that updateImages sets. The row count, view types and
 * bindings all come from these two, so each change rebuilds the whole list with
 * notifyDataSetChanged. Photos are added through updateImages, which calls onImagesChanged, and
 * removed through a photo's button, which calls onImageRemoved.
 */
package app.core

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.baseproject.databinding.ItemSelectedUploadImageBinding
import com.example.baseproject.databinding.ItemUploadImageBinding
import com.sdk.android_xcore.common.setSingleClick

/**
 * The custom template's photos: the picked ones, each with its remove button, then an upload
 * tile (onBrowseClick, to the gallery) while fewer than the template's count are picked.
 */
class ImageUploadAdapter(
    val onBrowseClick: () -> Unit,
    private val onImagesChanged: () -> Unit,
    private val onImageRemoved: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val selectedImages = ArrayList<Uri>()
    /**
     * Stays 0 until updateImages runs, so the adapter shows no rows before then, not even the
     * upload tile.
     */
    private var maxImages = 0

    /** Shows images, at most maxImages of them, as the picked photos. */
    fun updateImages(images: List<Uri>, maxImages: Int) {
        // With maxImages 3 and five images, the first three are kept; a negative maxImages makes
        // take throw.
        val kept = images.take(maxImages)
        this.maxImages = maxImages
        selectedImages.clear()
        selectedImages.addAll(kept)
        notifyDataSetChanged()
        onImagesChanged()
    }

    /**
     * With maxImages 3, two picked photos give three rows (two photos and the tile), and three
     * picked give three photos and no tile.
     */
    override fun getItemCount(): Int = selectedImages.size + if (selectedImages.size < maxImages) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < selectedImages.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            PhotoViewHolder(ItemSelectedUploadImageBinding.inflate(inflater, parent, false))
        } else {
            UploadImageViewHolder(this, ItemUploadImageBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PhotoViewHolder -> {
                val uri = selectedImages[position]
                Glide.with(holder.binding.imgSelected).load(uri).centerCrop().into(holder.binding.imgSelected)
                holder.binding.btnRemove.setSingleClick {
                    // Removes by value, so the handler still finds its photo after earlier
                    // removals shift positions; a duplicate uri drops only its first copy.
                    selectedImages.remove(uri)
                    notifyDataSetChanged()
                    onImageRemoved()
                }
            }
            is UploadImageViewHolder -> holder.binding.root.setSingleClick { onBrowseClick() }
        }
    }

    class PhotoViewHolder(val binding: ItemSelectedUploadImageBinding) : RecyclerView.ViewHolder(binding.root)
}
