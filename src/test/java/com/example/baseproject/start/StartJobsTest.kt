/*
 * Launches MainActivity with Robolectric's ActivityController and walks the start flow through the
 * real screens: splash, language picker, intro, home, and a launch from a notification. Each test
 * starts from the preferences reset by awaitAppInit, with the install time set to now. It sets the
 * preference flags that steer routing, launches, and advances the main looper with idle so that
 * timed transitions run. Destinations come from the activity's nav controller. tearDown restores
 * the default Locale, because picking a language changes it for the whole JVM.
 */
package com.example.baseproject.start

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.PremiumDialog
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.installedDaysAgo
import com.example.baseproject.start.StartSupport.prefs
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The start and the onboarding jobs, each reached from MainActivity through the nav graph as the
 * app runs them (the ads answer no fill).
 */
@RunWith(AppTestRunner::class)
class StartJobsTest {
    /**
     * The controller is kept as a field so that a test can drive lifecycle steps such as pause and
     * resume after the launch.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * The default Locale is captured when the test instance is built, before any test changes it.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        awaitAppInit()
        // The install time is set to now minus one minute, so the install age read by the routing
        // is 0 days.
        installedDaysAgo(0)
    }

    @After
    fun tearDown() {
        Locale.setDefault(defaultLocale)
    }

    private fun launch(intent: Intent? = null): MainActivity {
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // when it is returned.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    private fun MainActivity.view(id: Int): View = findViewById(id)

    @Test
    fun launchShowsTheSplash() {
        // The window shows before the activity resumes; the splash then goes on (its ads answer at
        // once), so it is looked at before the resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).create().start().postCreate(null).visible()
        val activity = controller.get()
        assertEquals(R.id.splashFragment, activity.destination())
        assertTrue(activity.view(R.id.imgLogo).isShown)
        assertTrue(activity.view(R.id.splash_progress_bar).isShown)
        assertTrue(activity.view(R.id.tv_progress).isShown)
    }

    @Test
    fun firstRunSplashEndsOnTheLanguagePicker() {
        val activity = launch()
        // Ten seconds of looper time let the splash run to its end. With TIME_OPEN at 1 from
        // awaitAppInit, it lands on the language picker.
        idle(10_000)
        assertEquals(R.id.languageFragment, activity.destination())
        idle(1_000)
        val list = activity.view(R.id.rcvLanguage) as RecyclerView
        assertTrue(list.isShown)
        // The picker lists six languages.
        assertEquals(6, list.adapter!!.itemCount)
    }

    @Test
    fun pickedLanguageIsAppliedAndTheIntroFollows() {
        val activity = launch()
        idle(10_000)
        idle(1_000)
        val list = activity.view(R.id.rcvLanguage) as RecyclerView
        // Position 1 is expected to be Spanish. The pick is saved as LANGUAGE_CODE at once, but
        // the default Locale only changes once the top-right icon is pressed.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("es", prefs.getValue("LANGUAGE_CODE", ""))
        idle(600)
        activity.view(R.id.topViewRightIcon).performClick()
        idle(1_000)
        assertEquals("es", Locale.getDefault().language)
        assertEquals(R.id.introFragment, activity.destination())
    }

    @Test
    fun introShowsItsPagesThenGoesOn() {
        // This sets up a second launch with the language picker skipped and the first-open paywall
        // off, so the splash goes straight to the intro.
        prefs.setValue("TIME_OPEN", 2)
        prefs.setValue("IS_SKIP_LANGUAGE", true)
        prefs.setValue("IS_SHOW_IAP_FIRST_OPEN", false)
        val activity = launch()
        idle(10_000)
        assertEquals(R.id.introFragment, activity.destination())
        idle(1_000)
        val pager = activity.view(R.id.viewPager) as ViewPager2
        // Without IS_SHOW_INTRO_3 the last of the three pages is dropped.
        assertEquals(2, pager.adapter!!.itemCount)
        activity.view(R.id.btn_next).performClick()
        idle(600)
        assertEquals(1, pager.currentItem)
        // Next on the last page leaves the intro, and with the first-open paywall off it ends on
        // home.
        activity.view(R.id.btn_next).performClick()
        idle(2_000)
        assertEquals(R.id.homeFragment, activity.destination())
    }

    @Test
    fun homeHasThreeTabsTheGiftCountdownAndTheExitDialog() {
        // With IS_REMOVE_ADS true, the splash reaches home within three seconds even on a first
        // launch.
        prefs.setValue("IS_REMOVE_ADS", true)
        val activity = launch()
        idle(3_000)
        assertEquals(R.id.homeFragment, activity.destination())
        idle(1_000)
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.itemCount)
        activity.view(R.id.tabAlbum).performClick()
        idle(600)
        // tabAlbum is the third tab, index 2, and the main view model's selectedTab follows the
        // pager.
        assertEquals(2, pager.currentItem)
        assertEquals(2, activity.mainViewModel.selectedTab)

        // A gift sale running when home comes back shows its box and counts down.
        prefs.setValue("IS_REMOVE_ADS", false)
        // The sale ends 125 s from now, which shows as 02:05, or as 02:04 if a second boundary
        // passes before the label is read.
        prefs.setValue("IAP_SALE_END_TIME", System.currentTimeMillis() + 125_000L)
        // Pausing and resuming makes home take up the sale flags changed since it first showed.
        controller.pause().resume()
        idle(100)
        assertTrue(activity.view(R.id.giftIAP).isShown)
        assertTrue((activity.view(R.id.tvTime) as TextView).text.matches(Regex("02:0[45]")))

        // Back on the profile tab goes to the templates tab; there back asks before leaving.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(600)
        assertEquals(1, pager.currentItem)
        // A second back on the templates tab keeps the destination at home and opens a
        // PremiumDialog; cancel dismisses it.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(100)
        assertEquals(R.id.homeFragment, activity.destination())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PremiumDialog && dialog.isShowing)
        (dialog as PremiumDialog).binding.btnCancel.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun notificationThatStartedTheAppOpensItsVideoOnceHomeShows() {
        prefs.setValue("IS_REMOVE_ADS", true)
        // The extras carry the flag for a notification launch, the target video path, a comment id
        // and the action.
        val intent = Intent(StartSupport.app, MainActivity::class.java)
            .putExtra("is_from_notification", true)
            .putExtra("target_video_path", "/videos/clip.mp4")
            .putExtra("target_comment_id", "c1")
            .putExtra("noti_action", "COMMENT")
        val activity = launch(intent)
        idle(3_000)
        idle(1_000)
        assertEquals(R.id.homeFragment, activity.destination())
        // Once home shows, both pending fields on the activity are cleared, because their contents
        // have been handed to the feed.
        assertNull(activity.pendingIntent)
        // The feed (home's first tab) takes the video and its comment as its pending focus.
        val feed = ViewModelProvider(activity)[VideoFeedViewModel::class.java]
        assertNull(activity.pendingPath)
        // The path becomes the feed's active video and the comment id lands in lastServerPath,
        // while the selected tab is the feed, index 0.
        assertEquals("/videos/clip.mp4", feed.activeVideoPath)
        assertEquals("c1", feed.lastServerPath)
        assertEquals(0, activity.mainViewModel.selectedTab)
    }
}
