/*
 * Once recording stops, this finds the newest non-empty mp4 in the named external-files folder and
 * stores a RecordInfo built from the current template and music. It then clears the edited_images
 * folder and, on the main thread, updates the view model and navigates to the result screen. If
 * the folder or the video is missing, a toast is shown instead and nothing is saved.
 */
package com.example.baseproject.presentation.template_record.base

import android.net.Uri
import android.view.View
import android.widget.Toast
import app.core.FileUtils
import app.core.RecordInfoStore
import com.example.baseproject.R
import com.example.baseproject.model.RecordInfo
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun BaseTemplateRecordFragment.handleEncoderStopped(dirName: String) {
    var targetDir: File? = null
    try {
        targetDir = File(context?.getExternalFilesDir(null), dirName)
    } catch (ex: Exception) {
    }
    // If the folder path can't be built or the folder doesn't exist, a toast is shown and the
    // function returns early.
    if (targetDir == null || !targetDir.exists()) {
        withContext(Dispatchers.Main) {
            // The toast is shown only while the fragment is attached, because context can be null
            // once it is detached.
            if (isAdded) context?.let { Toast.makeText(it, "Error saving video", Toast.LENGTH_LONG).show() }
        }
        return
    }
    var recordedFile: File? = null
    try {
        val allVideos =
            targetDir.listFiles()?.filter { it.extension == "mp4" && it.length() > 0 }
        // For example, of a.mp4 modified at 100 and b.mp4 modified at 200, b.mp4 wins; zero-length
        // files were already filtered out.
        recordedFile = allVideos?.maxByOrNull { it.lastModified() }
    } catch(ex: Exception) {}
    if (recordedFile == null || !recordedFile.exists()) {
        withContext(Dispatchers.Main) {
            if (isAdded) context?.let { Toast.makeText(it, "Saved video not found", Toast.LENGTH_LONG)
                .show() }
        }
    } else {
        val currentTemplate = viewModel.musicDataEvents.value
        val gson = RecordInfoStore.gson
        // With no template loaded, the id and name become empty and the frame count becomes 0; the
        // id is stored in filterType.
        val parentId = currentTemplate?.id ?: ""
        val templateName = currentTemplate?.name ?: ""
        val framesCount = currentTemplate?.imageCount ?: 0
        var audioName =  resolveMusic().name
        // A null or blank music name falls back to the R.string.music label.
        if (audioName.isNullOrBlank()) {
            audioName = getString(R.string.music)
        }

        val recordInfo = RecordInfo(
            file = recordedFile,
            isSelect = false,
            id = UUID.randomUUID().toString(),
            name = templateName,
            templateName = templateName,
            imageCount = framesCount,
            heartCount = 0,
            caption = "",
            music = audioName,
            isRepost = false,
            filterType = parentId,
            isPublic = false
        )
        // The record is written before the edited images are deleted and before any UI change.
        RecordInfoStore.writeRecordInfo(recordInfo)
        context?.let { ctx ->
            val editedImagesFolder = File(
                ctx.getExternalFilesDir(null),
                "edited_images"
            )
            if (editedImagesFolder.exists()) FileUtils.deleteFile(editedImagesFolder)
        }
        withContext(Dispatchers.Main) {
            // UI work is skipped if the fragment left the screen while the file work ran.
            if (isAdded && !isDetached) {
                trackEvent("record_save_success")
                logEventWithVersion("record_save_success")
                viewModel.selectedMusic.value = recordedFile
                viewModel.recordedUri.value = Uri.fromFile(recordedFile)
                // Navigation errors are logged rather than rethrown.
                try {
                    binding.loadingStopRecord.visibility = View.GONE
                    navigateTo(R.id.resultFragment)
                }catch (e: Exception){
                    //nên trace cẩn thận option này.
                    Timber.tag("BaseTemplate").e(e)
                }
            }
        }
    }
}
