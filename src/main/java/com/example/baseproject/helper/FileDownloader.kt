/*
 * Downloads a list of remote files into a MusicFolder directory as <id>.mp3 and reports each
 * outcome through a callback. downloadFiles walks the list on a background coroutine, skipping
 * files that already exist. For each new file it first learns the size with getFileSize and checks
 * free space, then hands the URL to downloadAndSaveFile. downloadAndSaveFile streams the body to
 * disk and reports true or false. Files are handled one after another, never in parallel.
 */
package com.example.baseproject.helper

import com.example.baseproject.di.App
import com.example.baseproject.model.FileDownload
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileDownloader {

    fun downloadFiles(fileDownloads: ArrayList<FileDownload>, downloadOnFileSuccess: (Boolean) -> Unit) {
        // A new scope is created on each call and is not tied to any lifecycle, so this returns at
        // once and the callback is invoked on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val externalDir = App.instance.getExternalFilesDir(null)
                val dir = File(externalDir, "MusicFolder")
                if (!dir.exists()) dir.mkdir()
                var count = 0
                for (fileDownload in fileDownloads) {
                    // Cancellation is checked only between files, so a download already in
                    // progress runs to its end.
                    if (!isActive) return@launch
                    val fileName = "${fileDownload.id}.mp3"
                    val file = File(dir, fileName)
                    // An existing file is reported as false, the same result as a failed download.
                    if (!file.exists()) {
                        val fileSize = getFileSize(fileDownload.url)
                        if (fileSize != null) {
                            // The size is compared against usable space on the internal filesDir
                            // volume.
                            val freeSpace = App.instance.filesDir.usableSpace
                            if (freeSpace >= fileSize) {
                                // downloadAndSaveFile suspends, so the next file starts only after
                                // this one finishes and reports.
                                downloadAndSaveFile(fileDownload.url, file) { isSuccess ->
                                    count++
                                    downloadOnFileSuccess(isSuccess)
                                }
                            } else {
                                downloadOnFileSuccess(false)
                                println("Not enough space to download file $fileName")
                            }
                        } else {
                            downloadOnFileSuccess(false)
                            println("Could not retrieve file size for file $fileName")
                        }
                    } else {
                        downloadOnFileSuccess(false)
                        println("File $fileName already exists, skipping download.")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Asks the server for the content length with a HEAD request, without downloading the body.
    private fun getFileSize(url: String): Long? {
        // contentLength is -1 when the server sends no length, so this returns -1 rather than
        // null, and -1 always passes the free-space check. Null comes only from an exception.
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection?
            connection?.requestMethod = "HEAD"
            val size = connection?.contentLength?.toLong()
            connection?.disconnect()
            size
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun downloadAndSaveFile(
        fileUrl: String, file: File, onResult: (Boolean) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            var input: InputStream? = null
            var output: FileOutputStream? = null
            var connection: HttpURLConnection? = null
            try {
                val url = URL(fileUrl)
                connection = url.openConnection() as HttpURLConnection?
                connection?.connect()

                // Any status other than 200 is reported as false, and no file is created.
                if (connection != null && connection.responseCode == HttpURLConnection.HTTP_OK) {
                    input = connection.inputStream
                    output = FileOutputStream(file)

                    val data = ByteArray(4096)
                    var count: Int
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while (input.read(data).also { count = it } != -1) {
                        output.write(data, 0, count)
                    }
                    output.flush()
                    onResult(true)
                } else {
                    onResult(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If output was opened, a partial file exists on disk. Deleting it stops a later
                // run from skipping that file as already downloaded.
                if (output != null) file.delete()
                onResult(false)
            } finally {
                input?.close()
                output?.close()
                connection?.disconnect()
            }
        }
    }
}
