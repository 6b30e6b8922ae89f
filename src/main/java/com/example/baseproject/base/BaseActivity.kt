/*
 * Gives activities a trackEvent helper that logs an analytics event, adding the app version name
 * as a suffix when one exists and the combined name fits in 40 characters.
 */
package com.example.baseproject.base

import androidx.appcompat.app.AppCompatActivity
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager

abstract class BaseActivity: AppCompatActivity() {

    fun trackEvent(eventName: String) {
        val versionName = getVersionName(this)

        val finalEventName = if (versionName.isNullOrEmpty()) {
            eventName
        } else {
            val tempWithVer = "${eventName}_${versionName}"

            // Example: "open_home" with version "1.2.0" gives "open_home_1.2.0" (15 characters),
            // which is kept; anything over 40 characters falls back to the bare event name.
            if (tempWithVer.length <= 40) {
                tempWithVer
            } else {
                eventName
            }
        }

        FirebaseAnalyticManager.getInstance().logEvent(finalEventName)
    }
}
