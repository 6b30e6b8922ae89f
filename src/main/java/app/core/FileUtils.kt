package app.core

import java.io.File

/**
 * File helpers of the recorded videos: the name a record shows, the key that matches a video to
 * its record file wherever the file lies, and copying or deleting files.
 */
object FileUtils {

    /** The file's name without its extension ("clip_01.mp4" shows as "clip_01"). */
    fun getDisplayName(file: File): String = file.nameWithoutExtension

    /**
     * The key of a video file, the same for its copies in the template and the horizontal record
     * folders: its name without the extension; blank for a file without a name.
     */
    fun getFileKey(file: File): String = file.nameWithoutExtension.trim()

    /** Copies source to target, replacing target. */
    fun copy(source: File, target: File) {
        source.copyTo(target, overwrite = true)
    }

    /** Deletes the file, or the folder with everything in it. */
    fun deleteFile(file: File): Boolean = file.deleteRecursively()
}
