/*
 * Handles a tap on the edit-post save control: it checks that no save is running, that a video
 * file is available and that the caption fits, then shows a loading overlay and runs the
 * fragment's savePost in a coroutine tied to the fragment's lifecycle.
 */
package com.example.baseproject.presentation.screen.post

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.R
import app.core.DialogHelper
import kotlinx.coroutines.launch

class EditPostSaveAction(
    private val fragment: EditPostFragment
) : () -> Unit {

    override fun invoke() {
        fragment.logEventWithVersion("edit_post_save_click")
        // Returning here while isProcessing is true stops a second tap from starting a parallel
        // save.
        if (fragment.isDisabled || fragment.isProcessing) {
            return
        }
        // A file edited in the view model takes precedence over the record's original file.
        val newFile = fragment.recordViewModel.editedFile.value
            ?: fragment.record?.file
        if (newFile == null) {
            fragment.context?.let {
                DialogHelper.showDialogWithDefaults(it, false)
            }
            return
        }
        val caption = fragment.binding.edtName.text?.toString()?.trim().orEmpty()
        // The limit counts the trimmed text, so 85 characters ending in 5 spaces still passes.
        if (caption.length > 80) {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.caption_max_length_error, 80),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (fragment.context == null) {
            return
        }
        fragment.isProcessing = true
        fragment.updateSaveButton()
        val overlay = if (fragment.binding.videoGroupHorizontal.visibility == View.VISIBLE) {
            fragment.binding.loadingPostOverlayHorizontal
        } else {
            fragment.binding.loadingPostOverlay
        }
        overlay.visibility = View.VISIBLE
        overlay.bringToFront()
        overlay.startAnimation()
        // Any earlier save job is cancelled, so only the newest savePost keeps running.
        fragment.job?.cancel()
        fragment.job = fragment.lifecycleScope.launch {
            fragment.savePost(newFile, caption)
        }
    }
}
