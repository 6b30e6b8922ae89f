/*
 * Drives the no-image renderers directly with synthetic hands, handedness labels and gesture
 * callbacks, then reads their private fields through reflection to check the state each input
 * leaves. The helpers build a 21-landmark hand whose finger tips sit above or below one shared
 * joint point, and wrap handedness names as single-category lists. Each test builds a fresh
 * renderer, so no state carries between tests. Within a test the order of calls matters:
 * handedness is set before landmarks, and later calls build on the fusion, merge, technique or
 * drawing state that earlier ones left.
 */
package com.example.baseproject.render

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.core.ParticleSystemState
import app.core.GojoParticleState
import com.example.baseproject.AppTestRunner
import com.example.baseproject.presentation.template_record.rederer.no_image.DomainExpansionRenderer
import com.example.baseproject.presentation.template_record.rederer.no_image.GojoRenderer
import com.example.baseproject.presentation.template_record.rederer.no_image.GojoSpaceRenderer
import com.example.baseproject.presentation.template_record.rederer.no_image.ParticleFieldRenderer
import com.example.baseproject.presentation.template_record.rederer.no_image.SpellRenderer
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlin.math.sin

/** Hand poses and gestures drive the Gojo, infinite-space, domain-expansion and spell renderers. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NoImageRendererTest {
    /**
     * Robolectric's application context, which every renderer constructor below takes except
     * SpellRenderer's.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * getDeclaredField looks only at the object's own class and not its superclasses, so a field
     * declared on a parent class throws NoSuchFieldException. isAccessible lifts the private check
     * for the read.
     */
    private fun Any.field(name: String): Any? =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * These are plain casts over field: a field that is not a Float or a Boolean fails with
     * ClassCastException instead of being converted.
     */
    private fun Any.float(name: String): Float = field(name) as Float
    private fun Any.bool(name: String): Boolean = field(name) as Boolean

    /**
     * A 21-point hand: each finger's tip above (y 0.3) or below (y 0.7) its lower joint (y 0.5);
     * the thumb tip (4) against landmark 2. The tips sit at [tipX].
     */
    private fun hand(thumb: Boolean, index: Boolean, middle: Boolean, ring: Boolean, pinky: Boolean, tipX: Float = 0.5f) =
        List(21) { i ->
            val up = when (i) { 4 -> thumb; 8 -> index; 12 -> middle; 16 -> ring; 20 -> pinky; else -> null }
            // Every landmark that is not a tip falls here at (0.5, 0.5), including each finger's
            // lower joint and landmark 2. Only the tips' y values set the poses apart, and z stays
            // 0 throughout.
            if (up == null) NormalizedLandmark(0.5f, 0.5f, 0f)
            else NormalizedLandmark(tipX, if (up) 0.3f else 0.7f, 0f)
        }

    /**
     * Each name becomes a one-element category list, one per hand, so labels("Right", "Left")
     * gives hand 0 Right and hand 1 Left.
     */
    private fun labels(vararg names: String) = names.map { listOf(Category(it)) }

    @Test
    fun gojoRightHandHornsHoldsRedThenReleasesTheBurstOnTheTwelfthFrame() {
        val renderer = GojoRenderer(context)
        renderer.onHandedness(labels("Right"))
        val horns = hand(thumb = false, index = true, middle = false, ring = false, pinky = true)
        // Eleven frames of the same pose hold RED without releasing it. The twelfth call below is
        // the one that starts the burst, so the count must stay at 11 for these checks.
        repeat(11) { renderer.onHandLandmarks(listOf(horns)) }
        assertEquals("RED", renderer.field("technique").toString())
        assertFalse(renderer.bool("burstActive"))
        // The red particle state is checked for its shape label and its visibility while the
        // gesture is still held.
        val red = renderer.field("redParticles") as GojoParticleState
        assertEquals("red", red.currentShape)
        assertTrue(red.visible)

        // Twelfth frame of the same pose: the burst starts aimed at red, and gestureHeld is
        // cleared in the same call.
        renderer.onHandLandmarks(listOf(horns))
        assertTrue(renderer.bool("burstActive"))
        assertEquals("red", renderer.field("burstTarget"))
        assertFalse(renderer.bool("gestureHeld"))
    }

    @Test
    fun gojoTwoPointingHandsCloseTogetherStartTheFusionAndAnOpenPalmNeedsAFinishedOne() {
        val renderer = GojoRenderer(context)
        renderer.onHandedness(labels("Right", "Left"))
        // An open palm before any fusion does not start the void.
        renderer.onHandLandmarks(listOf(hand(true, true, true, true, true)))
        // This checks only an inequality, so the test requires no particular technique for an open
        // palm seen before any fusion.
        assertTrue(renderer.field("technique").toString() != "VOID")

        val pointing = hand(thumb = false, index = true, middle = false, ring = false, pinky = false)
        // Both hands are the same pointing pose with the default tipX, so their index tips
        // coincide exactly and count as close together.
        renderer.onHandLandmarks(listOf(pointing, pointing))
        assertTrue(renderer.bool("fusing"))
        assertEquals("FUSING", renderer.field("technique").toString())

        // Losing every hand cancels the fusion and returns the technique to NEUTRAL, so a fusion
        // has to start again from a fresh pair of hands.
        renderer.onNoHands()
        assertFalse(renderer.bool("fusing"))
        assertEquals("NEUTRAL", renderer.field("technique").toString())
    }

    @Test
    fun infiniteSpaceFingertipsMergeThenPointingShootsAndAPalmOpensTheGalaxy() {
        val renderer = GojoSpaceRenderer(context)
        renderer.onHandedness(labels("Left", "Right"))
        val pointing = hand(thumb = false, index = true, middle = false, ring = false, pinky = false)
        // Two pointing hands with coinciding index tips start the merge and leave it pending until
        // a shot consumes it.
        renderer.onHandLandmarks(listOf(pointing, pointing))
        assertTrue(renderer.bool("merging"))
        assertTrue(renderer.bool("mergePending"))

        // Horns (index and pinky up) on the right hand fire the merged ball.
        renderer.onHandedness(labels("Right"))
        // One right-hand horns frame fires. shotFromMerge records that the ball came from the
        // pending merge, which the shot also clears.
        renderer.onHandLandmarks(listOf(hand(false, true, false, false, true)))
        assertTrue(renderer.bool("shooting"))
        assertTrue(renderer.bool("shotFromMerge"))
        assertFalse(renderer.bool("mergePending"))

        // A palm with all fingers up turns the galaxy on and stops the shot in the same frame.
        renderer.onHandLandmarks(listOf(hand(true, true, true, true, true)))
        assertTrue(renderer.bool("galaxyActive"))
        assertFalse(renderer.bool("shooting"))
    }

    @Test
    fun domainExpansionGesturesPickTheTechniqueAndItsParticles() {
        val renderer = ParticleFieldRenderer(context)
        // One hand is present before the gesture. onTwoFingers then picks DISMANTLE with an
        // intensity target of 5.
        renderer.onHandCountChanged(1)
        renderer.onTwoFingers()
        assertEquals(DomainExpansionRenderer.Technique.DISMANTLE, renderer.field("technique"))
        assertEquals(5f, renderer.float("targetIntensity"), 1e-4f)

        // The particles from 6000 on form the red sphere: (sin(3.8 t) * 0.28 + 0.72) * 1.8.
        renderer.updateParticles(0.5f)
        // The state is read after updateParticles(0.5), so its target colours hold the values for
        // t = 0.5.
        val p = renderer.field("particles") as ParticleSystemState
        // The colours are three floats per particle, so 6000 * 3 is particle 6000's first channel.
        // The expected value is (sin(1.9) * 0.28 + 0.72) * 1.8, which is about 1.77.
        assertEquals((sin(3.8f * 0.5f) * 0.28f + 0.72f) * 1.8f, p.targetColors[6000 * 3], 1e-4f)
        // The next channel of the same particle stays exactly 0.
        assertEquals(0f, p.targetColors[6000 * 3 + 1], 0f)

        // A closed hand switches the technique to SHRINE and sets the vertical shift target to
        // exactly 32.
        renderer.onHandClosed(1f)
        assertEquals(DomainExpansionRenderer.Technique.SHRINE, renderer.field("technique"))
        assertEquals(32f, renderer.float("shiftYTarget"), 0f)

        // A hand count of zero returns the technique to NEUTRAL from SHRINE.
        renderer.onHandCountChanged(0)
        assertEquals(DomainExpansionRenderer.Technique.NEUTRAL, renderer.field("technique"))
    }

    @Test
    fun battleGesturesPickTheDomainAndItsPointCloudsLoadFromTheAssets() {
        val renderer = DomainExpansionRenderer(context)
        // Each gesture sets battleMode directly: a closed hand gives SUKUNA, an open hand VUTRU
        // and one finger EMBODY.
        renderer.onHandClosed(1f)
        assertEquals(DomainExpansionRenderer.BattleMode.SUKUNA, renderer.field("battleMode"))
        renderer.onHandOpened(1f)
        assertEquals(DomainExpansionRenderer.BattleMode.VUTRU, renderer.field("battleMode"))
        renderer.onOneFinger()
        assertEquals(DomainExpansionRenderer.BattleMode.EMBODY, renderer.field("battleMode"))
        // EMBODY stamps a start time, read here as a Long, that must be positive.
        assertTrue(renderer.field("embodyStartTime") as Long > 0L)
        // An empty landmark list moves the mode to HIDDEN.
        renderer.onHandLandmarks(emptyList<Any>())
        assertEquals(DomainExpansionRenderer.BattleMode.HIDDEN, renderer.field("battleMode"))

        // The three point clouds come from template/domain_expansion/*.json.
        for ((loader, count) in listOf("loadSukuna" to "sukunaVertexCount", "loadVutru" to "vutruVertexCount", "loadEmbody" to "embodyVertexCount")) {
            // Each private loader is called through reflection, and then its vertex-count field
            // must be positive. The count's field name is also the assertion message, so a failure
            // names the cloud that loaded nothing.
            renderer.javaClass.getDeclaredMethod(loader).apply { isAccessible = true }.invoke(renderer)
            assertTrue(count, renderer.field(count) as Int > 0)
        }
    }

    @Test
    fun spellRotationSpeedsUpInOneDirectionAndResetsOnTheOther() {
        val renderer = SpellRenderer()
        // One finger starts the DRAWING state before any rotation.
        renderer.onOneFinger()
        assertEquals(SpellRenderer.AnimState.DRAWING, renderer.field("animState"))
        // Five left turns of 1 are expected to leave the speed at exactly 10.
        repeat(5) { renderer.onRotateLeft(1f) }
        assertEquals(10f, renderer.float("rotationSpeed"), 0f)
        // A right turn after left turns sets OPPOSITE_RIGHT and drops the speed to 2 instead of
        // adding to 10.
        renderer.onRotateRight(1f)
        assertEquals(SpellRenderer.RotationDirection.OPPOSITE_RIGHT, renderer.field("rotationDirection"))
        assertEquals(2f, renderer.float("rotationSpeed"), 0f)
        // A hand that closes below 0.35 starts the fade.
        renderer.onHandClosed(0.2f)
        assertEquals(SpellRenderer.AnimState.REVERSING, renderer.field("animState"))
    }

    @Test
    fun spellPathsCloseTheCircleAndStopTheSquareShortOfItsStart() {
        // The call returns exactly the 650 points asked for. The last point's x equals the first's
        // and its progress is exactly 1, so the path closes on itself.
        val circle = SpellRenderer.createCirclePoints(2f, 650)
        assertEquals(650, circle.size)
        assertEquals(circle.first().x, circle.last().x, 1e-4f)
        assertEquals(1f, circle.last().progress, 0f)

        // 960 points whose last progress is 959/960, which fits a progress of i / 960. Progress
        // never reaches 1, so the square stops one step short of its start.
        val square = SpellRenderer.createSquarePath(1f, 0f)
        assertEquals(960, square.size)
        assertEquals(959f / 960f, square.last().progress, 1e-6f)
        // Each base point gets itself, one offset copy and `densify` circled points.
        assertEquals(650 * 5, SpellRenderer.createJitteredPoints(circle, 0.01f, 3).size)
    }
}
