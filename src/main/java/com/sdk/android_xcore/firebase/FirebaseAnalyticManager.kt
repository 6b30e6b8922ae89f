package com.sdk.android_xcore.firebase

import android.os.Bundle
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the app's analytics events to Firebase Analytics. Without an initialized FirebaseApp
 * (XCoreManager.initialize not run, or no Firebase settings) events are only written to the log.
 */
class FirebaseAnalyticManager {
    private val analytics: FirebaseAnalytics? by lazy {
        try {
            FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
        } catch (e: IllegalStateException) {
            null
        }
    }

    fun logEvent(name: String) {
        logEvent(name, HashMap())
    }

    /** Values become bundle entries: numbers and booleans keep their type, anything else its text. */
    fun logEvent(name: String, data: HashMap<String, Any>) {
        val bundle = Bundle()
        for ((key, value) in data) {
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        Log.d(TAG, "event $name $data")
        analytics?.logEvent(name, bundle)
    }

    fun logScreenView(className: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, className)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        }
        Log.d(TAG, "screen $className")
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    companion object {
        private const val TAG = "FirebaseAnalytic"

        @get:JvmName("instanceValue")
        val instance: FirebaseAnalyticManager by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): FirebaseAnalyticManager = instance

        fun createInstance(): FirebaseAnalyticManager = FirebaseAnalyticManager()
    }
}
