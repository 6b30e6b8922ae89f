/*
 * Draws a hand-driven energy ball with OpenGL ES 2.0. onLandmarks places the ball midway between
 * two hands and moves a phase machine: IDLE becomes CHARGING when the hands come close, and
 * charging ends in RELEASING when they part or a hand is lost. onDrawFrame reads that phase every
 * frame. While charging, it grows the ball in timed steps and draws two pulsing glow quads, inward
 * particles and, at full charge, lightning lines. While releasing, it draws a particle burst and a
 * widening flash for three seconds, then returns to IDLE. onSurfaceCreated must run before any
 * drawing, and centerX/centerY use the scaleX/scaleY that onSurfaceChanged sets.
 */
package com.example.baseproject.presentation.template_record.rederer

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import app.core.BufferUtils
import app.core.GlRendererCallbacks
import app.core.ListValidators
import app.core.MathUtils
import app.core.MathUtils2
import app.core.ShaderLoader
import app.core.logObjectDebug
import com.milevel.vippro.NativeLib
import com.example.baseproject.presentation.template_record.rederer.ChargeBeamRenderer.Phase
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Implements GlRendererCallbacks, so one object receives both the GL surface callbacks and the
 * hand, face and gesture events; most gesture events are left empty here.
 */
class ChargeBeamRenderer(val context: Context) : GlRendererCallbacks {
    /**
     * Interleaved unit quad of 4 vertices with 5 floats each (x, y, z, s, t), giving a 20-byte
     * stride; every glow layer and the flash reuse it, scaled by a model matrix.
     */
    private lateinit var quadBuffer: FloatBuffer
    private var solidProgram = 0
    private var blueProgram = 0
    private var particleProgram = 0
    private var whiteProgram = 0
    private var lightningProgram = 0

    private lateinit var particleBuffer: FloatBuffer
    private lateinit var lightningBuffer: FloatBuffer
    private var solidMatrixLoc = 0
    private var solidBeatPhaseLoc = 0

    private var blueMatrixLoc = 0
    private var blueBeatPhaseLoc = 0
    /**
     * Number of live particles: only indices 0 until particleCount in the particle arrays are
     * valid, and removal keeps that prefix packed.
     */
    private var particleCount = 0
    var releaseCallback: (() -> Unit)? = null
    private var blueRadiusLoc = 0
    private var particleMatrixLoc = 0
    private var particleAlphaLoc = 0
    private var particlePositionLoc = 0

    private var whiteMatrixLoc = 0
    private var whiteProgressLoc = 0
    private var whitePositionLoc = 0
    private var whiteTexCoordLoc = 0
    private var startTimeNanos: Long = 0

    private var lightningMatrixLoc = 0
    private var lightningTimeLoc = 0
    private var lightningPositionLoc = 0

    /**
     * Half-width and half-height of the visible z = 0 plane in world units, set in
     * onSurfaceChanged; both stay 1 until then.
     */
    private var scaleX = 1f
    private var scaleY = 1f
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    /**
     * When true, onDrawFrame clears only depth, so the colour buffer is not wiped to opaque black
     * before drawing.
     */
    private var transparent = false

    @Volatile
    private var centerX = 0f // 에너지 구의 중심 (OpenGL 좌표계)
    @Volatile
    private var centerY = 0f // 에너지 구의 중심 (OpenGL 좌표계)
    @Volatile
    private var handDistance = 1f // 손 사이의 거리 담을 변수 (0.0 ~ 1.0+)

    /**
     * Phase cycle: IDLE to CHARGING in onLandmarks, CHARGING to MAX_CHARGED in onDrawFrame, either
     * of those to RELEASING in startRelease, and RELEASING back to IDLE after three seconds in
     * onDrawFrame.
     */
    private var phase = Phase.IDLE
    private var chargeLevel = 0f // 차오르는 에너지 크기 (OpenGL 스케일)
    private var beamScale = 0f   // 실제 보라색 구의 크기 (OpenGL 스케일)
    /**
     * Starts at -1 so that step 0, reached at the very first charging frame, already counts as a
     * new step and adds one increment.
     */
    private var lastChargeStep = -1 // 마지막으로 처리한 충전 타이머 단계 (0, 1, 2...)
    private var maxChargeReached = false // 최대 충전 도달 여부 잠금 플래그

    /**
     * Seconds on the same clock as onDrawFrame's currentTime2; the release branch and the release
     * particle burst both measure from it.
     */
    private var releaseTime = -1f // 발사(RELEASING)된 시간 기록

    private var stepInterval = 0.55f // 1칸 차는데 걸리는 시간
    private var chargeStartTime = 0f // 충전 시작 시점 기록
    /**
     * Parallel arrays indexed by particle slot, with a fixed capacity of 500; spawning checks
     * particleCount against 500 before writing.
     */
    private val particleX = FloatArray(500)
    private val particleY = FloatArray(500)
    private val particleVelX = FloatArray(500)
    private val particleVelY = FloatArray(500)
    private val particleLife = FloatArray(500)
    private val particleFromHand = BooleanArray(500)
    /**
     * 300 floats hold 100 vertices; 12 arcs of 2 vertices × 3 floats use 72 of them.
     */
    private val lightningVertices = FloatArray(300) // 번개 선분 정점 (x,y,z)
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // SRC_ALPHA, ONE is additive blending: overlapping glow layers, particles and lightning
        // brighten each other instead of covering.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        // All animation times are seconds elapsed since this moment, so recreating the surface
        // restarts the clock.
        startTimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        // 1. Solid Program (카메라 비침)
        val vsSolid = NativeLib.getVertexShaderSource(NativeLib.KAME_SOLID)
        val fsSolid = NativeLib.getFragmentShaderSource(NativeLib.KAME_SOLID)
        solidProgram = app.core.ShaderLoader.createProgram(vsSolid, fsSolid)
        solidMatrixLoc = GLES20.glGetUniformLocation(solidProgram, "u_Matrix")
        solidBeatPhaseLoc = GLES20.glGetUniformLocation(solidProgram, "u_BeatPhase")

        // 2. Blue Program (중앙 보라색)
        val vsBlue = NativeLib.getVertexShaderSource(NativeLib.KAME_BLUE)
        val fsBlue = NativeLib.getFragmentShaderSource(NativeLib.KAME_BLUE)
        blueProgram = app.core.ShaderLoader.createProgram(vsBlue, fsBlue)
        blueMatrixLoc = GLES20.glGetUniformLocation(blueProgram, "u_Matrix")
        blueBeatPhaseLoc = GLES20.glGetUniformLocation(blueProgram, "u_BeatPhase")
        blueRadiusLoc = GLES20.glGetUniformLocation(blueProgram, "u_Radius")
        // 3. Particle Program (궤적 알갱이)
        val vsParticle = NativeLib.getVertexShaderSource(NativeLib.KAME_PARTICLE)
        val fsParticle = NativeLib.getFragmentShaderSource(NativeLib.KAME_PARTICLE)
        particleProgram = app.core.ShaderLoader.createProgram(vsParticle, fsParticle)
        particleMatrixLoc = GLES20.glGetUniformLocation(particleProgram, "u_Matrix")
        particleAlphaLoc = GLES20.glGetUniformLocation(particleProgram, "u_Alpha")
        particlePositionLoc = GLES20.glGetAttribLocation(particleProgram, "a_Position")

        // 4. White Program
        whiteProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.KAME_WHITE),
            NativeLib.getFragmentShaderSource(NativeLib.KAME_WHITE)
        )
        whiteMatrixLoc = GLES20.glGetUniformLocation(whiteProgram, "u_Matrix")
        whiteProgressLoc = GLES20.glGetUniformLocation(whiteProgram, "u_Progress")
        whitePositionLoc = GLES20.glGetAttribLocation(whiteProgram, "a_Position")
        whiteTexCoordLoc = GLES20.glGetAttribLocation(whiteProgram, "a_TexCoord")


        // 5. Lightning Program (번개 파도)
        lightningProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.KAME_LIGHTNING),
            NativeLib.getFragmentShaderSource(NativeLib.KAME_LIGHTNING)
        )
        lightningMatrixLoc = GLES20.glGetUniformLocation(lightningProgram, "u_Matrix")
        lightningTimeLoc = GLES20.glGetUniformLocation(lightningProgram, "u_Time")
        lightningPositionLoc = GLES20.glGetAttribLocation(lightningProgram, "a_Position")
        // 사각형 버텍스 데이터 (Position(x,y,z) + TexCoord(s,t))
        val vertices = floatArrayOf(
            -1f, -1f, 0f,  0f, 1f, // 왼쪽 아래 (화면 맨 아래)
            1f, -1f, 0f,  1f, 1f, // 오른쪽 아래
            -1f,  1f, 0f,  0f, 0f, // 왼쪽 위 (화면 맨 위)
            1f,  1f, 0f,  1f, 0f  // 오른쪽 위
        )
        // GL needs a direct buffer in native byte order; position(0) rewinds after put, because GL
        // reads from the buffer's current position.
        quadBuffer = ByteBuffer.allocateDirect(vertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply { put(vertices); position(0) }

        // Room for 500 particles × 3 floats × 4 bytes = 6000 bytes, matching the particle array
        // capacity.
        particleBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(500 * 3 * 4))
        // 300 floats × 4 bytes, the same size as lightningVertices.
        lightningBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(300 * 4))
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // For example, 1080 × 1920 gives ratio 0.5625, scaleX ≈ 0.9375 and scaleY ≈ 1.6667.
        val ratio = width.toFloat() / height.toFloat()
        // 화면 비율에 맞춘 좌표계 스케일 (세로 1.6667 기준)
        scaleX = ratio * 1.6667f
        scaleY = 1.6667f
        // Near 3 and far 10 bracket the z = 0 plane, which is 5 units from the eye set in
        // onDrawFrame.
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 10f)
    }

    override fun onDrawFrame(gl: GL10?) {
        if (!transparent) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        } else {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
        }
        // 시작 시점부터의 경과 시간(초)
        val currentTime2 = (android.os.SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000.0f
        // The eye at z = -5 looks toward +z with +y up, so the right vector is -x and world +x
        // appears on the screen's left.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)
        when (phase) {
            Phase.IDLE -> {}

            Phase.CHARGING, Phase.MAX_CHARGED -> {
                val currentTime = currentTime2

                // 1. 에너지 구 등급 및 간격 로직
                val maxRadius = 0.9f * scaleX
                // Twelve steps over 10 seconds give stepInterval ≈ 0.833 s; it is recomputed every
                // charging frame, so the 0.55 reset value is never used for timing.
                val totalSteps = 12f
                stepInterval = 10f / totalSteps
                val elapsed = currentTime - chargeStartTime
                // With 2.0 s elapsed, currentStep = (int)(2.0 / 0.833) = 2.
                val currentStep = (elapsed / stepInterval).toInt()

                // Only one increment is applied per frame, even if a stalled frame skipped several
                // steps.
                if (currentStep > lastChargeStep) {
                    lastChargeStep = currentStep
                    val chargeDelta = maxRadius * 0.1f
                    chargeLevel = MathUtils.min(chargeLevel + chargeDelta, maxRadius)
                    // The charge starts at 0.1 × scaleX and rises by 0.09 × scaleX per step toward
                    // 0.9 × scaleX, so nine increments (step 8, about 6.7 s) hit the clamp and set
                    // the flag for any scaleX.
                    if (chargeLevel >= (maxRadius * 0.99f)) {
                        maxChargeReached = true
                    }
                }

                // beamScale, the radius actually drawn, is recomputed each frame by
                // MathUtils2.smoothTowards from chargeLevel and its own previous value.
                beamScale = MathUtils2.smoothTowards(chargeLevel, beamScale, 0.2f, beamScale)
                // Once set, the flag is only cleared by onGestureReset or a new charge start, and
                // this shared branch keeps running with chargeLevel already clamped.
                if (maxChargeReached) {
                    phase = Phase.MAX_CHARGED
                }

                // 3. 펄스(Beat) 계산 및 레이어 그리기
                val timeInStep = (currentTime - chargeStartTime) % stepInterval
                // At 2.0 s elapsed, timeInStep = 2.0 mod 0.833 ≈ 0.333, so beatPhase ≈ 0.4.
                val beatPhase = timeInStep / stepInterval // 0.0 ~ 1.0 펄스 위상

                // 펄스 마다 스케일 4% 확장(1.00 -> 1.04)
                val scalePulse = 1f + (sin(beatPhase * 6.283f) * 0.04f)

                // Passing -1 as radLoc makes drawGlowLayer skip the radius uniform, which only the
                // blue program reads.
                drawGlowLayer(centerX, solidProgram, centerY, solidMatrixLoc, beamScale * scalePulse, solidBeatPhaseLoc, beatPhase, -1)

                // 푸른 레이어는 반경 1.1 * 1.3배
                val blueBaseRad = beamScale * scalePulse * 1.1f * 1.3f
                drawGlowLayer(centerX, blueProgram, centerY, blueMatrixLoc, blueBaseRad, blueBeatPhaseLoc, beatPhase, blueRadiusLoc)

                // true makes updateParticles spawn inward-moving particles and remove those that
                // reach the absorb zone instead of ageing them.
                updateParticles(currentTime, true)

                // 4. 번개 파도 (MAX 상태)
                if (phase == Phase.MAX_CHARGED) {
                    // Arcs start on a circle 1.1 × beamScale out and end 1.3 times farther, at an
                    // angle shifted by the random jitter.
                    val lightningRadius = beamScale * 1.1f
                    val arcCount = 12
                    var vIndex = 0

                    for (i in 0 until arcCount) {
                        // The whole ring turns at 3 rad/s, and the 12 arcs are spaced 6.283 / 12 ≈
                        // 0.524 rad apart.
                        val angle = currentTime * 3.0f + (i * 6.283f / arcCount) // currentTime 사용

                        // 번개 지터 오프셋
                        val jitter = BufferUtils.randomOffset(Random, 0.5f, 0.4f)

                        val startX = centerX + cos(angle) * lightningRadius
                        val startY = centerY + sin(angle) * lightningRadius
                        val endX = centerX + cos(angle + jitter) * (lightningRadius * 1.3f)
                        val endY = centerY + sin(angle + jitter) * (lightningRadius * 1.3f)

                        // This guard never trips for 12 arcs, since 72 floats fit in 300.
                        if (vIndex + 6 <= lightningVertices.size) {
                            lightningVertices[vIndex++] = startX; lightningVertices[vIndex++] = startY; lightningVertices[vIndex++] = 0f
                            lightningVertices[vIndex++] = endX; lightningVertices[vIndex++] = endY; lightningVertices[vIndex++] = 0f
                        }
                    }

                    // clear then put fills from index 0, and position(0) makes GL read from the
                    // start.
                    lightningBuffer.clear(); lightningBuffer.put(lightningVertices, 0, vIndex); lightningBuffer.position(0)
                    GLES20.glUseProgram(lightningProgram)
                    GLES20.glUniform1f(lightningTimeLoc, currentTime) // currentTime 사용
                    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
                    GLES20.glUniformMatrix4fv(lightningMatrixLoc, 1, false, mvpMatrix, 0)
                    GLES20.glEnableVertexAttribArray(lightningPositionLoc)
                    GLES20.glVertexAttribPointer(lightningPositionLoc, 3, GLES20.GL_FLOAT, false, 0, lightningBuffer)
                    // vIndex / 3 = 24 vertices, which GL_LINES pairs into 12 segments.
                    GLES20.glDrawArrays(GLES20.GL_LINES, 0, vIndex / 3)
                }
            }

            Phase.RELEASING -> {
                val currentTime = currentTime2
                val elapsed = currentTime - releaseTime // (currentTime2 사용)
                val lifeDuration = 3.0f

                // The burst, the flash and then the return to IDLE run on this single 3-second
                // window.
                if (elapsed < lifeDuration) {
                    val localClamped = elapsed.coerceAtMost(lifeDuration)
                    // 처음 1초 동안은 섬광 진행도 0
                    val buildEnd = 1.0f
                    // Progress holds at 0 for the first second, then ramps linearly to 1: at 2.0 s
                    // it is (2.0 - 1.0) / (3.0 - 1.0) = 0.5.
                    val flashProgress = if (localClamped < buildEnd) 0f
                    else (localClamped - buildEnd) / (lifeDuration - buildEnd)
                    updateParticles(currentTime, false) // (currentTime2 사용)

                    GLES20.glUseProgram(whiteProgram)

                    val widthFactor = 1.8f
                    // This is 1.62 × scaleX, about 1.52 with scaleX 0.9375, so the flash covers
                    // more than the largest ball.
                    val maxFlashRad = (scaleX * 0.9f) * widthFactor

                    Matrix.setIdentityM(modelMatrix, 0)
                    Matrix.translateM(modelMatrix, 0, centerX, centerY, 0f)
                    Matrix.scaleM(modelMatrix, 0, maxFlashRad, maxFlashRad, 1f) // 넓어진 크기 적용
                    Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                    // The result is projection × view × model, which the white vertex shader
                    // applies through u_Matrix.
                    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

                    GLES20.glUniformMatrix4fv(whiteMatrixLoc, 1, false, mvpMatrix, 0)
                    GLES20.glUniform1f(whiteProgressLoc, flashProgress)

                    quadBuffer.position(0)
                    GLES20.glEnableVertexAttribArray(whitePositionLoc)
                    GLES20.glVertexAttribPointer(whitePositionLoc, 3, GLES20.GL_FLOAT, false, 20, quadBuffer)
                    // Moving to float 3 makes the texcoord pointer start after x, y, z while
                    // sharing the 20-byte stride.
                    quadBuffer.position(3)
                    GLES20.glEnableVertexAttribArray(whiteTexCoordLoc)
                    GLES20.glVertexAttribPointer(whiteTexCoordLoc, 2, GLES20.GL_FLOAT, false, 20, quadBuffer)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                } else {
                    // Ending here rather than in startRelease lets the flash finish even after the
                    // hands have left; particleCount 0 drops all remaining burst particles.
                    phase = Phase.IDLE
                    particleCount = 0
                }
            }
        }
    }
    /**
     * Restores every charge and release field to its starting value, recentres the ball at the
     * origin and clears particles, whatever the current phase.
     */
    override fun onGestureReset() {
        phase = Phase.IDLE
        chargeStartTime = 0f
        beamScale = 0f
        chargeLevel = 0f
        lastChargeStep = -1
        maxChargeReached = false
        releaseTime = -1f
        stepInterval = 0.55f
        particleCount = 0
        centerX = 0f
        centerY = 0f
        // 손 리셋 시 기본 거리 초기화 (멀게)
        handDistance = 1f
    }


    override fun onFaces(faces: List<*>) {
        // Faces do not drive this effect; the list is only passed to ListValidators.
        ListValidators.checkFaces(faces)
    }

    override fun onHandLandmarks(landmarksListRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarksList = landmarksListRaw as MutableList<MutableList<NormalizedLandmark>>

        // Losing a hand counts as a release only while charging; in IDLE or RELEASING nothing
        // changes.
        if (landmarksList.size < 2) {
            if (phase == Phase.CHARGING || phase == Phase.MAX_CHARGED) {
                startRelease()
            }
            return
        }

        val hand1 = landmarksList[0]
        val hand2 = landmarksList[1]

        // Both hands need at least 10 landmarks so that index 9 exists; otherwise this frame is
        // ignored and the phase stays as it is.
        if (hand1.size > 9 && hand2.size > 9) {
            val palm1 = hand1[9]
            val palm2 = hand2[9]

            val dx = palm1.x() - palm2.x()
            val dy = palm1.y() - palm2.y()

            // 거리를 화면 비율 이전의 순수 0~1.x 스케일로 계산
            val rawDistance = sqrt(dx * dx + dy * dy)
            handDistance= rawDistance

            // Maps the palm midpoint from 0..1 to -scaleX..scaleX: both palms at x = 0.75 give
            // (0.75 - 0.5) × 2 × scaleX = 0.5 × scaleX. Y is negated because image y grows
            // downward.
            centerX = ((palm1.x() + palm2.x()) / 2.0f - 0.5f) * 2.0f * scaleX
            centerY = -((palm1.y() + palm2.y()) / 2.0f - 0.5f) * 2.0f * scaleY

            logObjectDebug("JDOE123 SuperKamehamehaRenderer ${handDistance}")

            // Starting below 0.24 and releasing only above 0.3 leaves a dead band, so small jitter
            // around one threshold cannot toggle the phase; distances in between keep the current
            // phase.
            if (handDistance < 0.24f && phase == Phase.IDLE) {
                phase = Phase.CHARGING
                val nowTime = (android.os.SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000.0f
                chargeStartTime = nowTime
                // The ball starts at 0.1 × scaleX, and the step counter is rearmed so the first
                // charging frame adds an increment at once.
                chargeLevel = scaleX * (1f / 10f)
                beamScale = chargeLevel
                lastChargeStep = -1
                maxChargeReached = false
                particleCount = 0
            } else if (handDistance > 0.3f && (phase == Phase.CHARGING || phase == Phase.MAX_CHARGED)) {
                startRelease()
            }
        }
    }
    /**
     * Uses attribute locations 0 and 1 directly instead of querying them, so the solid and blue
     * shaders must bind position to 0 and texcoord to 1. Each call overwrites the shared
     * modelMatrix and mvpMatrix.
     */
    private fun drawGlowLayer(cX: Float, prog: Int, cY: Float, matrixLoc: Int, scale: Float, beatLoc: Int, beatPhase: Float, radLoc: Int) {
        GLES20.glUseProgram(prog)
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, cX, cY, 0f)
        Matrix.scaleM(modelMatrix, 0, scale, scale, 1f)
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(beatLoc, beatPhase)
        // Only a caller that passes a real uniform location gets the radius uploaded.
        if (radLoc != -1) GLES20.glUniform1f(radLoc, scale)

        quadBuffer.position(0)
        GLES20.glEnableVertexAttribArray(0)
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 5 * 4, quadBuffer)
        quadBuffer.position(3)
        GLES20.glEnableVertexAttribArray(1)
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 5 * 4, quadBuffer)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * releaseTime uses the same clock as onDrawFrame, so the release branch measures its 3 seconds
     * from here; the callback runs on whichever thread called this.
     */
    private fun startRelease() {
        phase = Phase.RELEASING
        releaseTime = (android.os.SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000.0f
        releaseCallback?.invoke()
    }

    /**
     * Each call advances and culls particles, spawns new ones, then draws them as points; the
     * charge branch and the release branch call it once per frame.
     */
    private fun updateParticles(currentTime: Float, isCharging: Boolean) {
        // 알갱이 생성 반경: 최대 구 반경의 1.1배
        val currentMaxRadius = 0.9f * scaleX * 1.1f

        var i = 0
        while (i < particleCount) {
            // The fixed 0.016 step is per call, not per real second, so motion speed follows the
            // frame rate: at speed 0.8 a particle moves 0.0128 units per frame.
            particleX[i] += particleVelX[i] * 0.016f
            particleY[i] += particleVelY[i] * 0.016f
            // Life decays only during release; a burst particle starting at 1.0 lasts 50 frames.
            particleLife[i] -= if (isCharging) 0f else 0.02f

            val dist = hypot(particleX[i] - centerX, particleY[i] - centerY)
            // 0.15 × 0.99 × scaleX ≈ 0.1485 × scaleX.
            val killZone = currentMaxRadius * 0.15f // 흡수 반경

            if ((isCharging && dist < killZone) || (!isCharging && particleLife[i] <= 0f)) {
                // 마지막 알갱이를 현재 자리로 옮기고 같은 인덱스를 다시 검사
                val last = particleCount - 1
                particleX[i] = particleX[last]; particleY[i] = particleY[last]
                particleVelX[i] = particleVelX[last]; particleVelY[i] = particleVelY[last]
                particleLife[i] = particleLife[last]; particleFromHand[i] = particleFromHand[last]
                particleCount--
                continue
            }
            i++
        }

        // Spawns one particle on about 80% of charging frames, up to the 500-slot capacity.
        if (isCharging && particleCount < 500) {
            if (Random.nextFloat() < 0.8f) {
                val angle = Random.nextFloat() * 6.283f
                // 원 안에서 고르게 분포하도록 sqrt 적용
                val spawnRad = currentMaxRadius * sqrt(Random.nextFloat())

                particleX[particleCount] = centerX + spawnRad * cos(angle)
                particleY[particleCount] = centerY + spawnRad * sin(angle)

                val dx = centerX - particleX[particleCount]
                val dy = centerY - particleY[particleCount]
                // The 0.001 floor avoids dividing by zero when a particle spawns exactly at the
                // centre.
                val distance = MathUtils.max(hypot(dx, dy), 0.001f)

                val speed = 0.8f
                particleVelX[particleCount] = (dx / distance) * speed
                particleVelY[particleCount] = (dy / distance) * speed


                particleFromHand[particleCount] = true
                particleCount++
            }
        }
        // Spawns five outward particles per frame during the first 0.2 s of release. The 100 check
        // runs before each batch, so the count can reach 104.
        if (!isCharging && particleCount < 100 && currentTime - releaseTime < 0.2f) {
            repeat(5) {
                if (particleCount < 500) {
                    val angle = Random.nextFloat() * 6.283f
                    val speed = BufferUtils.randomSpeed(Random, 2.0f, 1.0f)
                    particleX[particleCount] = centerX
                    particleY[particleCount] = centerY
                    particleVelX[particleCount] = cos(angle) * speed
                    particleVelY[particleCount] = sin(angle) * speed
                    particleLife[particleCount] = 1.0f
                    particleFromHand[particleCount] = false
                    particleCount++
                }
            }
        }

        // Nothing is drawn when no particles are left.
        if (particleCount == 0) return
        particleBuffer.clear()
        for (i in 0 until particleCount) {
            particleBuffer.put(particleX[i]); particleBuffer.put(particleY[i]); particleBuffer.put(0f)
        }
        particleBuffer.position(0)

        GLES20.glUseProgram(particleProgram)
        GLES20.glUniform1f(particleAlphaLoc, 0.6f)
        // Particles already hold world coordinates, so the model matrix is identity and only view
        // and projection apply.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        GLES20.glUniformMatrix4fv(particleMatrixLoc, 1, false, mvpMatrix, 0)
        GLES20.glEnableVertexAttribArray(particlePositionLoc)
        GLES20.glVertexAttribPointer(particlePositionLoc, 3, GLES20.GL_FLOAT, false, 0, particleBuffer)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
    }
    override fun setTransparentBackground(value: Boolean) {
        transparent = value
    }
    /**
     * Applies the same release rule as onLandmarks, so a hand count below two ends charging even
     * if onLandmarks is not called with the shorter list.
     */
    override fun onHandCountChanged(n: Int) {
        if (n < 2) {
            if (phase == Phase.CHARGING || phase == Phase.MAX_CHARGED) {
                startRelease()
            }
        }
    }
    override fun onNoHands() {}
    override fun onHandedness(h: List<*>) {}
    override fun onPoseLandmarks(p: List<*>) { ListValidators.checkPoses(p) }
    override fun onHandWorldLandmarks(l: List<*>) { ListValidators.checkLandmarkList(l) }
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onRotateRight(w: Float) {}
    override fun onRotateLeft(w: Float) {}
    override fun onPanMoved(deltaX: Float, deltaY: Float) {  }
    override fun onSwipeLeft(w: Float) {}
    override fun onSwipeRight(w: Float) {}
    override fun onHandOpened(w: Float) {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onHand2Closed(w: Float) {}
    override fun onHandClosed(w: Float) {}
    override fun onFarAwayClosedHand(w: Float) {}
    override fun onHand2Opened(w: Float) {}
    override fun onCloserClosedHand(i: Float) {}
    override fun onHandCircle() {}

    /** The charge cycle of the energy ball. */
    enum class Phase { IDLE, CHARGING, MAX_CHARGED, RELEASING }
}
