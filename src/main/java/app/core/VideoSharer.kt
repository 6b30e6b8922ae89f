/*
 * Shares a batch of video files through the system chooser, turning each file into a FileProvider
 * content URI and granting read access to the receiving app.
 */
package app.core

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

class VideoSharer {

    lateinit var context: Context

    constructor(context: Context, mode: Int) {
        this.context = context
    }

    /**
     * The no-argument constructor leaves context unset, so it must be assigned before shareVideos
     * is called.
     */
    constructor()

    fun shareVideos(videoFiles: ArrayList<File>) {
        try {
            val videoUris = videoFiles.map { file ->
                FileProvider.getUriForFile(context, "com.hand.control.card.maker.fileprovider", file)
            }
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "video/mp4" // Loại file video
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(videoUris))
                // Without this read grant, the receiving app could not open the content URIs.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(intent, "Share videos using"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        /**
         * This shared instance is built with the no-argument constructor, so its context must be
         * set first.
         */
        val instance = VideoSharer()
    }
}
