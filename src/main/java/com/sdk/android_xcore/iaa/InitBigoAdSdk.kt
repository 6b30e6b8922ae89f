/*
 * Starts the Bigo ad SDK with an app id taken from stored preferences, sets debug mode from the
 * build type, and logs when initialization completes.
 */
package com.sdk.android_xcore.iaa

import android.content.Context
import android.util.Log
import com.sdk.android_xcore.iaa.utils.has
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PreferenceHelper
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

fun initBigoAdSdk(context: Context) {
    val preferenceHelper = PreferenceHelper.getInstance()
    // Stored app id wins; the built-in one is the fallback
    var appId = "YOUR_BIGO_APP_ID"
    // If the preferences object is null or reading it throws, appId keeps its default, and the
    // exception is only logged, not rethrown.
    try {
        val preferences = preferenceHelper.preferences
        if (preferences != null) {
            appId = preferences.getString("BIGO_APP_ID", "YOUR_BIGO_APP_ID") as String
        }
    } catch (e: Exception) {
        Log.e("PreferenceHelper", "Error: " + e.message)
    }
    val config = AdConfig.Builder()
        .setDebug(buildType.has(1))
        .setAppId(appId)
        .build()
    BigoAdSdk.initialize(context, config) { onBigoAdSdkInitialized() }
}

/**
 * Runs from the SDK's completion callback, so the log appears only after initialization finishes.
 */
fun onBigoAdSdkInitialized() {
    Logs.ads("BigoAdSdk init success")
}
