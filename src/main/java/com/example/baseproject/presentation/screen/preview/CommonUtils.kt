package com.example.baseproject.presentation.screen.preview

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The result screen's file actions: copy the video into the gallery, share it. */
internal object CommonUtils {
    private const val INSTAGRAM_PACKAGE = "com.instagram.android"

    /**
     * Copies sourceFile into the gallery's DCIM/Camera under a millisecond-timestamp name (through
     * MediaStore from Android 10, else into the public folder and the media scanner), off the main
     * thread; onDone then gets whether the copy was made.
     */
    suspend fun copyToGalleryFixed(context: Context, sourceFile: File, onDone: (Boolean) -> Unit) {
        val copied = withContext(Dispatchers.IO) {
            try {
                val name = "${System.currentTimeMillis()}.mp4"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Video.Media.DISPLAY_NAME, name)
                        put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                        put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera")
                    }
                    val resolver = context.contentResolver
                    val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                        ?: return@withContext false
                    val written = try {
                        resolver.openOutputStream(uri)?.use { out -> sourceFile.inputStream().use { it.copyTo(out) } } != null
                    } catch (e: Exception) {
                        resolver.delete(uri, null, null)
                        throw e
                    }
                    if (!written) {
                        resolver.delete(uri, null, null)
                        return@withContext false
                    }
                } else {
                    @Suppress("DEPRECATION")
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                    if (!dir.exists() && !dir.mkdirs()) return@withContext false
                    val target = File(dir, name)
                    sourceFile.copyTo(target)
                    MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), null, null)
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        onDone(copied)
    }

    /**
     * Shares the video file through the app's FileProvider: straight to Instagram when it is
     * installed, else through the system chooser. onDone gets whether a share screen was opened.
     */
    fun shareImageInstagram(context: Context, file: File, onDone: (Boolean) -> Unit) {
        val shared = try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "video/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val toInstagram = Intent(send).setPackage(INSTAGRAM_PACKAGE)
            val intent = if (toInstagram.resolveActivity(context.packageManager) != null) {
                toInstagram
            } else {
                Intent.createChooser(send, null)
            }
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: IllegalArgumentException) {
            // The file lies outside the FileProvider's paths.
            false
        }
        onDone(shared)
    }
}
