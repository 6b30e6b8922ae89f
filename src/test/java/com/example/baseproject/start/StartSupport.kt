package com.example.baseproject.start

import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.baseproject.R
import com.example.baseproject.di.App
import com.sdk.android_xcore.common.SessionShowTime
import com.sdk.android_xcore.iaa.ADSManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.utils.PreferenceHelper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the start part's tests share: the app's preferences, the clock, the activity, a nav recorder. */
internal object StartSupport {
    val app: Context get() = ApplicationProvider.getApplicationContext()
    val prefs: PreferenceHelper get() = PreferenceHelper.getInstance()

    /**
     * Each test gets a new App, while the singletons the app keeps live on in Robolectric's
     * sandbox from one test to the next. So this waits for App.onCreate's background start
     * (XCoreManager: preferences, launch count) to end, then binds the preferences to this
     * app, empty but for the launch count of a first launch, clears the ads' and clicks' session
     * state, and has ProcessLifecycleOwner follow
     * this app's activities (on a device androidx.startup's provider does that before the app
     * starts; Robolectric runs no provider).
     */
    fun awaitAppInit() {
        val app = app as App
        val scope = App::class.java.getDeclaredField("appScope").apply { isAccessible = true }.get(app) as CoroutineScope
        runBlocking { scope.coroutineContext[Job]!!.children.toList().joinAll() }

        PreferenceHelper::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(prefs, null)
        prefs.init(app)
        prefs.preferences!!.edit().clear().commit()
        prefs.setValue("TIME_OPEN", 1)
        SessionShowTime.reset()
        // The single-click guard's last click time, from an earlier test's clock.
        Class.forName("com.sdk.android_xcore.common.ExtentionKt").getDeclaredField("lastSingleClickTime")
            .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        ADSManager.getInstance().isFullShowing = false
        ADSManager.getInstance().removeAds = false

        val owner = ProcessLifecycleOwner.get() as ProcessLifecycleOwner
        fun field(name: String) = ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("startedCounter").setInt(owner, 0)
        field("resumedCounter").setInt(owner, 0)
        field("pauseSent").setBoolean(owner, true)
        field("stopSent").setBoolean(owner, true)
        ProcessLifecycleOwner::class.java.getMethod("attach\$lifecycle_process_release", Context::class.java)
            .invoke(owner, app)
    }

    /** The app was installed daysAgo days ago (the routing reads the install age). */
    fun installedDaysAgo(daysAgo: Int) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - daysAgo * 86_400_000L - 60_000L
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun MainActivity.destination(): Int? = navController.currentDestination?.id

    fun MainActivity.screen(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /**
     * A nav controller over the app's graph that records where it goes without building the
     * screens, set on fragment's view (fragment hosted outside the app's nav host).
     */
    fun recordNavigation(fragment: Fragment, start: Int): NavHostController {
        val controller = NavHostController(fragment.requireContext())
        controller.navigatorProvider.addNavigator(RecordingNavigator())
        val graph = controller.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(start)
        controller.graph = graph
        Navigation.setViewNavController(fragment.requireView(), controller)
        return controller
    }

    /** Hosts fragment in a plain activity and lets its view come up. */
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Navigator.Name("fragment")
    class RecordingNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }
}
