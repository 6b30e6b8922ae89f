/*
 * Renders additive point-sprite flames around up to two tracked hands, plus a stroke trail drawn
 * by the index fingertip in one-finger mode. Gesture callbacks only switch sparseMode and clear
 * the tip state, and onHandLandmarks and onHandedness just store the latest detection. onDrawFrame
 * does the rest: it maps normalized landmarks into world space, spawns particles along the hand
 * bones (ice for left hands, ember for the others) and appends interpolated tip points to a trail.
 * It then drops expired particles and draws everything. onSurfaceCreated must run before drawing
 * so the programs and locations exist, and onSurfaceChanged sets the scaleX/scaleY used by the
 * landmark mapping.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.random.Random

class FireHandRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Flame program and its uniform and attribute locations. If the program fails to link they all
     * stay 0, and drawParticles then skips drawing.
     */
    private var fireProgram = 0
    private var fireMatrixLoc = 0
    private var fireTimeLoc = 0
    private var fireBaseSizeLoc = 0
    private var fireColorLoc = 0
    private var firePositionLoc = 0
    private var fireStartTimeLoc = 0
    private var fireLifeTimeLoc = 0
    private var fireSpeedLoc = 0

    /**
     * Trail program and its locations, passed unchanged into each trail's drawPoints.
     */
    private var strokeProgram = 0
    private var strokeMatrixLoc = 0
    private var strokePointSizeLoc = 0
    private var strokeInnerColorLoc = 0
    private var strokeOuterColorLoc = 0
    private var strokeAlphaLoc = 0
    private var strokeTimeLoc = 0
    private var strokePositionLoc = 0
    private var strokeStartTimeLoc = 0

    /**
     * Base for currentTime in onDrawFrame, so shader times and particle start times count from
     * surface creation and stay small floats.
     */
    private var startTimeNanos = 0L

    /**
     * Half-width and half-height of the visible area at z = 0, set in onSurfaceChanged; landmark
     * coordinates are scaled by these.
     */
    var scaleX = 1.0f
    var scaleY = 1.0f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    /**
     * Particle pools: ice for left hands, ember for the others. cells holds the packed particle
     * floats and face caches the upload FloatBuffer (see drawParticles).
     */
    private val emberParticles = VideoDecoderAdapter(2)
    private val iceParticles = VideoDecoderAdapter(2)

    /**
     * One-finger mode: lowers the particle target to 500 and turns on the tip trail.
     */
    private var sparseMode = false
    /**
     * Current per-pool particle cap, ramped toward its target each frame; it starts at the
     * non-sparse target.
     */
    private var maxParticles = 8000

    /**
     * Tip trails fed in sparse mode: a hand flagged left writes to trailRight, any other hand to
     * trailLeft.
     */
    private val trailRight = VideoDecoderAdapter(2)
    private val trailLeft = VideoDecoderAdapter(2)

    /**
     * Landmark indices whose distance gives the palm width that scales particle spread in
     * spawnParticles.
     */
    private val palmP2 = 5
    private val palmP3 = 17

    /**
     * Landmark index used as the trail pen.
     */
    private val indexFinger = 8

    /**
     * Latest detection results, replaced whole by the callbacks below and read every frame;
     * onDrawFrame pairs the two lists by index.
     */
    private var landmarks: List<List<NormalizedLandmark>> = emptyList()
    private var handednesses: List<List<Category>> = emptyList()

    /**
     * World-space landmark positions, 21 per hand for two hands: hand h uses indices h*21 to
     * h*21+20. The prev arrays hold the previous frame's values for motion measurement and
     * interpolation.
     */
    private val landmarkX = FloatArray(42)
    private val landmarkY = FloatArray(42)
    private val prevLandmarkX = FloatArray(42)
    private val prevLandmarkY = FloatArray(42)
    /**
     * Empties both particle pools and both trails at once, flags the trails dirty and leaves
     * one-finger mode.
     */
    override fun onGestureReset() {
        emberParticles.count = 0
        iceParticles.count = 0
        trailLeft.count = 0
        trailLeft.dirty = true
        trailRight.count = 0
        trailRight.dirty = true
        sparseMode = false
        resetTipInitialized()
    }

    override fun onSwipeLeft(intensity: Float) {
    }

    override fun onSwipeRight(intensity: Float) {
    }

    override fun onRotateLeft(speed: Float) {
    }

    override fun onRotateRight(speed: Float) {
    }

    /**
     * Any other gesture drops one-finger mode. Clearing the tip state makes a later trail begin
     * with a lone point instead of a run joined to an old tip.
     */
    override fun onHandClosed(closedRatio: Float) {
        sparseMode = false
        resetTipInitialized()
    }

    override fun onHandOpened(openRatio: Float) {
        sparseMode = false
        resetTipInitialized()
    }

    override fun onHand2Closed(closedRatio: Float) {
    }

    override fun onHand2Opened(openRatio: Float) {
    }

    override fun onFarAwayClosedHand(closedRatio: Float) {
    }

    override fun onCloserClosedHand(closedRatio: Float) {
    }

    override fun onThreeFingers() {
        sparseMode = false
        resetTipInitialized()
    }

    override fun onTwoFingers() {
        sparseMode = false
        resetTipInitialized()
    }

    /**
     * The only gesture that turns on the trail and the 500-particle target.
     */
    override fun onOneFinger() {
        sparseMode = true
        resetTipInitialized()
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onHandCircle() {
    }

    override fun onNoHands() {
    }

    override fun onUnPickImage() {
        sparseMode = false
        resetTipInitialized()
    }

    override fun onPickImage() {
        sparseMode = false
        resetTipInitialized()
    }

    override fun onPanMoved(panX: Float, panY: Float) {
    }

    /**
     * Drops the tip history so no slot's next trail point is joined to a tip from the earlier hand
     * count.
     */
    override fun onHandCountChanged(count: Int) {
        resetTipInitialized()
    }

    /**
     * Per-slot hand state: present this frame, present last frame, and whether the slot's hand is
     * treated as left. lastTime is the previous frame's time, used for deltaTime.
     */
    private val handPresent = BooleanArray(2)
    private val handWasPresent = BooleanArray(2)
    private val handIsLeft = BooleanArray(2)
    private var lastTime = 0f

    /**
     * Builds both programs from NativeLib shader sources and caches their locations; the clear
     * color is transparent black.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        val fireVertSrc = NativeLib.getVertexShaderSource(NativeLib.FIRE_HAND)
        val fireFragSrc = NativeLib.getFragmentShaderSource(NativeLib.FIRE_HAND)
        fireProgram = ShaderLoader.createProgram(fireVertSrc, fireFragSrc)
        if (fireProgram != 0) {
            fireMatrixLoc = GLES20.glGetUniformLocation(fireProgram, "u_Matrix")
            fireTimeLoc = GLES20.glGetUniformLocation(fireProgram, "u_Time")
            fireBaseSizeLoc = GLES20.glGetUniformLocation(fireProgram, "u_BaseSize")
            fireColorLoc = GLES20.glGetUniformLocation(fireProgram, "u_Color")
            firePositionLoc = GLES20.glGetAttribLocation(fireProgram, "a_Position")
            fireStartTimeLoc = GLES20.glGetAttribLocation(fireProgram, "a_ParticleStartTime")
            fireLifeTimeLoc = GLES20.glGetAttribLocation(fireProgram, "a_LifeTime")
            fireSpeedLoc = GLES20.glGetAttribLocation(fireProgram, "a_Speed")
        }

        val strokeVertSrc = NativeLib.getVertexShaderSource(NativeLib.FIRE_HAND_STROKE)
        val strokeFragSrc = NativeLib.getFragmentShaderSource(NativeLib.FIRE_HAND_STROKE)
        strokeProgram = ShaderLoader.createProgram(strokeVertSrc, strokeFragSrc)
        if (strokeProgram != 0) {
            strokeMatrixLoc = GLES20.glGetUniformLocation(strokeProgram, "u_Matrix")
            strokePointSizeLoc = GLES20.glGetUniformLocation(strokeProgram, "u_PointSize")
            strokeInnerColorLoc = GLES20.glGetUniformLocation(strokeProgram, "u_InnerColor")
            strokeOuterColorLoc = GLES20.glGetUniformLocation(strokeProgram, "u_OuterColor")
            strokeAlphaLoc = GLES20.glGetUniformLocation(strokeProgram, "u_Alpha")
            strokeTimeLoc = GLES20.glGetUniformLocation(strokeProgram, "u_Time")
            strokePositionLoc = GLES20.glGetAttribLocation(strokeProgram, "a_Position")
            strokeStartTimeLoc = GLES20.glGetAttribLocation(strokeProgram, "a_StartTime")
        }
    }

    /**
     * The eye sits 5 units from z = 0, and the near plane at 3 spans ±ratio by ±1, so at z = 0 the
     * view spans ±5/3·ratio by ±5/3. scaleX/scaleY store these half-extents: for example,
     * 1080×1920 gives ratio 0.5625, scaleX 0.9375 and scaleY ≈1.667.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()
        scaleY = 1.6666666f
        scaleX = 1.6666666f * ratio
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 10f)
    }

    override fun onCameraFacingChanged(mirrored: Boolean) {
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        val currentTime = (SystemClock.elapsedRealtimeNanos() - startTimeNanos).toFloat() / 1_000_000_000f

        // The eye is at z = -5 looking along +z with +y up, so world +x appears on the left of the
        // screen and landmark x shows mirrored.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(modelMatrix, 0)

        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        // multiplyMM must not write into one of its own inputs, so mvpMatrix is copied before
        // computing projection × (view × model).
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        // Ramp the particle limit towards its target by 200 per frame
        val targetParticles = if (sparseMode) 500 else 8000
        // For example, entering one-finger mode from 8000 gives 7800, 7600, … and reaches 500 on
        // the 38th frame; leaving climbs back the same way. Particles already above a lowered cap
        // are not removed; only new spawns are blocked until the count falls.
        maxParticles = if (maxParticles < targetParticles) {
            min(maxParticles + 200, targetParticles)
        } else if (maxParticles > targetParticles) {
            max(maxParticles - 200, targetParticles)
        } else maxParticles

        // The arrays hold only two hands, so any extra detections are ignored.
        val numHands = kotlin.math.min(landmarks.size, 2)
        // Last frame's positions are saved before being overwritten, and only for slots that had a
        // hand, so the prev arrays stay valid for motion checks.
        for (h in 0 until 2) {
            handWasPresent[h] = handPresent[h]
            if (handWasPresent[h]) {
                val base = h * 21
                System.arraycopy(landmarkX, base, prevLandmarkX, base, 21)
                System.arraycopy(landmarkY, base, prevLandmarkY, base, 21)
            }
        }

        for (i in 0 until numHands) {
            val lm = landmarks[i]
            // A hand with fewer than 21 landmarks counts as absent this frame.
            if (lm.size >= 21) {
                handPresent[i] = true
                val wristX = lm[0].x()
                val handedness = handednesses.getOrNull(i)
                // Lowercased name of the first handedness category. It is empty when missing,
                // which falls through to the wrist-side test.
                val labelName = handedness?.firstOrNull()?.categoryName()?.lowercase() ?: ""

                handIsLeft[i] = when {
                    labelName.contains("left") -> true
                    labelName.contains("right") -> false
                    else -> {
                        // No label: decide by the wrist's side of the screen
                        val rawX = (wristX - 0.5f) * 2f * scaleX
                        // The clamp never changes the sign, so this is true exactly when wrist x
                        // is below 0.5 in normalized coordinates.
                        rawX.coerceIn(-1.5f * scaleX, 1.5f * scaleX) < 0f
                    }
                }

                val base = i * 21
                // Maps normalized [0,1] coordinates to world units centered on 0 and flips y so up
                // is positive. For example, x 0.75 with scaleX 0.9375 gives 0.469, and y 0.25 with
                // scaleY 1.667 gives 0.833. The 1.5× clamp still admits points slightly off the
                // image (normalized -0.25 to 1.25).
                for (li in 0 until 21) {
                    val lmMark = lm[li]
                    val rawX = (lmMark.x() - 0.5f) * 2f * scaleX
                    landmarkX[base + li] = rawX.coerceIn(-1.5f * scaleX, 1.5f * scaleX)
                    val ty = -(lmMark.y() - 0.5f) * 2f * scaleY
                    landmarkY[base + li] = ty.coerceIn(-1.5f * scaleY, 1.5f * scaleY)
                }
            } else {
                handPresent[i] = false
            }
        }
        // Slots beyond the detected count are cleared, so a returning hand is treated as newly
        // arrived.
        for (h in numHands until 2) handPresent[h] = false

        // The floor avoids division by zero in speedFactor when two frames share a timestamp. On
        // the first frame lastTime is still 0, so this is the time since surface creation.
        val deltaTime = (currentTime - lastTime).coerceAtLeast(0.0001f)
        for (h in 0 until 2) {
            if (!handPresent[h]) continue
            val ps = if (handIsLeft[h]) iceParticles else emberParticles
            val localBase = h * 21
            // A hand that just appeared has no valid previous pose, so it spawns once at its
            // current pose with a neutral speed.
            if (!handWasPresent[h]) {
                spawnParticles(ps, localBase, 1f, currentTime, 1f, useInterpolation = false)
            } else {
                // Per-landmark motion since the last frame: the largest move sets the number of
                // spawn steps and the mean move drives speed.
                var total_displacement = 0f
                var max_displacement = 0f
                for (li in 0 until 21) {
                    val idx = localBase + li
                    val dx = landmarkX[idx] - prevLandmarkX[idx]
                    val dy = landmarkY[idx] - prevLandmarkY[idx]
                    val d = sqrt(dx * dx + dy * dy)
                    if (d > max_displacement) max_displacement = d
                    total_displacement += d
                }

                // Fill fast movements with interpolated spawn steps
                val gaps = (max_displacement / 0.18f).toInt().coerceIn(1, 6)
                // For example, a largest move of 0.5 gives 2 steps (0.5/0.18 = 2.8), spawning at
                // fractions 0.5 and 1.0. A mean move of 0.1 over 0.033 s is 3.0 units/s, which is
                // clamped to 1.8.
                val speedFactor = ((total_displacement / 21f) / deltaTime).coerceIn(0.8f, 1.8f)
                for (s in 1..gaps) {
                    spawnParticles(ps, localBase, s.toFloat() / gaps, currentTime, speedFactor, useInterpolation = true)
                }
            }
        }
        lastTime = currentTime

        // The trail runs only in one-finger mode, with each present hand's index tip as the pen.
        if (sparseMode) {
            for (h in 0 until 2) {
                if (!handPresent[h]) continue
                val localBase = h * 21
                val tipX = landmarkX[localBase + indexFinger]
                val tipY = landmarkY[localBase + indexFinger]

                val targetTrail = if (handIsLeft[h]) trailRight else trailLeft

                val prevTipX = lastTipX[h]
                val prevTipY = lastTipY[h]

                // The first point after resetTipInitialized is added on its own, with no
                // connecting run.
                if (!tipInitialized[h]) {
                    targetTrail.addPoint(tipX, tipY, currentTime)
                } else {
                    val dx = tipX - prevTipX
                    val dy = tipY - prevTipY
                    val distSq = dx * dx + dy * dy
                    // Skip tiny movements, otherwise fill the gap with evenly spaced points
                    if (!(distSq < 2.5000003e-7f)) {
                        val distance = sqrt(distSq)
                        // The skip threshold is 0.0005 squared. Points are spaced about 0.0015
                        // apart, so a move of 0.03 adds 20 points; moves beyond 0.09 hit the cap
                        // of 60 and are spaced wider. The last point lands exactly on the new tip.
                        val segCount = (distance / 0.0015f).toInt().coerceIn(1, 60)
                        val invSeg = 1f / segCount
                        for (seg in 1..segCount) {
                            val t = seg * invSeg
                            targetTrail.addPoint(prevTipX + dx * t, prevTipY + dy * t, currentTime)
                        }
                    }
                }
                // The tip is stored even when a tiny move was skipped, so the next run starts from
                // here.
                lastTipX[h] = tipX
                lastTipY[h] = tipY
                tipInitialized[h] = true
            }
        }

        // Additive ONE/ONE blending makes overlapping particles brighten instead of covering each
        // other, and with depth writes off, draw order cannot hide points.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDepthMask(false)
        drawParticles(iceParticles, currentTime, ICE_BLUE)
        drawParticles(emberParticles, currentTime, FIRE_ORANGE)

        // Trails draw over the particles with depth testing off, and depth writes are restored at
        // the end of the frame.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDepthMask(false)
        trailRight.drawPoints(currentTime, strokeProgram, strokeMatrixLoc, strokePointSizeLoc,
            strokeInnerColorLoc, strokeOuterColorLoc, strokeAlphaLoc, strokeTimeLoc, strokePositionLoc, strokeStartTimeLoc,
            mvpMatrix, STROKE_WHITE, STROKE_BLUE)
        trailLeft.drawPoints(currentTime, strokeProgram, strokeMatrixLoc, strokePointSizeLoc,
            strokeInnerColorLoc, strokeOuterColorLoc, strokeAlphaLoc, strokeTimeLoc, strokePositionLoc, strokeStartTimeLoc,
            mvpMatrix, STROKE_WHITE, STROKE_ORANGE)
        GLES20.glDepthMask(true)
    }

    /**
     * Scatters particles along every bone of one hand into ps. With useInterpolation, mx/my blend
     * current and previous landmarks by fraction; otherwise the current pose is used. The count
     * per bone grows with bone length and speed, and the spread across the bone scales with palm
     * width.
     */
    private fun spawnParticles(
        ps: VideoDecoderAdapter, localBase: Int, fraction: Float, currentTime: Float,
        speedFactor: Float, useInterpolation: Boolean
    ) {
        val data = ps.cells as FloatArray
        fun mx(li: Int): Float {
            if (!useInterpolation) return landmarkX[li]
            return MathUtils.interpolate(landmarkX[li], prevLandmarkX[li], fraction, prevLandmarkX[li])
        }
        fun my(li: Int): Float {
            if (!useInterpolation) return landmarkY[li]
            return MathUtils.interpolate(landmarkY[li], prevLandmarkY[li], fraction, prevLandmarkY[li])
        }
        val palmX = mx(localBase + palmP2)
        val palmY = my(localBase + palmP2)
        val bkX = mx(localBase + palmP3)
        val bkY = my(localBase + palmP3)
        val pdx = bkX - palmX
        val pdy = bkY - palmY
        // The floor keeps the spread non-zero if landmarks 5 and 17 coincide. For example, a palm
        // width of 0.4 gives spreadBase 0.072.
        val palmScale = sqrt(pdx * pdx + pdy * pdy).coerceAtLeast(1e-3f)
        val spreadBase = palmScale * 0.18f

        // Pairs are read two ints at a time, so the table must have an even length.
        for (i in HAND_BONE_PAIRS.indices step 2) {
            val b0 = HAND_BONE_PAIRS[i]
            val b1 = HAND_BONE_PAIRS[i + 1]
            val ax = mx(localBase + b0)
            val ay = my(localBase + b0)
            val bx = mx(localBase + b1)
            val by = my(localBase + b1)
            val segDx = bx - ax
            val segDy = by - ay
            val segLen = sqrt(segDx * segDx + segDy * segDy)
            val segScale = segLen * 24f + 6f
            // For example, a bone of length 0.5 gives 0.5·24+6 = 18, and speed 1.8 capped at 1.5
            // gives 27 particles; the result is kept within 8 to 40.
            val particleCount = (segScale * speedFactor.coerceAtMost(1.5f)).toInt().coerceIn(8, 40)

            // Fingertip bones burn widest, then the little finger, the thumb, and the palm
            val spread = when {
                b0 == 4 || b1 == 4 || b0 == 8 || b1 == 8 ||
                        b0 == 12 || b1 == 12 || b0 == 16 || b1 == 16 ||
                        b0 == 20 || b1 == 20 -> spreadBase * 5.2f
                // The cases are checked in order. Bones touching a tip get 5.2, and bones touching
                // 17 to 19 get 4.4 (including 0-17 and 13-17). Thumb bones 0-1 to 2-3 get 2.0,
                // since 3-4 already hits the tip case. All other bones get 2.2, or 2.4 if they
                // touch the wrist, landmark 0.
                b0 in 17..20 || b1 in 17..20 -> spreadBase * 4.4f
                b0 in 1..4 || b1 in 1..4 -> spreadBase * 2.0f
                else -> spreadBase * if (b0 == 0 || b1 == 0) 2.4f else 2.2f
            }

            // Unit normal to the bone. The 1e-6 keeps the division finite when both landmarks
            // coincide, and the normal is then zero.
            val perpSafe = segLen + 1e-6f
            val perpX = -segDy / perpSafe
            val perpY = segDx / perpSafe

            for (p in 0 until particleCount) {
                // Stratified sampling: particle p falls somewhere in slice p of the bone, so
                // particles cover it evenly without a regular pattern.
                val interp = (p.toFloat() + Random.nextFloat()) / particleCount
                // The offset across the bone: radial is 0.45 to 1.35 × spread, and side is uniform
                // within ±radial.
                val radial = spread * (0.45f + Random.nextFloat() * 0.9f)
                val side = (Random.nextFloat() - 0.5f) * 2f * radial
                val sx = ax + segDx * interp + perpX * side
                val sy = ay + segDy * interp + perpY * side

                // Particles past the cap are dropped. data must hold at least 8000 × 6 floats.
                if (ps.count < maxParticles) {
                    // Extra jitter of up to ±0.03675 on each axis.
                    var spawnX = sx + (Random.nextFloat() - 0.5f) * 0.07f * 1.05f
                    var spawnY = sy + (Random.nextFloat() - 0.5f) * 0.07f * 1.05f
                    // Each particle: x, y, z, start time, life time, speed
                    val base = ps.count * 6
                    data[base] = spawnX
                    data[base + 1] = spawnY
                    data[base + 2] = 0f
                    data[base + 3] = currentTime
                    // Life falls between 0.4 and 0.7 s, and speed is (0.8 to 1.9) × 0.12, i.e.
                    // 0.096 to 0.228; z is always 0.
                    data[base + 4] = BufferUtils.randomInRange(Random, 0.4f, 0.7f)
                    data[base + 5] = (0.8f + Random.nextFloat() * 1.1f) * 0.12f
                    ps.count++
                }
            }
        }
    }

    /**
     * Culls particles whose age exceeds their life, then uploads the live ones and draws them as
     * GL points with the flame program in the given RGB color.
     */
    private fun drawParticles(ps: VideoDecoderAdapter, currentTime: Float, color: FloatArray) {
        // The point buffer's cells hold six floats a particle: x, y, z, start time, life, speed.
        val data = ps.cells as FloatArray
        // Drop expired particles by moving the last one into their slot
        var i = 0
        // Swap-remove: i is not advanced after a swap, so the particle moved into slot i is
        // checked too. Particle order is not kept.
        while (i < ps.count) {
            val base = i * 6
            val age = currentTime - data[base + 3]
            val life = data[base + 4]
            if (age > life) {
                ps.count--
                val lastBase = ps.count * 6
                if (i != ps.count) System.arraycopy(data, lastBase, data, base, 6)
            } else i++
        }
        if (ps.count == 0) return
        // Culling still runs when the program failed to build, so the pools keep draining.
        if (fireProgram == 0) return

        GLES20.glUseProgram(fireProgram)
        GLES20.glUniformMatrix4fv(fireMatrixLoc, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(fireTimeLoc, currentTime)
        GLES20.glUniform1f(fireBaseSizeLoc, 52.0f)
        GLES20.glUniform3f(fireColorLoc, color[0], color[1], color[2])

        // The upload buffer is cached in face and reallocated when missing or too small; 192000
        // bytes is 48000 floats, enough for 8000 particles of 6 floats.
        var bufOrNull = ps.face as FloatBuffer?
        if (bufOrNull == null || bufOrNull.capacity() < 48000) {
            bufOrNull = BufferUtils.nativeFloatBuffer(ByteBuffer.allocateDirect(192000))
            ps.face = bufOrNull
        }
        val buf = bufOrNull!!
        buf.clear()
        // Only the live prefix is copied each frame.
        buf.put(data, 0, ps.count * 6)
        buf.position(0)

        // Interleaved records with a 24-byte stride (6 floats). Setting the position before each
        // glVertexAttribPointer makes that attribute start at float offset 0, 3, 4 or 5 of each
        // record.
        GLES20.glEnableVertexAttribArray(firePositionLoc)
        buf.position(0)
        GLES20.glVertexAttribPointer(firePositionLoc, 3, GLES20.GL_FLOAT, false, 24, buf)

        GLES20.glEnableVertexAttribArray(fireStartTimeLoc)
        buf.position(3)
        GLES20.glVertexAttribPointer(fireStartTimeLoc, 1, GLES20.GL_FLOAT, false, 24, buf)

        GLES20.glEnableVertexAttribArray(fireLifeTimeLoc)
        buf.position(4)
        GLES20.glVertexAttribPointer(fireLifeTimeLoc, 1, GLES20.GL_FLOAT, false, 24, buf)

        GLES20.glEnableVertexAttribArray(fireSpeedLoc)
        buf.position(5)
        GLES20.glVertexAttribPointer(fireSpeedLoc, 1, GLES20.GL_FLOAT, false, 24, buf)

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, ps.count)

        // The arrays are disabled again so later draws with other programs do not find these
        // locations enabled.
        GLES20.glDisableVertexAttribArray(firePositionLoc)
        GLES20.glDisableVertexAttribArray(fireStartTimeLoc)
        GLES20.glDisableVertexAttribArray(fireLifeTimeLoc)
        GLES20.glDisableVertexAttribArray(fireSpeedLoc)
    }

    /**
     * Last index-tip position per hand slot and whether it is valid. A false flag makes the next
     * trail point start fresh.
     */
    private val lastTipX = FloatArray(2)
    private val lastTipY = FloatArray(2)
    private val tipInitialized = BooleanArray(2)

    override fun onHandLandmarks(landmarksRaw: List<*>) {
        // The cast is unchecked, so wrong element types would only fail when onDrawFrame reads the
        // elements.
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        // The lists are only stored here; nothing is processed until the next onDrawFrame.
        this.landmarks = landmarks
    }

    override fun onHandedness(handednessesRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val handednesses = handednessesRaw as List<List<Category>>
        this.handednesses = handednesses
    }

    /**
     * Marks every slot's tip as unknown, so each trail's next point is added without a connecting
     * run.
     */
    fun resetTipInitialized() {
        for (h in tipInitialized.indices) tipInitialized[h] = false
    }

    companion object {
        /**
         * RGB triples in the 0 to 1 range for the flame and stroke shaders.
         */
        val FIRE_ORANGE = floatArrayOf(1.0f, 0.4f, 0.0f)
        val ICE_BLUE = floatArrayOf(0.25f, 0.72f, 1.0f)

        val STROKE_WHITE = floatArrayOf(1.0f, 1.0f, 1.0f)
        val STROKE_ORANGE = floatArrayOf(1.0f, 0.4f, 0.0f)
        val STROKE_BLUE = floatArrayOf(0.2f, 0.7f, 1.0f)

        val HAND_BONE_PAIRS = intArrayOf(
            0, 1, 1, 2, 2, 3, 3, 4,
            0, 5, 5, 6, 6, 7, 7, 8,
            0, 9, 9, 10, 10, 11, 11, 12,
            0, 13, 13, 14, 14, 15, 15, 16,
            0, 17, 17, 18, 18, 19, 19, 20,
            5, 9, 9, 13, 13, 17, 17, 0,
            0, 5
        )
    }
}
