package app.core

import android.content.Context

/**
 * The application context, for code that has no other; set by the application at start.
 */
object AppContextHolder {
    @JvmStatic
    lateinit var context: Context
}
