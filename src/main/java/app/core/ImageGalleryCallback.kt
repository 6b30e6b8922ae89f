/*
 * Handles gallery grid events for an ImageGalleryFragment. Kind 0 reads the arguments as position,
 * image uri and new selected state; kind 1 reads them as a reorder that carries the new ordered
 * selection. Both paths log an analytics event, rewrite the fragment's selectedImages and then
 * redraw the preview from the binding, except the camera tap, which hands off to permission or
 * camera setup. Arguments of the wrong type fail at the casts with ClassCastException.
 */
package app.core

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.example.baseproject.databinding.FragmentImageGalleryBinding
import com.example.baseproject.presentation.screen.image_gallery.ImageGalleryFragment

/**
 * Three-argument callback. Kind 0 handles a tap on a gallery item (camera entry or
 * image selection), kind 1 handles reordering of the selected images.
 */
class ImageGalleryCallback(
    private val owner: Any,
    private val binding: Any,
    private val kind: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val position = p1 as Int
                val uri = p2 as Uri
                val isSelected = p3 as Boolean
                val fragment = owner as ImageGalleryFragment
                if (isSelected) {
                    // Position 0 is the camera tile: selecting it never adds to the selection and
                    // returns before the preview refresh.
                    if (position == 0) {
                        fragment.logEventWithVersion("image_gallery_item_camera_click")
                        val missingPermissions = mutableListOf<String>()
                        if (ContextCompat.checkSelfPermission(fragment.requireContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            missingPermissions.add(android.Manifest.permission.CAMERA)
                        }
                        // Storage write permission is only checked below Android 10 (API 29); from
                        // Q on, only CAMERA can be missing.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                            ContextCompat.checkSelfPermission(fragment.requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ) {
                            missingPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }
                        // All missing permissions go out in one request; with none missing, the
                        // camera image uri is created at once.
                        if (missingPermissions.isNotEmpty()) {
                            fragment.cameraPermissionLauncher.launch(missingPermissions.toTypedArray())
                        } else {
                            fragment.createCameraImageUri()
                        }
                        return Unit
                    }
                    // At the limit the tap is refused with a toast and the list is unchanged; with
                    // maxSelection 5 and five images chosen, a sixth is not added.
                    if (fragment.selectedImages.size >= fragment.maxSelection) {
                        Toast.makeText(fragment.context, "Chỉ chọn tối đa ${fragment.maxSelection} ảnh!", Toast.LENGTH_SHORT).show()
                        return Unit
                    }
                    fragment.logEventWithVersion("image_gallery_item_gallery_click")
                    fragment.selectedImages.add(uri)
                } else {
                    fragment.logEventWithVersion("image_gallery_item_gallery_un_click")
                    // Deselection has no limit check, and removing a uri that is not in the list
                    // changes nothing.
                    fragment.selectedImages.remove(uri)
                }
                val b = binding as FragmentImageGalleryBinding
                fragment.updateSelectedPreview(b)
                return Unit
            }
            1 -> {
                val from = p1 as Int
                val to = p2 as Int
                val newList = p3 as List<Uri>
                val fragment = owner as ImageGalleryFragment
                fragment.logEventWithVersion("image_gallery_item_selected_move")
                // Clearing and then adding the whole list makes the caller's order the new
                // selection order.
                fragment.selectedImages.clear()
                fragment.selectedImages.addAll(newList)
                fragment.updateSelectedPreview(binding as FragmentImageGalleryBinding)
                return Unit
            }
            else -> return Unit
        }
    }
}
