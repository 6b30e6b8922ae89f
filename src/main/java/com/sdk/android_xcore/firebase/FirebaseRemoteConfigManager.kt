package com.sdk.android_xcore.firebase

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * Fetches Firebase Remote Config and copies every value into the preferences, where the app
 * reads its settings (AD_PLACEMENT, ADS_STEP_SHOW, IS_SKIP_INTRO, RELOAD_NATIVE_TIME ...).
 * "true"/"false" are stored as Boolean, a number as Int (Long for the keys read as Long, Float
 * when it has a decimal point or is read as Float), anything else as String. Without an
 * initialized FirebaseApp the fetch answers false at once and the preferences keep their values.
 */
class FirebaseRemoteConfigManager {
    val remoteConfig: FirebaseRemoteConfig? by lazy { createLazyValue() }

    /** Fetches and activates, stores the values, then calls onComplete(success) on the main thread. */
    fun fetchConfig(onComplete: (Boolean) -> Any?) {
        val config = remoteConfig
        if (config == null) {
            onComplete(false)
            return
        }
        config.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) saveToPreferences(config)
            Log.d(TAG, "fetch done: ${task.isSuccessful}")
            onComplete(task.isSuccessful)
        }
    }

    private fun saveToPreferences(config: FirebaseRemoteConfig) {
        val prefs = PreferenceHelper.getInstance()
        for ((key, value) in config.all) {
            prefs.setValue(key, typedValue(key, value.asString()))
        }
    }

    companion object {
        private const val TAG = "RemoteConfig"
        private val LONG_KEYS = setOf(
            "ADS_LOADING_TIME", "HOME_START_SHOW_INTER_TIME", "HOME_START_SHOW_NATIVE_TIME", "time_delay_splash"
        )
        private val FLOAT_KEYS = setOf("NT_COLLAPSE_BTN_SIZE")

        fun typedValue(key: String, text: String): Any = when {
            text == "true" || text == "false" -> text.toBoolean()
            key in FLOAT_KEYS && text.toFloatOrNull() != null -> text.toFloat()
            key in LONG_KEYS && text.toLongOrNull() != null -> text.toLong()
            text.toIntOrNull() != null -> text.toInt()
            text.toLongOrNull() != null -> text.toLong()
            text.contains('.') && text.toFloatOrNull() != null -> text.toFloat()
            else -> text
        }

        @get:JvmName("instanceValue")
        val instance: FirebaseRemoteConfigManager by lazy { createInstance() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfigManager = instance

        fun createInstance(): FirebaseRemoteConfigManager = FirebaseRemoteConfigManager()

        /** Firebase's Remote Config, or null while no FirebaseApp is initialized. */
        fun createLazyValue(): FirebaseRemoteConfig? =
            try {
                FirebaseRemoteConfig.getInstance()
            } catch (e: IllegalStateException) {
                null
            }

        fun configHolder(manager: FirebaseRemoteConfigManager): FirebaseRemoteConfig? = manager.remoteConfig
    }
}
