package com.sdk.android_xcore.log

import android.app.Application

/** Per-session counts of how often each screen (fragment) was opened; a new session starts at zero. */
class SessionManager {
    private var application: Application? = null
    private val fragmentCounts = HashMap<String, Int>()

    fun init(application: Application) {
        this.application = application
    }

    @Synchronized
    fun resetAllFragmentCounts() {
        fragmentCounts.clear()
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: SessionManager by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
