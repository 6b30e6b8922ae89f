/*
 * Renders one of two animated GL point clouds, chosen by variant: a striped candy cane (variant 0,
 * and any value other than 1) or a large heart with a smaller offset heart (variant 1). Both can
 * carry a photo carousel drawn by ParticleEffect. onSurfaceReady must run first: it builds start,
 * end and color buffers, compiles the programs and sets blending, and updateAnimation then reads
 * them on every frame. The shader blends each point between its start and end position by
 * morphFactor, which eases toward morphTarget as onModeChanged sets it. Gesture and hand callbacks
 * share angle, velocity, direction, targetAngle and picked, and in mode 1 updateAnimation turns
 * these into spin, coasting and snapping.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import core.ProductMath
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The two variants differ only in particle count and base color, since friction, autoSpeed and
 * swipeScale get the same values in both branches of init.
 */
class HeartParticleRenderer(
    context: Context,
    val photoSources: List<Any>,
    val variant: Int
) : BalloonTextRenderer(context) {

    /**
     * Handle of the point-cloud program from createProgram; it stays 0 until onSurfaceReady has
     * run.
     */
    var program = 0
    val particleCount: Int
    /**
     * Stays null unless photoSources is non-empty, and every carousel step in updateAnimation is
     * skipped while it is null.
     */
    var snowEffect: ParticleEffect? = null
    /**
     * Carousel rotation in degrees, because it is passed straight to Matrix.rotateM; it grows
     * without bound and is never wrapped to 0..360.
     */
    var angle: Float = 0f
    /**
     * Carousel change in angle per frame, in degrees. Swipes clamp it to -1.5..1.5, and in mode 1
     * it decays by friction on each frame.
     */
    var velocity: Float = 0f
    /**
     * Last sign of motion: -1, 0 or 1. When it is 0, findNearestTarget is given 1.
     */
    var direction = 0
    /**
     * True while a photo is selected; it freezes the carousel and makes draw receive pickMode 2.
     */
    var picked = false
    /**
     * Angle the carousel eases toward after coasting stops. It is null when there is no snap in
     * progress, and any swipe clears it.
     */
    var targetAngle: Float? = null

    val friction: Float
    val autoSpeed: Float
    val swipeScale: Float
    var snowProgram = 0

    // ---- Particle rendering state ----
    val mvpMatrix4 = FloatArray(16)
    val viewMatrix4 = FloatArray(16)
    val modelViewMatrix = FloatArray(16)
    val modelMatrix4 = FloatArray(16)
    lateinit var startPositions: FloatBuffer
    lateinit var endPositions: FloatBuffer
    lateinit var colors: FloatBuffer
    @Volatile var morphTarget: Float = 0f
    /**
     * Value sent as u_MorphFactor, where 0 keeps points at a_PositionStart and 1 places them at
     * a_PositionEnd; it follows morphTarget a little on each frame.
     */
    var morphFactor: Float = 0f
    val colorRed: Float
    val colorGreen: Float
    val colorBlue: Float

    init {
        when (variant) {
            DOUBLE -> {
                // With 20000 particles, the end-shape split in onSurfaceReady sends indices
                // 14001..19999 (5999 points) to the small white heart and 0..14000 to the large
                // base-colored one.
                particleCount = 20000
                colorRed = 1f
                colorGreen = 0.3f
                colorBlue = 0.42f
                friction = 0.95f
                autoSpeed = 0.5f
                swipeScale = 0.03f
            }
            else -> {   // CANDY
                // With 12000 particles, indices below 8400 form the straight stick and the other
                // 3600 form the hook.
                particleCount = 12000
                colorRed = 1f
                colorGreen = 0.2f
                colorBlue = 0.2f
                friction = 0.95f
                autoSpeed = 0.5f
                swipeScale = 0.03f
            }
        }
    }

    companion object {
        private const val CANDY = 0
        private const val DOUBLE = 1

        // Rejection-samples a point inside the implicit heart surface.
        @JvmStatic
        fun sampleHeartPoint(scale: Float, random: Random): FloatArray {
            var x: Float
            var y: Float
            var z: Float
            do {
                x = RandomUtils.nextScaled(random, 0.5f, 2.5f)
                y = RandomUtils.nextScaled(random, 0.5f, 2.5f)
                z = RandomUtils.nextScaled(random, 0.5f, 2.5f)
                val xSq = x * x
                val expr = (z * z + ProductMath.mulAdd(y, 2.25f, y, xSq) - 1f).pow(3) -
                    xSq * z * z * z - 0.1125f * y * y * z * z * z
                if (expr <= 0f) {
                    break
                }
            } while (true)
            return floatArrayOf(x * scale, z * scale, -y * scale)
        }

        @JvmStatic
        fun toFloatBuffer(fs: FloatArray): FloatBuffer {
            // Allocates 4 bytes per float, direct and in native order, because
            // glVertexAttribPointer reads client-side arrays from a direct buffer.
            val buffer = ByteBuffer.allocateDirect(fs.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            buffer.put(fs)
            (buffer as Buffer).position(0)
            return buffer
        }

        @JvmStatic
        fun toNativeFloatBuffer(fs: FloatArray): FloatBuffer {
            // Builds the buffer the same way as toFloatBuffer; the DOUBLE setup path uses this
            // one.
            val buffer = ByteBuffer.allocateDirect(fs.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            buffer.put(fs)
            (buffer as Buffer).position(0)
            return buffer
        }
    }

    override fun onSurfaceReady() {
        val context = this.context
        val photoSources = this.photoSources
        val particleCount = this.particleCount

        when (variant) {
            CANDY -> {
                // GL_ONE as the destination factor adds overlapping points together, so dense
                // parts of the cloud glow brighter.
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
                val ps1 = FloatArray(particleCount * 3)
                val ps2 = FloatArray(particleCount * 3)
                val col = FloatArray(particleCount * 3)
                val random = Random()
                val redArr = floatArrayOf(1f, 0f, 0f)
                val whiteArr = floatArrayOf(1f, 1f, 1f)
                // Every particle gets a random start in a cube and an end on the cane shape, and
                // the shader moves it between the two.
                for (i in 0 until particleCount) {
                    val offset = i * 3
                    ps1[offset] = RandomUtils.nextScaled(random, 0.5f, 15f)
                    ps1[offset + 1] = RandomUtils.nextScaled(random, 0.5f, 15f)
                    ps1[offset + 2] = RandomUtils.nextScaled(random, 0.5f, 15f)
                    val color: FloatArray
                    // The index alone picks the shape part: the first 70% go to the stick and the
                    // rest to the hook, e.g. 8400 of 12000.
                    if (i < particleCount * 0.7) {
                        // Straight stick of the candy cane
                        val y = RandomUtils.nextScaled(random, 0.5f, 3.2f)
                        val theta = random.nextFloat() * 2f * PI.toFloat()
                        // Taking the square root of a uniform value spreads points evenly over the
                        // disc's area, so they do not bunch at the center. The disc has radius
                        // 0.224.
                        val radius = sqrt(random.nextFloat()) * 0.224f
                        ps2[offset] = cos(theta) * radius
                        ps2[offset + 1] = -0.8f + y
                        ps2[offset + 2] = radius * sin(theta)
                        val swirl = CommonUtils2.computeScaledValue(theta, PI.toFloat(), 1.5f, y * 3f)
                        val floorVal = floor(swirl).toInt()
                        // The parity of the floored swirl value picks the stripe. Kotlin's % keeps
                        // the sign, so a negative odd value gives -1, which also counts as white.
                        color = if (floorVal % 2 != 0) whiteArr else redArr
                    } else {
                        // Curved hook of the candy cane
                        val angle = random.nextFloat() * PI.toFloat()
                        val twist = random.nextFloat() * 2f * PI.toFloat()
                        val dist = sqrt(random.nextFloat()) * 0.224f
                        // centerX is 1.28 at angle 0 and 0 at angle π, so at that end the arc
                        // lines up with the stick's x=0 axis.
                        val centerX = cos(angle) * 0.64000005f + 0.64000005f
                        val centerY = MathUtils2.productSum(sin(angle), 0.64000005f, 1.6f, -0.8f)
                        ps2[offset] = cos(twist) * dist * cos(angle) + centerX
                        ps2[offset + 1] = cos(twist) * dist * sin(angle) + centerY
                        ps2[offset + 2] = sin(twist) * dist
                        val swirl = CommonUtils2.computeScaledValue(twist, PI.toFloat(), 1.5f, angle * 2.5f)
                        val floorVal = floor(swirl).toInt()
                        color = if (floorVal % 2 != 0) whiteArr else redArr
                    }
                    col[offset] = color[0]
                    col[offset + 1] = color[1]
                    col[offset + 2] = color[2]
                }
                startPositions = toFloatBuffer(ps1)
                endPositions = toFloatBuffer(ps2)
                colors = toFloatBuffer(col)
                program = createProgram(
                    NativeLib.getVertexShaderSource(NativeLib.CANDY),
                    NativeLib.getFragmentShaderSource(NativeLib.CANDY)
                )
                // The photo carousel is only built when there are photos; otherwise snowProgram
                // stays 0 and snowEffect stays null.
                if (photoSources.isNotEmpty()) {
                    snowProgram = createProgram(
                        NativeLib.getVertexShaderSource(NativeLib.SNOW_HAT),
                        NativeLib.getFragmentShaderSource(NativeLib.SNOW_HAT)
                    )
                    snowEffect = ParticleEffect(context, photoSources).apply { initProgram(snowProgram) }
                }
            }
            else -> {   // DOUBLE
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
                // Turning off depth writes keeps additive points from hiding the ones behind them,
                // so both hearts stay visible where they overlap.
                GLES20.glDepthMask(false)
                val floatsPerVertex = 3
                val positionsStart = FloatArray(particleCount * floatsPerVertex)
                val positionsEnd = FloatArray(particleCount * floatsPerVertex)
                val colorData = FloatArray(particleCount * floatsPerVertex)
                val random = Random()
                val baseColor = floatArrayOf(colorRed, colorGreen, colorBlue)
                // Despite its name this color is white, and it colors the small heart.
                val pinkColor = floatArrayOf(1f, 1f, 1f)
                for (i in 0 until particleCount) {
                    val offset = i * 3
                    positionsStart[offset] = RandomUtils.nextScaled(random, 0.5f, 60f)
                    positionsStart[offset + 1] = RandomUtils.nextScaled(random, 0.5f, 60f)
                    positionsStart[offset + 2] = RandomUtils.nextScaled(random, 0.5f, 60f)
                    // Uses > where the candy branch uses <, so index 0.7·count itself falls in the
                    // large heart. With 20000 particles, index 14000 is large and 14001 is small.
                    if (i > particleCount * 0.7) {
                        val point = sampleHeartPoint(4f, random)
                        // The small heart is built at half the scale and moved by (-3, +2), so it
                        // sits to the left of the large heart and above it.
                        positionsEnd[offset] = point[0] - 3f
                        positionsEnd[offset + 1] = point[1] + 2f
                        positionsEnd[offset + 2] = point[2]
                        colorData[offset] = pinkColor[0]
                        colorData[offset + 1] = pinkColor[1]
                        colorData[offset + 2] = pinkColor[2]
                    } else {
                        val point = sampleHeartPoint(8f, random)
                        positionsEnd[offset] = point[0]
                        positionsEnd[offset + 1] = point[1]
                        positionsEnd[offset + 2] = point[2]
                        colorData[offset] = baseColor[0]
                        colorData[offset + 1] = baseColor[1]
                        colorData[offset + 2] = baseColor[2]
                    }
                }
                startPositions = toNativeFloatBuffer(positionsStart)
                endPositions = toNativeFloatBuffer(positionsEnd)
                colors = toNativeFloatBuffer(colorData)
                program = createProgram(
                    NativeLib.getVertexShaderSource(NativeLib.DOUBLE_HEART),
                    NativeLib.getFragmentShaderSource(NativeLib.DOUBLE_HEART)
                )
                if (photoSources.isNotEmpty()) {
                    snowProgram = createProgram(
                        NativeLib.getVertexShaderSource(NativeLib.SNOW_HAT),
                        NativeLib.getFragmentShaderSource(NativeLib.SNOW_HAT)
                    )
                    snowEffect = ParticleEffect(context, photoSources).apply { initProgram(snowProgram) }
                }
            }
        }
    }

    override fun onSurfaceResized(width: Int, height: Int) {
        when (variant) {
            DOUBLE -> {
                // Both branches build the same frustum from the aspect ratio, with near plane 2
                // and far plane 200. For 1080×1920 the x range is ±0.5625 and the y range is ±1.
                val left = width.toFloat() / height
                Matrix.frustumM(projectionMatrix, 0, -left, left, -1f, 1f, 2f, 200f)
            }
            else -> {
                val f = width.toFloat() / height.toFloat()
                Matrix.frustumM(projectionMatrix, 0, -f, f, -1f, 1f, 2f, 200f)
            }
        }
    }

    /**
     * Runs once per frame: it eases the morph, draws the point cloud with its own program, then
     * optionally advances the carousel and draws it with snowProgram.
     */
    override fun updateAnimation() {
        when (variant) {
            CANDY -> {
                // Steps morphFactor toward morphTarget only while they differ by more than 0.001,
                // so the value stops changing once it is close.
                if (abs(morphTarget - morphFactor) > 0.001f) {
                    morphFactor = MathUtils2.approach(morphTarget, morphFactor, 0.05f, morphFactor)
                }
                Matrix.setLookAtM(viewMatrix4, 0, 0f, 1f, 10f, 0f, 0f, 0f, 0f, 1f, 0f)
                Matrix.translateM(viewMatrix4, 0, 0f, 1f, 0f)
                // uptime modulo 12000 ms times 0.03 gives 0..359.97 degrees, i.e. one full turn
                // every 12 s, driven by the clock and not by the frame rate.
                val rotY = (SystemClock.uptimeMillis() % 12000L) * 0.03f % 360f
                Matrix.setRotateM(modelMatrix4, 0, rotY, 0f, 1f, 0f)
                // Scaling is applied after setRotateM, so it acts in the model's local space
                // before rotation.
                Matrix.scaleM(modelMatrix4, 0, 1.2f, 1.2f, 1.2f)
                Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix4, 0, modelMatrix4, 0)
                // The product is projection × view × model, the order a column-major matrix needs
                // to transform a vertex.
                Matrix.multiplyMM(mvpMatrix4, 0, projectionMatrix, 0, modelViewMatrix, 0)
                GLES20.glUseProgram(program)
                val mvpLoc = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
                GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix4, 0)
                val morphLoc = GLES20.glGetUniformLocation(program, "u_MorphFactor")
                GLES20.glUniform1f(morphLoc, morphFactor)
                bindAttribute("a_PositionStart", startPositions)
                bindAttribute("a_PositionEnd", endPositions)
                bindAttribute("a_Color", colors)
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
                // Disabling the arrays after the draw stops the carousel program that follows from
                // inheriting enabled arrays that point at these buffers.
                GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionStart"))
                GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionEnd"))
                GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_Color"))

                // Photo particle effect
                val effect = snowEffect
                if (effect != null) {
                    GLES20.glUseProgram(snowProgram)
                    // Only mode 1 runs coast-and-snap physics; modes 0 and 2..5 spin at a fixed
                    // speed, and any other mode leaves the angle unchanged.
                    when (mode) {
                        1 -> {
                            if (picked) {
                                velocity = 0f
                            } else {
                                val ta = targetAngle
                                if (ta != null) {
                                    val diff = ta - angle
                                    // Closes 15% of the remaining gap on each frame and snaps once
                                    // it is under 0.5°. For example, a 10° gap becomes 8.5, then
                                    // 7.23, and takes about 19 frames to snap.
                                    if (abs(diff) < 0.5f) {
                                        angle = ta
                                        targetAngle = null
                                        velocity = 0f
                                    } else {
                                        angle += diff * 0.15f
                                    }
                                } else {
                                    angle += velocity
                                    if (velocity != 0f) {
                                        // Friction 0.95 per frame: a top speed of 1.5 drops below
                                        // 0.01 after about 98 frames, and then a snap target is
                                        // chosen in the direction of travel.
                                        val newVel = velocity * friction
                                        velocity = newVel
                                        direction = if (newVel > 0f) 1 else if (newVel < 0f) -1 else direction
                                        if (abs(newVel) < 0.01f) {
                                            targetAngle = effect.findNearestTarget(angle, if (direction == 0) 1 else direction)
                                            velocity = 0f
                                        }
                                    }
                                }
                            }
                        }
                        0, 2, 3, 4, 5 -> {
                            if (!picked) {
                                angle += autoSpeed
                                // velocity is set to autoSpeed too, so the angle keeps moving at
                                // the same speed if physics takes over.
                                velocity = autoSpeed
                                targetAngle = null
                            }
                        }
                    }
                    // A new model matrix is built on every frame, scaling by 1.5 and then rotating
                    // about Y by the carousel angle in degrees.
                    val modelM = FloatArray(16)
                    Matrix.setIdentityM(modelM, 0)
                    Matrix.scaleM(modelM, 0, 1.5f, 1.5f, 1.5f)
                    Matrix.rotateM(modelM, 0, angle, 0f, 1f, 0f)
                    val viewM = FloatArray(16)
                    Matrix.setLookAtM(viewM, 0, 0f, 5f, 120f, 0f, 0f, 0f, 0f, 1f, 0f)
                    // Shader time in seconds, wrapping every 100 s.
                    val time = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
                    // pickMode is 2 when a photo is picked, 1 in carousel mode and 0 otherwise.
                    val pickMode = if (picked) 2 else if (mode == 1) 1 else 0
                    effect.draw(viewM, projectionMatrix, modelM, time, pickMode, angle)
                }
            }
            else -> {   // DOUBLE
                if (abs(morphTarget - morphFactor) > 0.001f) {
                    morphFactor = MathUtils2.approach(morphTarget, morphFactor, 0.05f, morphFactor)
                }
                Matrix.setLookAtM(viewMatrix4, 0, 0f, 0f, 50f, 0f, 0f, 0f, 0f, 1f, 0f)
                Matrix.translateM(viewMatrix4, 0, 0f, 4f, 0f)
                // One turn every 18 s: 17999 ms × 0.02 gives at most 359.98 degrees.
                val angle4 = (SystemClock.uptimeMillis() % 18000L) * 0.02f % 360f
                Matrix.setRotateM(modelMatrix4, 0, angle4, 0f, 1f, 0f)
                // Pulses by ±10% with a period of about 2.03 s (2π / 0.0031 ms). The pulse is
                // scaled by morphFactor, so there is none while the hearts are dissolved at
                // morphFactor 0.
                val scale3 = 1f + sin(SystemClock.uptimeMillis() * 0.0031f) * 0.1f * morphFactor
                Matrix.scaleM(modelMatrix4, 0, scale3, scale3, scale3)
                Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix4, 0, modelMatrix4, 0)
                Matrix.multiplyMM(mvpMatrix4, 0, projectionMatrix, 0, modelViewMatrix, 0)
                GLES20.glUseProgram(program)
                val mvpLoc = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
                GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix4, 0)
                val morphLoc = GLES20.glGetUniformLocation(program, "u_MorphFactor")
                GLES20.glUniform1f(morphLoc, morphFactor)
                // This path binds attributes without checking for a missing location, unlike the
                // candy path.
                bindAttributeUnchecked("a_PositionStart", startPositions)
                bindAttributeUnchecked("a_PositionEnd", endPositions)
                bindAttributeUnchecked("a_Color", colors)
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
                GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionStart"))
                GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionEnd"))
                GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_Color"))

                val effect = snowEffect
                if (effect != null) {
                    GLES20.glUseProgram(snowProgram)
                    when (mode) {
                        1 -> {
                            if (picked) {
                                velocity = 0f
                            } else {
                                val ta = targetAngle
                                if (ta != null) {
                                    val diff = ta - angle
                                    if (abs(diff) < 0.5f) {
                                        angle = ta
                                        targetAngle = null
                                        velocity = 0f
                                    } else {
                                        angle += diff * 0.15f
                                    }
                                } else {
                                    angle += velocity
                                    if (velocity != 0f) {
                                        val newVel = velocity * friction
                                        velocity = newVel
                                        direction = if (newVel > 0f) 1 else if (newVel < 0f) -1 else direction
                                        if (abs(newVel) < 0.01f) {
                                            targetAngle = effect.findNearestTarget(angle, if (direction == 0) 1 else direction)
                                            velocity = 0f
                                        }
                                    }
                                }
                            }
                        }
                        0, 2, 3, 4, 5 -> {
                            if (!picked) {
                                angle += autoSpeed
                                velocity = autoSpeed
                                targetAngle = null
                            }
                        }
                    }
                    val modelM = FloatArray(16)
                    Matrix.setIdentityM(modelM, 0)
                    Matrix.scaleM(modelM, 0, 1.5f, 1.5f, 1.5f)
                    Matrix.rotateM(modelM, 0, angle, 0f, 1f, 0f)
                    val viewM = FloatArray(16)
                    Matrix.setLookAtM(viewM, 0, 0f, 5f, 120f, 0f, 0f, 0f, 0f, 1f, 0f)
                    val time = (SystemClock.uptimeMillis() % 100000L) / 1000f
                    val pickMode = if (picked) 2 else if (mode == 1) 1 else 0
                    effect.draw(viewM, projectionMatrix, modelM, time, pickMode, angle)
                }
            }
        }
    }

    /**
     * The candy variant lowers its text by 7.5 in every mode except 2, 3 and 4; the double variant
     * keeps the base class offset.
     */
    override fun getTextOffsetY(): Float {
        when (variant) {
            CANDY -> return if (mode != 2 && mode != 3 && mode != 4) -7.5f else 0f
            else -> return super.getTextOffsetY()
        }
    }

    /**
     * Both variants react the same way: only modes 0 and 5 set morphTarget to 1 and form the
     * shape, and other listed modes dissolve it. Mode values outside 0..5 change nothing.
     */
    override fun onModeChanged(newMode: Int) {
        when (variant) {
            DOUBLE -> {
                when (newMode) {
                    1 -> {
                        morphTarget = 0f
                        picked = false
                        // Entering the carousel gives it the autoSpeed of 0.5° per frame, which
                        // then decays under friction into a snap.
                        velocity = autoSpeed
                        targetAngle = null
                    }
                    2, 3, 4 -> {
                        morphTarget = 0f
                        setColor(colorRed, colorGreen, colorBlue)
                        picked = false
                    }
                    0, 5 -> {
                        morphTarget = 1f
                        setColor(colorRed, colorGreen, colorBlue)
                        picked = false
                    }
                }
            }
            else -> {
                when (newMode) {
                    1 -> {
                        morphTarget = 0f
                        picked = false
                        velocity = autoSpeed
                        targetAngle = null
                    }
                    2, 3, 4 -> {
                        morphTarget = 0f
                        setColor(colorRed, colorGreen, colorBlue)
                        picked = false
                    }
                    0, 5 -> {
                        morphTarget = 1f
                        setColor(colorRed, colorGreen, colorBlue)
                        picked = false
                    }
                }
            }
        }
    }

    // ---- Gesture callbacks ----
    override fun onOneFinger()                   {
        when (variant) {
            DOUBLE -> {
                showOneFingerText()
                picked = false
            }
            else -> {
                showOneFingerText()
                picked = false
            }
        }
    }
    override fun onTwoFingers()                  {
        when (variant) {
            DOUBLE -> {
                showTwoFingersText()
                picked = false
            }
            else -> {
                showTwoFingersText()
                picked = false
            }
        }
    }
    override fun onThreeFingers()                {
        when (variant) {
            DOUBLE -> {
                showThreeFingersText()
                picked = false
            }
            else -> {
                showThreeFingersText()
                picked = false
            }
        }
    }
    /**
     * This and the private handlers below it have empty bodies and do nothing.
     */
    override fun onPanMoved(dx: Float, dy: Float) { when (variant) { DOUBLE -> {} else -> {} } }
    private fun onDragStart(dx: Float, dy: Float) {}
    private fun onDragMove(dx: Float, dy: Float) {}
    private fun onTouchStart()                   {}
    private fun onTouchEnd()                     {}
    private fun onDoubleTap()                    {}
    private fun onLongPress()                    {}
    /**
     * Only acts in mode 1 with nothing picked. A swipe of velocityX 40 subtracts 40 × 0.03 = 1.2
     * from velocity before it is clamped to ±1.5. Clearing targetAngle stops any snap so the new
     * speed takes over. direction is only set when the speed ends up negative.
     */
    override fun onSwipeLeft(velocityX: Float)  {
        when (variant) {
            DOUBLE -> if (mode == 1 && !picked) {
                targetAngle = null
                velocity -= velocityX * swipeScale
                velocity = RangeUtils.clamp(velocity, -1.5f, 1.5f)
                if (velocity < 0f) direction = -1
            }
            else -> if (mode == 1 && !picked) {
                targetAngle = null
                velocity -= velocityX * swipeScale
                velocity = RangeUtils.clamp(velocity, -1.5f, 1.5f)
                if (velocity < 0f) direction = -1
            }
        }
    }
    /**
     * Same as a left swipe in the opposite sense. direction changes only when the speed ends up
     * positive.
     */
    override fun onSwipeRight(velocityX: Float) {
        when (variant) {
            DOUBLE -> if (mode == 1 && !picked) {
                targetAngle = null
                velocity += velocityX * swipeScale
                velocity = RangeUtils.clamp(velocity, -1.5f, 1.5f)
                if (velocity > 0f) direction = 1
            }
            else -> if (mode == 1 && !picked) {
                targetAngle = null
                velocity += velocityX * swipeScale
                velocity = RangeUtils.clamp(velocity, -1.5f, 1.5f)
                if (velocity > 0f) direction = 1
            }
        }
    }
    private fun onMorphChanged(value: Float)    {}
    private fun onCountChanged(value: Int)      {}
    private fun onSpeedChanged(value: Float)    {}
    private fun onScaleChanged(value: Float)    {}
    private fun onAlphaChanged(value: Float)    {}
    private fun onModeChanged2(value: Int)      {}
    /**
     * These hand-gesture overrides do nothing in either variant.
     */
    override fun onCloserClosedHand(value: Float) { when (variant) { DOUBLE -> {} else -> {} } }
    override fun onFarAwayClosedHand(value: Float) { when (variant) { DOUBLE -> {} else -> {} } }
    override fun onHandCircle()                  { when (variant) { DOUBLE -> {} else -> {} } }
    override fun onIndexAndMiddleFingersCross()  { when (variant) { DOUBLE -> {} else -> {} } }
    override fun onHandCountChanged(count: Int)   { when (variant) { DOUBLE -> {} else -> {} } }
    /**
     * Returns everything to its idle state: mode 0, angle 0, no motion or snap target, and no
     * selection. It also resets the carousel through ParticleEffect.reset.
     */
    override fun onNoHands()                     {
        when (variant) {
            DOUBLE -> {
                mode = 0
                angle = 0f
                velocity = 0f
                targetAngle = null
                direction = 0
                snowEffect?.reset()
                picked = false
            }
            else -> {
                mode = 0
                angle = 0f
                velocity = 0f
                targetAngle = null
                direction = 0
                snowEffect?.reset()
                picked = false
            }
        }
    }
    override fun onHandOpened(hand: Float)        {
        when (variant) {
            DOUBLE -> {
                // An open hand is ignored in carousel mode; otherwise it shows its text and stops
                // all carousel motion.
                if (mode == 1) return
                showOpenHandText()
                picked = false
                velocity = 0f
                targetAngle = null
                direction = 0
            }
            else -> {
                if (mode == 1) return
                showOpenHandText()
                picked = false
                velocity = 0f
                targetAngle = null
                direction = 0
            }
        }
    }
    override fun onHandClosed(hand: Float)        {
        when (variant) {
            DOUBLE -> {
                // A closed hand is ignored in mode 0; otherwise it shows its text and stops all
                // carousel motion.
                if (mode == 0) return
                showClosedHandText()
                picked = false
                velocity = 0f
                targetAngle = null
                direction = 0
            }
            else -> {
                if (mode == 0) return
                showClosedHandText()
                picked = false
                velocity = 0f
                targetAngle = null
                direction = 0
            }
        }
    }
    override fun onPickImage()                   {
        when (variant) {
            DOUBLE -> {
                // Picking only works in carousel mode. indexAt returns -1 when there is no photo,
                // and a null snowEffect is treated as -1 too, so nothing is selected in either
                // case.
                if (mode != 1) return
                val pos = snowEffect?.indexAt(angle) ?: -1
                if (pos != -1) {
                    snowEffect?.selectedIndex = pos
                    // Setting picked freezes the carousel in updateAnimation and makes draw
                    // receive pickMode 2.
                    picked = true
                    velocity = 0f
                }
            }
            else -> {
                if (mode != 1) return
                val pos = snowEffect?.indexAt(angle) ?: -1
                if (pos != -1) {
                    snowEffect?.selectedIndex = pos
                    picked = true
                    velocity = 0f
                }
            }
        }
    }
    override fun onUnPickImage()                 {
        when (variant) {
            DOUBLE -> { if (picked) picked = false }
            else -> { if (picked) picked = false }
        }
    }

    // ---- Attribute helpers ----
    fun bindAttribute(name: String, buffer: FloatBuffer) {
        // glGetAttribLocation returns -1 when the linked program has no active attribute of that
        // name, and in that case binding is skipped. Each attribute is read as 3 tightly packed
        // floats per vertex, starting from position 0.
        val loc = GLES20.glGetAttribLocation(program, name)
        if (loc != -1) {
            (buffer as Buffer).position(0)
            GLES20.glVertexAttribPointer(loc, 3, GLES20.GL_FLOAT, false, 0, buffer)
            GLES20.glEnableVertexAttribArray(loc)
        }
    }

    /**
     * Does the same binding as bindAttribute but without the -1 check; the DOUBLE draw path uses
     * it.
     */
    fun bindAttributeUnchecked(name: String, buffer: FloatBuffer) {
        val loc = GLES20.glGetAttribLocation(program, name)
        (buffer as Buffer).position(0)
        GLES20.glVertexAttribPointer(loc, 3, GLES20.GL_FLOAT, false, 0, buffer)
        GLES20.glEnableVertexAttribArray(loc)
    }
}
