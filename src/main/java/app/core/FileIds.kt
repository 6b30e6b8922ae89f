package app.core

import java.io.File

/** The id of a recording that has none stored: the hash of its absolute path. */
fun File.getFileId(): String = absolutePath.hashCode().toString()
