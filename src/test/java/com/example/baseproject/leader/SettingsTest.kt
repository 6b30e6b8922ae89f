/*
 * Hosts the settings fragment in LeaderSupport's host activity and clicks each row to see where it
 * leads. Rows that stay in the app are checked through a navigation recorder started at the
 * settings destination, which exposes the current destination and the arguments of its back-stack
 * entry. Rows that leave the app are checked through the next intent the shadow activity recorded
 * as started.
 */
package com.example.baseproject.leader

import android.content.Intent
import android.net.Uri
import app.core.SettingClickHandler
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.leader.LeaderSupport.freshPrefs
import com.example.baseproject.leader.LeaderSupport.host
import com.example.baseproject.leader.LeaderSupport.idle
import com.example.baseproject.start.StartSupport.recordNavigation
import com.example.baseproject.presentation.screen.setting.SettingFragment
import com.sdk.android_xcore.common.LinkCommon
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen: where each row leads (screens of the nav graph, the mail app, the store). */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsTest {
    private lateinit var settings: SettingFragment

    @Before
    fun setUp() {
        // Runs before hosting so the screen reads empty preferences and the single-click guard
        // holds no earlier click that could swallow this test's first performClick.
        freshPrefs()
        settings = host(SettingFragment())
    }

    /**
     * Each call takes the next recorded intent off the shadow's queue, so one call per click.
     */
    private fun startedIntent(): Intent = shadowOf(settings.requireActivity()).nextStartedActivity

    @Test
    fun termsOpenTheWebViewOnTheTermsPage() {
        // The recorder starts at the settings destination, so the click's navigation is resolved
        // from that screen.
        val nav = recordNavigation(settings, R.id.settingFragment)
        settings.binding.btnTerm.performClick()
        assertEquals(R.id.webViewFragment, nav.currentDestination?.id)
        assertEquals(LinkCommon.term, nav.currentBackStackEntry?.arguments?.getString("url"))
    }

    @Test
    fun termHandlerOpensTheWebViewOnTheTermsPage() {
        val nav = recordNavigation(settings, R.id.settingFragment)
        // Invokes the handler directly rather than through a click; with 6 it reaches the same
        // terms page as the button does.
        SettingClickHandler(settings, 6).invoke()
        // Advances the main looper so any work the handler posted has run before the checks.
        idle(100)
        assertEquals(R.id.webViewFragment, nav.currentDestination?.id)
        assertEquals(LinkCommon.term, nav.currentBackStackEntry?.arguments?.getString("url"))
    }

    @Test
    fun languageOpensTheLanguageScreenFromSettings() {
        val nav = recordNavigation(settings, R.id.settingFragment)
        settings.binding.btnLanguage.performClick()
        assertEquals(R.id.languageFragment, nav.currentDestination?.id)
        // The language screen gets isFromSetting set to true; a missing argument bundle fails the
        // test here.
        assertTrue(nav.currentBackStackEntry!!.arguments!!.getBoolean("isFromSetting"))
    }

    @Test
    fun feedbackWritesAMailToTheDeveloper() {
        settings.binding.btnFeedback.performClick()
        val mail = startedIntent()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // ACTION_SENDTO with a bare mailto URI; the recipient travels in EXTRA_EMAIL instead of
        // the URI.
        assertEquals(Uri.parse("mailto:"), mail.data)
        assertArrayEquals(arrayOf(LinkCommon.mailDeveloper), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is "1.0 Android" followed by two line breaks.
        assertEquals("1.0 Android\n\n", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateUsOpensTheStorePage() {
        settings.binding.btnRateUs.performClick()
        val store = startedIntent()
        assertEquals(Intent.ACTION_VIEW, store.action)
        // A market scheme URI with the app's package id.
        assertEquals(Uri.parse("market://details?id=com.example.baseproject"), store.data)
    }
}
