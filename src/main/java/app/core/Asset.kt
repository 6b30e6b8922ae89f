package app.core

/** A source identified by an asset file name. */
data class Asset(val path: String) : ImageSource()
