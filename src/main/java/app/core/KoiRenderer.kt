/*
 * Animates and draws a jointed fish figure with OpenGL ES 2 that swims toward a tracked hand
 * position, or back onto its own cursor when no hand is seen. Hand landmark callbacks write target
 * coordinates into volatile fields. Each onDrawFrame reads them, smooths the target, steers a head
 * cursor with a limited turn rate, drags a chain of segments behind it and adds a travelling bend.
 * Segment positions, angles and half-widths are then turned into triangle fans and strips in
 * shared scratch arrays, each uploaded through one direct buffer just before its draw call.
 * onSurfaceCreated must run before drawing because it builds the program, locations and buffers,
 * and onSurfaceChanged sets the orthographic projection that every draw uses.
 */
package app.core

import android.content.Context
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * Segment, cursor and GL state is changed by the surface and frame callbacks and by reset; the
 * hand fields are written by the landmark callbacks.
 */
class KoiRenderer(private val context: Context) : GlRendererCallbacks {

    companion object {
        private const val SEGMENT_COUNT = 18
        private const val BASE_RADIUS = 0.034f

        /**
         * Three sines at frequency ratios 1, 1.87 and 2.41 with weights 0.55, 0.28 and 0.17; the
         * weights add to 1, so the result stays within [-1, 1].
         */
        fun wave(x: Float, freq: Float, phase: Float): Float =
            sin(x * freq + phase) * 0.55f +
                    sin((x * freq * 1.87f) - phase * 1.23f) * 0.28f +
                    cos((x * freq * 2.41f) + phase * 0.71f) * 0.17f

        /**
         * Period 1 in x: rises from 0 to 1 over the first third, drops to -0.6 by 0.66, then
         * climbs back to 0 at the wrap. For x = 1.5 the fraction is 0.5, giving 1 - (0.17 / 0.33)
         * * 1.6 ≈ 0.18.
         */
        fun sawtooth(x: Float): Float {
            // floor keeps the fraction in [0, 1) for negative x too, e.g. -0.25 gives 0.75.
            val value = x - floor(x)
            return when {
                value < 0.33f -> value / 0.33f
                value < 0.66f -> 1f - ((value - 0.33f) / 0.33f) * 1.6f
                else -> -0.6f + ((value - 0.66f) / 0.34f) * 0.6f
            }
        }

        // Sum of smooth bumps spread around a wrapping [0, 1) range, capped at 1.2
        fun bumpSum(x: Float, freq: Float, count: Int): Float {
            var total = 0f
            for (index in 0 until count) {
                // Centers are spaced evenly by 1 / count and shifted together by freq; % 1 keeps
                // them in [0, 1) for the non-negative freq values buildBodyGroup passes.
                val center = (freq * 0.137f + (index + 0.5f) / count) % 1f
                // Distance is measured around the wrap: x = 0.02 and center 0.97 are 0.05 apart,
                // not 0.95.
                val diff = abs(x - center).let { min(it, 1f - it) }
                // Radius varies by index from 0.055 up to just under 0.09: index 0 gives 0.055,
                // index 1 gives 0.37 * 0.035 + 0.055 ≈ 0.068.
                val radius = (index * 37 % 100) / 100f * 0.035f + 0.055f
                if (diff < radius) {
                    val t = 1f - diff / radius
                    // Smoothstep of closeness t, so each bump rises from 0 at its edge to 1 at its
                    // center with zero slope at both ends.
                    total += t * t * (3f - 2f * t)
                }
            }
            // Overlapping bumps can add past 1; the cap limits how deep a notch can cut into a
            // patch.
            return total.coerceAtMost(1.2f)
        }
    }

    /**
     * Head of the chain in world units; moved only by the steering step in onDrawFrame and by
     * reset.
     */
    private var cursorX = 0f
    private var cursorY = 0f
    private var prevCursorX = 0f
    private var prevCursorY = 0f
    /**
     * Travel direction of the cursor in degrees, kept in [0, 360).
     */
    private var heading = 0f
    /**
     * Smoothed target the cursor steers toward.
     */
    private var smoothX = 0f
    private var smoothY = 0f
    /**
     * Cursor speed in world units per second over the last frame; drives the bend amplitude and
     * the fin and tail phase.
     */
    private var speed = 0f
    /**
     * Swing phase in radians, advanced by speed times time, so it stands still when the cursor
     * stops.
     */
    private var phase = 0f
    private var lastFrameNanos = 0L

    private var program = 0
    private var positionLoc = 0
    private var mvpLoc = 0
    private var colorLoc = 0
    private lateinit var cBuf: FloatBuffer
    private var circleVertexCount = 0
    /**
     * Sized to hold all of scratchPoints; every draw overwrites it from position 0, so its
     * contents only last until the next draw.
     */
    private lateinit var outBuf: FloatBuffer

    @Volatile
    private var leftFound = false
    @Volatile
    private var rightFound = false
    @Volatile
    private var leftX = 0f
    @Volatile
    private var leftY = 0f
    @Volatile
    private var rightX = 0f
    @Volatile
    private var rightY = 0f
    /**
     * Handedness lists from the last onHandedness call, matched to landmark lists by index.
     */
    @Volatile
    private var handednesses: List<List<Category>> = emptyList()

    /**
     * Segment centers and tangent angles in radians; index 0 is the head at the cursor.
     */
    private val pointX = FloatArray(SEGMENT_COUNT)
    private val pointY = FloatArray(SEGMENT_COUNT)
    private val pointAngle = FloatArray(SEGMENT_COUNT)

    // Body half-width per segment: widens over the first segments, then tapers towards the tail
    private val pointRadius = FloatArray(SEGMENT_COUNT) { index ->
        when {
            index <= 3 -> {
                // t falls from 1 to 0 over indices 0..3, so the width eases from 0.025 at the head
                // to 0.075 at index 3.
                val t = 1f - index / 3f
                (1f - t * t) * 0.05f + 0.025f
            }
            else -> {
                // tail runs from 1/14 at index 4 to 1 at index 17, and the half cosine shrinks the
                // width from about 0.075 to 0.015.
                val tail = (index - 3f) / (SEGMENT_COUNT - 1f - 3f)
                (cos(tail * PI.toFloat()) + 1f) / 2f * 0.06f + 0.015f
            }
        }
    }
    /**
     * Per-step samples for buildBodyGroup: center, unit perpendicular and the two edge offsets.
     */
    private val bodyX = FloatArray(512)
    private val bodyY = FloatArray(512)
    private val bodyCos = FloatArray(512)
    private val bodySin = FloatArray(512)
    private val bodyLeft = FloatArray(512)
    private val bodyRight = FloatArray(512)
    /**
     * Holds a patch outline so the ribbon can be built into scratchPoints without overwriting it.
     */
    private val bodyPoints = FloatArray(2048)
    /**
     * Shared vertex scratch for every draw; each draw fills it from index 0 and uploads only the
     * filled part.
     */
    private val scratchPoints = FloatArray(2000)

    /**
     * Visible world extent, set by onSurfaceChanged; the landmark mapping also scales by it.
     */
    private var worldWidth = 1f
    private var worldHeight = 1f
    /**
     * Only the eye circles use a model matrix; the other draws send world coordinates with
     * projectionMatrix alone.
     */
    private val projectionMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val modelViewMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    private val amberColor = floatArrayOf(1f, 0.682f, 0.020f, 1f)
    private val paleColor = floatArrayOf(1f, 0.918f, 0.827f, 1f)
    private val finColor = floatArrayOf(1f, 0.847f, 0.510f, 1f)
    private val redColor = floatArrayOf(1f, 0.396f, 0f, 1f)
    private val darkOrangeColor = floatArrayOf(1f, 0.518f, 0.004f, 1f)
    private val eyeColor = floatArrayOf(0.1f, 0.1f, 0.1f, 1f)

    /**
     * Stroke width in world units for outlines, fin edges and the center line.
     */
    private val lineWidth = 0.01f
    private val orangeTint = floatArrayOf(1f, 0.45f, 0.02f, 1f)
    private val orangeShade = floatArrayOf(1f, 0.38f, 0f, 1f)

    /**
     * Sets blending, builds the program from shader sources returned by NativeLib, then prepares
     * the circle and scratch buffers and puts the chain back at rest.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 0f)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glDisable(GL_DEPTH_TEST)

        val newProgram = glCreateProgram()

        val vs = glCreateShader(GL_VERTEX_SHADER)
        glShaderSource(vs, NativeLib.getVertexShaderSource(NativeLib.KOI_FISH))
        glCompileShader(vs)

        val fs = glCreateShader(GL_FRAGMENT_SHADER)
        glShaderSource(fs, NativeLib.getFragmentShaderSource(NativeLib.KOI_FISH))
        glCompileShader(fs)

        glAttachShader(newProgram, vs)
        glAttachShader(newProgram, fs)
        glLinkProgram(newProgram)

        val status = IntArray(1)
        glGetProgramiv(newProgram, GL_LINK_STATUS, status, 0)
        // A failed link throws IllegalStateException carrying the program info log, so the failure
        // surfaces here rather than during drawing.
        check(status[0] != 0) { "Link:${glGetProgramInfoLog(newProgram)}" }

        program = newProgram
        positionLoc = glGetAttribLocation(program, "aPos")
        mvpLoc = glGetUniformLocation(program, "uMVP")
        colorLoc = glGetUniformLocation(program, "uColor")

        // Center vertex followed by 33 rim points; index 32 repeats angle 2π, which closes the
        // fan, for 34 vertices in all.
        val circleVertices = buildList {
            add(0f)
            add(0f)
            for (index in 0..32) {
                val angle = (index * 2.0 * PI / 32).toFloat()
                add(cos(angle))
                add(sin(angle))
            }
        }.toFloatArray()
        circleVertexCount = circleVertices.size / 2
        cBuf = ByteBuffer.allocateDirect(circleVertices.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(circleVertices)
                position(0)
            }
        // Capacity in floats matches scratchPoints.
        outBuf = ByteBuffer.allocateDirect(scratchPoints.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        // A recreated surface gets a fresh chain, and the new timestamp keeps the first dt from
        // covering time spent before creation.
        reset()
        lastFrameNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * The world is always 3.2 units tall and centered on the origin; width follows the aspect
     * ratio, e.g. 1080x1920 gives 1.8 units.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        worldHeight = 3.2f
        worldWidth = width.toFloat() / height.toFloat() * worldHeight
        Matrix.orthoM(
            projectionMatrix,
            0,
            -worldWidth / 2f,
            worldWidth / 2f,
            -worldHeight / 2f,
            worldHeight / 2f,
            -1f,
            1f
        )
    }

    /**
     * Advances the simulation by the elapsed time, then draws fins, tail, body, caps, patches,
     * center line, outline and eyes in that order; with depth testing off, later draws cover
     * earlier ones.
     */
    override fun onDrawFrame(gl: GL10?) {
        glClear(GL_DEPTH_BUFFER_BIT)
        glDisable(GL_DEPTH_TEST)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glUseProgram(program)

        val now = SystemClock.elapsedRealtimeNanos()
        // dt is clamped to [1/120, 0.05] s, so a 200 ms stall advances motion as if only 50 ms
        // passed.
        val dt = ((now - lastFrameNanos) / 1_000_000_000f).coerceIn(1f / 120f, 0.05f)
        lastFrameNanos = now

        // Two hands aim at their midpoint; with no hand the target is the cursor itself, so the
        // smoothed point drifts back onto the fish and motion winds down.
        val handDetected = leftFound || rightFound
        val targetX: Float
        val targetY: Float
        when {
            leftFound && rightFound -> {
                targetX = (leftX + rightX) * 0.5f
                targetY = (leftY + rightY) * 0.5f
            }
            leftFound -> {
                targetX = leftX
                targetY = leftY
            }
            rightFound -> {
                targetX = rightX
                targetY = rightY
            }
            else -> {
                targetX = cursorX
                targetY = cursorY
            }
        }

        // Exponential smoothing per frame: with a hand the smoothed point covers 14% of the
        // remaining gap each frame, otherwise 4%.
        val smoothing = if (handDetected) 0.14f else 0.04f
        smoothX += (targetX - smoothX) * smoothing
        smoothY += (targetY - smoothY) * smoothing

        // Saved before steering so speed below measures only this frame's movement.
        prevCursorX = cursorX
        prevCursorY = cursorY
        val dx = smoothX - prevCursorX
        val dy = smoothY - prevCursorY
        val distance = hypot(dx, dy)
        // Within 0.1 units of the smoothed target the cursor holds still instead of circling it.
        if (distance > 0.1f) {
            val targetHeading = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
            val previousHeading = heading
            // Kotlin's % keeps the dividend's sign, so the two checks fold the difference into
            // [-180, 180]: previous 350 and target 10 gives -340, then 20.
            var headingDelta = (targetHeading - previousHeading) % 360f
            if (headingDelta > 180f) {
                headingDelta -= 360f
            }
            if (headingDelta < -180f) {
                headingDelta += 360f
            }
            // Turning is limited to 450 degrees per second, 7.5 degrees at 60 fps.
            val maxTurn = 450f * dt
            // Adding 360 before the second % wraps negative sums back into [0, 360).
            heading = ((headingDelta.coerceIn(-maxTurn, maxTurn) + previousHeading) % 360f + 360f) % 360f

            val heal = Math.toRadians(heading.toDouble())
            // Reaches its full value of 1 at a gap of 0.15 units and never drops below 0.1.
            val baseSpeed = (distance / 0.15f).coerceIn(0.1f, 1f)
            // Sharper turns slow the cursor: a 90 degree turn leaves 70% of the speed, a 180
            // degree turn 40%.
            val turnPenalty = 1f - abs(headingDelta) / 180f * 0.6f
            // Capped at the remaining distance so the cursor cannot overshoot; top speed is 1.2
            // units per second with a hand, 0.4 without.
            val move = min(distance, (if (handDetected) 1.2f else 0.4f) * baseSpeed * turnPenalty * dt)
            // With the target more than 90 degrees off the previous heading the cursor only turns
            // this frame.
            if (abs(headingDelta) < 90f) {
                cursorX += cos(heal).toFloat() * move
                cursorY += sin(heal).toFloat() * move
            }
        }

        speed = hypot(cursorX - prevCursorX, cursorY - prevCursorY) / dt.coerceAtLeast(1e-4f)

        // Pull each segment towards the one in front of it at a fixed spacing
        pointX[0] = cursorX
        pointY[0] = cursorY
        // Each segment is placed 0.034 from the one before along their current direction, so the
        // chain trails the head like a rope; the 1e-4 floor avoids dividing by zero when two
        // points coincide.
        val anchorStrength = 0.034f
        for (index in 1 until SEGMENT_COUNT) {
            val fromX = pointX[index - 1]
            val fromY = pointY[index - 1]
            val vx = pointX[index] - fromX
            val vy = pointY[index] - fromY
            val length = hypot(vx, vy).coerceAtLeast(1e-4f)
            pointX[index] = vx / length * anchorStrength + fromX
            pointY[index] = vy / length * anchorStrength + fromY
        }

        run {
            for (index in 0 until SEGMENT_COUNT) {
                // Central difference for inner segments, one-sided at both ends; the angle points
                // from head toward tail.
                val prev = (index - 1).coerceAtLeast(0)
                val next = (index + 1).coerceAtMost(SEGMENT_COUNT - 1)
                pointAngle[index] = atan2(pointY[next] - pointY[prev], pointX[next] - pointX[prev])
            }
        }

        // Swimming undulation, stronger towards the tail
        val waveScale = (speed * 0.12f).coerceIn(0f, 0.15f)
        // The bend pattern travels with uptime while waveScale sets its size from speed: speed 1
        // gives 0.12 rad, and the 0.15 cap is reached at 1.25 units per second.
        val stepPhase = SystemClock.uptimeMillis() * 0.003f
        phase += speed * dt * 8f
        for (index in 1 until SEGMENT_COUNT) {
            // t runs from 1/17 at segment 1 to 1 at the tail; the bend's phase falls with t, so
            // the wave moves along the body.
            val t = index / (SEGMENT_COUNT - 1f)
            val bend = sin(stepPhase - PI.toFloat() * t * 2.5f) * waveScale
            // The t * t + 0.2 factor makes the bend about six times stronger at the tail (1.2)
            // than at segment 1 (about 0.2).
            val bendScale = (t * t + 0.2f) * bend
            val fromX = pointX[index - 1]
            val fromY = pointY[index - 1]
            // Each segment is rotated about the previous one by the bend and re-placed at
            // BASE_RADIUS, so spacing stays fixed and this angle replaces the central difference
            // above.
            val busAngle = atan2(pointY[index] - fromY, pointX[index] - fromX) + bendScale
            pointX[index] = cos(busAngle) * BASE_RADIUS + fromX
            pointY[index] = sin(busAngle) * BASE_RADIUS + fromY
            pointAngle[index] = busAngle
        }

        // Two fin pairs at segments 5 and 12, drawn first so the body covers their roots.
        drawFin(1f, 0.08f, 0.5f, 5)
        drawFin(-1f, 0.08f, 0.5f, 5)
        drawFin(1f, 0.05f, 0.4f, 12)
        drawFin(-1f, 0.05f, 0.4f, 12)

        // Tail fin: a Bezier from two points on the last segment's edge, 0.35 rad either side of
        // its direction, out to control points 0.18 units beyond the tail that swing up to 0.3 rad
        // with phase.
        val tailSwing = sin(phase) * 0.3f
        val tailAngle = pointAngle[SEGMENT_COUNT - 1] + tailSwing
        val halfLine = lineWidth / 2f
        val tailBase = halfLine + pointRadius[SEGMENT_COUNT - 1]
        val tipX1 = pointX[SEGMENT_COUNT - 1] + cos(pointAngle[SEGMENT_COUNT - 1] + 0.35f) * tailBase
        val tipY1 = pointY[SEGMENT_COUNT - 1] + sin(pointAngle[SEGMENT_COUNT - 1] + 0.35f) * tailBase
        val tipX2 = pointX[SEGMENT_COUNT - 1] + cos(pointAngle[SEGMENT_COUNT - 1] - 0.35f) * tailBase
        val tipY2 = pointY[SEGMENT_COUNT - 1] + sin(pointAngle[SEGMENT_COUNT - 1] - 0.35f) * tailBase
        drawQuad(
            tipX1, tipY1,
            pointX[SEGMENT_COUNT - 1] + cos(tailAngle + 0.12f) * 0.18f,
            pointY[SEGMENT_COUNT - 1] + sin(tailAngle + 0.12f) * 0.18f,
            pointX[SEGMENT_COUNT - 1] + cos(tailAngle - 0.12f) * 0.18f,
            pointY[SEGMENT_COUNT - 1] + sin(tailAngle - 0.12f) * 0.18f,
            tipX2, tipY2,
            lineWidth,
            amberColor,
            finColor
        )

        run {
            // Body fill as a triangle strip alternating the two side edges at each segment, 36
            // vertices.
            val output = scratchPoints
            var index = 0
            for (i in 0 until SEGMENT_COUNT) {
                val angle = pointAngle[i] - PI.toFloat() / 2f
                val cosAngle = cos(angle)
                val sinAngle = sin(angle)
                output[index++] = pointRadius[i] * cosAngle + pointX[i]
                output[index++] = pointRadius[i] * sinAngle + pointY[i]
                output[index++] = pointX[i] - cosAngle * pointRadius[i]
                output[index++] = pointY[i] - sinAngle * pointRadius[i]
            }
            outBuf.clear()
            outBuf.put(output, 0, index)
            outBuf.position(0)
            glEnableVertexAttribArray(positionLoc)
            glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
            glUniform4fv(colorLoc, 1, paleColor, 0)
            glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
            // The attribute array, uColor and uMVP keep these settings, which the two cap fans
            // below rely on since they only rebind the vertex pointer.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, index / 2)
        }

        // Rounded cap at the last segment
        run {
            val output = scratchPoints
            val last = SEGMENT_COUNT - 1
            val baseAngle = pointAngle[last]
            var index = 0
            output[index++] = pointX[last]
            output[index++] = pointY[last]
            for (i in 0..12) {
                // Half circle from one side of the tail segment around its end to the other, 13
                // rim points plus the center.
                val theta = i * PI.toFloat() / 12f + (baseAngle - PI.toFloat() / 2f)
                output[index++] = cos(theta) * pointRadius[last] + pointX[last]
                output[index++] = sin(theta) * pointRadius[last] + pointY[last]
            }
            outBuf.clear()
            outBuf.put(output, 0, index)
            outBuf.position(0)
            glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
            glDrawArrays(GL_TRIANGLE_FAN, 0, index / 2)
        }

        // Pointed cap at the first segment
        run {
            val output = scratchPoints
            val baseAngle = pointAngle[0]
            var index = 0
            output[index++] = pointX[0]
            output[index++] = pointY[0]
            for (i in 0..12) {
                val arc = i * PI.toFloat() / 12f
                val theta = baseAngle + PI.toFloat() / 2f + arc
                // Radius shrinks to a quarter of the head width mid-arc, giving a pointed nose
                // instead of a round cap.
                val radius = pointRadius[0] * (1f - sin(arc) * 0.75f)
                output[index++] = cos(theta) * radius + pointX[0]
                output[index++] = sin(theta) * radius + pointY[0]
            }
            outBuf.clear()
            outBuf.put(output, 0, index)
            outBuf.position(0)
            glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
            glDrawArrays(GL_TRIANGLE_FAN, 0, index / 2)
        }

        // Color patches: the first spans most of the body without a start fade, the others fade in
        // at both ends; seed gives each its own edge shape.
        buildBodyGroup(0.4f, 9.6f, redColor, orangeTint, 2.73f, 0.82f, 0.72f, 0.34f, 18, 10, false)
        buildBodyGroup(1.1f, 3.2f, darkOrangeColor, orangeShade, 3.91f, 0.34f, 0.42f, 0.16f, 7, 3, true)
        buildBodyGroup(4.0f, 6.1f, darkOrangeColor, orangeShade, 4.84f, 0.3f, 0.46f, 0.18f, 8, 3, true)
        buildBodyGroup(6.6f, 8.6f, darkOrangeColor, orangeShade, 5.72f, 0.28f, 0.4f, 0.14f, 6, 2, true)
        buildBodyGroup(7.2f, 17.3f, darkOrangeColor, orangeShade, 8.41f, 0.78f, 0.78f, 0.38f, 12, 5, true)
        buildBodyGroup(8.1f, 10.0f, redColor, orangeTint, 9.17f, 0.3f, 0.4f, 0.14f, 6, 2, true)
        buildBodyGroup(11.2f, 13.8f, redColor, orangeTint, 10.26f, 0.34f, 0.44f, 0.18f, 8, 3, true)
        buildBodyGroup(14.3f, 16.2f, redColor, orangeTint, 11.08f, 0.26f, 0.38f, 0.12f, 6, 2, true)

        // Thin line along segments 6..12
        run {
            val output = scratchPoints
            var index = 0
            // Stroke of width lineWidth along the midline from segment 6 to 12.
            for (i in 6..12) {
                val angle = pointAngle[i] - PI.toFloat() / 2f
                val offsetX = cos(angle) * halfLine
                val offsetY = sin(angle) * halfLine
                output[index++] = pointX[i] + offsetX
                output[index++] = pointY[i] + offsetY
                output[index++] = pointX[i] - offsetX
                output[index++] = pointY[i] - offsetY
            }
            outBuf.clear()
            outBuf.put(output, 0, index)
            outBuf.position(0)
            glEnableVertexAttribArray(positionLoc)
            glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
            glUniform4fv(colorLoc, 1, amberColor, 0)
            glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
            glDrawArrays(GL_TRIANGLE_STRIP, 0, index / 2)
        }

        // Outline around the whole body, including both caps
        run {
            val output = scratchPoints
            val last = SEGMENT_COUNT - 1
            var index = 0
            // Ring of inner and outer vertex pairs: one side from head to tail, around the tail
            // cap, back along the other side, around the head cap, then a closing pair; 120
            // vertices in all.
            for (i in 0 until SEGMENT_COUNT) {
                val angle = pointAngle[i] - PI.toFloat() / 2f
                val cosAngle = cos(angle)
                val sinAngle = sin(angle)
                output[index++] = pointRadius[i] * cosAngle + pointX[i]
                output[index++] = pointRadius[i] * sinAngle + pointY[i]
                output[index++] = (pointRadius[i] + lineWidth) * cosAngle + pointX[i]
                output[index++] = (pointRadius[i] + lineWidth) * sinAngle + pointY[i]
            }
            val lastAngle = pointAngle[last]
            // i runs 1..11 because the arc's end points coincide with side points already emitted.
            for (i in 1 until 12) {
                val theta = i * PI.toFloat() / 12f + (lastAngle - PI.toFloat() / 2f)
                val cosAngle = cos(theta)
                val sinAngle = sin(theta)
                val radius = pointRadius[last]
                output[index++] = cosAngle * radius + pointX[last]
                output[index++] = sinAngle * radius + pointY[last]
                output[index++] = cosAngle * (radius + lineWidth) + pointX[last]
                output[index++] = sinAngle * (radius + lineWidth) + pointY[last]
            }
            // The second side walks tail to head so the strip stays continuous.
            for (i in last downTo 0) {
                val angle = pointAngle[i] + PI.toFloat() / 2f
                val cosAngle = cos(angle)
                val sinAngle = sin(angle)
                output[index++] = pointRadius[i] * cosAngle + pointX[i]
                output[index++] = pointRadius[i] * sinAngle + pointY[i]
                output[index++] = (pointRadius[i] + lineWidth) * cosAngle + pointX[i]
                output[index++] = (pointRadius[i] + lineWidth) * sinAngle + pointY[i]
            }
            val firstAngle = pointAngle[0]
            for (i in 1..12) {
                val arc = i * PI.toFloat() / 12f
                val theta = firstAngle + PI.toFloat() / 2f + arc
                val cosAngle = cos(theta)
                val sinAngle = sin(theta)
                val radius = (1f - sin(arc) * 0.75f) * pointRadius[0]
                output[index++] = cosAngle * radius + pointX[0]
                output[index++] = sinAngle * radius + pointY[0]
                output[index++] = cosAngle * (radius + lineWidth) + pointX[0]
                output[index++] = sinAngle * (radius + lineWidth) + pointY[0]
            }
            // At i = 12 the arc is back on the first side with full radius; this pair repeats the
            // starting point so the ring closes.
            val closeAngle = pointAngle[0] - PI.toFloat() / 2f
            val closeCos = cos(closeAngle)
            val closeSin = sin(closeAngle)
            output[index++] = closeCos * pointRadius[0] + pointX[0]
            output[index++] = closeSin * pointRadius[0] + pointY[0]
            output[index++] = (pointRadius[0] + lineWidth) * closeCos + pointX[0]
            output[index++] = (pointRadius[0] + lineWidth) * closeSin + pointY[0]
            outBuf.clear()
            outBuf.put(output, 0, index)
            outBuf.position(0)
            glEnableVertexAttribArray(positionLoc)
            glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
            glUniform4fv(colorLoc, 1, amberColor, 0)
            glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
            glDrawArrays(GL_TRIANGLE_STRIP, 0, index / 2)
        }

        // Eyes sit on segment 1, one each side at 55% of its half-width.
        val eyeOffset = pointRadius[1] * 0.55f
        drawCircle(eyeColor, cos(pointAngle[1] + PI.toFloat() / 2f) * eyeOffset + pointX[1], sin(pointAngle[1] + PI.toFloat() / 2f) * eyeOffset + pointY[1])
        drawCircle(eyeColor, cos(pointAngle[1] - PI.toFloat() / 2f) * eyeOffset + pointX[1], sin(pointAngle[1] - PI.toFloat() / 2f) * eyeOffset + pointY[1])
    }

    /**
     * Filled circle of radius 0.01 world units at (x, y), drawn from the shared unit fan with a
     * model matrix multiplied by the projection.
     */
    fun drawCircle(color: FloatArray, x: Float, y: Float) {
        cBuf.position(0)
        glEnableVertexAttribArray(positionLoc)
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, cBuf)
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, x, y, 0f)
        Matrix.rotateM(modelMatrix, 0, 0f, 0f, 0f, 1f)
        Matrix.scaleM(modelMatrix, 0, 0.01f, 0.01f, 1f)
        Matrix.multiplyMM(modelViewMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
        System.arraycopy(modelViewMatrix, 0, mvpMatrix, 0, 16)
        glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0)
        glUniform4fv(colorLoc, 1, color, 0)
        glDrawArrays(GL_TRIANGLE_FAN, 0, circleVertexCount)
    }

    // Cubic Bezier from (x1, y1) to (x4, y4): filled with fanColor, edged with a stripColor line
    fun drawQuad(
        x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float,
        width: Float, stripColor: FloatArray, fanColor: FloatArray
    ) {
        // Samples the cubic Bernstein form at 16 evenly spaced t from 0 to 1, so the curve starts
        // at (x1, y1) and ends at (x4, y4).
        val curve = FloatArray(32)
        for (i in 0 until 16) {
            val t = i / 15f
            val u = 1f - t
            curve[i * 2] = u * u * u * x1 + 3 * u * u * t * x2 + 3 * u * t * t * x3 + t * t * t * x4
            curve[i * 2 + 1] = u * u * u * y1 + 3 * u * u * t * y2 + 3 * u * t * t * y3 + t * t * t * y4
        }
        val points = scratchPoints
        var index = 0
        // Fan center is the chord midpoint, so the fill covers the area between the chord and the
        // curve.
        points[index++] = (x1 + x4) / 2f
        points[index++] = (y1 + y4) / 2f
        for (i in 0 until 16) {
            points[index++] = curve[i * 2]
            points[index++] = curve[i * 2 + 1]
        }
        outBuf.clear()
        outBuf.put(points, 0, index)
        outBuf.position(0)
        glEnableVertexAttribArray(positionLoc)
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
        glUniform4fv(colorLoc, 1, fanColor, 0)
        glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
        glDrawArrays(GL_TRIANGLE_FAN, 0, index / 2)

        val halfWidth = width / 2f
        val nx = FloatArray(16)
        val ny = FloatArray(16)
        for (i in 0 until 16) {
            // Tangent by central difference, one-sided at both ends; the normal is that tangent
            // turned 90 degrees.
            val i1 = if (i == 0) 0 else i - 1
            val i2 = if (i == 15) 15 else i + 1
            val dx = curve[i2 * 2] - curve[i1 * 2]
            val dy = curve[i2 * 2 + 1] - curve[i1 * 2 + 1]
            val length = hypot(dx, dy).coerceAtLeast(1e-4f)
            nx[i] = -dy / length
            ny[i] = dx / length
        }
        var stripIndex = 0
        val stripPoints = scratchPoints
        // Edge stroke with a vertex halfWidth on each side of every sample, 32 vertices.
        for (i in 0 until 16) {
            stripPoints[stripIndex++] = nx[i] * halfWidth + curve[i * 2]
            stripPoints[stripIndex++] = ny[i] * halfWidth + curve[i * 2 + 1]
            stripPoints[stripIndex++] = curve[i * 2] - nx[i] * halfWidth
            stripPoints[stripIndex++] = curve[i * 2 + 1] - ny[i] * halfWidth
        }
        outBuf.clear()
        outBuf.put(stripPoints, 0, stripIndex)
        outBuf.position(0)
        glEnableVertexAttribArray(positionLoc)
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
        glUniform4fv(colorLoc, 1, stripColor, 0)
        glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, stripIndex / 2)
    }

    /**
     * Fin on side +1 or -1 spanning segments index - 1 to index + 1, reaching spread past the body
     * edge and tilted toward the tail by length radians.
     */
    fun drawFin(side: Float, spread: Float, length: Float, index: Int) {
        val prev = (index - 1).coerceAtLeast(0)
        val next = (index + 1).coerceAtMost(SEGMENT_COUNT - 1)
        val halfLine = lineWidth / 2f
        // Ends sit half a stroke outside the body edge so the fin meets the outline.
        val radius = pointRadius[prev] + halfLine
        val sideAngle = PI.toFloat() / 2f * side
        val startAngle = pointAngle[prev] + sideAngle
        val startX = cos(startAngle) * radius + pointX[prev]
        val startY = pointY[prev] + sin(startAngle) * radius
        val endRadius = halfLine + pointRadius[next]
        val endAngle = pointAngle[next] + sideAngle
        val endX = pointX[next] + cos(endAngle) * endRadius
        val endY = sin(endAngle) * endRadius + pointY[next]
        // Fins before segment 10 swing opposite to those after it, by up to 0.1 rad.
        val gait = sin(phase + if (index < 10) 0f else PI.toFloat()) * 0.1f
        val baseAngle = pointAngle[index] + sideAngle - length * side + gait
        // Control points lie 0.2 rad either side of baseAngle, which gives the fin its width.
        val controlRadius = pointRadius[index] + spread
        val c1x = controlRadius * cos(baseAngle + 0.2f * side) + pointX[index]
        val c1y = controlRadius * sin(baseAngle + 0.2f * side) + pointY[index]
        val c2x = controlRadius * cos(baseAngle - 0.2f * side) + pointX[index]
        val c2y = controlRadius * sin(baseAngle - 0.2f * side) + pointY[index]
        drawQuad(startX, startY, c1x, c1y, c2x, c2y, endX, endY, lineWidth, amberColor, finColor)
    }

    // Irregular patch along the body between segment positions [from, to], filled and outlined
    fun buildBodyGroup(
        from: Float,
        to: Float,
        fillColor: FloatArray,
        color: FloatArray,
        seed: Float,
        sliceDegrees: Float,
        noise: Float,
        radiusCurve: Float,
        tailSlices: Int,
        bulgeCount: Int,
        fadeFromStart: Boolean
    ) {
        // from and to are fractional segment positions; the patch samples steps + 1 points between
        // them.
        val span = (to - from)
        // 24 samples per segment, clamped to 56..510: span 9.2 gives 220 steps, span 2.1 gives 50,
        // raised to 56.
        val steps = (span * 24f).toInt().coerceIn(56, 510)
        val leftOffset = bodyLeft
        val rightOffset = bodyRight
        val cosOffsets = bodyCos
        val sinOffsets = bodySin
        val yOffsets = bodyY
        val xOffsets = bodyX
        for (step in 0..steps) {
            val t = step / steps.toFloat()
            val bodyY = span * t + from
            // The integer part picks the segment and the fraction blends toward the next; at
            // segment 17 both indices are 17, so the point holds there.
            val index = bodyY.toInt().coerceIn(0, SEGMENT_COUNT - 1)
            val nextIndex = (index + 1).coerceIn(0, SEGMENT_COUNT - 1)
            val blend = bodyY - index
            val posX = (pointX[nextIndex] - pointX[index]) * blend + pointX[index]
            val posY = (pointY[nextIndex] - pointY[index]) * blend + pointY[index]

            val previousAngle = pointAngle[index]
            var nextAngle = pointAngle[nextIndex]
            // Unwraps across ±π so the blend takes the short way: 3.1 and -3.1 meet through π, not
            // through 0.
            if (nextAngle - previousAngle > PI) {
                nextAngle -= 2f * PI.toFloat()
            }
            if (previousAngle - nextAngle > PI) {
                nextAngle += 2f * PI.toFloat()
            }
            val angle = (nextAngle - previousAngle) * blend + previousAngle
            val radius = (pointRadius[nextIndex] - pointRadius[index]) * blend + pointRadius[index]
            val perpendicular = angle - PI.toFloat() / 2f
            val perpX = cos(perpendicular)
            val perpY = sin(perpendicular)
            // Ramps over the first 12% only when fadeFromStart is set, and always over the last
            // 12%; t = 0.94 gives 0.5.
            val taperProgress = if (fadeFromStart && t < 0.12f) t / 0.12f else 1f
            val edgeTaper = if (t > 0.88f) minOf(taperProgress, (1f - t) / 0.12f) else taperProgress
            // Smoothstep of the ramp: 0.5 stays 0.5, but both ends start and finish flat.
            val taper = (3f - 2f * edgeTaper) * edgeTaper * edgeTaper

            // Slow edge variation; different multipliers on seed make the two edges differ.
            val easeA = radiusCurve * 0.55f * cos(t * 5.1f - 0.41f * seed) + sin(t * 3.2f + 0.73f * seed) * radiusCurve
            val easeB = radiusCurve * 0.58f * sin(t * 5.6f + 0.33f * seed) + cos(t * 2.8f - 0.87f * seed) * radiusCurve
            // Finer noise from wave and sawtooth terms, scaled by noise, at different frequencies
            // per side.
            val waveA = wave(t, 7f, 1.11f * seed) * noise * 0.28f +
                    wave(t, 13f, 1.83f * seed) * noise * 0.18f +
                    sawtooth(t * tailSlices + 0.31f * seed) * noise * 0.22f
            val waveB = wave(t, 6.4f, 0.91f * seed) * noise * 0.30f +
                    wave(t, 14.0f, 1.63f * seed) * noise * 0.19f +
                    sawtooth(t * (tailSlices + 1) + 0.19f * seed) * noise * 0.24f
            // Bumps subtract, carving notches into each edge.
            val bulgeA = -bumpSum(t, 0.77f * seed, bulgeCount) * noise * 0.55f
            val bulgeB = -bumpSum(t, 0.43f * seed, bulgeCount + 1) * noise * 0.62f

            // Each edge as a fraction of the body half-width, held in [0.08, 1.02] so the patch
            // neither vanishes nor reaches far past the body.
            val leftRadius = (sliceDegrees + easeA + waveA + bulgeA).coerceIn(0.08f, 1.02f)
            val rightRadius = (sliceDegrees + easeB + waveB + bulgeB).coerceIn(0.08f, 1.02f)

            xOffsets[step] = posX
            yOffsets[step] = posY
            cosOffsets[step] = perpX
            sinOffsets[step] = perpY
            // Scaled by the interpolated half-width and the taper.
            leftOffset[step] = leftRadius * radius * taper
            rightOffset[step] = rightRadius * radius * taper
        }

        // Polygon order: one edge from start to end, then the other edge back, drawn as a fan from
        // the first vertex.
        var pointIndex = 0
        for (step in 0..steps) {
            scratchPoints[pointIndex++] = cosOffsets[step] * rightOffset[step] + xOffsets[step]
            scratchPoints[pointIndex++] = sinOffsets[step] * rightOffset[step] + yOffsets[step]
        }
        for (step in steps downTo 0) {
            scratchPoints[pointIndex++] = xOffsets[step] - cosOffsets[step] * leftOffset[step]
            scratchPoints[pointIndex++] = yOffsets[step] - sinOffsets[step] * leftOffset[step]
        }
        outBuf.clear()
        outBuf.put(scratchPoints, 0, pointIndex)
        outBuf.position(0)
        glEnableVertexAttribArray(positionLoc)
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
        glUniform4fv(colorLoc, 1, fillColor, 0)
        glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
        glDrawArrays(GL_TRIANGLE_FAN, 0, pointIndex / 2)

        // The same polygon again in bodyPoints, with the first point repeated at the end to close
        // the loop.
        val outlinePoints = bodyPoints
        var outlineIndex = 0
        for (step in 0..steps) {
            outlinePoints[outlineIndex++] = cosOffsets[step] * rightOffset[step] + xOffsets[step]
            outlinePoints[outlineIndex++] = sinOffsets[step] * rightOffset[step] + yOffsets[step]
        }
        for (step in steps downTo 0) {
            outlinePoints[outlineIndex++] = xOffsets[step] - cosOffsets[step] * leftOffset[step]
            outlinePoints[outlineIndex++] = yOffsets[step] - sinOffsets[step] * leftOffset[step]
        }
        outlinePoints[outlineIndex] = cosOffsets[0] * rightOffset[0] + xOffsets[0]
        outlinePoints[outlineIndex + 1] = sinOffsets[0] * rightOffset[0] + yOffsets[0]
        // Includes the repeated point: 220 steps give 2 * 221 + 1 = 443 points.
        val count = (outlineIndex + 2) / 2
        val outlineWidth = lineWidth * 0.72f
        if (count < 3) return
        val halfWidth = outlineWidth / 2f
        val ribbonPoints = scratchPoints
        var ribbonIndex = 0
        for (index in 0 until count) {
            // Since the last point equals the first, its next neighbor is point 1 and the first
            // point's previous is count - 2, giving a consistent normal at the seam.
            val next = if (index == count - 1) 1 else index + 1
            val prev = if (index == 0) count - 2 else index - 1
            val dx = outlinePoints[next * 2] - outlinePoints[prev * 2]
            val dy = outlinePoints[next * 2 + 1] - outlinePoints[prev * 2 + 1]
            val length = hypot(dx, dy).coerceAtLeast(1e-4f)
            val nx = -dy / length * halfWidth
            val ny = dx / length * halfWidth
            ribbonPoints[ribbonIndex++] = outlinePoints[index * 2] + nx
            ribbonPoints[ribbonIndex++] = outlinePoints[index * 2 + 1] + ny
            ribbonPoints[ribbonIndex++] = outlinePoints[index * 2] - nx
            ribbonPoints[ribbonIndex++] = outlinePoints[index * 2 + 1] - ny
        }
        // Repeats the first point's pair with the same seam normal so the strip ends where it
        // began.
        val firstX = outlinePoints[0]
        val firstY = outlinePoints[1]
        val last = (count - 2) * 2
        val dx = outlinePoints[2] - outlinePoints[last]
        val dy = outlinePoints[3] - outlinePoints[last + 1]
        val length = hypot(dx, dy).coerceAtLeast(1e-4f)
        val nx = -dy / length * halfWidth
        val ny = dx / length * halfWidth
        ribbonPoints[ribbonIndex++] = firstX + nx
        ribbonPoints[ribbonIndex++] = firstY + ny
        ribbonPoints[ribbonIndex++] = firstX - nx
        ribbonPoints[ribbonIndex++] = firstY - ny
        outBuf.clear()
        outBuf.put(ribbonPoints, 0, ribbonIndex)
        outBuf.position(0)
        glEnableVertexAttribArray(positionLoc)
        glVertexAttribPointer(positionLoc, 2, GL_FLOAT, false, 0, outBuf)
        glUniform4fv(colorLoc, 1, color, 0)
        glUniformMatrix4fv(mvpLoc, 1, false, projectionMatrix, 0)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, ribbonIndex / 2)
    }

    /**
     * Stores the latest handedness; labels only line up when a frame's handedness is stored before
     * its landmarks arrive.
     */
    override fun onHandedness(listRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val list = listRaw as List<List<Category>>
        handednesses = list
    }

    /**
     * Maps landmark 8 of up to two hands into world coordinates; both flags are cleared first, so
     * a call with no usable hand leaves no target.
     */
    override fun onHandLandmarks(landmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        leftFound = false
        rightFound = false
        for (index in landmarks.indices) {
            val handLandmarks = landmarks[index]
            // Lists with fewer than 21 points are skipped.
            if (handLandmarks.size < 21) continue
            // Missing handedness gives an empty label, which falls through to the first free slot.
            val label = handednesses.getOrNull(index)?.firstOrNull()?.categoryName()?.trim().orEmpty()
            // Both axes are flipped around the view center and scaled by 1.25, so normalized 0.1
            // to 0.9 spans the whole view: x = 0.1 lands at 0.5 * worldWidth, the right edge.
            val x = -(handLandmarks[8].x() - 0.5f) * worldWidth * 1.25f
            val y = -(handLandmarks[8].y() - 0.5f) * worldHeight * 1.25f
            // A matching label fills its own slot first; a repeated or unknown label takes
            // whichever slot is still free.
            when {
                label.equals("Left", true) && leftFound.not() -> {
                    leftFound = true
                    leftX = x
                    leftY = y
                }
                label.equals("Right", true) && rightFound.not() -> {
                    rightFound = true
                    rightX = x
                    rightY = y
                }
                leftFound.not() -> {
                    leftFound = true
                    leftX = x
                    leftY = y
                }
                rightFound.not() -> {
                    rightFound = true
                    rightX = x
                    rightY = y
                }
            }
            // Only the first two usable hands are kept.
            if (leftFound && rightFound) break
        }
    }

    /**
     * These callbacks do nothing; only landmarks, handedness and onGestureReset change the fish.
     */
    override fun onHandCountChanged(value: Int) = Unit

    override fun onPanMoved(x: Float, y: Float) = Unit

    override fun onFaces(faces: List<*>) = Unit

    override fun onGestures(gestures: List<*>) = Unit

    override fun onPoseLandmarks(list: List<*>) = Unit

    override fun onHandOpened(value: Float) = Unit

    override fun onHandClosed(value: Float) = Unit

    override fun onHand2Closed(value: Float) = Unit

    override fun onHand2Opened(value: Float) = Unit

    override fun onFarAwayClosedHand(value: Float) = Unit

    override fun onCloserClosedHand(value: Float) = Unit

    override fun onSwipeLeft(value: Float) = Unit

    override fun onSwipeRight(value: Float) = Unit

    override fun onPickImage() = Unit

    override fun onUnPickImage() = Unit

    override fun onHandCircle() = Unit

    override fun onRotateRight(value: Float) = Unit

    override fun onRotateLeft(value: Float) = Unit

    override fun onIndexAndMiddleFingersCross() = Unit

    override fun onTwoFingers() = Unit

    override fun onOneFinger() = Unit

    override fun onThreeFingers() = Unit

    /**
     * Puts the chain back at rest, as on surface creation.
     */
    override fun onGestureReset() = reset()

    override fun onNoHands() = Unit

    override fun onHandVisibilityChanged(flipResult: Boolean) = Unit

    /**
     * Lays the chain along the negative x axis, BASE_RADIUS apart with zero angles, and zeroes
     * cursor, smoothed target, heading, speed and phase; lastFrameNanos and prevCursor are left as
     * they are.
     */
    fun reset() {
        for (index in 0 until SEGMENT_COUNT) {
            pointX[index] = -index * BASE_RADIUS
            pointY[index] = 0f
            pointAngle[index] = 0f
        }
        cursorX = 0f
        cursorY = 0f
        heading = 0f
        smoothX = 0f
        smoothY = 0f
        speed = 0f
        phase = 0f
    }
}
