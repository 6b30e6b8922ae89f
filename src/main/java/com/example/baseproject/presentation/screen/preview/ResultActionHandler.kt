/*
 * Runs one of two actions selected by mode: 0 saves the result video, and any other value posts
 * it. Saving calls StartSaveVideoTask directly from Android Q on. Older versions first request
 * WRITE_EXTERNAL_STORAGE through StoragePermissionCallback. Posting checks the fragment's busy
 * flags, file, template and caption, then freezes them into a PendingPostSnapshot. It marks the
 * fragment as sharing and shows the loading overlay for the visible layout. Finally it hands off
 * to handlePostClick in a new loadJob.
 */
package com.example.baseproject.presentation.screen.preview

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.core.DialogHelper
import app.core.PendingPostSnapshot
import com.example.baseproject.R
import kotlinx.coroutines.launch

class ResultActionHandler(private val fragment: ResultFragment,private val mode:Int):Function0<Unit>{
    override fun invoke() {
        // mode 0 saves the video, any other mode posts it
        if (mode==0)
        {
            fragment.logEventWithVersion("result_download_click")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fragment.context?.let { context ->
                    fragment.lifecycleScope.launch { StartSaveVideoTask(context, fragment).run() }
                }
            } else {
                fragment.launchPermissionRequest(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    StoragePermissionCallback(fragment)
                )
            }
        }
        else
        {
            fragment.logEventWithVersion("result_post_click")

            // A press while processing or already sharing is dropped without feedback.
            if (fragment.isProcessing || fragment.isSharing) return
            // The view model's selected file wins over fragment.savedFile.
            val videoFile = fragment.resultViewModel.selectedMusic.value ?: fragment.savedFile
            val template = fragment.resultViewModel.musicDataEvents.value
            // A missing file or template shows a dialog instead of posting.
            if (videoFile == null || template == null) {
                fragment.context?.let { ctx ->
                    DialogHelper.showDialog(ctx, false)
                }
                return
            }
            val binding = fragment._binding ?: return
            val caption = binding.edtName.text?.toString()?.trim() ?: ""
            // The length is measured after trimming, so a caption of 80 characters plus
            // surrounding spaces passes, while 81 characters fails.
            if (caption.length > 80) {
                fragment.context?.let { ctx ->
                    Toast.makeText(ctx, fragment.getString(R.string.caption_max_length_error, 80),
                        Toast.LENGTH_SHORT).show()
                }
                return
            }
            val isPublic = fragment.isPublic
            val request = PendingPostSnapshot(
                file      = videoFile,
                template  = template,
                caption   = caption,
                isPublic  = isPublic,
            )

            val ctx = fragment.context ?: return
            val appContext = ctx.applicationContext
            val videoEvent = if (isPublic) "result_post_with_public" else "result_post_with_private"
            fragment.logEventWithVersion(videoEvent)

            // isSharing is set before updateButtonsState so the buttons reflect the post in
            // progress, and the guard above rejects repeat presses.
            fragment.isSharing = true
            fragment.updateButtonsState()

            // The overlay follows whichever video group is visible, horizontal or vertical.
            val overlay = if (binding.videoGroupHorizontal.visibility == View.VISIBLE) {
                binding.loadingPostOverlayHorizontal
            } else {
                binding.loadingPostOverlay
            }
            overlay.visibility = View.VISIBLE
            overlay.bringToFront()
            overlay.startAnimation()

            // Any earlier loadJob is cancelled, leaving only this post running in handlePostClick.
            fragment.loadJob?.cancel()
            fragment.loadJob = fragment.lifecycleScope.launch {
                fragment.handlePostClick(binding, request, appContext)
            }
        }
    }
}
