package com.example.baseproject.leader

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.core.LanguageViewModel
import app.core.TemplateViewModel
import com.example.baseproject.presentation.MainViewModel
import androidx.test.core.app.ApplicationProvider
import com.sdk.android_xcore.utils.PreferenceHelper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the leaderboard and settings tests share: fresh preferences, the clock, a host, a nav recorder. */
internal object LeaderSupport {
    val prefs: PreferenceHelper get() = PreferenceHelper.getInstance()

    /** Binds the app's preferences to this test's app, empty; forgets the single-click guard's last click. */
    fun freshPrefs() {
        prefs.init(ApplicationProvider.getApplicationContext())
        prefs.preferences!!.edit().clear().commit()
        Class.forName("com.sdk.android_xcore.common.ExtentionKt").getDeclaredField("lastSingleClickTime")
            .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Hosts fragment in an activity that gives it the app's shared view models, and lets its screen come up. */
    fun <F : Fragment> host(fragment: F, ms: Long = 600, before: (FragmentActivity) -> Unit = {}): F {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        before(activity)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle(ms)
        return fragment
    }

    /** A plain activity whose view models are built as the app's factory builds them. */
    class HostActivity : FragmentActivity() {
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory = viewModelFactory {
            initializer { MainViewModel() }
            initializer { TemplateViewModel(applicationContext) }
            initializer { LanguageViewModel() }
        }
    }
}
