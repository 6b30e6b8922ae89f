package com.example.baseproject.rec2

import android.os.Looper
import android.view.View
import app.core.MonsterRenderer
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment.GuideAction
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment.HandGuideState
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.example.baseproject.rec2.RecordSupport.floatField
import com.example.baseproject.rec2.RecordSupport.openRecordScreen
import com.example.baseproject.rec2.RecordSupport.rowAt
import com.example.baseproject.rec2.RecordSupport.template
import com.example.baseproject.rec2.RecordSupport.waitUntil
import com.example.baseproject.record.GestureFeed
import com.example.baseproject.record.Hands
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import com.example.baseproject.tmpl.TemplateSupport
import com.example.baseproject.tmpl.TemplateSupport.click
import com.example.baseproject.tmpl.TemplateSupport.grantMediaPermissions
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import com.example.baseproject.tmpl.TemplateSupport.openTemplateTab
import com.example.baseproject.tmpl.TemplateSupport.page
import com.example.baseproject.tmpl.TemplateSupport.pageItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The recording part's jobs, from the home screen: a template's recording screen (the base every
 * template extends) with the camera absent, hands reaching the template's renderer, and the
 * gesture tutorial.
 */
@RunWith(AppTestRunner::class)
class RecordJobsTest {

    @Test
    fun aTemplateOfTheTemplateTabOpensItsRecordingScreen() {
        val activity = launchHome()
        grantMediaPermissions()
        val pager = openTemplateTab(activity)
        val all = page(pager, 0)!!
        val position = pageItems(all).indexOfFirst { it.id == "stranger_things" }
        click(rowAt(all.binding.rcvTemplate, position))
        idle(600)

        assertEquals(R.id.strangerThingsMonsterTemplateFragment, activity.destination())
        val screen = activity.screen() as BaseTemplateRecordFragment
        assertTrue(screen.activeRenderer is MonsterRenderer)
        // There is no camera here (its bind fails on its own path) and the GL surface never draws
        // a frame: the screen's watchdog frees it, and recording can be started.
        idle(3_000)
        assertEquals(View.GONE, screen.binding.loadingGlSurface.visibility)
        assertTrue(screen.binding.btnRecord.isEnabled)
        assertTrue(screen.binding.btnBack.isEnabled)
    }

    @Test
    fun handsBuiltByTheTestReachTheTemplatesRenderer() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "stranger_things"))
        val monster = screen.activeRenderer as MonsterRenderer
        val manager = checkNotNull(screen.gestureManager)
        GestureFeed.awaitSharedLandmarker(manager)

        GestureFeed.send(listOf(Hands.open()))
        // The index tip (x 0.44 of the frame) moves the monster on the GL thread, mirrored:
        // -(0.44 * 2 - 1) = 0.12; the open palm shows as the current action.
        waitUntil("the gesture") { screen.binding.tvAction.text.toString() == "Open Palm" }
        waitUntil("the renderer") { monster.floatField("targetX") != 0f }
        assertEquals(0.12f, monster.floatField("targetX"), 1e-4f)
        GestureFeed.release(manager)
    }

    @Test
    fun theTemplateDrawsAgainWhenTheScreenComesBack() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "stranger_things"))
        // Pausing without recording switches the template's drawing off; resuming turns it on.
        TemplateSupport.controller.pause().resume()
        idle(100)
        assertTrue(checkNotNull(screen.wrappedRenderer).isActive)
    }

    @Test
    fun theTutorialAdvancesAStepOnADetectedGesture() {
        val activity = launchHome()
        grantMediaPermissions()
        openTemplateTab(activity)
        click(activity.findViewById(R.id.ivTutorial))
        idle(600)
        assertEquals(R.id.guideHandActionFragment, activity.destination())
        val guide = activity.screen() as GuideHandActionFragment
        val manager = checkNotNull(guide.handGestureManager)
        GestureFeed.awaitSharedLandmarker(manager)
        assertEquals(GuideAction.OPEN_HAND, guide.currentAction)

        // A fist is not the open hand the first step asks for.
        idle(1_000)
        GestureFeed.send(listOf(Hands.fist()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HandGuideState.HAND_DETECTED, guide.handState)
        assertEquals(0, guide.stepIndex)

        // A gesture counts once the step has been shown for successHoldMillis (wall clock).
        Thread.sleep(guide.successHoldMillis)
        GestureFeed.send(listOf(Hands.open()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HandGuideState.SUCCESS, guide.handState)
        idle(2_000)
        assertEquals(1, guide.stepIndex)
        assertEquals(GuideAction.CLOSE_HAND, guide.currentAction)
        assertEquals(HandGuideState.NO_HAND, guide.handState)
        assertEquals(activity.getString(R.string.action_fist), guide.binding.btnExploreAction.text.toString())
        GestureFeed.release(manager)
    }
}
