/*
 * Renders 9200 point particles, sending the shader both a scattered start position and a fixed end
 * position per particle. The end shape is a heart crossed by a long tilted shaft, with a cone at
 * one end and a flared section at the other. onSurfaceReady builds the position buffers and
 * programs, and onSurfaceResized sets the projection. Each frame, updateAnimation then eases the
 * morph, spins and draws the points, and drives an optional photo carousel in a second pass.
 * Gesture callbacks write imagePicked, swipeVelocity, pendingTarget and targetMorph, which
 * updateAnimation reads. onSurfaceReady must run first, because the buffers are lateinit.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Random
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class HeartGestureRenderer(
        context: Context,
        private val photoSources: List<Any>
) : BalloonTextRenderer(context) {
    /**
     * Only clears the pick flag; spinning resumes on the next frame in updateAnimation.
     */
    override fun onUnPickImage() {
        if (imagePicked) imagePicked = false
    }

    /**
     * Picking works only in mode 1. The photo under the current spinAngle is selected and swipe
     * motion stops, so the carousel holds still. An index of -1, or no photo renderer at all,
     * leaves the state unchanged.
     */
    override fun onPickImage() {
        if (mode == 1) {
            val idx = snowRenderer?.indexAt(spinAngle) ?: -1
            if (idx != -1) {
                snowRenderer?.selectedIndex = idx
                imagePicked = true
                swipeVelocity = 0f
            }
        }
    }

    /**
     * The shape groups sit in this order in the buffers: 5500 heart, 2500 shaft and 500 cone
     * particles. The remaining 700 (9200 − 8500) form the far end.
     */
    private val heartParticleCount = 5500
    private val ringParticleCount = 2500
    private val bandParticleCount = 500
    private val particleCount = 9200

    /**
     * Holds three floats per particle. It is filled once in onSurfaceReady and read on every
     * frame.
     */
    private lateinit var startPositionsBuffer: FloatBuffer
    private lateinit var endPositionsBuffer: FloatBuffer

    private var programId = 0
    private var snowProgramId = 0
    private var mvpMatrixLocation = 0
    private var morphFactorLocation = 0
    private var colorLocation = 0

    private val viewModelMatrix = FloatArray(16)

    /**
     * Written by gesture callbacks and read each frame; morphFactor chases it gradually instead of
     * jumping.
     */
    @Volatile private var targetMorph = 0f
    private var morphFactor = 0f

    private val colorRed = 0.93f
    private val colorGreen = 0.35f
    private val colorBlue = 0.42f

    /**
     * Degrees about the Y axis for the particle shape, advanced 0.5 per frame and wrapped past
     * 360.
     */
    private var rotationAngle = 0f

    private var snowRenderer: ParticleEffect? = null
    /**
     * Carousel angle in degrees. In mode 1, swipeVelocity is added to it each frame, or, when
     * pendingTarget is set, the angle eases toward that target instead.
     */
    private var spinAngle = 0f
    private var swipeVelocity = 0f
    private val swipeDamping = 0.95f
    private val autoSpeed = 0.5f
    private val swipeSensitivity = 0.03f

    private var pendingTarget: Float? = null
    /**
     * Last sign of the swipe velocity (−1, 0 or 1). It decides which way the nearest target is
     * searched once motion dies out.
     */
    private var swipeDirection = 0
    private var imagePicked = false // If true, freeze rotation

    override fun onThreeFingers() {
        showThreeFingersText()
        imagePicked = false
    }
    /**
     * Resets carousel motion unless the mode is already 0.
     */
    override fun onHandClosed(value: Float) {
        if (mode != 0) {
            showClosedHandText()
            imagePicked = false
            swipeVelocity = 0f
            pendingTarget = null
            swipeDirection = 0
        }
    }


    override fun onCloserClosedHand(value: Float) {

    }


    override fun onFarAwayClosedHand(value: Float) {

    }


    override fun onPanMoved(dx: Float, dy: Float) {

    }


    override fun onOneFinger() {
        showOneFingerText()
        imagePicked = false
    }

    override fun onTwoFingers() {
        showTwoFingersText()
        imagePicked = false
    }

    override fun onIndexAndMiddleFingersCross() {

    }


    /**
     * Same reset as onHandClosed, but skipped when the mode is already 1.
     */
    override fun onHandOpened(value: Float) {
        if (mode != 1) {
            showOpenHandText()
            imagePicked = false
            swipeVelocity = 0f
            pendingTarget = null
            swipeDirection = 0
        }
    }

    /**
     * Losing all hands returns to mode 0 and puts the carousel back at angle zero, with no motion
     * or target.
     */
    override fun onNoHands() {
        mode = 0
        spinAngle = 0f
        swipeVelocity = 0f
        pendingTarget = null
        swipeDirection = 0
        snowRenderer?.reset()
        imagePicked = false
    }

    override fun onHandCircle() {

    }

    override fun onHandCountChanged(count: Int) {
    }

    /**
     * Left swipes push velocity negative by distance × 0.03, so a 20-unit swipe subtracts 0.6, and
     * the sum is clamped to ±1.5. Any pending snap target is dropped so the new swipe takes over.
     */
    override fun onSwipeLeft(distance: Float) {
        if (mode != 1 || imagePicked) return // Lock swipe if picked
        pendingTarget = null
        swipeVelocity -= (distance * swipeSensitivity)
        swipeVelocity = RangeUtils.clamp(swipeVelocity, -1.5f, 1.5f)
        if (swipeVelocity < 0f) swipeDirection = -1
    }

    override fun onSwipeRight(distance: Float) {
        if (mode != 1 || imagePicked) return // Lock swipe if picked
        pendingTarget = null
        // Right swipes clamp the summed velocity to ±1.5.
        swipeVelocity = RangeUtils.clamp(distance * swipeSensitivity + swipeVelocity, -1.5f, 1.5f)
        if (swipeVelocity > 0f) swipeDirection = 1
    }

    /**
     * Modes 0 and 5 aim the morph at 1, and modes 1 to 4 aim it at 0. Entering mode 1 seeds the
     * carousel with the automatic speed of 0.5, so it keeps moving until swipes or damping change
     * it.
     */
    override fun onModeChanged(newMode: Int) {
        when (newMode) {
            0, 5 -> {
                targetMorph = 1f
                setColor(1.0f, 0.9f, 0.6f)
                imagePicked = false
            }
            1 -> {
                targetMorph = 0f
                imagePicked = false
                swipeVelocity = autoSpeed
                pendingTarget = null
            }
            2, 3, 4 -> {
                targetMorph = 0f
                setColor(colorRed, colorGreen, colorBlue)
                imagePicked = false
            }
        }
    }

    /**
     * Builds an aspect-correct frustum with horizontal bounds ±width/height, vertical bounds ±1, a
     * near plane of 2 and a far plane of 200. A 1080×1920 surface gives ±0.5625.
     */
    override fun onSurfaceResized(width: Int, height: Int) {
        val widthRatio = width.toFloat() / height
        Matrix.frustumM(projectionMatrix, 0, -widthRatio, widthRatio, -1f, 1f, 2f, 200f)
    }

    override fun onSurfaceReady() {
        // Additive blending (source alpha, one) makes overlapping points brighten rather than hide
        // each other.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        val startPositions = FloatArray(particleCount * 3)
        val endPositions = FloatArray(particleCount * 3)
        val random = Random()
        // 1.0225 is 1 + 0.15², so (torusScale, torusScaleY) is the unit vector along (1, 0.15),
        // the tilted shaft axis. (perpX, torusScale) is the unit vector perpendicular to it in the
        // X-Y plane, and the offsets shift the shaft 0.273 along the axis.
        val torusSqrt = sqrt(1.0225f)
        val torusScale = 1.0f / torusSqrt
        val torusScaleY = 0.15f / torusSqrt
        val perpX = -torusScaleY
        val torusOffsetX = torusScale * 0.27300003f
        val torusOffsetY = 0.27300003f * torusScaleY

        for (i in 0 until particleCount) {
            val startIndex = i * 3
            // Every particle gets a scattered start position, each axis drawn from
            // RandomUtils.randomInRange with bounds 0.5 and 10.
            startPositions[startIndex] = RandomUtils.randomInRange(random, 0.5f, 10.0f)
            startPositions[startIndex + 1] = RandomUtils.randomInRange(random, 0.5f, 10.0f)
            startPositions[startIndex + 2] = RandomUtils.randomInRange(random, 0.5f, 10.0f)
            when {
                i < heartParticleCount -> {
                    // Parametric heart: x = 16 sin³t and y = 13 cos t − 5 cos 2t − 2 cos 3t − cos
                    // 4t, both scaled by 0.07, so x spans about ±1.12. At t = 0, x = 0 and y = (13
                    // − 5 − 2 − 1) · 0.07 = 0.35.
                    val t = random.nextFloat() * Math.PI.toFloat() * 2.0f
                    endPositions[startIndex] = (16 * sin(t).pow(3)).toFloat() * 0.07f
                    endPositions[startIndex + 1] =
                            (13 * cos(t).toFloat() -
                                    5 * cos((2 * t).toDouble()).toFloat() -
                                    2 * cos((3 * t).toDouble()).toFloat() -
                                    cos((4 * t).toDouble()).toFloat()) * 0.07f
                    endPositions[startIndex + 2] = RandomUtils.randomInRange(random, 0.5f, 0.4f)
                }
                i < heartParticleCount + ringParticleCount -> {
                    // Shaft particles: v in [−0.5, 0.5) places each one up to 1.82 along the axis,
                    // and th puts it on a circle of radius 0.0525 around that axis. With v = 0.25
                    // and the circle offset ignored, the point lands near x = 0.989 · 1.183 ≈
                    // 1.170 and y = 0.148 · 1.183 ≈ 0.176.
                    val v = random.nextFloat() - 0.5f
                    val r = 0.052500002f
                    val th = random.nextFloat() * Math.PI.toFloat() * 2.0f
                    val cx = cos(th) * r
                    val sy = sin(th) * r
                    val zOffset = v * 3.64f
                    endPositions[startIndex] = perpX * cx + (torusScale * zOffset + torusOffsetX)
                    endPositions[startIndex + 1] = torusScale * cx + (zOffset * torusScaleY + torusOffsetY)
                    endPositions[startIndex + 2] = sy
                }
                i < heartParticleCount + ringParticleCount + bandParticleCount -> {
                    // Cone at the +1.82 end. The radius grows with r up to 0.1575 while the point
                    // slides back along the axis by up to 0.30625, so r = 0 gives the tip.
                    val r = random.nextFloat()
                    val th = random.nextFloat() * Math.PI.toFloat() * 2.0f
                    val radius = 0.1575f * r
                    val resultX = cos(th.toDouble()).toFloat() * radius
                    val resultY = sin(th.toDouble()).toFloat() * radius
                    val zShift = r * 0.30625f
                    endPositions[startIndex] = perpX * resultX + (torusScale * 1.82f + torusOffsetX - torusScale * zShift)
                    endPositions[startIndex + 1] = torusScale * resultX + (torusScaleY * 1.82f + torusOffsetY - zShift * torusScaleY)
                    endPositions[startIndex + 2] = resultY
                }
                else -> {
                    // The remaining particles sit past the −1.82 end. Their radius runs from
                    // 0.0735 to 0.1365, and each point moves further back by up to 0.35 as r
                    // grows.
                    val r = random.nextFloat()
                    val th = random.nextFloat() * Math.PI.toFloat() * 2.0f
                    val radius = 0.063f * r + 0.0735f
                    val resultX = cos(th.toDouble()).toFloat() * radius
                    val resultY = sin(th.toDouble()).toFloat() * radius
                    val zShift = r * 0.35f
                    endPositions[startIndex] = perpX * resultX + (torusOffsetX - torusScale * 1.82f - torusScale * zShift)
                    endPositions[startIndex + 1] = torusScale * resultX + (torusOffsetY - torusScaleY * 1.82f - torusScaleY * zShift)
                    endPositions[startIndex + 2] = resultY
                }
            }
        }

        // Uses direct buffers in native byte order at 4 bytes per float, as glVertexAttribPointer
        // needs. put advances the position, so it is reset to 0 for GL to read from the start.
        startPositionsBuffer = ByteBuffer.allocateDirect(startPositions.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(startPositions)
        startPositionsBuffer.position(0)
        endPositionsBuffer = ByteBuffer.allocateDirect(endPositions.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(endPositions)
        endPositionsBuffer.position(0)

        // The photo program and ParticleEffect are created only when photos were supplied.
        // Otherwise snowRenderer stays null and every frame skips the second pass.
        programId = createProgram(NativeLib.getVertexShaderSource(NativeLib.HEART_ARROW), NativeLib.getFragmentShaderSource(NativeLib.HEART_ARROW))
        if (photoSources.isNotEmpty()) {
            snowProgramId = createProgram(NativeLib.getVertexShaderSource(NativeLib.SNOW_HAT), NativeLib.getFragmentShaderSource(NativeLib.SNOW_HAT))
            val pe = ParticleEffect(context, photoSources)
            pe.initProgram(snowProgramId)
            snowRenderer = pe
        }
    }

    override fun updateAnimation() {
        // Eases 5% of the remaining gap per frame. From 0 toward 1 it goes 0.05, 0.0975, 0.1426…,
        // and stops updating once within 0.001.
        if (abs(targetMorph - morphFactor) > 0.001f) {
            morphFactor = morphFactor + (targetMorph - morphFactor) * 0.05f
        }

        // Camera at z = 10, looking at the origin with Y up; it is rebuilt each frame.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        Matrix.translateM(viewMatrix, 0, 0.0f, 0.0f, 0.0f)

        rotationAngle += 0.5f
        if (rotationAngle > 360.0f) {
            rotationAngle -= 360.0f
        }

        // The model matrix is a rotation about Y followed by a uniform 1.3 scale, and MVP is
        // projection × view × model.
        Matrix.setRotateM(modelMatrix, 0, rotationAngle, 0.0f, 1.0f, 0.0f)
        Matrix.scaleM(modelMatrix, 0, 1.3f, 1.3f, 1.3f)
        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0)

        GLES20.glUseProgram(programId)
        // Uniform locations are looked up every frame rather than cached after linking.
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix")
        morphFactorLocation = GLES20.glGetUniformLocation(programId, "u_MorphFactor")
        colorLocation = GLES20.glGetUniformLocation(programId, "u_Color")

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(morphFactorLocation, morphFactor)
        // Alpha follows the morph: 0.6 at morphFactor 0 and 1.0 at morphFactor 1.
        GLES20.glUniform4f(colorLocation, colorRed, colorGreen, colorBlue, morphFactor * 0.4f + 0.6f)

        val posStartHandle = GLES20.glGetAttribLocation(programId, "a_PositionStart")
        startPositionsBuffer.position(0)
        GLES20.glVertexAttribPointer(posStartHandle, 3, GLES20.GL_FLOAT, false, 0, startPositionsBuffer)
        GLES20.glEnableVertexAttribArray(posStartHandle)

        val posEndHandle = GLES20.glGetAttribLocation(programId, "a_PositionEnd")
        endPositionsBuffer.position(0)
        GLES20.glVertexAttribPointer(posEndHandle, 3, GLES20.GL_FLOAT, false, 0, endPositionsBuffer)
        GLES20.glEnableVertexAttribArray(posEndHandle)

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
        // Both attribute arrays are disabled after the point draw, so they are not left enabled
        // while the photo program draws.
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(programId, "a_PositionStart"))
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(programId, "a_PositionEnd"))

        if (snowRenderer != null) {
            GLES20.glUseProgram(snowProgramId)
            when (mode) {
                // Outside mode 1 the carousel turns 0.5 degrees per frame unless a photo is
                // picked. In that case velocity is held at the automatic speed and any snap target
                // is cleared.
                0, 5, 2, 3, 4 -> { if (!imagePicked) { spinAngle += autoSpeed; swipeVelocity = autoSpeed; pendingTarget = null } }
                1 -> {
                    if (imagePicked) {
                        // Keep spinAngle steady as long as image is picked
                        swipeVelocity = 0f
                    } else {
                        // Snap phase: the angle moves 15% of the remaining distance each frame.
                        // Once closer than 0.5 degrees it lands exactly on the target and all
                        // motion stops.
                        pendingTarget?.let { target ->
                            val diff = target - spinAngle
                            if (abs(diff) < 0.5f) { spinAngle = target; pendingTarget = null; swipeVelocity = 0f }
                            else { spinAngle += diff * 0.15f }
                        } ?: run {
                            // Coast phase: velocity decays by 0.95 per frame, and from the clamp
                            // limit of 1.5 it takes about 98 frames to fall below 0.01. At that
                            // point the nearest target in the last swipe direction, or forward
                            // when there is none, becomes the snap target.
                            spinAngle += swipeVelocity
                            if (swipeVelocity != 0f) {
                                swipeVelocity *= swipeDamping
                                swipeDirection = if (swipeVelocity > 0f) 1 else if (swipeVelocity < 0f) -1 else swipeDirection
                                if (abs(swipeVelocity) < 0.01f) { pendingTarget = snowRenderer!!.findNearestTarget(spinAngle, if (swipeDirection == 0) 1 else swipeDirection); swipeVelocity = 0f }
                            }
                        }
                    }
                }
            }
            // The photo model scales by 1.5, then rotates by spinAngle about Y. The camera sits at
            // (0, 5, 120), and the shared projection is reused.
            val modelMatrix7 = FloatArray(16)
            Matrix.setIdentityM(modelMatrix7, 0)
            Matrix.scaleM(modelMatrix7, 0, 1.5f, 1.5f, 1.5f)
            Matrix.rotateM(modelMatrix7, 0, spinAngle, 0.0f, 1.0f, 0.0f)

            val viewMatrix7 = FloatArray(16)
            Matrix.setLookAtM(viewMatrix7, 0, 0.0f, 5.0f, 120.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
            // Time in seconds from device uptime, wrapping back to 0 every 100 seconds.
            val t: Float = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
            // State passed to the photo renderer: 2 when a photo is picked, 1 in mode 1, and 0
            // otherwise.
            val core: Int = when { imagePicked -> 2; mode == 1 -> 1; else -> 0 }
            snowRenderer!!.draw(viewMatrix7, projectionMatrix, modelMatrix7, t, core, spinAngle)
        }
    }
}
