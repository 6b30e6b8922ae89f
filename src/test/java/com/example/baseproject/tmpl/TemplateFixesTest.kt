/*
 * Drives five template flows from the home screen through the real activity and nav graph, then
 * checks where navigation lands and what the shared template view model holds. Each test starts
 * with launchHome and reaches a screen by clicks or by openRecordScreen. It lets the main looper
 * run with idle or waitFor, then reads destinations, adapters, renderers or view model LiveData.
 * Remote Config defaults are process-wide state: one test sets a sort order and hot list, and
 * tearDown resets them to an empty map after every test so no test inherits another's defaults.
 */
package com.example.baseproject.tmpl

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.CategoryGridAdapter
import app.core.CategoryPagerViewHolder
import app.core.ChristmasTreeRenderer
import app.core.DrawingRenderer
import app.core.HotTemplatePlays
import app.core.MusicAdapter
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogReward
import com.example.baseproject.presentation.dialog.DialogSelectMusic
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.presentation.template_record.rederer.CircleRunRenderer
import com.example.baseproject.rec2.RecordSupport.openRecordScreen
import com.example.baseproject.rec2.RecordSupport.rowAt
import com.example.baseproject.rec2.RecordSupport.template
import com.example.baseproject.rec2.RecordSupport.waitUntil
import com.example.baseproject.start.StartSupport
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import com.example.baseproject.tmpl.TemplateSupport.click
import com.example.baseproject.tmpl.TemplateSupport.grantMediaPermissions
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import com.example.baseproject.tmpl.TemplateSupport.openTemplateTab
import com.example.baseproject.tmpl.TemplateSupport.page
import com.example.baseproject.tmpl.TemplateSupport.pageItems
import com.example.baseproject.tmpl.TemplateSupport.photos
import com.example.baseproject.tmpl.TemplateSupport.templateViewModel
import com.example.baseproject.tmpl.TemplateSupport.waitFor
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sdk.android_xcore.iaa.ADSManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The template part's mended steps, from the home screen: the chooser hands on its pick, the music
 * sheet's handle confirms a track, a hot template's "watch ad" opens it once, the Christmas
 * template's finger labels, and the canvas and circle run templates open their screens.
 */
@RunWith(AppTestRunner::class)
class TemplateFixesTest {

    /**
     * Runs after each test, failing ones included; setDefaultsAsync completes asynchronously, so
     * the wait keeps the next test from starting while the reset is still pending.
     */
    @After
    fun tearDown() {
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap<String, Any>())
        waitFor("the Remote Config defaults") { task.isComplete }
    }

    @Test
    fun theChooserMakesThePickedTemplateTheOneToRecord() {
        val activity = launchHome()
        // The couple_ring_01 record screen is the starting point; its template button opens the
        // chooser, and the destination is checked before anything on the chooser is touched.
        val screen = openRecordScreen(activity, template(activity, "couple_ring_01"))
        click(screen.binding.btnTemplate.root)
        idle(1_000)
        assertEquals(R.id.chooseTemplateFragment, activity.destination())

        // The chooser opens on the recorded template's category, Love; another of its templates.
        val pager = activity.findViewById<ViewPager2>(R.id.pagerTemplate)
        // The pager is re-read on each call: its first child is taken as its internal
        // RecyclerView, and the holder for currentItem stays null until that page is bound, which
        // is why the next line polls it.
        fun shown() = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
        waitFor("the category page") { shown() != null }
        val grid = (shown() as CategoryPagerViewHolder).binding.rcvTemplate
        // indexOfFirst gives -1 if heart_with_arrow_01 is absent, so the test depends on that id
        // being on the page the chooser opens with.
        val position = (grid.adapter as CategoryGridAdapter).currentList.indexOfFirst { it.id == "heart_with_arrow_01" }
        click(rowAt(grid, position))
        idle(600)

        // The pick leads to the picked template's own screen, not back to the recorder it came
        // from.
        assertEquals(R.id.heartWithArrowFragment, activity.destination())
        val model = templateViewModel(activity)
        assertEquals("heart_with_arrow_01", model.musicDataEvents.value?.id)
        assertEquals("music_1", model.musicDataLive.value?.id)
    }

    @Test
    fun theMusicSheetsHandleConfirmsThePickedTrack() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "couple_ring_01"))
        click(screen.binding.llMusic)
        idle(600)
        // The sheet is looked up by its tag in the record screen's child fragment manager; the
        // non-null cast fails the test if nothing is shown under that tag.
        val sheet = screen.childFragmentManager.findFragmentByTag("MusicDialog") as DialogSelectMusic
        val list = sheet.binding.rcvSound
        // Waiting for more than one row keeps an empty or single-row list from being read as the
        // track list.
        waitFor("the tracks") { (list.adapter as MusicAdapter).itemCount > 1 }
        val tracks = (list.adapter as MusicAdapter).currentList
        val picked = tracks.indexOfFirst { it.name == "Bright Day" }
        click(rowAt(list, picked))

        // Letting go of the sheet's handle confirms the pick.
        val handle = sheet.binding.icTab
        // A down at time 0 and an up at time 50 at the same point give a press and release with no
        // movement, sent straight to the handle's dispatchTouchEvent.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle(600)

        // The track's id is in the view model and the sheet is no longer registered under its tag,
        // so the release both confirmed the pick and closed the sheet.
        assertEquals(tracks[picked].id, templateViewModel(activity).musicDataLive.value?.id)
        assertNull(screen.childFragmentManager.findFragmentByTag("MusicDialog"))
    }

    @Test
    fun watchingNoAdOpensAHotTemplateOnce() {
        // App init is awaited and the defaults' task completes before launchHome, so valentine_01
        // is both the first and the hot template when home starts.
        StartSupport.awaitAppInit()
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("template_sort_order" to """["valentine_01"]""", "template_hot_list" to """["valentine_01"]""")
        )
        waitFor("the Remote Config defaults") { task.isComplete }
        val activity = launchHome()
        // The ads' waterfall as Remote Config may set it: the two networks whose rewarded ads
        // wait on a timeout, Bigo (5), then myTarget (2).
        StartSupport.prefs.setValue("ADS_STEP_SHOW", "52")
        // initConfig runs after the prefs value is written, so the value is already in place when
        // the ad manager sets up its config.
        ADSManager.getInstance().initConfig(activity)
        grantMediaPermissions()
        photos()
        val pager = openTemplateTab(activity)
        // Categories are rebuilt by hand, then page 0 is polled until its first item is
        // valentine_01, which shows the remote order has been applied.
        activity.mainViewModel.buildCategories()
        waitFor("the sorted page") { page(pager, 0)?.let { pageItems(it).firstOrNull()?.id } == "valentine_01" }
        val valentine = pageItems(page(pager, 0)!!).first()
        // A user without premium who has had the free play.
        StartSupport.prefs.setValue("IS_REMOVE_ADS", false)
        ADSManager.getInstance().removeAds = false
        HotTemplatePlays.incrementPlayCount(valentine)

        click(rowAt(page(pager, 0)!!.binding.rcvTemplate, 0))
        // Home is the nav host's primary navigation fragment, and the template tab is the single
        // TemplateFragment among home's children; single() fails if there are none or several.
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        val tab = home.childFragmentManager.fragments.filterIsInstance<TemplateFragment>().single()
        click((tab.childFragmentManager.findFragmentByTag("DialogReward") as DialogReward).binding.llWatchAds)
        idle(600)
        assertEquals(R.id.imageGalleryFragment, activity.destination())
        // The count goes from 1 to 2 when the gallery opens.
        assertEquals(2, HotTemplatePlays.playCount(valentine))

        // The networks' timeouts pass with nothing pressed: the template is not opened again.
        idle(10_000)
        // Ten seconds of idle time pass the timeouts; the count stays 2 and the back stack holds a
        // single gallery entry, so nothing after the timeouts opened the template again.
        assertEquals(2, HotTemplatePlays.playCount(valentine))
        assertEquals(1, activity.navController.currentBackStack.value.count { it.destination.id == R.id.imageGalleryFragment })
    }

    @Test
    fun theChristmasTemplateShowsTheFingerLabels() {
        val activity = launchHome()
        // The finger names are set before the record screen opens, so they are in the view model
        // when the renderer is handed its labels.
        templateViewModel(activity).fingerNames.value =
            mapOf("One Finger" to "Joy", "Two Finger" to "Peace", "Three Finger" to "Snow")
        val screen = openRecordScreen(activity, template(activity, "christmas_tree_01"))
        val tree = screen.activeRenderer as ChristmasTreeRenderer

        // The labels go over on the GL thread with the font (DelegatingRunnable 9).
        waitUntil("the labels") { tree.labelThree != "3" }
        assertEquals(listOf("Joy", "Peace", "Snow"), listOf(tree.labelOne, tree.labelTwo, tree.labelThree))
    }

    @Test
    fun canvasAndCircleRunOpenTheirScreensFromTheTemplateTab() {
        val activity = launchHome()
        grantMediaPermissions()
        // Each triple is the template id, the destination it must reach and the renderer class its
        // record screen must hold.
        val screens = listOf(
            Triple("canvas", R.id.canvasTemplateFragment, DrawingRenderer::class.java),
            Triple("circle_run", R.id.circleRunTemplateFragment, CircleRunRenderer::class.java)
        )
        for ((id, destination, renderer) in screens) {
            // The tab is reopened on each pass, since the previous pass popped back from a record
            // screen and the page must be fetched again.
            val all = page(openTemplateTab(activity), 0)!!
            // colored_pixel, which has no screen, is not in the catalogue.
            assertTrue(pageItems(all).none { it.id == "colored_pixel" })
            click(rowAt(all.binding.rcvTemplate, pageItems(all).indexOfFirst { it.id == id }))
            idle(600)

            assertEquals(destination, activity.destination())
            // isInstance checks the renderer's class without a cast, so a mismatch fails the
            // assertion instead of throwing.
            assertTrue(renderer.isInstance((activity.screen() as BaseTemplateRecordFragment).activeRenderer))
            activity.navController.popBackStack()
            idle(1_000)
        }
    }
}
