/*
 * Draws a slowly turning cloud of 15000 GL points that blend between random start positions and a
 * shaped end layout, with an optional photo carousel and a firework layer, driven by gesture
 * callbacks. onSurfaceReady fills the point buffers and builds the shader programs, so it must run
 * before updateAnimation, which reads the lateinit buffers. onSurfaceResized sets
 * projectionMatrix, which every draw uses. Gesture callbacks and onModeChanged write shared state
 * (mode, imagePicked, angularVelocity, snapTarget, snapDirection), and updateAnimation reads it
 * each frame to step the carousel physics.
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
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

class ParticleSceneRenderer(
    context: Context,
    private val photoSources: List<Any>
) : BalloonTextRenderer(context) {
    /**
     * Sets the size of all three buffers and the glDrawArrays count, so one value controls both.
     */
    private val particleCount = 15000
    private val mvpMatrix2 = FloatArray(16)
    private val viewMatrix2 = FloatArray(16)
    private val modelViewMatrix = FloatArray(16)
    private val modelMatrix2 = FloatArray(16)
    private lateinit var startPositions: FloatBuffer
    private lateinit var endPositions: FloatBuffer
    private lateinit var colors: FloatBuffer
    private var program = 0
    /**
     * Marked volatile so a write from another thread reaches the render loop; onModeChanged sets
     * it to 1 for modes 0 and 5 and to 0 for modes 1 to 4.
     */
    @Volatile private var morphTarget = 0.0f
    private var morphFactor = 0.0f
    private val defaultScaleX = 1.0f
    private val defaultScaleY = 1.0f
    private val defaultScaleZ = 1.0f
    private var photoCarousel: ParticleEffect? = null
    /**
     * In degrees, because it is passed to Matrix.rotateM; angularVelocity is in degrees per frame.
     */
    private var rotationAngle = 0.0f
    private var angularVelocity = 0.0f
    /**
     * While non-null, the carousel eases toward this angle instead of coasting.
     */
    private var snapTarget: Float? = null
    private var snapDirection = 0
    /**
     * In mode 1, angularVelocity is multiplied by this each frame, so a velocity of 1.5 drops
     * below the 0.01 stop threshold after about 98 frames.
     */
    private val friction = 0.95f
    private val spinSpeed = 0.5f
    /**
     * Set only by onPickImage in mode 1; while true the carousel does not turn and draws with
     * action 2.
     */
    private var imagePicked = false
    /**
     * A swipe adds x times 0.03 to the velocity, so x = 20 gives 0.6 degrees per frame.
     */
    private val swipeSensitivity = 0.03f
    private var fireworkEffect: BitmapShapeParticleRenderer? = null
    private var fireworkProgram = 0
    /**
     * Client-side vertex arrays need a direct, native-order buffer; each float takes 4 bytes, and
     * the position is reset so GL reads from the first value.
     */
    private fun toFloatBuffer(values: FloatArray): FloatBuffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
        put(values)
        position(0)
    }
    /**
     * Skips attributes the shader does not expose (location -1); each vertex is read as 3 tightly
     * packed floats.
     */
    private fun bindAttribute(name: String, buffer: FloatBuffer) {
        val location = GLES20.glGetAttribLocation(program, name)
        if (location != -1) {
            buffer.position(0)
            GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, buffer)
            GLES20.glEnableVertexAttribArray(location)
        }
    }
    override fun onHandCountChanged(handCount: Int) = Unit
	override fun onPanMoved(dx: Float, dy: Float) = Unit
    /**
     * Has no effect in mode 0; in any other mode it stops the carousel and clears any pending
     * snap.
     */
    override fun onHandClosed(y: Float) {
        if (mode != 0) {
            showClosedHandText()
            imagePicked = false
            angularVelocity = 0.0f
            snapTarget = null
            snapDirection = 0
        }
    }
    override fun onIndexAndMiddleFingersCross() = Unit
    override fun onNoHands() {
        mode = 0
        rotationAngle = 0.0f
        angularVelocity = 0.0f
        snapTarget = null
        snapDirection = 0
        photoCarousel?.reset()
        imagePicked = false
    }
    override fun updateAnimation() {
        // Stops easing once within 0.001 of the target, so the factor settles instead of creeping
        // forever.
        if (abs(morphTarget - morphFactor) > 0.001f) morphFactor = MathUtils2.approach(morphTarget, morphFactor, 0.05f, morphFactor)
        Matrix.setLookAtM(viewMatrix2, 0, 0.0f, 2.0f, 13.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        Matrix.translateM(viewMatrix2, 0, 0.0f, 2.0f, 0.0f)
        // The angle grows by 0.02 degrees per millisecond of uptime and wraps every 18000 ms, so
        // the cloud turns once each 18 seconds; at 4500 ms it is at 90 degrees.
        Matrix.setRotateM(modelMatrix2, 0, ((SystemClock.uptimeMillis() % 18000L) * 0.02f) % 360.0f, 0f, 1f, 0f)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix2, 0, modelMatrix2, 0)
        // MVP is projection times view times model, and it is computed before the scale below is
        // applied.
        Matrix.multiplyMM(mvpMatrix2, 0, projectionMatrix, 0, modelViewMatrix, 0)
        Matrix.scaleM(modelMatrix2, 0, 1.2f, 1.2f, 1.2f)
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix2, 0)
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_MorphFactor"), morphFactor)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uIsStar"), 0)
        bindAttribute("vPosition", startPositions)
        bindAttribute("a_PositionEnd", endPositions)
        bindAttribute("a_Color", colors)
        // Depth writes are off while the blended points draw, so overlapping points do not hide
        // one another; they are turned back on for later draws.
        GLES20.glDepthMask(false)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
        GLES20.glDepthMask(true)
        // Disables these attribute slots so the carousel and firework programs drawn next do not
        // inherit enabled arrays.
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "vPosition"))
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_PositionEnd"))
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_Color"))
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(program, "a_Color"))
        // Runs only if photoSources was non-empty when the surface was set up.
        photoCarousel?.let { effect ->
            if (mode == 0 || mode == 5 || mode == 2 || mode == 3 || mode == 4) {
                if (!imagePicked) {
                    rotationAngle += spinSpeed
                    angularVelocity = spinSpeed
                    snapTarget = null
                }
            } else if (mode == 1) {
                if (imagePicked) angularVelocity = 0.0f
                else {
                    // With a snap target, the carousel closes 15% of the remaining gap per frame:
                    // a 10 degree gap becomes 8.5, then 7.225, and so on, until it is under 0.5
                    // after about 19 frames and locks onto the target.
                    val target = snapTarget
                    if (target != null) {
                        val diff = target - rotationAngle
                        if (abs(diff) < 0.5f) {
                            rotationAngle = target
                            snapTarget = null
                            angularVelocity = 0.0f
                        } else rotationAngle += diff * 0.15f
                    } else {
                        rotationAngle += angularVelocity
                        if (angularVelocity != 0.0f) {
                            angularVelocity *= friction
                            // Remembers the sign of the last motion so the snap can keep going the
                            // same way.
                            snapDirection = if (angularVelocity > 0.0f) 1 else if (angularVelocity < 0.0f) -1 else snapDirection
                            // Once the coast is nearly stopped, asks the carousel for the nearest
                            // stop angle in the direction of motion; if no direction was ever
                            // recorded, it uses 1.
                            if (abs(angularVelocity) < 0.01f) {
                                val direction = if (snapDirection == 0) 1 else snapDirection
                                snapTarget = effect.findNearestTarget(rotationAngle, direction)
                                angularVelocity = 0.0f
                            }
                        }
                    }
                }
            }
            // Rebuilt each frame: scaled by 1.5, then turned about Y by rotationAngle, and viewed
            // from 120 units out on Z.
            val modelMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0); Matrix.scaleM(it, 0, 1.5f, 1.5f, 1.5f); Matrix.rotateM(it, 0, rotationAngle, 0.0f, 1.0f, 0.0f) }
            val viewMatrix = FloatArray(16).also { Matrix.setLookAtM(it, 0, 0.0f, 5.0f, 120.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f) }
            // Time in seconds within a 100 s wrap, so an uptime of 123456 ms gives 23.456.
            val time = (SystemClock.uptimeMillis() % 100000L).toFloat() / 1000.0f
            // Gives 2 when an image is picked, otherwise 1 in mode 1, and 0 in any other mode.
            val action = if (imagePicked) 2 else if (mode == 1) 1 else 0
            effect.draw(viewMatrix, projectionMatrix, modelMatrix, time, action, rotationAngle)
        }
        // Drawn only in mode 5, with the point cloud's view matrix and modelViewMatrix passed as
        // its model argument.
        if (mode == 5) {
            val time = (SystemClock.uptimeMillis() % 100000L).toFloat() / 1000.0f
            GLES20.glUseProgram(fireworkProgram)
            val timeHandle = GLES20.glGetUniformLocation(fireworkProgram, "uTime")
            if (timeHandle != -1) GLES20.glUniform1f(timeHandle, time)
            fireworkEffect?.draw(viewMatrix2, projectionMatrix, modelViewMatrix, time, 5, rotationAngle)
        }
    }
    override fun onCloserClosedHand(x: Float) = Unit
    override fun onFarAwayClosedHand(x: Float) = Unit
    override fun onHandCircle() = Unit
    override fun onOneFinger() {
        showOneFingerText()
        imagePicked = false
    }
    override fun onTwoFingers() {
        showTwoFingersText()
        imagePicked = false
    }
    override fun onThreeFingers() {
        showThreeFingersText()
        imagePicked = false
    }
    /**
     * Ignored in mode 1, so an open hand does not stop a carousel that is already turning.
     */
    override fun onHandOpened(y: Float) {
        if (mode != 1) {
            showOpenHandText()
            imagePicked = false
            angularVelocity = 0.0f
            snapTarget = null
            snapDirection = 0
        }
    }
    override fun onPickImage() {
        // indexAt maps the current angle to a photo index; a result of -1, or having no carousel,
        // leaves everything unchanged.
        if (mode == 1) {
            val index = photoCarousel?.indexAt(rotationAngle) ?: -1
            if (index != -1) {
                photoCarousel?.selectedIndex = index
                imagePicked = true
                angularVelocity = 0.0f
            }
        }
    }
    override fun onUnPickImage() {
        if (imagePicked) imagePicked = false
    }
    override fun onSwipeLeft(x: Float) {
        if (mode == 1 && !imagePicked) {
            snapTarget = null
            // For example, velocity 0 and x = 100 gives -3, which the clamp brings to -1.5;
            // snapDirection changes only if the result is negative.
            angularVelocity -= x * swipeSensitivity
            angularVelocity = RangeUtils.clamp(angularVelocity, -1.5f, 1.5f)
            if (angularVelocity < 0.0f) snapDirection = -1
        }
    }
    override fun onSwipeRight(x: Float) {
        if (mode == 1 && !imagePicked) {
            snapTarget = null
            // Right swipes are clamped to ±1.5.
            angularVelocity = RangeUtils.clamp(angularVelocity + x * swipeSensitivity, -1.5f, 1.5f)
            if (angularVelocity > 0.0f) snapDirection = 1
        }
    }
    override fun onGestureReset() {
        showFallbackText()
        imagePicked = false
    }
    override fun onModeChanged(newMode: Int) {
        // Modes 0 and 5 blend toward the end layout, modes 1 to 4 toward the start positions, and
        // any other value changes nothing.
        when (newMode) {
            0, 5 -> {
                morphTarget = 1.0f
                setColor(defaultScaleX, defaultScaleY, defaultScaleZ)
                imagePicked = false
            }
            1 -> {
                morphTarget = 0.0f
                imagePicked = false
                // Starting mode 1 gives the carousel a first push, which friction then slows until
                // it snaps.
                angularVelocity = spinSpeed
                snapTarget = null
            }
            2, 3, 4 -> {
                morphTarget = 0.0f
                setColor(defaultScaleX, defaultScaleY, defaultScaleZ)
                imagePicked = false
            }
        }
    }
    override fun onSurfaceResized(width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // The frustum spans -ratio to ratio across and -1 to 1 vertically, with near 2 and far
        // 200, so the carousel camera at 120 stays inside; 1080x1920 gives a ratio of 0.5625.
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 2.0f, 200.0f)
    }
    override fun onSurfaceReady() {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        val valuesPerVertex = 3
        val startArr = FloatArray(particleCount * valuesPerVertex)
        val endArr = FloatArray(particleCount * valuesPerVertex)
        val colorArr = FloatArray(particleCount * valuesPerVertex)
        val random = Random()
        val headColor = floatArrayOf(defaultScaleX, 0.05f, 0.05f)
        val buttonColor = floatArrayOf(0.95f, 0.95f, 1.0f)
        for (i in 0 until particleCount) {
            val index = i * valuesPerVertex
            // Each start coordinate comes from StringUtils.randomFloat with bounds 0.5 and 15.
            startArr[index] = StringUtils.randomFloat(random, 0.5f, 15.0f)
            startArr[index + 1] = StringUtils.randomFloat(random, 0.5f, 15.0f)
            startArr[index + 2] = StringUtils.randomFloat(random, 0.5f, 15.0f)
            // Each particle's end position falls on a cone, a ring around its base or a small sphere at the tip.
            val part = random.nextFloat()
            // The split is about 65% cone, 25% ring and 10% sphere.
            if (part < 0.65f) {
                val y = random.nextFloat() * 3.2f
                // The radius narrows from 1.6 at y = 0 to about 0.14 at y = 3.2, while the y^1.8
                // term pushes the tip sideways by about 1.22.
                val radius = (1.0f - (y / 3.5f)) * 1.6f
                val angle = random.nextFloat() * 6.2831855f
                endArr[index] = cos(angle) * radius + y.pow(1.8f) * 0.15f
                // The shift puts the cone between y = -1.5 and 1.7, so its tip lands near the
                // sphere centred at (1.2, 1.7).
                endArr[index + 1] = y - 1.5f
                endArr[index + 2] = sin(angle) * radius
                colorArr[index] = headColor[0]
                colorArr[index + 1] = headColor[1]
                colorArr[index + 2] = headColor[2]
            } else if (part < 0.9f) {
                val angle2 = random.nextFloat() * 6.2831855f
                // Ring radius is 1.7 plus or minus 0.25, and its height is -1.5 plus or minus 0.3.
                val radius2 = 1.7f + (random.nextFloat() - 0.5f) * 0.5f
                endArr[index] = cos(angle2) * radius2
                endArr[index + 1] = -1.5f + (random.nextFloat() - 0.5f) * 0.6f
                endArr[index + 2] = sin(angle2) * radius2
                colorArr[index] = buttonColor[0]
                colorArr[index + 1] = buttonColor[1]
                colorArr[index + 2] = buttonColor[2]
            } else {
                val u = random.nextFloat()
                // acos(2v - 1) for theta, with the cube root for distance, spreads points evenly
                // through a ball of radius 0.45.
                val theta = acos((2.0f * random.nextFloat() - 1.0f).toDouble()).toFloat()
                val distance = random.nextFloat().pow(0.33333334f) * 0.45f
                endArr[index] = 1.2f + distance * sin(theta) * cos(2.0f * 3.1415927f * u)
                endArr[index + 1] = 1.7f + distance * sin(theta) * sin(2.0f * 3.1415927f * u)
                endArr[index + 2] = distance * cos(theta)
                colorArr[index] = buttonColor[0]
                colorArr[index + 1] = buttonColor[1]
                colorArr[index + 2] = buttonColor[2]
            }
        }
        startPositions = toFloatBuffer(startArr)
        endPositions = toFloatBuffer(endArr)
        colors = toFloatBuffer(colorArr)
        program = createProgram(NativeLib.getVertexShaderSource(NativeLib.SNOW_HAT), NativeLib.getFragmentShaderSource(NativeLib.SNOW_HAT))
        // The carousel shares the point program; without photos, photoCarousel stays null and the
        // carousel is never drawn.
        if (photoSources.isNotEmpty()) photoCarousel = ParticleEffect(context, photoSources).also { carousel -> carousel.initProgram(program) }
        fireworkProgram = createProgram(NativeLib.getVertexShaderSource(NativeLib.FIREWORK), NativeLib.getFragmentShaderSource(NativeLib.FIREWORK))
        fireworkEffect = BitmapShapeParticleRenderer(context, true, null).also { effect -> effect.initProgram(fireworkProgram) }
    }
}
