/*
 * Lets the user pick up to maxSelection device images from a three-column grid whose first tile is
 * a camera tile, and shows the picks in a horizontal strip of fixed slots. initData creates both
 * adapters, loads the image list from MediaStore on an IO coroutine and fills the grid back on the
 * main thread. The camera path runs in order: createCameraImageUri inserts a MediaStore row, keeps
 * its Uri in pendingImageUri, then launches TakePicture, whose Boolean result goes to
 * ImageGalleryResultCallback. selectedImages is the shared ordered selection, and
 * updateSelectedPreview copies it into the strip's slots and turns the Next button on or off.
 */
package com.example.baseproject.presentation.screen.image_gallery

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentImageGalleryBinding
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import app.core.GalleryAdapter
import app.core.ImageGalleryAction
import app.core.ImageGalleryCallback
import app.core.ImageGalleryResultCallback
import app.core.ItemDeleteListener
import app.core.SelectedImageAdapter
import app.core.SelectedItemTouchCallback
import app.core.TemplateViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageGalleryFragment :
    BaseFragment<FragmentImageGalleryBinding>(FragmentImageGalleryBinding::inflate) {

    /**
     * Both adapters stay null until initData runs, so the null-safe calls on them before then do
     * nothing.
     */
    var imageAdapter: GalleryAdapter? = null
    var selectedAdapter: SelectedImageAdapter? = null

    // biến tạm lưu lại Uri khi user mở Camera
    var pendingImageUri: Uri? = null

    /**
     * The public JVM field exposes the lazy behind viewModel, which is scoped to the activity and
     * so shared with other fragments of that activity.
     */
    @JvmField
    val viewModelLazy2 = activityViewModels<TemplateViewModel>()
    private val viewModel: TemplateViewModel by viewModelLazy2

    /**
     * Holds 5 only until initData derives the real limit.
     */
    var maxSelection = 5
    /**
     * The order of this list sets the strip's slot order; updateSelectedPreview copies index i to
     * slot i.
     */
    @JvmField
    val selectedImages = arrayListOf<Uri>()

    override fun FragmentImageGalleryBinding.initView() {
        // Next hands the selection on (to the caller in result mode, else to the template's
        // recording screen); back leaves through the interstitial.
        btnNext.setSingleClick(onClick = ImageGalleryAction(this@ImageGalleryFragment, 1))

        btnBack.setSingleClick(onClick = ImageGalleryAction(this@ImageGalleryFragment, 2))
    }

    override fun setupData() {
    }

    /**
     * Registered as a property initializer, which runs before the fragment is created, as the
     * Activity Result API requires. With an empty result map, all returns true, so it counts as
     * granted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val allGranted = result.all { it.value }
            // Granted, the grid is built and loaded; denied, a toast shows and showInterAd leaves
            // the screen.
            if (allGranted) {
                initData()
            } else {
                Toast.makeText(
                    requireContext(),
                    "Cần cấp quyền để chọn ảnh từ thư viện",
                    Toast.LENGTH_SHORT
                ).show()
                showInterAd()
            }
        }

    // The camera's permissions; granted, the camera opens.
    val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            ImageGalleryResultCallback(this, 0).onActivityResult(result)
        }

    /**
     * TakePicture writes into the Uri it was launched with and reports only a Boolean, which is
     * why that Uri is kept in pendingImageUri.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            // The new photo joins the grid after the camera tile and is selected while there is
            // room.
            ImageGalleryResultCallback(this, 1).onActivityResult(success)
        }

    // hàm tạo file/URI trước khi mở Camera
    fun createCameraImageUri() {
        // Only SecurityException is caught; any other exception from the insert or the launch
        // propagates to the caller.
        try {
            // The millisecond timestamp gives each capture its own display name.
            val contentValues = ContentValues().apply {
                put(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    "image_${System.currentTimeMillis()}.jpeg"
                )
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android Q, so older versions use MediaStore's
                // default location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/YourAppName")
                }
            }
            // A detached fragment has no context, so uri is null and the method returns with no
            // camera launch and no message.
            val uri = context?.contentResolver?.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            if (uri != null) {
                // The ads flag is changed before the camera app comes to the foreground.
                ADSManager.getInstance().setCanShowResume(false)
                pendingImageUri = uri
                cameraLauncher.launch(uri)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            Toast.makeText(
                context,
                "Failed to create image file. Please check permissions.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * For example, a max_selection argument of 3 gives 3. If it is missing, getInt returns 0,
     * takeIf rejects it, and the value falls to the view model's imageCount, or to 5 when that is
     * null. Null arguments take the same fallback.
     */
    override fun initData() { with(binding) {
        maxSelection = arguments?.getInt("max_selection")?.takeIf { it > 0 }
            ?: (viewModel.musicDataEvents.value?.imageCount ?: 5)

        imageAdapter = GalleryAdapter(
            maxSelection,
            ImageGalleryAction(this@ImageGalleryFragment, 0),
            ImageGalleryCallback(this@ImageGalleryFragment, this, 0)
        )

        // Grid position 0 is the camera tile, so device images start at position 1.
        photoRecycler.layoutManager = GridLayoutManager(context, 3)
        // Without an item animator, the full rebinds from notifyDataSetChanged run without change
        // animations.
        photoRecycler.itemAnimator = null
        photoRecycler.adapter = imageAdapter
        binding.tvDes.text = getString(R.string.selected_number_images, maxSelection)

        selectedAdapter = SelectedImageAdapter(
            maxSelection,
            ItemDeleteListener { uri, _ ->
                // The strip has already shifted its slots; the grid drops the check mark.
                if (uri != null && selectedImages.remove(uri)) {
                    imageAdapter?.selectedUris?.remove(uri)
                    imageAdapter?.notifyDataSetChanged()
                    // Inside with(binding), this is the binding, which updateSelectedPreview needs
                    // for the Next button.
                    updateSelectedPreview(this)
                }
            },
            ImageGalleryCallback(this@ImageGalleryFragment, this, 1)
        )

        val horizontal = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        selectedImagesRecycler.layoutManager = horizontal
        selectedImagesRecycler.itemAnimator = null
        selectedImagesRecycler.adapter = selectedAdapter

        // The touch callback gets the fragment, so it can reach selectedImages and the adapters.
        val touchHelper = ItemTouchHelper(SelectedItemTouchCallback(this@ImageGalleryFragment))
        touchHelper.attachToRecyclerView(selectedImagesRecycler)

        updateSelectedPreview(this)
        btnNext.isEnabled = false
        btnNext.alpha = 0.5f

        // The spinner shows and the grid stays hidden until the query ends; on failure the grid
        // stays hidden.
        loading.show()
        photoRecycler.hide()
        // The coroutine is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A resource Uri for the camera drawable is put at index 0, ahead of the
                // newest-first images.
                val imageUris = queryImageUris(requireContext()).apply {

                    this.add(
                        0,
                        Uri.parse("android.resource://${requireContext().packageName}/${R.drawable.img_camera}")
                    )
                }

                withContext(Dispatchers.Main) {
                    // The fragment may have lost its view during the query, so the UI is touched
                    // only while it is added and has a view.
                    if (isAdded && view != null) {
                        imageAdapter?.apply {
                            // The list is replaced, not appended, so a second initData does not
                            // duplicate entries.
                            uris.clear()
                            uris.addAll(imageUris)
                            notifyDataSetChanged()
                        }

                        // phần tử đầu tiên là ô camera
                        if (imageUris.size <= 1) {
                            Toast.makeText(context, "Không tìm thấy ảnh phù hợp", Toast.LENGTH_SHORT)
                                .show()
                        }

                        binding.photoRecycler.show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    if (isAdded && view != null) {
                        Toast.makeText(context, "Lỗi khi tải thư viện ảnh", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            } finally {
                // Runs on success and on failure, so the spinner always ends hidden while the view
                // exists.
                withContext(Dispatchers.Main) {
                    if (isAdded && view != null) {
                        binding.loading.hide()
                    }
                }
            }
        }
    } }

    /** Query ảnh hợp lệ từ MediaStore */
    private fun queryImageUris(context: Context): ArrayList<Uri> {
        // The Files collection is queried but filtered down to image rows that pass the size
        // limits, with the newest first.
        val resolver = context.contentResolver
        val collection = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Files.getContentUri("external")
        }

        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.BUCKET_ID
        )
        val selectionParts = mutableListOf<String>()
        val selectionArgs = mutableListOf<String>()
        // Each "?" pairs, in order, with one entry of selectionArgs. The IS_PENDING and IS_TRASHED
        // parts add no placeholder, so the pairing holds for all Android versions.
        selectionParts.add("${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?")
        selectionArgs.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
        selectionParts.add("${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ?")
        selectionArgs.add("image/%")
        selectionParts.add("${MediaStore.Files.FileColumns.MIME_TYPE} != ?")
        selectionArgs.add("image/gif")
        // Images narrower or shorter than 64 px are left out; a NULL width or height also fails
        // the SQL comparison.
        val minWidth = 64
        val minHeight = 64
        selectionParts.add("${MediaStore.Files.FileColumns.WIDTH} >= ?")
        selectionArgs.add(minWidth.toString())
        selectionParts.add("${MediaStore.Files.FileColumns.HEIGHT} >= ?")
        selectionArgs.add(minHeight.toString())
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Leaves out rows still being written; IS_PENDING exists only from Q, hence the check.
            selectionParts.add("${MediaStore.MediaColumns.IS_PENDING} = 0")
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // IS_TRASHED exists only from R; earlier versions skip this filter.
            selectionParts.add("${MediaStore.MediaColumns.IS_TRASHED} = 0")
        }
        val selection = selectionParts.joinToString(" AND ")
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        val queryUri = collection.buildUpon().build()
        val result = arrayListOf<Uri>()


        // A null cursor gives an empty list, and use closes the cursor even when reading throws.
        resolver.query(queryUri, projection, selection, selectionArgs.toTypedArray(), sortOrder)
            ?.use { cursor ->
                val idCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                val mimeCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                val widthCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH)
                val heightCol = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT)


                while (cursor.moveToNext()) {
                    val id = cursor.getLong(idCol)
                    val mime = cursor.getString(mimeCol) ?: ""
                    val width = cursor.getInt(widthCol)
                    val height = cursor.getInt(heightCol)


                    // Repeats the SQL filters row by row; a null MIME type becomes "" and is
                    // skipped.
                    if (!mime.startsWith("image/")) {

                        continue
                    }
                    if (width < minWidth || height < minHeight) {

                        continue
                    }

                    // The row id from Files is appended to the Images collection Uri, so the grid
                    // receives image content Uris.
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id
                    )
                    result.add(uri)

                }
            }


        return result
    }

    /**
     * adapter.items holds itemCount slots. With maxCount 5 and 2 selected, slots 0–1 get the
     * Uris and 2–4 are set to null. If more are selected than slots, the second loop's range is
     * empty.
     */
    fun updateSelectedPreview(binding: FragmentImageGalleryBinding) {
        // With no strip adapter yet, the slots are skipped but the Next button is still updated.
        selectedAdapter?.let { adapter ->
            val totalSlots = adapter.itemCount
            val count = minOf(selectedImages.size, totalSlots)
            for (i in 0 until count) {
                adapter.items[i] = selectedImages[i]
            }
            for (i in selectedImages.size until totalSlots) {
                adapter.items[i] = null
            }
            adapter.notifyDataSetChanged()
        }

        // cập nhật trạng thái nút
        if (selectedImages.isNotEmpty()) {
            binding.btnNext.isEnabled = true
            binding.btnNext.alpha = 1f
        } else {
            binding.btnNext.isEnabled = false
            binding.btnNext.alpha = 0.5f
        }
    }

    override fun showInterAd() {
        if (viewModel.selectedMusic.value == null) {
            viewModel.selectedMusic.value = null
        }
        // Without the result flag, the base class's interstitial runs. With it, the screen goes to
        // home instead and the flag is cleared, so later exits take the ad path.
        if (!mainViewModel.isFromResult) {
            super.showInterAd()
        } else {
            navigateTo(R.id.homeFragment, true)
            mainViewModel.isFromResult = false
        }
    }
}
