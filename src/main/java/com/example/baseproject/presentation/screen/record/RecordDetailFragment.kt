/*
 * Shows one recorded video, taken from the shared view model's selectedMusic file, and lets the
 * user loop-play, delete, share or save it to the gallery. The layout is portrait or horizontal
 * depending on the file's parent folder name. An ExoPlayer is built in onViewBound and released in
 * onDestroyView, so each new view gets a fresh player, while aspectRatio outlives the view so it
 * can be applied again on the next bind. The Download button calls startSaveVideo, which shows
 * SaveLoadingDialog and copies the file on the IO dispatcher. On older Android versions the
 * storage permission is requested first, through StoragePermissionCallback. The save always ends
 * in onSaveResult, which dismisses that dialog and shows a toast.
 */
package com.example.baseproject.presentation.screen.record

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.Surface
import android.view.TextureView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.fragment.findNavController
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentRecordDetailBinding
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.ConfirmDialog
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import app.core.ConfirmDialogData
import app.core.ConfirmDialogView
import app.core.SaveLoadingDialog
import app.core.TemplateViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordDetailFragment : BaseFragment<FragmentRecordDetailBinding>(
    FragmentRecordDetailBinding::inflate
) {
    /**
     * Scoped to the activity, so the selectedMusic file set by another screen of the same activity
     * is readable here.
     */
    private val viewModel by activityViewModels<TemplateViewModel>()
    val viewModel6: TemplateViewModel
        get() = viewModel

    /**
     * Null until onViewBound builds it. onDestroyView releases it and resets it to null, so the
     * next onViewBound builds a new one.
     */
    var player: ExoPlayer? = null

    /**
     * Width divided by height of the decoded video, for example 1920x1080 gives about 1.78. It is
     * kept on the fragment so a re-created view can apply it before the player reports a size
     * again.
     */
    var aspectRatio: Float? = null

    /**
     * Called with the result of startSaveVideo, and with false from
     * StoragePermissionCallback.onStart. The shared dialog reference is cleared even if dismiss
     * fails, so a later call does nothing to it.
     */
    fun onSaveResult(isSuccess: Boolean) {
        try {
            SaveLoadingDialog.dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SaveLoadingDialog.dialog = null
        // No toast is shown if the fragment is detached or its context is not an Activity; the
        // dialog has already been cleared by then.
        val ctx = context ?: return
        val activity = ctx as? Activity ?: return
        val showResult = {
            if (isSuccess) {
                Toast.makeText(ctx, R.string.save_video_camera_success, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(ctx, R.string.error_can_not_save_video, Toast.LENGTH_SHORT).show()
            }
        }
        // Run directly when already on the main thread, otherwise hop onto it
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showResult()
        } else {
            activity.runOnUiThread { showResult() }
        }
    }

    /**
     * Posted so the width and height are read after layout, when they are measured and no longer
     * 0. The horizontal frame is given 9/16 of the TextureView width and its full height, for
     * example 1600x900 gives a 900x900 frame.
     */
    fun postLayoutUpdate() {
        // Binding is null once the view is destroyed, for example when a size event arrives late.
        val currentBinding = binding ?: return
        currentBinding.videoViewHorizontal.post {
            val totalW = currentBinding.videoViewHorizontal.width
            val totalH = currentBinding.videoViewHorizontal.height
            val expectedX = totalW * 9f / 16f

            val params =
                currentBinding.aspectRatioFrameLayoutHorizontal.layoutParams as ConstraintLayout.LayoutParams
            params.width = expectedX.toInt()
            params.height = totalH
            currentBinding.aspectRatioFrameLayoutHorizontal.layoutParams = params
        }
    }

    /**
     * Runs in the fragment's lifecycleScope: it shows the loading dialog, does the copy on
     * Dispatchers.IO, then passes the boolean result to onSaveResult.
     */
    fun startSaveVideo() {
        context?.let { ctx ->
            lifecycleScope.launch {
                val activity = ctx as? Activity
                if (activity != null) {
                    val showLoading = { SaveLoadingDialog.show(activity) }
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        showLoading()
                    } else {
                        activity.runOnUiThread { showLoading() }
                    }
                }
                val isSuccess = withContext(Dispatchers.IO) {
                    // From Q, a MediaStore entry under DCIM/Camera is written, and no storage
                    // permission is requested for this. Below Q, the file is written straight into
                    // the public DCIM folder, which is why btnDownload asks for
                    // WRITE_EXTERNAL_STORAGE first on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Context is read again on the IO thread; if the fragment has detached
                        // meanwhile the save counts as failed.
                        val context = this@RecordDetailFragment.context ?: return@withContext false
                        val srcFile = viewModel6.selectedMusic.value ?: return@withContext false
                        var uri: Uri? = null
                        try {
                            val contentValues = ContentValues().apply {
                                // Named after the current time in milliseconds, so repeated saves
                                // get distinct names.
                                put(MediaStore.Video.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.mp4")
                                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                                put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera")
                            }

                            // A null insert result means no entry was created, so it fails with
                            // nothing to clean up.
                            uri = context.contentResolver.insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                contentValues
                            ) ?: return@withContext false

                            // A missing output stream is still reported as success
                            val outputStream = context.contentResolver.openOutputStream(uri)
                            outputStream?.use { outStream ->
                                srcFile.inputStream().use { inputStream ->
                                    inputStream.copyTo(outStream)
                                }
                            }
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Deletes the partly written entry so an empty or broken item is not
                            // left in the gallery.
                            uri?.let { context.contentResolver.delete(it, null, null) }
                            false
                        }
                    } else {
                        val srcFile = viewModel6.selectedMusic.value ?: return@withContext false

                        try {
                            val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            val cameraDir = File(root, "Camera")
                            // Fails only when the folder is missing and cannot be created.
                            if (!cameraDir.exists() && !cameraDir.mkdirs()) return@withContext false

                            val destFile = File(cameraDir, "${System.currentTimeMillis()}.mp4")
                            // File.copyTo does not overwrite by default, so an existing file with
                            // the same name throws and is reported as a failure.
                            srcFile.copyTo(destFile)

                            // Lets the media scanner index the new file so it shows in gallery
                            // apps; no completion callback is used.
                            MediaScannerConnection.scanFile(
                                this@RecordDetailFragment.context,
                                arrayOf(destFile.absolutePath),
                                null,
                                null
                            )

                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    }
                }
                // Runs after withContext returns, back on the coroutine's original dispatcher.
                onSaveResult(isSuccess)
            }
        }
    }

    override fun FragmentRecordDetailBinding.initView2() {
        btnDelete.setSingleClick {
            // ④ Hiển thị dialog xác nhận
            ConfirmDialogView(requireContext()).apply {
                data = ConfirmDialogData(requireContext()).apply {
                    type = ConfirmDialog.DialogType.WARNING
                    title = getString(R.string.delete_video)
                    content = getString(R.string.are_you_sure)
                    laterText = getString(R.string.cancel)
                    goToSettingText = getString(R.string.delete)
                }

                // Deletes the selected file and then leaves the screen; if either step throws, the
                // error is printed and the screen stays.
                callback = {
                    // ⑤ Xoá file
                    val file = viewModel6.selectedMusic.value
                    file?.let {
                        try {
                            it.delete()
                            findNavController().navigateUp()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            }.show()
        }
        imgBack.setSingleClick {
            findNavController().navigateUp()
        }
        btnDownload.setSingleClick {
            logEventWithVersion("record_detail_download_click")
            // From Q the save starts at once. Before Q, StoragePermissionCallback.onFinish starts
            // it once the permission request finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startSaveVideo()
            } else {
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                launchPermissionRequest(
                    permissions,
                    StoragePermissionCallback(this@RecordDetailFragment)
                )
            }
        }

        btnShare.setSingleClick {
            logEventWithVersion("record_detail_share_click")
            // Without a selected file the click does nothing.
            val file = viewModel6.selectedMusic.value ?: return@setSingleClick
            try {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        requireContext(),
                        "${requireContext().packageName}.fileprovider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "video/*"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Restricts the send to one fixed package, so the chooser offers only that
                    // app.
                    setPackage("com.zhiliaoapp.musically")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                startActivity(Intent.createChooser(shareIntent, "Share video"))
            } catch (e: Exception) {
                Toast.makeText(requireContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }

        // The portrait layout's button forces sensor landscape; the horizontal layout's button
        // below forces sensor portrait again.
        btnFullScreen.setSingleClick {
            logEventWithVersion("record_detail_fullscreen_toggle")
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        btnFullScreenHorizontal.setSingleClick {
            logEventWithVersion("record_detail_fullscreen_toggle")
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun initData() {

    }

    /**
     * The dialog is dismissed so it does not outlive the view. The player is released and reset to
     * null so the next onViewBound creates a new one.
     */
    override fun onDestroyView() {
        try {
            SaveLoadingDialog.dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SaveLoadingDialog.dialog = null
        player?.release()
        player = null
        super.onDestroyView()
    }

    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Playback resumes only when the fragment is visible and ADSManager reports no full-screen
        // ad showing.
        if (isVisible && !ADSManager.instance.isFullShowing) player?.play()
        super.onResume()
    }

    /**
     * Picks the portrait or horizontal layout, applies any cached aspect ratio, builds the player
     * if needed and connects both TextureViews to it.
     */
    override fun FragmentRecordDetailBinding.onViewBound() {
        (activity as? MainActivity)?.showHomeAdsIfReady()
        val isHorizontal = isHorizontal()
        aspectRatio?.let {
            if (isHorizontal) {
                // The horizontal frame takes the inverse ratio, for example 1 / 1.78 is about 0.56
                // for a 16:9 video.
                aspectRatioFrameLayoutHorizontal.setAspectRatio(1f / it)
                postLayoutUpdate()
            } else {
                aspectRatioFrameLayout.setAspectRatio(it)
            }
        }

        if (player == null) {
            player = context?.let { ExoPlayer.Builder(it).build() }
            // Set before any item is loaded, so playback starts as soon as playUrl prepares the
            // item.
            player?.playWhenReady = true
            player?.addListener(object : Player.Listener {
                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    // A zero width or height is skipped so the ratio is never infinite or NaN.
                    if (videoSize.width == 0 || videoSize.height == 0) return
                    aspectRatio = videoSize.width.toFloat() / videoSize.height.toFloat()
                    val currentBinding = binding ?: return
                    // Applies the new ratio in the same way as the cached one above, for whichever
                    // layout is active.
                    if (isHorizontal()) {
                        currentBinding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1f / aspectRatio!!)
                        postLayoutUpdate()
                    } else {
                        currentBinding.aspectRatioFrameLayout.setAspectRatio(aspectRatio!!)
                    }
                }
            })
        }
        Log.d("kkk", isHorizontal.toString())
        if (isHorizontal) {
            videoGroupHorizontal.show()
            videoGroup.hide()
            btnFullScreen.hide()
            btnFullScreenHorizontal.show()

            // Same sizing as postLayoutUpdate, done here for the first bind.
            videoViewHorizontal.post {
                val currentBinding = binding ?: return@post
                val totalW = currentBinding.videoViewHorizontal.width
                val totalH = currentBinding.videoViewHorizontal.height
                val expectedX = totalW * 9f / 16f

                // cập nhật layout params
                val params =
                    currentBinding.aspectRatioFrameLayoutHorizontal.layoutParams as ConstraintLayout.LayoutParams
                params.width = expectedX.toInt()
                params.height = totalH
                currentBinding.aspectRatioFrameLayoutHorizontal.layoutParams = params
            }
        } else {
            videoGroupHorizontal.hide()
            videoGroup.show()
            btnFullScreen.show()
            btnFullScreenHorizontal.hide()
        }

        // When this view's surface becomes available, it is wrapped in a Surface, given to the
        // player, and the selected file is loaded and played.
        videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var videoSurface: Surface? = null

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Any previous wrapper is released before a new one replaces it.
                videoSurface?.release()
                player?.setVideoSurface(Surface(surface).also { videoSurface = it })
                viewModel6.selectedMusic.value?.let { playUrl(it.path) }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // The player is detached before the Surface is released, so it never renders into
                // a released surface. Returning true lets the TextureView release the
                // SurfaceTexture itself.
                player?.setVideoSurface(null)
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

        }

        // Same handling for the horizontal TextureView; both listeners feed the one shared player.
        videoViewHorizontal.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var videoSurface: Surface? = null

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                videoSurface?.release()
                player?.setVideoSurface(Surface(surface).also { videoSurface = it })
                viewModel6.selectedMusic.value?.let { playUrl(it.path) }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                player?.setVideoSurface(null)
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }
    }

    /**
     * Horizontal only when the file's parent folder is named HORIZONTAL_TEMPLATE_RECORD_FOLDER.
     * With no selected file, the portrait layout is used.
     */
    fun isHorizontal(): Boolean {
        val musicFile = viewModel6.selectedMusic.value ?: return false
        return musicFile.parentFile?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
    }

    /**
     * Replaces the current item with the given path, prepares it and starts it. Each time a
     * surface becomes available this runs again, so playback starts over from the beginning.
     */
    fun playUrl(url: String) {
        try {
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            player?.setMediaItem(mediaItem)
            player?.prepare()
            player?.play()
            // REPEAT_MODE_ONE loops the single loaded item until it is replaced or the player is
            // released.
            player?.repeatMode = Player.REPEAT_MODE_ONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
