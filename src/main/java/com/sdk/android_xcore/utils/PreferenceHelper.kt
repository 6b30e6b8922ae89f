package com.sdk.android_xcore.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one key-value store (SharedPreferences "xcore_prefs"). Until init(context) has run,
 * preferences is null: reads answer their default and writes are dropped.
 */
class PreferenceHelper {
    var preferences: SharedPreferences? = null
        private set

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /** Stores value under its own type; null removes the key. */
    fun setValue(key: String, value: Any?) {
        val editor = preferences?.edit() ?: return
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * Reads key as the type of default. A number stored under another numeric type is converted
     * (an Int read with a Long default gives that Long); a missing key or another type gives default.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T {
        val stored = preferences?.all?.get(key) ?: return default
        return when (default) {
            is Boolean -> stored as? Boolean ?: default
            is Int -> (stored as? Number)?.toInt() ?: default
            is Long -> (stored as? Number)?.toLong() ?: default
            is Float -> (stored as? Number)?.toFloat() ?: default
            is String -> stored as? String ?: default
            else -> stored
        } as T
    }

    fun <T> getData(key: String, default: T): T = getValue(key, default)

    fun <T> get(key: String, default: T): T = getValue(key, default)

    companion object {
        private const val PREFS_NAME = "xcore_prefs"

        @get:JvmName("instanceValue")
        val instance: PreferenceHelper by lazy { PreferenceHelper() }

        @JvmStatic
        fun getInstance(): PreferenceHelper = instance
    }
}
