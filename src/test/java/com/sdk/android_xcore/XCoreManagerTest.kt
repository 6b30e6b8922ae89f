/*
 * Calls XCoreManager.initialize straight against a plain Application and checks what it sets up.
 * The first test covers the TIME_OPEN counter, buildType, Firebase and a session_start event. The
 * second shows that an IS_FORCE_RELEASE flag stored beforehand turns buildType into 2.
 */
package com.sdk.android_xcore

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.google.firebase.FirebaseApp
import com.sdk.android_xcore.iaa.buildType
import com.sdk.android_xcore.log.LogEventServerHelper
import com.sdk.android_xcore.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class XCoreManagerTest {
    @Test
    fun initializeCountsTheOpenAndStartsFirebaseAndTheSession() {
        val app: Application = ApplicationProvider.getApplicationContext()
        XCoreManager.getInstance().initialize(app, true)
        val opens = PreferenceHelper.getInstance().getValue("TIME_OPEN", 0)
        // The count is read between two calls, so the check does not depend on opens counted
        // earlier: the second call must add exactly one.
        XCoreManager.getInstance().initialize(app, true)

        assertEquals(opens + 1, PreferenceHelper.getInstance().getValue("TIME_OPEN", 0))
        assertEquals("a debug build reads the debug placements", 1, buildType)
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        assertTrue(LogEventServerHelper.queuedEvents().any { it.getString("event") == "session_start" })
    }

    @Test
    fun aFreshStartReadsTheForceReleaseFlag() {
        val app: Application = ApplicationProvider.getApplicationContext()
        app.getSharedPreferences("xcore_prefs", 0).edit().putBoolean("IS_FORCE_RELEASE", true).commit()
        // Clearing PreferenceHelper's private preferences field lets initialize begin as on a
        // fresh start and read the flag written directly into xcore_prefs.
        PreferenceHelper::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .set(PreferenceHelper.getInstance(), null)
        val before = buildType
        XCoreManager.getInstance().initialize(app, true)
        val after = buildType
        // buildType is global, so it is restored before the assertion, and the release value does
        // not leak into later tests even when the assertion fails.
        buildType = before
        assertEquals("the flag stored before the start makes a release build", 2, after)
    }
}
