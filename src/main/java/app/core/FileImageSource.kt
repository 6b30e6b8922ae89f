package app.core

/** A photo at a file path. */
data class FileImageSource(val path: String) : ImageSource()
