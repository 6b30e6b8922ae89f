package com.example.baseproject.record

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment.GuideAction
import com.example.baseproject.presentation.screen.tutorial.GuideHandActionFragment.HandGuideState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class GuideHandActionTest {
    @Test
    fun aDetectedGestureAdvancesTheTutorialAStep() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = GuideHandActionFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the base's init delay
        val manager = checkNotNull(fragment.handGestureManager)
        GestureFeed.awaitSharedLandmarker(manager)
        assertEquals(GuideAction.OPEN_HAND, fragment.currentAction)

        // A fist is not the open hand the first step asks for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        GestureFeed.send(listOf(Hands.fist()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HandGuideState.HAND_DETECTED, fragment.handState)
        assertEquals(0, fragment.stepIndex)

        // A gesture counts once the step has been shown for successHoldMillis (wall clock).
        Thread.sleep(fragment.successHoldMillis)
        GestureFeed.send(listOf(Hands.open()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HandGuideState.SUCCESS, fragment.handState)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, fragment.stepIndex)
        assertEquals(GuideAction.CLOSE_HAND, fragment.currentAction)
        assertEquals(HandGuideState.NO_HAND, fragment.handState)
        assertEquals(activity.getString(R.string.action_fist), fragment.binding.btnExploreAction.text.toString())
        GestureFeed.release(manager)
    }
}
