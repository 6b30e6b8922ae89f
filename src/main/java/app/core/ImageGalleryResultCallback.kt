/*
 * Serves as the result callback for two launchers in ImageGalleryFragment, and the key chooses how
 * the untyped result is read. Key 0 receives a permission map: if it is empty or fully granted,
 * the fragment prepares a camera image URI; otherwise a toast is shown. Any other key receives a
 * capture success flag. It consumes the fragment's pending URI, inserts it into the adapter,
 * auto-selects it within the selection limit, and refreshes the preview.
 */
package app.core

import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.example.baseproject.presentation.screen.image_gallery.ImageGalleryFragment

class ImageGalleryResultCallback (
    private val fragment: ImageGalleryFragment,
    private val key: Int,
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        // A result of the wrong type for its key throws ClassCastException at the casts below.
        when(key){
            0-> {
                val granted = result as Map<String, Boolean>
                // An empty map counts as granted, and a single false entry shows the toast.
                if (granted.isEmpty() || granted.all { it.value }) {
                    fragment.createCameraImageUri()
                } else {
                    Toast.makeText(fragment.requireContext(), "Bạn cần cấp quyền Camera để chụp ảnh", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            else->{
                val success = result as Boolean
                // The pending URI is cleared before success is checked, so a failed capture also
                // discards it.
                val uri = fragment.pendingImageUri ?: return
                fragment.pendingImageUri = null

                if (success) {
                    fragment.imageAdapter?.let { adapter ->
                        val list = adapter.uris
                        if (!list.contains(uri)) {
                            // New captures go at index 1, leaving position 0 in place; the list
                            // must already hold at least one item, or add throws.
                            list.add(1, uri)
                            adapter.notifyItemInserted(1)
                        }
                    }

                    // Auto-select
                    if (fragment.selectedImages.size < fragment.maxSelection) {
                        fragment.selectedImages.add(uri)
                        fragment.imageAdapter?.let { adapter ->
                            val added = adapter.selectedUris.add(uri)
                            // The row is redrawn only when the adapter's selection actually
                            // changed.
                            if (added) {
                                val index = adapter.uris.indexOf(uri)
                                if (index >= 0) adapter.notifyItemChanged(index)
                            }
                        }
                        fragment.updateSelectedPreview(fragment.binding)
                    } else {
                        android.widget.Toast.makeText(fragment.context, "Đã đủ số lượng ảnh cho phép", android.widget.Toast.LENGTH_SHORT).show()
                    }
                    // Scrolls to the new item even when the selection limit was reached.
                    fragment.binding.photoRecycler.scrollToPosition(1)
                }
            }

        }
    }
}
