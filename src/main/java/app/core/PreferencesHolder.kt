/*
 * Keeps the SharedPreferences passed in and exposes that same reference through preferences.
 */
package app.core

import android.content.SharedPreferences

/**
 * Holds a SharedPreferences instance.
 */
class PreferencesHolder(defaultSharedPreferences: SharedPreferences) {
    val preferences: SharedPreferences = defaultSharedPreferences
}
