package com.sdk.android_xcore.utils

import android.util.Log

/** Debug log lines of the app ("Logs") and of the ads layer ("ADS"). */
object Logs {
    fun d(message: String) {
        Log.d("Logs", message)
    }

    fun ads(message: String) {
        Log.d("ADS", message)
    }
}
