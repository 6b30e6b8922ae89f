/*
 * Checks the SDK's start as the real App and MainActivity run it. The first test waits for the
 * coroutines App launched on appScope, then checks the open counter, Firebase and a session_start
 * event. The second starts MainActivity, gives the splash ten seconds of looper time, and reads
 * the ad_load events logged since it began.
 */
package com.sdk.android_xcore

import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.di.App
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.start.StartSupport
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.google.firebase.FirebaseApp
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.iaa.utils.AdDispatcher
import com.sdk.android_xcore.iaa.utils.AdNetwork
import com.sdk.android_xcore.log.LogEventServerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The SDK as the app's own start runs it: App.onCreate, then MainActivity and the splash. */
@RunWith(AppTestRunner::class)
class SdkAppStartTest {

    @Test
    fun appStartStartsTheSdk() {
        val app = StartSupport.app as App
        // appScope is private, so it is read by reflection. Joining its Job's current children
        // waits only for coroutines already launched, not for ones started afterwards.
        val scope = App::class.java.getDeclaredField("appScope").apply { isAccessible = true }.get(app) as CoroutineScope
        runBlocking { scope.coroutineContext[Job]!!.children.toList().joinAll() }

        assertEquals("the first open is counted", 1, StartSupport.prefs.getValue("TIME_OPEN", 0))
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        assertTrue(LogEventServerHelper.queuedEvents().any { it.getString("event") == "session_start" })
    }

    @Test
    fun splashGathersConsentThenItsAdsAnswerNoFillAndTheAppGoesOn() {
        StartSupport.awaitAppInit()
        StartSupport.installedDaysAgo(0)
        // The time taken before launch lets the shared event log be narrowed to loads from this
        // start.
        val start = System.currentTimeMillis()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(10_000)

        // The placements come from the asset the start read, the consent let the splash load its
        // ads, each network answered no fill, and the splash went on to the language picker.
        assertTrue(AdDispatcher.getInstance().getAd(AdNetwork.ADMOB, Placement.ADS_SPLASH.txt) != null)
        val loads = LogEventServerHelper.queuedEvents()
            .filter { it.getString("event") == "ad_load" && it.getLong("time") >= start }
        assertTrue(loads.isNotEmpty())
        // A load counts only if it is logged with is_success 0, so every network answered no fill.
        // The check above makes sure at least one load happened at all.
        assertTrue(loads.all { it.getInt("is_success") == 0 })
        assertEquals(R.id.languageFragment, activity.destination())
    }
}
