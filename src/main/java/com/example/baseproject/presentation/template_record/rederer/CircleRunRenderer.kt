/*
 * Draws a glowing circle that follows a hand, using OpenGL ES 2.0. The input callbacks map a
 * normalized hand or pan position into world coordinates. Each frame then eases the drawn position
 * toward that point, while a timed state machine grows the circle through four sizes.
 * onSurfaceCreated must run first to build the spark parameters, the vertex buffers and five
 * shader programs; onSurfaceChanged then sets the world extent that the input mapping and the
 * sizes depend on. Each frame draws sparks, an aura quad, a core point and a ring, and adds an
 * outer glow once growth is complete; nothing is drawn while no target is set.
 */
package com.example.baseproject.presentation.template_record.rederer

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import app.core.GlRendererCallbacks
import app.core.MathUtils2
import app.core.RangeUtils
import app.core.ShaderLoader
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.Classifications
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Implements GlRendererCallbacks but reacts only to pan, hand-landmark, hand-count, no-hands and
 * background callbacks; the rest are no-ops.
 */
class CircleRunRenderer(private val context: Context) : GlRendererCallbacks {

    // ===== Shader programs & handles =====
    private var ringProgram = 0
    private var auraProgram = 0
    private var glowProgram = 0
    private var coreProgram = 0

    /**
     * Reference point for all shader time and phase timing, so timeSeconds in onDrawFrame starts
     * near zero when the surface is created.
     */
    private var startTimeNanos = 0L

    @Volatile
    private var hasTarget = false
    @Volatile
    private var targetX = 0f
    @Volatile
    private var targetY = 0f

    /**
     * Target seen on the previous frame, so onDrawFrame can measure how far the target moved since
     * then.
     */
    @Volatile
    private var lastX = 0f
    @Volatile
    private var lastY = 0f

    /**
     * Seconds, on the timeSeconds clock, at which the current charge phase began; it is set lazily
     * on the first frame with a target, guarded by phaseStarted.
     */
    private var phaseStartTime = 0f
    private var phaseStarted = false

    /**
     * Smoothed world position that every model matrix is translated to.
     */
    @Volatile
    private var posX = 0f
    @Volatile
    private var posY = 0f

    // ===== Charge multi-level =====
    private enum class ChargePhase {
        CHARGE_1,
        GROW_1_2,
        CHARGE_2,
        GROW_2_3,
        CHARGE_3,
        GROW_3_4,
        COMPLETE
    }

    /**
     * Fractions of scaleX used as circle scales; with scaleX 0.83335 they give 0.1667, 0.3333, 0.5
     * and 0.6667.
     */
    private val chargeLevels = floatArrayOf(0.2f, 0.4f, 0.6f, 0.8f)
    private var chargePhase = ChargePhase.CHARGE_1

    // ===== MVP components =====
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val tempMatrix = FloatArray(16)
    /**
     * width / height, used as the frustum's horizontal half-extent at the near plane.
     */
    private var aspectRatio = 1.0f
    private var screenWidth = 1.0f
    /**
     * Half the visible world width and height at z = 0, set by onSurfaceChanged and used both to
     * map input and to size the circle.
     */
    private var scaleX = 1.0f
    private var scaleY = 1.0f
    /**
     * Set through setTransparentBackground; when true, onDrawFrame leaves the colour buffer
     * uncleared.
     */
    private var skipClear = false

    // run program
    private var runProgram = 0
    private var runMvpLoc = -1
    private var runTimeLoc = -1
    private var runSpeedLoc = -1
    private var runTiltXLoc = -1
    private var runTiltYLoc = -1
    private var runTiltZLoc = -1
    private var runSpinSpeedLoc = -1
    private var runColorLoc = -1
    private var runAngleLoc = -1

    // ring program
    private var ringMvpLoc = -1
    private var ringTimeLoc = -1
    private var ringAngleLoc = -1

    // aura program
    private var auraMvpLoc = -1
    private var auraTimeLoc = -1
    private var auraRadiusLoc = -1
    private var auraInnerRatioLoc = -1
    private var auraPosLoc = -1
    /**
     * GL buffer id of the four-vertex quad shared by the aura and glow programs.
     */
    private val quadBuffer = IntArray(1)
    /**
     * Multiplier from the circle scale to the aura radius uniform; glowScale plays the same role
     * for the outer glow.
     */
    private val auraScale = 1.6f
    private val auraInnerRatio = 0.625f

    // glow program (outer glow)
    private var glowMvpLoc = -1
    private var glowTimeLoc = -1
    private var glowRadiusLoc = -1
    private var glowInnerRatioLoc = -1
    private var glowPosLoc = -1
    private val glowScale = 2.2f
    private val glowInnerRatio = 0.45454544f

    // core program (center point)
    private var coreMvpLoc = -1
    private var coreTimeLoc = -1
    private var corePointSizeLoc = -1
    private val circleBuffer = IntArray(1)

    // ===== Smoothing / interaction =====
    private val smoothing = 0.3f
    /**
     * Fraction of the last target delta added ahead of the target as a prediction; it is halved
     * while moving.
     */
    private val moveStep = 0.25f

    // ===== Sparks (run around ring) =====
    private val sparks = ArrayList<Spark>(20)

    /**
     * Runs on a new GL context, so it rebuilds every GPU object and resets the time origin.
     * Blending is additive (SRC_ALPHA, ONE) and depth testing is off, so draw order alone decides
     * layering.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        // build sparks
        sparks.clear()
        // A fixed per-spark seed, so the spark layout is the same on every surface creation.
        val seedBase = floatArrayOf(
            0.13f, 0.27f, 0.41f, 0.59f, 0.73f, 0.87f,
            0.07f, 0.33f, 0.51f, 0.69f, 0.11f, 0.25f,
            0.44f, 0.62f, 0.79f, 0.03f, 0.37f, 0.55f,
            0.67f, 0.91f
        )
        val colorPalette = arrayOf(
            floatArrayOf(1.0f, 1.0f, 1.0f) // white
        )
        // Builds 20 sparks. The sign of the speed alternates with parity and the spin factor
        // cycles 1, -1, 1.5. For i = 1, rand 0.27 gives speed -0.705, spin -1.664, tiltX 0.27·0.6
        // + π/20 ≈ 0.319 and tiltZ ≈ 1.696.
        for (i in 0 until 20) {
            val rand = seedBase[i]
            val baseSpeed = 0.3f + rand * 1.5f
            val speedFactor = if (i % 2 == 0) 1.0f else -1.0f
            val speed = baseSpeed * speedFactor
            val baseSpin = 0.8f + rand * 3.2f
            val spinFactor = when (i % 3) { 0 -> 1.0f; 1 -> -1.0f; else -> 1.5f }
            val spinSpeed = baseSpin * spinFactor
            val tiltX = rand * 0.6f + (i / 20f) * PI.toFloat()
            val tiltY = i * 2.39996f // golden angle spread
            val tiltZ = rand * PI.toFloat() * 2f
            val color = colorPalette[i % colorPalette.size]
            sparks.add(Spark(speed, spinSpeed, tiltX, tiltY, tiltZ, color[0], color[1], color[2]))
        }

        // circle angles buffer (65 verts)
        val segments = 64
        val angles = FloatArray(segments + 1) { i ->
            (i.toFloat() / segments.toFloat()) * 2f * PI.toFloat()
        }
        val angleBuffer = ByteBuffer.allocateDirect(angles.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        angleBuffer.put(angles)
        angleBuffer.position(0)
        GLES20.glGenBuffers(1, circleBuffer, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleBuffer[0])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, angles.size * 4, angleBuffer, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // quad (triangle strip) for aura/glow
        val quadVertices = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )
        val quadBufferFloat = ByteBuffer.allocateDirect(quadVertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        quadBufferFloat.put(quadVertices)
        quadBufferFloat.position(0)
        GLES20.glGenBuffers(1, quadBuffer, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer[0])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadVertices.size * 4, quadBufferFloat, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // shaders
        runProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.CIRCLE_RUN),
            NativeLib.getFragmentShaderSource(NativeLib.CIRCLE_RUN)
        )
        if (runProgram != 0) {
            runMvpLoc = GLES20.glGetUniformLocation(runProgram, "u_MVP")
            runTimeLoc = GLES20.glGetUniformLocation(runProgram, "u_Time")
            runSpeedLoc = GLES20.glGetUniformLocation(runProgram, "u_Speed")
            runTiltXLoc = GLES20.glGetUniformLocation(runProgram, "u_TiltX")
            runTiltYLoc = GLES20.glGetUniformLocation(runProgram, "u_TiltY")
            runTiltZLoc = GLES20.glGetUniformLocation(runProgram, "u_TiltZ")
            runSpinSpeedLoc = GLES20.glGetUniformLocation(runProgram, "u_SpinSpeed")
            runColorLoc = GLES20.glGetUniformLocation(runProgram, "u_Color")
            runAngleLoc = GLES20.glGetAttribLocation(runProgram, "a_Angle")
        }

        ringProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.CIRCLE_RING),
            NativeLib.getFragmentShaderSource(NativeLib.CIRCLE_RING)
        )
        if (ringProgram != 0) {
            ringMvpLoc = GLES20.glGetUniformLocation(ringProgram, "u_MVP")
            ringTimeLoc = GLES20.glGetUniformLocation(ringProgram, "u_Time")
            ringAngleLoc = GLES20.glGetAttribLocation(ringProgram, "a_Angle")
        }

        auraProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.CIRCLE_AURA),
            NativeLib.getFragmentShaderSource(NativeLib.CIRCLE_AURA)
        )
        if (auraProgram != 0) {
            auraMvpLoc = GLES20.glGetUniformLocation(auraProgram, "u_MVP")
            auraTimeLoc = GLES20.glGetUniformLocation(auraProgram, "u_Time")
            auraRadiusLoc = GLES20.glGetUniformLocation(auraProgram, "u_Radius")
            auraInnerRatioLoc = GLES20.glGetUniformLocation(auraProgram, "u_InnerRatio")
            auraPosLoc = GLES20.glGetAttribLocation(auraProgram, "a_Pos")
        }

        // Reuses the aura vertex shader with a different fragment shader, which is why it looks up
        // the same uniform names as the aura.
        glowProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.CIRCLE_AURA),
            NativeLib.getFragmentShaderSource(NativeLib.CIRCLE_OUTER_GLOW)
        )
        if (glowProgram != 0) {
            glowMvpLoc = GLES20.glGetUniformLocation(glowProgram, "u_MVP")
            glowTimeLoc = GLES20.glGetUniformLocation(glowProgram, "u_Time")
            glowRadiusLoc = GLES20.glGetUniformLocation(glowProgram, "u_Radius")
            glowInnerRatioLoc = GLES20.glGetUniformLocation(glowProgram, "u_InnerRatio")
            glowPosLoc = GLES20.glGetAttribLocation(glowProgram, "a_Pos")
        }

        coreProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.CIRCLE_CORE),
            NativeLib.getFragmentShaderSource(NativeLib.CIRCLE_CORE)
        )
        if (coreProgram != 0) {
            coreMvpLoc = GLES20.glGetUniformLocation(coreProgram, "u_MVP")
            coreTimeLoc = GLES20.glGetUniformLocation(coreProgram, "u_Time")
            corePointSizeLoc = GLES20.glGetUniformLocation(coreProgram, "u_PointSize")
        }
    }

    /**
     * With eye distance 5, near plane 3 and top 1 in onDrawFrame's frustum, the visible
     * half-height at z = 0 is 5/3 ≈ 1.6667; scaleY takes that value and scaleX the matching
     * half-width. For 1080×2160, aspect is 0.5 and scaleX is 0.83335.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        aspectRatio = width.toFloat() / height.toFloat()
        screenWidth = width.toFloat()
        val scaleYMax = 1.6667f
        scaleY = scaleYMax
        scaleX = aspectRatio * scaleYMax
    }

    /**
     * Order per frame: advance the charge phase, ease the position, choose the scale, then draw
     * sparks, aura, core, ring and, when complete, the glow.
     */
    override fun onDrawFrame(gl: GL10?) {
        if (!skipClear) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
        // Nanoseconds converted to float seconds; this clock drives the phases, the pulses and
        // every u_Time uniform.
        val timeSeconds = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1000000000f

        // Update state & phase
        if (hasTarget) {
            if (!phaseStarted) {
                phaseStarted = true
                phaseStartTime = timeSeconds
            }
            val phaseTime = timeSeconds - phaseStartTime
            // At most one transition per frame; each transition resets phaseStartTime so the next
            // phase's elapsed time starts at 0.
            when (chargePhase) {
                ChargePhase.CHARGE_1 -> if (phaseTime >= 2f) { chargePhase = ChargePhase.GROW_1_2; phaseStartTime = timeSeconds }
                ChargePhase.GROW_1_2 -> if (phaseTime >= 0.75f) { chargePhase = ChargePhase.CHARGE_2; phaseStartTime = timeSeconds }
                ChargePhase.CHARGE_2 -> if (phaseTime >= 2f) { chargePhase = ChargePhase.GROW_2_3; phaseStartTime = timeSeconds }
                ChargePhase.GROW_2_3 -> if (phaseTime >= 0.75f) { chargePhase = ChargePhase.CHARGE_3; phaseStartTime = timeSeconds }
                ChargePhase.CHARGE_3 -> if (phaseTime >= 2f) { chargePhase = ChargePhase.GROW_3_4; phaseStartTime = timeSeconds }
                ChargePhase.GROW_3_4 -> if (phaseTime >= 0.75f) { chargePhase = ChargePhase.COMPLETE; phaseStartTime = timeSeconds }
                ChargePhase.COMPLETE -> {}
            }
        }

        // dx and dy compare against the previous frame's target, and lastX and lastY are updated
        // right away, so the delta is nonzero only on frames after a new target arrives. Example:
        // dx = 0.1, dy = 0 gives dist 0.1 > 0.01, step 0.125, predictedX = targetX + 0.0125, and a
        // smoothing factor of 0.39 passed through RangeUtils.limit with 0.6.
        if (hasTarget) {
            val dx = targetX - lastX
            val dy = targetY - lastY
            lastX = targetX
            lastY = targetY
            val dist = sqrt(dx * dx + dy * dy)
            var step = moveStep
            if (dist > 0.01f) step *= 0.5f
            val predictedX = targetX + dx * step
            val predictedY = targetY + dy * step
            val smoothingLocal = if (dist > 0.01f) RangeUtils.limit(smoothing * 1.3f, 0.6f) else smoothing
            posX = MathUtils2.smoothTo(predictedX, posX, smoothingLocal, posX)
            posY = MathUtils2.smoothTo(predictedY, posY, smoothingLocal, posY)
        }
        if (!hasTarget) return
        // The ring and glow programs do not keep drawing alive: if the run, aura and core programs
        // all failed, nothing is drawn.
        if (runProgram == 0 && auraProgram == 0 && coreProgram == 0) return

        // Yields (base scale, pulse factor, complete flag). Hold phases pulse ±4% at 5.5 rad/s;
        // grow phases ease between adjacent levels. At 0.375 s into GROW_1_2, progress is
        // smoothStep(0.5) = 0.5, so the scale is halfway between level 0 and level 1.
        val chargeState = when (chargePhase) {
            ChargePhase.CHARGE_1 -> {
                val chargeAnim = sin(timeSeconds * 5.5f) * 0.04f
                Triple(chargeLevels[0] * scaleX, 1f + chargeAnim, false)
            }
            ChargePhase.GROW_1_2 -> {
                val progress = smoothStep((timeSeconds - phaseStartTime) / 0.75f)
                val currentScale = chargeLevels[0] * scaleX + (chargeLevels[1] * scaleX - chargeLevels[0] * scaleX) * progress
                Triple(currentScale, 1f, false)
            }
            ChargePhase.CHARGE_2 -> {
                val chargeAnim = sin(timeSeconds * 5.5f) * 0.04f
                Triple(chargeLevels[1] * scaleX, 1f + chargeAnim, false)
            }
            ChargePhase.GROW_2_3 -> {
                val progress = smoothStep((timeSeconds - phaseStartTime) / 0.75f)
                val currentScale = chargeLevels[1] * scaleX + (chargeLevels[2] * scaleX - chargeLevels[1] * scaleX) * progress
                Triple(currentScale, 1f, false)
            }
            ChargePhase.CHARGE_3 -> {
                val chargeAnim = sin(timeSeconds * 5.5f) * 0.04f
                Triple(chargeLevels[2] * scaleX, 1f + chargeAnim, false)
            }
            ChargePhase.GROW_3_4 -> {
                val progress = smoothStep((timeSeconds - phaseStartTime) / 0.75f)
                val currentScale = chargeLevels[2] * scaleX + (chargeLevels[3] * scaleX - chargeLevels[2] * scaleX) * progress
                Triple(currentScale, 1f, false)
            }
            ChargePhase.COMPLETE -> {
                Triple(chargeLevels[3] * scaleX, 1f, true)
            }
        }

        val baseScale = chargeState.first
        val chargeAnim = chargeState.second
        val isComplete = chargeState.third
        val finalScale = baseScale * chargeAnim

        // Because the eye sits on the negative z axis looking toward +z with y up, world +x
        // appears toward the screen's left, so input x is shown mirrored.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.frustumM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, 3f, 10f)

        // Blending is set again here so the frame starts additive even after the reset to standard
        // alpha blending at the end of the previous frame.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        // Run sparks
        if (runProgram != 0 && runAngleLoc >= 0) {
            // Sparks use the scaled MVP, so their circle geometry grows with finalScale; each
            // spark is a separate 65-vertex line strip that differs only in its uniforms.
            applyScaledMvp(finalScale)
            GLES20.glUseProgram(runProgram)
            GLES20.glUniformMatrix4fv(runMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(runTimeLoc, timeSeconds)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleBuffer[0])
            GLES20.glEnableVertexAttribArray(runAngleLoc)
            GLES20.glVertexAttribPointer(runAngleLoc, 1, GLES20.GL_FLOAT, false, 4, 0)
            GLES20.glLineWidth(2.5f)
            for (spark in sparks) {
                GLES20.glUniform1f(runSpeedLoc, spark.speed)
                GLES20.glUniform1f(runSpinSpeedLoc, spark.spinSpeed)
                GLES20.glUniform1f(runTiltXLoc, spark.tiltX)
                GLES20.glUniform1f(runTiltYLoc, spark.tiltY)
                GLES20.glUniform1f(runTiltZLoc, spark.tiltZ)
                GLES20.glUniform3f(runColorLoc, spark.colorR, spark.colorG, spark.colorB)
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 65)
            }
            GLES20.glDisableVertexAttribArray(runAngleLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        // Aura inner glow
        if (auraProgram != 0 && auraPosLoc >= 0) {
            // The aura and glow use an unscaled MVP and pass the size as the u_Radius uniform
            // instead, together with the inner ratio.
            applyMvp()
            GLES20.glUseProgram(auraProgram)
            GLES20.glUniformMatrix4fv(auraMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(auraTimeLoc, timeSeconds)
            GLES20.glUniform1f(auraRadiusLoc, finalScale * auraScale)
            GLES20.glUniform1f(auraInnerRatioLoc, auraInnerRatio)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer[0])
            GLES20.glEnableVertexAttribArray(auraPosLoc)
            GLES20.glVertexAttribPointer(auraPosLoc, 2, GLES20.GL_FLOAT, false, 8, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(auraPosLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        // Core point
        if (coreProgram != 0) {
            applyMvp()
            GLES20.glUseProgram(coreProgram)
            GLES20.glUniformMatrix4fv(coreMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(coreTimeLoc, timeSeconds)
            // screenWidth / (aspectRatio·2) equals half the surface height in pixels. For
            // 1080×2160 with finalScale 0.16667, the point size is 0.6667·0.16667·1080 ≈ 120;
            // before completion it pulses ±15% at 6 rad/s.
            val basePointSize = 0.6666667f * finalScale * (this.screenWidth / (aspectRatio * 2f))
            val animPointSize = if (!isComplete) basePointSize * (1f + sin(timeSeconds * 6.0f) * 0.15f) else basePointSize
            GLES20.glUniform1f(corePointSizeLoc, animPointSize)
            // Draws a single point with the core program; no vertex buffer is bound for it.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1)
        }

        // Ring
        if (ringProgram != 0 && ringAngleLoc >= 0) {
            applyScaledMvp(finalScale)
            GLES20.glUseProgram(ringProgram)
            GLES20.glUniformMatrix4fv(ringMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(ringTimeLoc, timeSeconds)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleBuffer[0])
            GLES20.glEnableVertexAttribArray(ringAngleLoc)
            GLES20.glVertexAttribPointer(ringAngleLoc, 1, GLES20.GL_FLOAT, false, 4, 0)
            GLES20.glLineWidth(3.5f)
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 65)
            GLES20.glDisableVertexAttribArray(ringAngleLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        // Outer glow after complete
        if (isComplete && glowProgram != 0 && glowPosLoc >= 0) {
            applyMvp()
            GLES20.glUseProgram(glowProgram)
            GLES20.glUniformMatrix4fv(glowMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(glowTimeLoc, timeSeconds)
            GLES20.glUniform1f(glowRadiusLoc, finalScale * glowScale)
            GLES20.glUniform1f(glowInnerRatioLoc, glowInnerRatio)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer[0])
            GLES20.glEnableVertexAttribArray(glowPosLoc)
            GLES20.glVertexAttribPointer(glowPosLoc, 2, GLES20.GL_FLOAT, false, 8, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(glowPosLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        // Leaves standard alpha blending set when the frame ends.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    /**
     * Takes a normalized position (0..1, y down), centres it, flips y and scales it to world
     * units. It clamps the result to 110% of the visible half-extent. Example: x = 0.75 with
     * scaleX 0.83335 gives 0.4167. On the first target after none, the drawn position snaps there
     * instead of easing in from the origin.
     */
    override fun onPanMoved(x: Float, y: Float) {
        val handX = (x - 0.5f) * 2f * scaleX
        val handY = -(y - 0.5f) * 2f * scaleY
        val targetXRaw = RangeUtils.clamp(handX, -scaleX * 1.1f, scaleX * 1.1f)
        val targetYRaw = RangeUtils.clamp(handY, -scaleY * 1.1f, scaleY * 1.1f)
        val wasActive = hasTarget
        hasTarget = true
        if (!wasActive) {
            posX = targetXRaw
            posY = targetYRaw
            lastX = targetXRaw
            lastY = targetYRaw
        }
        targetX = targetXRaw
        targetY = targetYRaw
    }

    /**
     * Full reset: the position returns to the origin and the charge restarts from CHARGE_1 on the
     * next target.
     */
    override fun onNoHands() {
        hasTarget = false
        posX = 0f
        posY = 0f
        targetX = 0f
        targetY = 0f
        lastX = 0f
        lastY = 0f
        chargePhase = ChargePhase.CHARGE_1
        phaseStarted = false
    }

    /**
     * Unlike onNoHands, this keeps the last positions, so only the charge progress restarts.
     */
    override fun onHandCountChanged(count: Int) {
        if (count == 0) {
            hasTarget = false
            chargePhase = ChargePhase.CHARGE_1
            phaseStarted = false
        }
    }

    override fun setTransparentBackground(skip: Boolean) {
        skipClear = skip
    }

    /**
     * Only the first hand is used. Its position is the mean of landmarks 0, 5, 9, 13 and 17 (wrist
     * and the four finger bases in the MediaPipe hand model), then mapped the same way as in
     * onPanMoved. Empty input or a hand with 17 or fewer points clears the target without
     * resetting the charge phase.
     */
    override fun onHandLandmarks(landmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<MutableList<NormalizedLandmark>>
        if (landmarks.isEmpty()) {
            hasTarget = false
            return
        }
        val firstHand = landmarks[0]
        // Index 17 is the highest one read, so at least 18 landmarks are required.
        if (firstHand.size <= 17) {
            hasTarget = false
            return
        }
        val fingerIndices = intArrayOf(0, 5, 9, 13, 17)
        var sumX = 0f
        var sumY = 0f
        for (index in fingerIndices) {
            val landmark = firstHand[index]
            sumX += landmark.x()
            sumY += landmark.y()
        }
        val avgX = sumX / fingerIndices.size.toFloat()
        val avgY = sumY / fingerIndices.size.toFloat()
        val handX = (avgX - 0.5f) * 2f * scaleX
        val handY = -(avgY - 0.5f) * 2f * scaleY
        val targetXRaw = RangeUtils.clamp(handX, -scaleX * 1.1f, scaleX * 1.1f)
        val targetYRaw = RangeUtils.clamp(handY, -scaleY * 1.1f, scaleY * 1.1f)
        val wasActive = hasTarget
        hasTarget = true
        if (!wasActive) {
            posX = targetXRaw
            posY = targetYRaw
            lastX = targetXRaw
            lastY = targetYRaw
        }
        targetX = targetXRaw
        targetY = targetYRaw
    }

    override fun onHandWorldLandmarks(landmarks: List<*>) = Unit

    /**
     * Model = translation to (posX, posY); the result is projection · view · model, written into
     * mvpMatrix. It reads the view and projection matrices set earlier in the same onDrawFrame.
     */
    private fun applyMvp() {
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, posX, posY, 0f)
        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0)
    }

    /**
     * Same as applyMvp, but scales uniformly about the circle's centre after translating, so the
     * position is not multiplied by the scale.
     */
    private fun applyScaledMvp(scale: Float) {
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, posX, posY, 0f)
        Matrix.scaleM(modelMatrix, 0, scale, scale, scale)
        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0)
    }

    companion object {
        /**
         * Hermite ease 3t² − 2t³ on t, bounded through RangeUtils.clamp with 0 and 1; for example
         * t = 0.25 gives 0.15625.
         */
        private fun smoothStep(t: Float): Float {
            val clamped = RangeUtils.clamp(t, 0f, 1f)
            return clamped * clamped * (3f - 2f * clamped)
        }
    }

    /**
     * The remaining gesture, face and pose callbacks are accepted and ignored.
     */
    override fun onOneFinger() = Unit
    override fun onTwoFingers() = Unit
    override fun onThreeFingers() = Unit
    override fun onSwipeLeft(velocity: Float) = Unit
    override fun onSwipeRight(velocity: Float) = Unit
    override fun onRotateLeft(speed: Float) = Unit
    override fun onRotateRight(speed: Float) = Unit
    override fun onHandOpened(value: Float) = Unit
    override fun onHandClosed(value: Float) = Unit
    override fun onCloserClosedHand(value: Float) = Unit
    override fun onFarAwayClosedHand(value: Float) = Unit
    override fun onHand2Opened(value: Float) = Unit
    override fun onHand2Closed(value: Float) = Unit
    override fun onHandCircle() = Unit
    override fun onPickImage() = Unit
    override fun onUnPickImage() = Unit
    override fun onFaces(faces: List<*>) = Unit
    override fun onPoseLandmarks(poses: List<*>) = Unit
    override fun onHandedness(handednesses: List<*>) = Unit
    override fun onIndexAndMiddleFingersCross() = Unit
    override fun onGestureReset() = Unit
}
