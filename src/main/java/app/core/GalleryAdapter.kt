/*
 * Shows image URIs as Glide thumbnails in a RecyclerView and keeps a capped multi-selection.
 * Binding draws a selection mark and overlay for every row except position 0. A click removes the
 * URI from selectedUris, or adds it while the count from getCurrentCount is below selectionLimit.
 * Either change is reported through onImageToggled, and the row is then rebound.
 */
package app.core

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemGalleryPhotoBinding
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class GalleryAdapter(
    val selectionLimit: Int,
    val getCurrentCount: ImageGalleryAction,
    val onImageToggled: ImageGalleryCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val uris = mutableListOf<Uri>()
    /**
     * A set, so a URI listed twice in uris shares one selected state.
     */
    val selectedUris = mutableSetOf<Uri>()

    override fun getItemCount() = uris.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GalleryPhotoViewHolder).apply {
            val uri = uris[position]
            val isSelected = selectedUris.contains(uri)
            binding.apply {
                Glide.with(root).load(uri).centerCrop().into(thumbGallery)
                // The first item has no selection mark
                if (position != 0) {
                    check.setImageResource(
                        if (isSelected)
                            R.drawable.rto_select
                        else
                            R.drawable.rto_unselect
                    )
                    check.show()
                    overlay.visibility = if (isSelected) View.VISIBLE else View.GONE
                } else {
                    check.visibility = View.GONE
                    overlay.visibility = View.GONE
                }
            }

            binding.root.setSingleClick {
                // remove returns true only when the URI was selected, so deselecting always works,
                // even at the limit.
                if (selectedUris.remove(uri)) {
                    onImageToggled(position, uri, false)
                } else if ((getCurrentCount() as Int) < selectionLimit) {
                    selectedUris.add(uri)
                    onImageToggled(position, uri, true)
                }
                notifyItemChanged(position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GalleryPhotoViewHolder(
            this,
            ItemGalleryPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

}
