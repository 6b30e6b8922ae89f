package app.core

import android.content.Context
import java.io.File

/**
 * Where the video feed caches its downloads; set by the application at start.
 */
object AppCacheConfig {
    lateinit var context: Context
    lateinit var videoCacheDir: File
}
