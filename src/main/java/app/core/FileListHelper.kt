package app.core

import java.io.File

/** Lists the recordings folders. */
object FileListHelper {
    /** The files directly in the folder at path; none when it is missing. */
    fun getFiles(path: String): List<File> = File(path).listFiles()?.filter { it.isFile }.orEmpty()
}
