/*
 * Saves a feed video into the device gallery as a timestamped .mp4 under DCIM/Camera.
 * startSaveVideo shows a loading dialog on the main thread, runs saveVideoSuccess on
 * Dispatchers.IO, then dismisses the loading dialog and shows SaveResultDialog with the outcome.
 * The bytes always come from BaseSocialVideoFragment.writeVideoTo. From Android Q onward they go
 * into a MediaStore row; on older versions they go into a plain file that MediaScannerConnection
 * is asked to index.
 */
package com.example.baseproject.presentation.screen.trending.base

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import app.core.ActivityRunnable
import app.core.SaveLoadingDialog
import app.core.SaveResultDialog
import com.example.baseproject.model.VideoEntity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The loading dialog is shown only when context is an Activity. The result dialog needs the
 * fragment's context to be an Activity, otherwise the function returns after the loading dialog is
 * dismissed.
 */
suspend fun startSaveVideo(context: Context, fragment: BaseSocialVideoFragment, item: VideoEntity) {
    val activity = context as? Activity
    if (activity != null) {
        val showLoading = ActivityRunnable(activity, 1)
        // Runs at once on the main thread; otherwise it is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoading.invoke()
        } else {
            activity.runOnUiThread { showLoading.invoke() }
        }
    }
    val done = withContext(Dispatchers.IO) { saveVideoSuccess(fragment, item) }
    try {
        SaveLoadingDialog.dialog?.dismiss()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Cleared so that the next save starts with no stale dialog reference.
    SaveLoadingDialog.dialog = null
    val ctx = fragment.context ?: return
    val resultActivity = ctx as? Activity ?: return
    val showResult = SaveResultDialog(resultActivity, done, ctx, 1)
    if (Looper.myLooper() == Looper.getMainLooper()) {
        showResult.invoke()
    } else {
        resultActivity.runOnUiThread { showResult.invoke() }
    }
}
private suspend fun saveVideoSuccess(fragment: BaseSocialVideoFragment, item: VideoEntity): Boolean {
   // Android Q and later write through MediaStore with RELATIVE_PATH instead of a direct file
   // path.
   return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val ctx = fragment.context ?: return false
            try {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis().toString() + ".mp4")
                    put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
                }
                val resolver = ctx.contentResolver
                val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                val written = try {
                    val output = resolver.openOutputStream(uri)
                    // A null output stream counts as a failed write.
                    output?.use { fragment.writeVideoTo(item, it) } ?: false
                } catch (e: Exception) {
                    // Removes the row inserted above so no empty gallery entry is left, then
                    // rethrows to the outer catch, which returns false.
                    resolver.delete(uri, null, null)
                    throw e
                }
                if (!written) resolver.delete(uri, null, null)
                written
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            try {
                val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                val dir = File(dcimDir, "Camera")
                // Fails when the folder is missing and cannot be created.
                if (!dir.exists() && !dir.mkdirs()) return false
                val file = File(dir, System.currentTimeMillis().toString() + ".mp4")
                val written = FileOutputStream(file).use { output -> fragment.writeVideoTo(item, output) }
                if (written) {
                    // Asks the media scanner to index the new file so the gallery lists it.
                    MediaScannerConnection.scanFile(fragment.context, arrayOf(file.absolutePath),
                        null,
                        null
                    )
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
