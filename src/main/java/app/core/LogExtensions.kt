package app.core

import android.util.Log

/** Logs this text as a developer line (tag "DevLog"). */
fun String.eLog() {
    Log.e("DevLog", this)
}

/** Logs this failure under tag, after message. */
fun Throwable.logErrorWithMessage(message: String, tag: String) {
    Log.e(tag, message + this.message, this)
}
