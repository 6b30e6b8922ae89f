/*
 * Copies the selected result video into the device's camera folder so it shows in the gallery, and
 * returns true on success or false otherwise. On Android 10 and later it inserts a MediaStore row
 * under DCIM/Camera and streams the file into it. On older versions it copies the file into the
 * public DCIM/Camera directory and asks the media scanner to index the copy. The work is blocking
 * I/O, and StartSaveVideoTask calls it on the I/O dispatcher.
 */
package com.example.baseproject.presentation.screen.preview

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.core.FileUtils
import java.io.File

internal class SaveVideoWorker(private val fragment: ResultFragment) {

    fun run(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val context = fragment.context
            if (context == null) return false
            // The value of selectedMusic is the file that gets copied out; null means there is
            // nothing to save.
            val file = fragment.resultViewModel.selectedMusic.value
            if (file == null) return false
            var uri: Uri? = null
            try {
                val contentValues = ContentValues().apply {
                    // The display name is the current epoch milliseconds plus ".mp4", so saves
                    // made in different milliseconds get different names.
                    put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis().toString() + ".mp4")
                    put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
                }
                val contentResolver = context.contentResolver
                uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false
                contentResolver.openOutputStream(uri)?.use { out ->
                    file.inputStream().use { ins ->
                        ins.copyTo(out)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure, deletes the partly written MediaStore entry so no empty or truncated
                // video stays listed. The uri is still null if insert itself threw.
                uri?.let { context.contentResolver.delete(it, null, null) }
                return false
            }
            return true
        } else {
            val file = fragment.resultViewModel.selectedMusic.value
            if (file == null) return false
            try {
                val dcimDir = File(
                    @Suppress("DEPRECATION")
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera"
                )
                if (!dcimDir.exists()) {
                    // If the folder cannot be created, the save ends with false.
                    if (!dcimDir.mkdirs()) return false
                }
                val outFile = File(dcimDir, System.currentTimeMillis().toString() + ".mp4")
                FileUtils.copy(file, outFile)
                // Scanning is asynchronous and has no callback, so true can be returned before the
                // gallery lists the file.
                MediaScannerConnection.scanFile(
                    fragment.context,
                    arrayOf(outFile.absolutePath),
                    null,
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }
    }
}
