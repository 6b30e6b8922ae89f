package com.example.baseproject.data.local

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.sdk.android_xcore.utils.PreferenceHelper
import java.io.File
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object VideoCacheManager {
    // Keys whose download is currently running
    private val downloading: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    /**
     * Returns the local path only when a non-empty file for this key came from the same url.
     * Otherwise it returns the url itself and starts a download for a later call, unless one is already running.
     */
    fun getOrDownloadVideo(
        context: Context,
        url: String,
        key: String,
        scope: LifecycleCoroutineScope
    ): String {
        // URL the cached file was last downloaded from
        val preferenceHelper = PreferenceHelper.getInstance()
        var oldUrl = ""
        // A failed preference read is logged and treated as no recorded url.
        try {
            val preferences = preferenceHelper.preferences
            if (preferences != null) {
                oldUrl = preferences.getString(key, "") as String
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: ${e.message}")
        }
        val fileName = key + "_video.mp4"
        val file = File(context.filesDir, fileName)

        if (oldUrl != url || !file.exists() || file.length() <= 0) {
            if (downloading.add(key)) scope.launch(Dispatchers.IO) {
                try {
                    val connection = URL(url).openConnection()
                    connection.connect()

                    val input = connection.getInputStream()
                    // Downloading to a .tmp name means the final file never holds a partial copy.
                    val tempFile = File(context.filesDir, "$fileName.tmp")
                    input.use { inputStream ->
                        val output = context.openFileOutput(tempFile.name, Context.MODE_PRIVATE)
                        output.use { out ->
                            inputStream.copyTo(out)
                        }
                    }
                    val finalFile = File(context.filesDir, fileName)
                    // The url is recorded only after the rename succeeds, so a failed download is
                    // retried on the next call.
                    if (tempFile.renameTo(finalFile)) {
                        PreferenceHelper.getInstance().setValue(key, url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.invokeOnCompletion { downloading.remove(key) }
        } else {
            return file.absolutePath
        }

        return url
    }
}
