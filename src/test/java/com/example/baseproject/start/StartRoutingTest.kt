/*
 * Checks routing decisions alone, without MainActivity. Each screen is hosted in a plain activity
 * with host, and recordNavigation sets on its view a nav controller over the app's graph whose
 * fragment navigator only records where it goes. Each Case clears the preferences, then sets the
 * launch count (TIME_OPEN), the install age in days and the named flags to true. The screen's
 * routing code is then run directly, and the controller's current destination is compared. The
 * Case's toString is the assert message, so a failing row names its settings.
 */
package com.example.baseproject.start

import app.core.ActionDispatcher
import app.core.IntroNavigationTask
import app.core.SplashStartAction
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.intro.IntroFragment
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.host
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.installedDaysAgo
import com.example.baseproject.start.StartSupport.prefs
import com.example.baseproject.start.StartSupport.recordNavigation
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Where the splash, the language picker and the intro lead, by the launch count, the skip flags,
 * the install age and the premium flag.
 */
@RunWith(AppTestRunner::class)
class StartRoutingTest {
    /**
     * The default Locale is captured before any case runs, because the language cases change it.
     */
    private val defaultLocale = Locale.getDefault()

    /** One launch's settings. */
    private data class Case(
        val timeOpen: Int,
        val days: Int = 0,
        val flags: Set<String> = emptySet(),
        val expected: Int
    )

    @Before
    fun setUp() = awaitAppInit()

    @After
    fun tearDown() = Locale.setDefault(defaultLocale)

    /**
     * Every preference is cleared first, so a flag from the previous case cannot leak into the
     * next. This also drops the TIME_OPEN set by awaitAppInit, which is why it is always
     * rewritten.
     */
    private fun apply(case: Case) {
        prefs.preferences!!.edit().clear().commit()
        prefs.setValue("TIME_OPEN", case.timeOpen)
        // Each named flag is set to true, and flags that are not named stay absent.
        case.flags.forEach { prefs.setValue(it, true) }
        installedDaysAgo(case.days)
    }

    @Test
    fun splashLeadsByOpensSkipFlagsInstallAgeAndPremium() {
        val skips = setOf("IS_SKIP_LANGUAGE", "IS_SKIP_INTRO")
        listOf(
            Case(1, expected = R.id.languageFragment),
            Case(1, flags = skips, expected = R.id.languageFragment),
            Case(2, expected = R.id.languageFragment),
            Case(2, flags = setOf("IS_SKIP_LANGUAGE"), expected = R.id.introFragment),
            Case(2, flags = skips, expected = R.id.iapSecondOpenFragment),
            Case(3, flags = skips, expected = R.id.iapThirdWallFragment),
            Case(3, flags = skips + "IS_FULL_INTRO_BEFORE_PAYWALL", expected = R.id.introFragment),
            Case(3, days = 2, flags = skips, expected = R.id.iapSecondOpenFragment),
            Case(3, days = 2, flags = skips + "IAP_SECOND_OPEN_SHOWN", expected = R.id.IAPSpecialReturnOfferFragment),
            Case(5, flags = setOf("IS_REMOVE_ADS"), expected = R.id.homeFragment),
        ).forEach { case ->
            apply(case)
            // The splash's start action is invoked directly on a hosted splash, and the idle lets
            // the resulting navigation land.
            val splash = host(SplashFragment())
            val nav = recordNavigation(splash, R.id.splashFragment)
            SplashStartAction(splash, 0).invoke()
            idle(50)
            // For example, Case(3, days = 2, skips) leads to the second-open paywall, but once
            // IAP_SECOND_OPEN_SHOWN is also set the same settings lead to the special return
            // offer.
            assertEquals(case.toString(), case.expected, nav.currentDestination?.id)
            // The splash is gone from the back stack.
            assertNull(case.toString(), nav.previousBackStackEntry)
        }
    }

    @Test
    fun introLeadsToTheFirstPaywallOrByOpensAndInstallAge() {
        listOf(
            Case(1, expected = R.id.iapFirstOpenFragment),
            Case(2, expected = R.id.iapSecondOpenFragment),
            Case(4, expected = R.id.iapThirdWallFragment),
            Case(2, days = 1, expected = R.id.iapSecondOpenFragment),
            Case(4, days = 1, flags = setOf("IAP_SECOND_OPEN_SHOWN"), expected = R.id.IAPSpecialReturnOfferFragment),
            Case(1, flags = setOf("IS_REMOVE_ADS"), expected = R.id.homeFragment),
        ).forEach { case ->
            apply(case)
            val intro = host(IntroFragment())
            val nav = recordNavigation(intro, R.id.introFragment)
            // The intro's navigation task is run directly, in place of finishing its pages.
            IntroNavigationTask(intro, 0).run()
            idle(50)
            // For example, Case(4) leads to the third wall, but with one day of install age and
            // IAP_SECOND_OPEN_SHOWN set it leads to the return offer.
            assertEquals(case.toString(), case.expected, nav.currentDestination?.id)
        }
        // Paywalls off: home.
        apply(Case(2, expected = R.id.homeFragment))
        // The flag is set after apply, because apply clears every preference. With it off, even a
        // second launch, which otherwise meets the second-open paywall, goes home.
        prefs.setValue("IS_SHOW_IAP_FIRST_OPEN", false)
        val intro = host(IntroFragment())
        val nav = recordNavigation(intro, R.id.introFragment)
        IntroNavigationTask(intro, 0).run()
        idle(50)
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
    }

    @Test
    fun appliedLanguageGoesOnToTheIntroHomeOrBackToSettings() {
        listOf(
            Case(1, flags = setOf("IS_SKIP_INTRO"), expected = R.id.introFragment),
            Case(2, expected = R.id.introFragment),
            Case(2, flags = setOf("IS_SKIP_INTRO"), expected = R.id.homeFragment),
        ).forEach { case ->
            apply(case)
            // This is the language code the dispatcher applies; the assert below expects the
            // default Locale to become fr.
            prefs.setValue("LANGUAGE_CODE", "fr")
            val language = host(LanguageFragment())
            val nav = recordNavigation(language, R.id.languageFragment)
            // ActionDispatcher is run on the picker directly, and the idle lets its navigation
            // land.
            ActionDispatcher(language, 16).invoke()
            idle(300)
            assertEquals(case.toString(), "fr", Locale.getDefault().language)
            // Case(2) goes to the intro and Case(2, IS_SKIP_INTRO) goes home, while a first launch
            // goes to the intro even with IS_SKIP_INTRO set.
            assertEquals(case.toString(), case.expected, nav.currentDestination?.id)
        }
        // Opened from the settings, it goes back there.
        apply(Case(2, expected = R.id.settingFragment))
        val language = host(LanguageFragment())
        // fromSettings is set before the dispatcher runs. The controller starts at settingFragment
        // and navigates to the picker, so settings sits on the back stack.
        language.viewModel.fromSettings.value = true
        val nav = recordNavigation(language, R.id.settingFragment)
        nav.navigate(R.id.languageFragment)
        ActionDispatcher(language, 16).invoke()
        idle(300)
        // With fromSettings true, the picker returns to settings instead of routing onward.
        assertEquals(R.id.settingFragment, nav.currentDestination?.id)
    }
}
