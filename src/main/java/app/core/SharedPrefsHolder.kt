/*
 * Wraps one SharedPreferences instance so it travels as a single object.
 */
package app.core

import android.content.SharedPreferences

class SharedPrefsHolder(val prefs: SharedPreferences)
