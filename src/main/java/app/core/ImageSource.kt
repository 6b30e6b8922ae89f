package app.core

/** Where a template photo comes from: an app resource, a file path, an asset or a content uri. */
sealed class ImageSource
