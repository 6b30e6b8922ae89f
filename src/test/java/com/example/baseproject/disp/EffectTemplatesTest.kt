/*
 * Opens template record screens from the home activity through the shared support helpers, then
 * checks each screen's active renderer and the fallback destination for an unknown id. It also
 * checks how the typeface runnables hand view-model texts and finger labels to their renderers.
 * Each runnable is built with a screen, a typeface and a number, and is run directly on the test
 * thread after the view model's values are set. Two tests work on standalone objects: a particle
 * ring's snap targets, and the segmentation frame processor, which masks a frame and shows the
 * cutout in clone views inside a container.
 */
package com.example.baseproject.disp

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.core.BalloonTextRenderer
import app.core.ChristmasExploreRenderer
import app.core.ChristmasTreeRenderer
import app.core.DelegatingRunnable
import app.core.DispatchRunnable2
import app.core.DispatchRunnable6
import app.core.SegmentationFrameProcessor
import app.core.HeartGestureRenderer
import app.core.HeartParticleRenderer
import app.core.HeartStarRenderer
import app.core.LoveRenderer
import app.core.ParticleEffect
import app.core.SnowfallRenderer
import app.core.SwitchRunnable
import app.core.TextContent3
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.presentation.template_record.rederer.has_image.CakeRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.CoupleRingRenderer
import com.example.baseproject.presentation.template_record.rederer.has_image.LinearHeartRenderer
import com.example.baseproject.presentation.template_record.rederer.no_image.BaseHandRenderer.TextContent
import com.example.baseproject.presentation.template_record.template.AHeartTemplateFragment
import com.example.baseproject.presentation.template_record.template.CakeTemplateFragment
import com.example.baseproject.presentation.template_record.template.ChristmasExploreTemplateFragment
import com.example.baseproject.presentation.template_record.template.LinearHeartTemplateFragment
import com.example.baseproject.presentation.template_record.template.LoveTemplateFragment
import com.example.baseproject.rec2.RecordSupport.openRecordScreen
import com.example.baseproject.rec2.RecordSupport.template
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.screen
import com.example.baseproject.tmpl.TemplateSupport.launchHome
import com.example.baseproject.tmpl.TemplateSupport.templateViewModel
import java.nio.FloatBuffer
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The effect templates that had no screen: each opens from its template id with the renderer the
 * tree holds for it; an unknown id opens the cake; the font and texts reach the renderer through
 * the dispatcher; the shadow clones' frame processor cuts the person out by the mask.
 */
@RunWith(AppTestRunner::class)
class EffectTemplatesTest {

    @Test
    fun eachTemplateOpensWithItsRenderer() {
        val activity = launchHome()
        // Maps each template id to the renderer class its screen must hold as activeRenderer.
        val expected = mapOf(
            "a_heart_01" to HeartStarRenderer::class.java,
            "heart_with_arrow_01" to HeartGestureRenderer::class.java,
            "a_key_01" to SnowfallRenderer::class.java,
            "cake_01" to CakeRenderer::class.java,
            "candy_01" to HeartParticleRenderer::class.java,
            "christmas_tree_01" to ChristmasTreeRenderer::class.java,
            "christmas_explore" to ChristmasExploreRenderer::class.java,
            "couple_ring_01" to CoupleRingRenderer::class.java,
        )
        for ((id, renderer) in expected) {
            // Every round starts from the same home activity.
            val screen = openRecordScreen(activity, template(activity, id))
            // getTemplateFragmentId turns the template id into the destination id that must now be
            // current.
            assertEquals(id, BaseFragment.getTemplateFragmentId(id), activity.destination())
            // isInstance also accepts a subclass of the expected renderer.
            assertTrue(id, renderer.isInstance(screen.activeRenderer))
            // The test pops back to home and idles, so the next id navigates from the same start.
            activity.navController.popBackStack()
            idle(600)
        }
    }

    @Test
    fun anUnknownTemplateIdOpensTheCake() {
        val activity = launchHome()
        // The destination id looked up for an unknown template is navigated to directly.
        activity.navController.navigate(BaseFragment.getTemplateFragmentId("no_such_template"))
        idle(600)
        assertEquals(R.id.cakeTemplateFragment, activity.destination())
        // The navigation must land on the cake destination and also show the cake fragment.
        assertTrue(activity.screen() is CakeTemplateFragment)
    }

    @Test
    fun anEmptyMainTextShowsTheTemplatesTitle() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "a_heart_01")) as AHeartTemplateFragment
        val viewModel = templateViewModel(activity)
        // The empty main message should be replaced by the template's default title, "Sweet
        // Heart", at size 120.
        viewModel.mainMessage.value = ""
        viewModel.subMessage.value = "for you"
        // Only the two-finger label is set, so the one-finger label must fall back to "1".
        viewModel.fingerNames.value = mapOf("Two Finger" to "B")
        // The runnable takes the typeface in a Kotlin Ref box.
        val typeface = Ref.ObjectRef<Typeface>().apply { element = Typeface.DEFAULT }

        // The runnable runs synchronously here, so the renderer can be read right after.
        DispatchRunnable6(screen, typeface, 0).run()

        val renderer = screen.activeRenderer as BalloonTextRenderer
        // The renderer's text fields are private, so they are read by name through reflection.
        fun text(name: String) = BalloonTextRenderer::class.java.getDeclaredField(name)
            .apply { isAccessible = true }.get(renderer) as TextContent
        assertEquals(TextContent(listOf("Sweet Heart"), listOf(120f)), text("defaultText"))
        assertEquals(TextContent(listOf("for you"), listOf(80f)), text("subText"))
        // A missing finger label falls back to its digit.
        assertEquals(TextContent(listOf("1"), listOf(250f)), text("oneFingerText"))
        assertEquals(TextContent(listOf("B"), listOf(250f)), text("twoFingerText"))
    }

    @Test
    fun theFontHandOffGivesTheLinearHeartItsTextsAndStopsItsSpin() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "linear_heart_01")) as LinearHeartTemplateFragment
        val viewModel = templateViewModel(activity)
        viewModel.mainMessage.value = "Love"
        viewModel.subMessage.value = ""
        // Two Finger is missing and Three Finger is empty, so they fall back to "2" and "3".
        viewModel.fingerNames.value = mapOf("One Finger" to "A", "Three Finger" to "")
        val renderer = screen.activeRenderer as LinearHeartRenderer
        // An open hand at 0.9 followed by a swipe sets the ring spinning, so the hand-off can be
        // seen to stop it.
        renderer.onHandOpened(0.9f)
        renderer.onSwipeRight(10f)

        // The typeface must end up set on the renderer.
        DispatchRunnable2(screen, Typeface.MONOSPACE, 25).run()

        assertSame(Typeface.MONOSPACE, renderer.textTypeface)
        // The mode goes back to 0 and the spin speed drops to zero after the hand-off.
        assertEquals(0, renderer.mode)
        assertEquals(0f, renderer.angularVelocity, 0f)
        assertEquals(TextContent3(listOf("Love"), listOf(120f)), renderer.textStateFront)
        // An empty sub message gives no lines, yet the size of 80 is still kept.
        assertEquals(TextContent3(emptyList(), listOf(80f)), renderer.textStatePending)
        // A missing or empty finger label falls back to its digit.
        assertEquals(listOf("A", "2", "3"), listOf(renderer.headlineText, renderer.secondaryText, renderer.tertiaryText))
    }

    /** Three photos rest at 90, 210 and 330 degrees; a snap past the last one goes on round the ring. */
    @Test
    fun aPhotoRingSnapsOnInItsDirectionPastTheLastPhoto() {
        // The ring holds three copies of one drawable, and initProgram(0) runs before any target
        // is looked up.
        val ring = ParticleEffect(ApplicationProvider.getApplicationContext<Context>(), List(3) { R.drawable.img_gift })
        ring.initProgram(0)
        // Searching forward from 340 passes the last rest at 330, so the next is 90 + 360 = 450.
        assertEquals(450f, ring.findNearestTarget(340f, 1)!!, 1e-3f)
        // Searching backward from 80 passes the first rest at 90, so the next is 330 − 360 = −30.
        assertEquals(-30f, ring.findNearestTarget(80f, -1)!!, 1e-3f)
    }

    @Test
    fun theFontHandOffGivesTheExploreTreeItsFingerLabels() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "christmas_explore")) as ChristmasExploreTemplateFragment
        // Only finger names are set here, and Two Finger is left out.
        templateViewModel(activity).fingerNames.value = mapOf("One Finger" to "A", "Three Finger" to "C")
        val renderer = screen.activeRenderer as ChristmasExploreRenderer

        DelegatingRunnable(screen, Typeface.MONOSPACE, 8).run()

        // The missing two-finger label falls back to "2".
        assertEquals(listOf("A", "2", "C"), listOf(renderer.textLineOne, renderer.textLineTwo, renderer.textLineThree))
    }

    @Test
    fun theLoveTemplatesFingerLabelsAreTheFingerNames() {
        val activity = launchHome()
        val screen = openRecordScreen(activity, template(activity, "love_ball_01")) as LoveTemplateFragment
        val viewModel = templateViewModel(activity)
        viewModel.mainMessage.value = "Love"
        viewModel.fingerNames.value = mapOf("One Finger" to "A", "Two Finger" to "B")

        // This test uses the love template's own hand-off runnable.
        SwitchRunnable(screen, Typeface.DEFAULT, 0).run()

        val renderer = screen.activeRenderer as LoveRenderer
        // A missing finger label falls back to its digit.
        assertEquals(listOf("A", "B", "3"), listOf(renderer.sampleTextOne, renderer.sampleTextTwo, renderer.sampleTextThree))
    }

    @Test
    fun theCloneIsThePersonCutOutByTheMask() {
        // The clones go into the template's container, which is on screen.
        val container = FrameLayout(ApplicationProvider.getApplicationContext())
        // setContentView on a set-up activity puts the container on screen.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(container)
        var shown: Bitmap? = null
        // The callback keeps the last bitmap shown, so the test can read it.
        val processor = SegmentationFrameProcessor(container) { shown = it }
        processor.start()
        // The frame is 2×1 pixels, red on the left and blue on the right.
        val frame = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888).apply {
            setPixel(0, 0, Color.RED)
            setPixel(1, 0, Color.BLUE)
        }

        // Before the action check starts, frames are dropped.
        processor.processFrame(1, frame.copy(Bitmap.Config.ARGB_8888, false))
        // A mask value of 1 keeps pixel 0 and a value of 0 drops pixel 1.
        processor.onMask(FloatBuffer.wrap(floatArrayOf(1f, 0f)), 2, 1)
        // Running the main looper lets any posted result reach the callback before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shown)

        // Enabling the trigger starts the action check, so frames now get through.
        processor.triggerEnabled = true
        processor.processFrame(2, frame)
        processor.onMask(FloatBuffer.wrap(floatArrayOf(1f, 0f)), 2, 1)
        shadowOf(Looper.getMainLooper()).idle()

        val cutout = shown!!
        // Pixel 0 is fully opaque, and only its RGB is compared, which must be red.
        assertEquals(255, Color.alpha(cutout.getPixel(0, 0)))
        assertEquals(Color.RED and 0xFFFFFF, cutout.getPixel(0, 0) and 0xFFFFFF)
        // Pixel 1 is masked out to full transparency.
        assertEquals(0, Color.alpha(cutout.getPixel(1, 0)))
        // Three clones show it; the first run slides them apart, later runs jump to the end.
        assertEquals(3, container.childCount)
        assertSame(processor.image1, container.getChildAt(0) as ImageView)
        // After the first run the slide-apart animation is switched off.
        assertFalse(processor.shouldAnimate)

        // Releasing the processor must take all three clones out of the container.
        processor.release()
        assertEquals(0, container.childCount)
    }
}
