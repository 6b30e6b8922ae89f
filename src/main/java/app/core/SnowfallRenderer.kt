/*
 * Draws an OpenGL ES 2.0 scene of 25,000 points that blend between a scattered cloud and a heart
 * above a narrow column. When photos are supplied, it also draws a rotating ParticleEffect
 * carousel, and hand-gesture callbacks from BalloonTextRenderer steer both. onSurfaceReady must
 * run before the first updateAnimation, since it builds the point buffers and programs.
 * onSurfaceResized sets the projection. The gesture callbacks only write shared fields
 * (morphTarget, angle, angularVelocity, targetAngle, direction, isSwiping), which updateAnimation
 * reads each frame. The inherited mode selects whether the carousel auto-spins or follows swipes.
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

class SnowfallRenderer(
    context: Context,
    private val photoSources: List<Any>
) : BalloonTextRenderer(context) {
    /**
     * Program handles from createProgram; both are 0 until onSurfaceReady, and snowHatProgram
     * stays 0 when photoSources is empty.
     */
    private var program = 0
    private var snowHatProgram = 0
    /**
     * Null when photoSources is empty, so every use is null-checked.
     */
    private var snowHat: ParticleEffect? = null

    /**
     * Blend goal set by onModeChanged: 1 for modes 0 and 5, 0 for modes 1 to 4. morphFactor eases
     * toward it each frame.
     */
    @Volatile
    private var morphTarget = 0f
    private var morphFactor = 0f

    /**
     * Three floats per particle in each buffer, so each buffer holds 75,000 floats, or 300,000
     * bytes.
     */
    private val particleCount = 25000

    private lateinit var startPositionsBuffer: FloatBuffer
    private lateinit var endPositionsBuffer: FloatBuffer

    private var rotationAngle = 0f
    private val modelViewMatrix = FloatArray(16)
    private val particleModelMatrix = FloatArray(16)

    private val colorRed = 255.0f / 255f
    private val colorGreen = 0.85f
    private val colorBlue = 0.4f
    /**
     * Carousel yaw in degrees, handed to Matrix.rotateM. It grows without wrapping and returns to
     * 0 only in onNoHands.
     */
    private var angle = 0f
    private var angularVelocity = 0f
    /**
     * Non-null while mode 1 eases toward a carousel slot; null while coasting.
     */
    private var targetAngle: Float? = null
    /**
     * Sign of the last spin: -1, 0 or 1. Zero counts as 1 when a snap target is chosen.
     */
    private var direction = 0
    private var isSwiping = false
    /**
     * Per-frame decay in mode 1: from the 0.5 cap, velocity drops below 0.01 after 77 frames,
     * since 0.5 × 0.95^77 ≈ 0.0096.
     */
    private val damping = 0.95f
    private val autoSpinSpeed = 0.5f
    /**
     * A swipe distance of 10 adds or removes 0.3 of velocity before the ±0.5 clamp.
     */
    private val swipeSpeed = 0.03f


    override fun onHandCountChanged(handCount: Int) {}
    override fun onCloserClosedHand(distance: Float) {}
    override fun onFarAwayClosedHand(distance: Float) {}
    /**
     * Only in mode 1, and only when indexAt finds an item: selects the item under the current
     * angle and freezes spin. isSwiping then blocks swipes and auto-spin until release or a finger
     * or hand callback clears it.
     */
    override fun onPickImage() {
        if (mode == 1) {
            val index = snowHat?.indexAt(angle) ?: -1
            if (index != -1) {
                snowHat?.selectedIndex = index
                isSwiping = true
                angularVelocity = 0f
            }
        }
    }

    override fun onUnPickImage() {
        if (isSwiping) {
            isSwiping = false
        }
    }

    override fun onThreeFingers() {
        showThreeFingersText()
        isSwiping = false
    }

    /**
     * Ignored while an item is held. It drops any snap target so updateAnimation coasts again.
     * Example: velocity 0.4 plus distance 10 gives 0.7, clamped to 0.5.
     */
    override fun onSwipeRight(movementDistance: Float) {
        if (mode == 1 && !isSwiping) {
            targetAngle = null
            angularVelocity = (angularVelocity + movementDistance * swipeSpeed).coerceIn(
                -0.5f,
                0.5f
            )
            // direction changes only when the sum ends up positive; a swipe that leaves velocity
            // negative keeps the old sign.
            if (angularVelocity > 0f) direction = 1
        }
    }

    override fun onSwipeLeft(movementDistance: Float) {
        if (mode == 1 && !isSwiping) {
            targetAngle = null
            angularVelocity = (angularVelocity - movementDistance * swipeSpeed).coerceIn(
                -0.5f,
                0.5f
            )
            // Mirror of the right swipe: direction becomes -1 only when the result is negative.
            if (angularVelocity < 0f) direction = -1
        }
    }

    override fun onPanMoved(x: Float, y: Float) {}

    override fun onTwoFingers() {
        showTwoFingersText()
        isSwiping = false
    }

    override fun onOneFinger() {
        showOneFingerText()
        isSwiping = false
    }

    /**
     * Skipped in mode 0; otherwise stops every carousel motion without changing mode.
     */
    override fun onHandClosed(rawHandSize: Float) {
        if (mode != 0) {
            showClosedHandText()
            isSwiping = false
            angularVelocity = 0f
            targetAngle = null
            direction = 0
        }
    }

    /**
     * Skipped in mode 1; otherwise stops carousel motion like onHandClosed.
     */
    override fun onHandOpened(rawHandSize: Float) {
        if (mode != 1) {
            showOpenHandText()
            isSwiping = false
            angularVelocity = 0f
            targetAngle = null
            direction = 0
        }
    }

    override fun onIndexAndMiddleFingersCross() {}
    override fun onHandCircle() {}

    /**
     * Unlike the other callbacks, this writes mode directly. It returns the carousel to angle 0
     * and resets snowHat.
     */
    override fun onNoHands() {
        mode = 0
        angle = 0f
        angularVelocity = 0f
        targetAngle = null
        direction = 0
        snowHat?.reset()
        isSwiping = false
    }

    /**
     * Modes 1 to 4 use morphTarget 0. Mode 1 also starts the carousel at autoSpinSpeed and skips
     * setColor. Values outside 0 to 5 change nothing.
     */
    override fun onModeChanged(newMode: Int) {
        when (newMode) {
            0 -> {
                morphTarget = 1.0f; setColor(
                colorRed,
                colorGreen,
                colorBlue
            ); isSwiping = false
            }

            2, 3, 4 -> {
                morphTarget = 0.0f; setColor(
                colorRed,
                colorGreen,
                colorBlue
            ); isSwiping = false
            }

            1 -> {
                morphTarget = 0.0f; isSwiping = false; angularVelocity =
                autoSpinSpeed; targetAngle = null
            }

            5 -> {
                morphTarget = 1.0f; setColor(
                colorRed,
                colorGreen,
                colorBlue
            ); isSwiping = false
            }
        }
    }

    /**
     * Near plane 2, far plane 200. For 1080x1920 the ratio is 0.5625, so the frustum spans ±0.5625
     * horizontally and ±1 vertically.
     */
    override fun onSurfaceResized(width: Int, height: Int) {
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2.0f, 200f)
    }

    override fun onSurfaceReady() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // The destination factor GL_ONE makes blending additive, so overlapping points add their
        // colour.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        val startPositionData = FloatArray(particleCount * 3)
        val endPositionData = FloatArray(particleCount * 3)
        val random = Random()
        var index = 0
        while (index < particleCount) {
            val endIndex = index * 3
            // Start positions use RandomUtils.randomInRange with bounds 0.5 and 60 on all three
            // axes.
            startPositionData[endIndex] = RandomUtils.randomInRange(
                random,
                0.5f,
                60f
            )
            startPositionData[endIndex + 1] = RandomUtils.randomInRange(
                random,
                0.5f,
                60f
            )
            startPositionData[endIndex + 2] = RandomUtils.randomInRange(
                random,
                0.5f,
                60f
            )

            // One draw picks the end shape: below 0.4 the heart, below 0.8 the column, otherwise
            // the lower band, about a 40/40/20 split.
            val rand = random.nextFloat()
            if (rand < 0.4f) {
                // t lies in [0, 2π). At t = 0, heartX is 0 and heartY is 13 - 5 - 2 - 1 + 15 = 20,
                // the top of the curve.
                val t = random.nextFloat() * 2 * Math.PI.toFloat()
                val heartX = 16 * sin(t).toDouble().pow(3.0).toFloat()
                val heartY = 13 * cos(t) - 5 * cos(2 * t) - 2 * cos(3 * t) - cos(4 * t) + 15
                endPositionData[endIndex] = heartX
                endPositionData[endIndex + 1] = heartY
            } else if (rand < 0.8f) {
                endPositionData[endIndex] = RandomUtils.randomInRange(
                    random,
                    0.5f,
                    1.5f
                );
                // Column y runs from -25 up to just under 10.
                endPositionData[endIndex + 1] = -25f + random.nextFloat() * 35f
            } else {
                // Band y lies in (-23, -15]. Inside the strip from -21 to -18, x widens to [0, 6);
                // elsewhere it keeps the narrow column bounds.
                endPositionData[endIndex + 1] = -15f - random.nextFloat() * 8f;
                endPositionData[endIndex] =
                    if (endPositionData[endIndex + 1] < -18f && endPositionData[endIndex + 1] > -21f) (random.nextFloat() * 6f) else (RandomUtils.randomInRange(
                        random,
                        0.5f,
                        1.5f
                    ));
            }
            // Only x and y are shrunk by 0.3, so the heart top at y = 20 ends at 6. The z set next
            // is not scaled.
            endPositionData[endIndex] *= 0.3f
            endPositionData[endIndex + 1] *= 0.3f
            endPositionData[endIndex + 2] = RandomUtils.randomInRange(
                random,
                0.5f,
                2.0f
            );
            ++index
        }
        // glVertexAttribPointer needs direct, native-order buffers. put leaves the position at the
        // end, so it is reset to 0.
        startPositionsBuffer =
            ByteBuffer.allocateDirect(particleCount * 4 * 3).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(startPositionData)
        startPositionsBuffer.position(0)
        endPositionsBuffer = ByteBuffer.allocateDirect(particleCount * 4 * 3)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(endPositionData)
        endPositionsBuffer.position(0)
        // createProgram builds the point program from the sources NativeLib returns for
        // NativeLib.A_KEY.
        program =
            createProgram(NativeLib.getVertexShaderSource(NativeLib.A_KEY), NativeLib.getFragmentShaderSource(
                NativeLib.A_KEY
            ))

        // Without photos, the carousel program and ParticleEffect are never created.
        if (photoSources.isNotEmpty()) {
            snowHatProgram =
                createProgram(NativeLib.getVertexShaderSource(NativeLib.SNOW_HAT), NativeLib.getFragmentShaderSource(
                    NativeLib.SNOW_HAT
                ))
            snowHat = ParticleEffect(context, photoSources)
            snowHat!!.initProgram(snowHatProgram)
        }
    }

    override fun updateAnimation() {
        // Once morphFactor is within 0.001 of the goal, it stops being updated. Until then,
        // MathUtils2.approach moves it with step 0.05.
        if (abs(morphTarget - morphFactor) > 0.001f) {
            morphFactor = MathUtils2.approach(morphTarget, morphFactor, 0.05f, morphFactor)
        }

        // Camera at z = 40 looking at the origin. The translate then shifts the scene 2 units up.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 40f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.translateM(viewMatrix, 0, 0f, 2f, 0f)
        // At 0.5 degrees per frame, a full turn of the point cloud takes 720 frames.
        rotationAngle += 0.5f
        if (rotationAngle > 360f) rotationAngle -= 360f
        Matrix.setRotateM(particleModelMatrix, 0, rotationAngle, 0f, 1f, 0f)
        Matrix.scaleM(particleModelMatrix, 0, 1.2f, 1.2f, 1.2f)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, particleModelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)
        GLES20.glUseProgram(program)
        // Locations are looked up by name every frame, so the shader must declare u_MVPMatrix,
        // u_MorphFactor, u_Color, a_PositionStart and a_PositionEnd.
        val mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        val morphFactorHandle = GLES20.glGetUniformLocation(program, "u_MorphFactor")
        GLES20.glUniform1f(morphFactorHandle, morphFactor)
        val colorHandle = GLES20.glGetUniformLocation(program, "u_Color")
        GLES20.glUniform4f(colorHandle, colorRed, colorGreen, colorBlue, 1f)
        val startPositionHandle = GLES20.glGetAttribLocation(program, "a_PositionStart")
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound before
        // each bind.
        startPositionsBuffer.position(0)
        GLES20.glVertexAttribPointer(
            startPositionHandle,
            3,
            GLES20.GL_FLOAT,
            false,
            0,
            startPositionsBuffer
        )
        GLES20.glEnableVertexAttribArray(startPositionHandle)
        val endPositionHandle = GLES20.glGetAttribLocation(program, "a_PositionEnd")
        endPositionsBuffer.position(0)
        GLES20.glVertexAttribPointer(
            endPositionHandle,
            3,
            GLES20.GL_FLOAT,
            false,
            0,
            endPositionsBuffer
        )
        GLES20.glEnableVertexAttribArray(endPositionHandle)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
        // Both arrays are disabled before the carousel program runs.
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionStart"))
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionEnd"))

        if (snowHat != null) {
            GLES20.glUseProgram(snowHatProgram)

            when (mode) {
                // Outside mode 1, the carousel turns 0.5 degrees per frame unless an item is held,
                // and any snap target is dropped.
                0, 2, 3, 4, 5 -> {
                    if (!isSwiping) {
                        angle += autoSpinSpeed
                        angularVelocity = autoSpinSpeed
                        targetAngle = null
                    }
                }

                1 -> {
                    if (isSwiping) {
                        angularVelocity = 0f
                    } else {
                        val currentTarget = targetAngle
                        if (currentTarget != null) {
                            // Eases by 15% of the remaining gap per frame: a gap of 10 leaves 8.5.
                            // Once the gap is under 0.5, the angle lands exactly on the target.
                            val diff = currentTarget - angle
                            if (abs(diff) < 0.5f) {
                                angle = currentTarget
                                targetAngle = null
                                angularVelocity = 0f
                            } else {
                                angle += diff * 0.15f
                            }
                        } else {
                            angle += angularVelocity
                            if (angularVelocity != 0f) {
                                angularVelocity *= damping
                                if (angularVelocity > 0) {
                                    direction = 1
                                } else if (angularVelocity < 0) {
                                    direction = -1
                                }
                                // When coasting drops below 0.01, snowHat picks the nearest slot
                                // in the spin direction, and the branch above then eases toward
                                // it.
                                if (abs(angularVelocity) < 0.01f) {
                                    val activeDirection = if (direction == 0) 1 else direction
                                    targetAngle =
                                        snowHat?.findNearestTarget(angle, activeDirection)
                                    angularVelocity = 0f
                                }
                            }
                        }
                    }
                }
            }

            // The carousel model is scaled 1.5 and turned by angle about the y axis.
            val modelMatrix = FloatArray(16)
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.scaleM(modelMatrix, 0, 1.5f, 1.5f, 1.5f)
            Matrix.rotateM(modelMatrix, 0, angle, 0f, 1f, 0f)

            val hatViewMatrix = FloatArray(16)
            // The carousel camera sits at z = 120, 5 units up, farther back than the point cloud's
            // camera and within the far plane of 200.
            Matrix.setLookAtM(hatViewMatrix, 0, 0f, 5f, 120f, 0f, 0f, 0f, 0f, 1f, 0f)
            // Uptime modulo 100 seconds, so timeSec wraps from just under 100 back to 0.
            val timeSec = (SystemClock.uptimeMillis() % 100000L) / 1000f
            // drawMode is 2 while an item is held, 1 in mode 1, and 0 otherwise.
            val drawMode = if (isSwiping) 2 else (if (mode == 1) 1 else 0)
            snowHat?.draw(hatViewMatrix, projectionMatrix, modelMatrix, timeSec, drawMode, angle)
        }
    }
}
