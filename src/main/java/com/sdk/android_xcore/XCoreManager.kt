/*
 * Sets up the SDK's shared services at app startup by opening stored preferences, deriving a build
 * type, counting app opens, then starting Firebase, messaging, ad revenue, session tracking and
 * analytics. PreferenceHelper is initialized first because the build type and open count are read
 * from it.
 */
package com.sdk.android_xcore

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.sdk.android_xcore.iaa.utils.ADSRevenue
import com.sdk.android_xcore.log.LogEventServer
import com.sdk.android_xcore.log.LogEventServerHelper
import com.sdk.android_xcore.log.SessionManager
import com.sdk.android_xcore.utils.PreferenceHelper

class XCoreManager {

    fun initialize(application: Application, isDebug: Boolean) {
        PreferenceHelper.getInstance().init(application)
        val isReleaseBuild = PreferenceHelper.getInstance().getValue(
            "IS_FORCE_RELEASE",
            false
        )
        // 1 = test build, 2 = release build
        val buildType = if (isDebug && !isReleaseBuild) 1 else 2
        // Only isDebug true with the stored flag false yields 1; every other combination yields 2.
        com.sdk.android_xcore.iaa.buildType = buildType

        // On first launch the stored default 0 makes count 1.
        val count = PreferenceHelper.getInstance().getValue("TIME_OPEN", 0) + 1
        PreferenceHelper.getInstance().setValue("TIME_OPEN", count)

        // Init Firebase
        FirebaseApp.initializeApp(application)

        // Enable FCM
        val fm = FirebaseMessaging.getInstance()
        fm.isAutoInitEnabled = true

        // Init SDK IAA
        ADSRevenue.getInstance().initialize(application, "DEV_KEY_PLACEHOLDER")

        // Init session manager
        SessionManager.getInstance().init(application)
        SessionManager.getInstance().resetAllFragmentCounts()

        // Init Analystic
        LogEventServerHelper.init(application)
        // Called after LogEventServerHelper.init so the session start event is logged once
        // analytics is set up.
        LogEventServer.sessionStart()
    }

    companion object {
        /**
         * Renaming the getter keeps it from clashing with the explicit getInstance() for Java
         * callers.
         */
        @get:JvmName("instanceValue")
        val instance: XCoreManager by lazy {
            XCoreManager()
        }

        @JvmStatic
        fun getInstance(): XCoreManager = instance
    }
}
