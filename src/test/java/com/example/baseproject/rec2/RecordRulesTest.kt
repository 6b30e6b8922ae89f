/*
 * Checks the rules the recording screen rests on. formatTime and isActionTemplate are companion
 * functions and are called directly. The hand-sign and encoder tests open a real recording screen
 * from home through RecordSupport.openRecordScreen, call the screen's sign callbacks directly and
 * idle the main looper so the steps they post have run before the index and labels are read.
 */
package com.example.baseproject.rec2

import android.view.View
import app.core.EncoderConfig
import com.example.baseproject.AppTestRunner
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.template_record.adapter.SignHandAdapter.SignHandState
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment.Companion.formatTime
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment.Companion.isActionTemplate
import com.example.baseproject.rec2.RecordSupport.openRecordScreen
import com.example.baseproject.rec2.RecordSupport.template
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import android.opengl.EGL14
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rules the recording screen rests on: its clock, which templates run an action, hand signs, the encoder's failure. */
@RunWith(AppTestRunner::class)
class RecordRulesTest {

    @Test
    fun theSignClockShowsHundredthsAndMinutesOnlyPastOneMinute() {
        // 5,432 ms is 5 whole seconds and 432 / 10 = 43 hundredths.
        assertEquals("05.43", formatTime(5_432))
        assertEquals("00.99", formatTime(999)) // truncated, not rounded
        // Exactly one minute still shows as seconds.
        assertEquals("60.00", formatTime(60_000))
        // 65,432 ms is 1 minute, 5 seconds and 43 hundredths.
        assertEquals("01:05.43", formatTime(65_432))
        // A negative time shows as zero.
        assertEquals("00.00", formatTime(-5))
    }

    @Test
    fun anActionTemplateHasAnActionOtherThanTheNarutoOnesOrAHandSignList() {
        // Only the id, the action path and the sign list vary; isSignHand is set exactly when a
        // sign list is given.
        fun t(id: String, action: String?, signs: List<String>? = null) = Template(
            id, id, "", null, "", "default", "Magic", 0, "", emptyList(), emptyList(),
            isSignHand = signs != null, signHands = signs, actionSpecial = action
        )
        assertTrue(isActionTemplate(t("fish", "template/action/fish")))
        assertFalse(isActionTemplate(null))
        // A blank action counts as no action.
        assertFalse(isActionTemplate(t("fish", " ")))
        // The naruto_pose id is not an action template even though it has an action path.
        assertFalse(isActionTemplate(t("naruto_pose", "template/action/pose")))
        // A non-empty sign list makes it a sign template rather than an action one; an empty list
        // leaves it an action template.
        assertFalse(isActionTemplate(t("rasengan_jutsu", "template/action/r", listOf("rat"))))
        assertTrue(isActionTemplate(t("rasengan_jutsu", "template/action/r", emptyList())))
    }

    @Test
    fun handSignsAdvanceOneAtATimeInTheirOrderAfterAGracePeriod() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "rasengan_jutsu")) // rat, then dog
        val b = screen.binding
        // The sign panel is shown and the first sign of the list is asked for.
        assertTrue(screen.isSignMode)
        assertEquals(View.VISIBLE, b.clSignHandNaruto.visibility)
        assertEquals("Rat", b.tvHandSign.text.toString())

        screen.onNarutoDog() // not the current sign
        idle(100)
        // A wrong sign leaves the index where it was.
        assertEquals(0, screen.signHandIndex)
        screen.onNarutoRat()
        idle(100)
        // The right sign moves to the next one and the label follows.
        assertEquals(1, screen.signHandIndex)
        assertEquals("Dog", b.tvHandSign.text.toString())

        // Within a second of a step, the next sign is not taken yet.
        screen.onNarutoDog()
        idle(100)
        // Only about 100 ms after the step, the right sign is refused.
        assertEquals(1, screen.signHandIndex)
        idle(1_000)
        screen.onNarutoDog()
        idle(400)
        // Some 1,100 ms after the step the sign is taken; index 2 is past the last of the two
        // signs, so every state is DONE.
        assertEquals(2, screen.signHandIndex)
        assertTrue(screen.signHandAdapter!!.states.all { it == SignHandState.DONE })
    }

    @Test
    fun aSignSeenOnTwoFramesInARowTakesOneStep() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "rasengan_jutsu")) // rat, then dog
        // The next frame sees the rat again before the step it started has run.
        screen.onNarutoRat()
        // Two calls before the looper runs: the step the first one started is still pending, so
        // the second adds no step of its own.
        screen.onNarutoRat()
        idle(100)
        assertEquals(1, screen.signHandIndex)
        assertEquals("Dog", screen.binding.tvHandSign.text.toString())
    }

    @Test
    fun aRecordingThatCannotStartIsReportedOnTheScreen() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "stranger_things"))
        // The output file goes into the app's external files directory.
        val output = File(activity.getExternalFilesDir(null), "record_test.mp4")
        // No H.264 encoder on this device: the encoder gives up and tells the screen.
        screen.recorder!!.handleStartRecording(EncoderConfig(720, 1280, EGL14.eglGetCurrentContext(), output, null))
        // Lets the failure reach the screen before the checks.
        idle(100)
        assertFalse(screen.recorder!!.isRecording())
        // The screen reports the failure with a toast whose text begins "Failed: ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed: "))
    }
}
