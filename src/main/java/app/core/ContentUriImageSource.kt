package app.core

/** A photo behind a content:// uri (the gallery's picks). */
data class ContentUriImageSource(val uri: String) : ImageSource()
