package com.sdk.android_xcore.utils

import android.os.Handler
import android.os.Looper

/** One main-looper handler with its posted runnables kept by key, so a key can be cancelled. */
class HandlerManager {
    val handler = Handler(Looper.getMainLooper())
    val runnables: HashMap<String, Runnable> by lazy { createRunnableMap() }

    companion object {
        @get:JvmName("instanceValue")
        val instance: HandlerManager by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): HandlerManager = instance

        fun createInstance(): HandlerManager = HandlerManager()

        fun createRunnableMap(): HashMap<String, Runnable> = HashMap()
    }
}
