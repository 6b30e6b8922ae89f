/*
 * Logs an error with the throwable's message appended straight after the given text.
 */
package core

import android.util.Log

object LogUtils {
    fun logError(e: Throwable, message: String, tag: String) {
        Log.e(tag, message + e.message, e)
    }
}
