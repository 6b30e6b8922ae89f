/*
 * Animates a cloud of 12000 white points that eases toward a three-part shape and spins in
 * response to hand gestures. onSurfaceReady must run first: it fills the lateinit position arrays
 * and buffers and builds the shader program. After that, each updateAnimation call eases the
 * scale, moves every particle part of the way toward its scaled target plus random jitter, and
 * builds the model-view-projection matrix. It then copies the arrays into the GL buffers and draws
 * them as GL_POINTS. The hand and pan callbacks only change targetScale, isSpinning, rotationSpeed
 * and jitterAmount, which the next frame reads.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class GalaxyRenderer(context: Context) : BalloonTextRenderer(context) {

    private var programHandle = 0
    private var mvpMatrixLocation = 0
    private var colorLocation = 0

    private val particleCount = 12000

    /**
     * Holds x,y,z per particle at offsets i*3; assigned only in onSurfaceReady, so updateAnimation
     * before it would throw.
     */
    private lateinit var currentPositions: FloatArray
    private lateinit var targetBasePositions: FloatArray

    private val colors = FloatArray(particleCount * 3) { 1.0f } // default white

    private lateinit var positionsBuffer: FloatBuffer
    private lateinit var colorsBuffer: FloatBuffer

    /**
     * Eased toward targetScale by 5% of the gap per frame; going from 1 to 3, the first frame
     * gives 1.1.
     */
    private var currentScale = 1.0f


    private val viewModelMatrix = FloatArray(16)
    private val baseMatrix = FloatArray(16)
    private val spinMatrix = FloatArray(16)

    private var rotationAngle = 0f
    private var rotationSpeed = 0f
    private var isSpinning = false

    private var jitterAmount = 0f

    private val modelScale = 0.8f

    private val spinStep = 0.36f
    private val followSpeed = 0.07f
    private val colorLerpSpeed = 0.05f

    // always white
    private val targetColor = floatArrayOf(1.0f, 1.0f, 1.0f)

    private var targetScale = 1.0f
    private val scaleSpeed = 0.05f

    private val random = Random()

    companion object {
        // Allocates 4 bytes per float in native byte order, as GL reads client arrays; position is
        // rewound because put leaves it at the end.
        private fun floatBufferUtil(arr: FloatArray): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(arr.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(arr)
            buffer.position(0)
            return buffer
        }
    }

    override fun onSurfaceResized(width: Int, height: Int) {}

    override fun onSurfaceReady() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending with source alpha: overlapping points add brightness rather than
        // hiding each other.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        currentPositions = FloatArray(particleCount * 3)
        targetBasePositions = FloatArray(particleCount * 3)

        // With 12000 particles this gives 2400 disc points and 5400 points on the larger sphere,
        // leaving 4200 for the smaller sphere.
        val corePoints = (particleCount * 0.20f).toInt()
        val arcPoints = (particleCount * 0.45f).toInt()

        for (i in 0 until particleCount) {
            val idx = i * 3

            currentPositions[idx   ] = RandomUtils.centeredFloat(random, 0.5f, 10f)
            currentPositions[idx + 1] = RandomUtils.centeredFloat(random, 0.5f, 10f)
            currentPositions[idx + 2] = RandomUtils.centeredFloat(random, 0.5f, 10f)

            val x: Float
            val y: Float
            val z: Float

            if (i < corePoints) {
                // The square root spreads points evenly over the disc's area instead of crowding
                // the centre; a draw of 0.25 gives r = 1.1, half of 2.2.
                val r = 2.2f * sqrt(random.nextFloat())
                val theta = random.nextFloat() * 2f * Math.PI.toFloat()
                val yOffset = RandomUtils.centeredFloat(random, 0.5f, 0.4f) - 1.0f
                x = r * cos(theta)
                y = yOffset
                z = r * sin(theta)

            } else if (i < corePoints + arcPoints) {
                // acos of the helper's value gives the polar angle, and because sin²+cos² = 1
                // every point lands on a sphere surface of radius 1.1 centred at y = 0.1.
                val phi = acos(CommonHelper.randomFloatInRange(random, 2.0f, -1.0f))
                val theta = random.nextFloat() * 2f * PI.toFloat()
                val bulgeR = 1.1f
                x = bulgeR * sin(phi) * cos(theta)
                y = 0.1f + (bulgeR * cos(phi))
                z = bulgeR * sin(phi) * sin(theta)

            } else {
                // Same construction on a radius 0.6 sphere centred at y = 1.3, above the larger
                // one.
                val phi = acos(CommonHelper.randomFloatInRange(random, 2.0f, -1.0f))
                val theta = random.nextFloat() * 2f * PI.toFloat()
                val bulgeR = 0.6f
                x = bulgeR * sin(phi) * cos(theta)
                y = 1.3f + (bulgeR * cos(phi))
                z = bulgeR * sin(phi) * sin(theta)
            }

            targetBasePositions[idx    ] = x
            targetBasePositions[idx + 1] = y
            targetBasePositions[idx + 2] = z
        }

        positionsBuffer = floatBufferUtil(currentPositions)
        colorsBuffer = floatBufferUtil(colors)

        val vs = NativeLib.getVertexShaderSource(NativeLib.WHITE_GALAXY)
        val fs = NativeLib.getFragmentShaderSource(NativeLib.WHITE_GALAXY)
        programHandle = createProgram(vs, fs)
    }

    override fun updateAnimation() {
        currentScale += (targetScale - currentScale) * scaleSpeed

        for (i in 0 until particleCount) {
            val idx = i * 3

            val targetX = (targetBasePositions[idx    ]) * currentScale
            val targetY = (targetBasePositions[idx + 1]) * currentScale
            val targetZ = (targetBasePositions[idx + 2]) * currentScale

            // Each offset lies in [-0.5, 0.5) times jitterAmount and is redrawn every frame, so
            // particles shimmer while jitterAmount is above zero.
            val jX = (random.nextFloat() - 0.5f) * jitterAmount
            val jY = (random.nextFloat() - 0.5f) * jitterAmount
            val jZ = (random.nextFloat() - 0.5f) * jitterAmount

            // Moves 7% of the remaining gap per frame; a particle at 0 with target 2 moves to
            // 0.14.
            currentPositions[idx    ] += ((targetX + jX) - currentPositions[idx    ]) * followSpeed
            currentPositions[idx + 1] = StringUtils.lerp(targetY + jY, currentPositions[idx + 1], followSpeed, currentPositions[idx + 1])
            currentPositions[idx + 2] = StringUtils.lerp(targetZ + jZ, currentPositions[idx + 2], followSpeed, currentPositions[idx + 2])

            // Ease colors toward the target color
            colors[idx    ] += (targetColor[0] - colors[idx]) * colorLerpSpeed
            colors[idx + 1] = StringUtils.lerp(targetColor[1], colors[idx + 1], colorLerpSpeed, colors[idx + 1])
            colors[idx + 2] = StringUtils.lerp(targetColor[2], colors[idx + 2], colorLerpSpeed, colors[idx + 2])
        }

        // Camera at z = 10 looking at the origin with y up.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 10f, 0f, 0f, 0f, 0f, 1f, 0f)

        if (isSpinning) {
            // At speed 1 the angle grows 0.36 degrees per frame, so one full turn about the x axis
            // takes 1000 frames.
            rotationAngle += rotationSpeed * spinStep
        }

        Matrix.setIdentityM(baseMatrix, 0)
        Matrix.setIdentityM(spinMatrix, 0)
        Matrix.rotateM(spinMatrix, 0, rotationAngle, 1f, 0f, 0f)
        // baseMatrix is identity, so the model starts as the spin rotation; the later rotateM and
        // scaleM post-multiply, so vertices are scaled by 0.8 first, then turned -120 degrees
        // about z, then spun.
        Matrix.multiplyMM(modelMatrix, 0, baseMatrix, 0, spinMatrix, 0)
        Matrix.rotateM(modelMatrix, 0, -120f, 0f, 0f, 1f)
        Matrix.scaleM(modelMatrix, 0, modelScale, modelScale, modelScale)

        Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0)

        GLES20.glUseProgram(programHandle)

        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix")
        colorLocation = GLES20.glGetUniformLocation(programHandle, "u_Color")

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform4f(colorLocation, 1.0f, 1.0f, 1.0f, 0.8f)

        // The whole array is rewritten from position 0 and then rewound, because
        // glVertexAttribPointer reads from the buffer's current position.
        positionsBuffer.put(currentPositions).position(0)
        colorsBuffer.put(colors).position(0)

        val posAttrib = GLES20.glGetAttribLocation(programHandle, "a_Position")
        positionsBuffer.position(0)
        GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, 0, positionsBuffer)
        GLES20.glEnableVertexAttribArray(posAttrib)

        val colorAttrib = GLES20.glGetAttribLocation(programHandle, "a_Color")
        colorsBuffer.position(0)
        GLES20.glVertexAttribPointer(colorAttrib, 3, GLES20.GL_FLOAT, false, 0, colorsBuffer)
        GLES20.glEnableVertexAttribArray(colorAttrib)

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)

        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(programHandle, "a_Position"))
        GLES20.glDisableVertexAttribArray(GLES20.glGetAttribLocation(programHandle, "a_Color"))
    }

    override fun onModeChanged(mode: Int) {}
    override fun onHandClosed(normalizedWidth0to1: Float) {
        targetScale = 1.0f
        isSpinning = false
        // Jitter starts above a width of 0.15 and grows by 5 per unit; a width of 0.35 gives
        // (0.20)*5 = 1.0.
        jitterAmount = if (normalizedWidth0to1 > 0.15f)
            ((normalizedWidth0to1 - 0.15f) * 5.0f)
        else 0f
    }
    override fun onHandOpened(normalizedWidth0to1: Float) {
        // An open hand triples the target scale and starts a forward spin at speed 1.
        targetScale = 3.0f
        isSpinning = true
        rotationSpeed = 1.0f
        jitterAmount = StringUtils.lerp(0f, jitterAmount, 0.1f, jitterAmount)
    }
    override fun onCloserClosedHand(normalizedWidth0to1: Float) {}
    override fun onFarAwayClosedHand(normalizedWidth0to1: Float) {}
    override fun onHandCountChanged(handCount: Int) {}
    override fun onGestureReset() {}
    override fun onSwipeLeft(x0to1: Float) {}
    override fun onSwipeRight(x0to1: Float) {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onHandCircle() {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onOneFinger() {}
    override fun onPanMoved(x0to1: Float, y0to1: Float) {
        // Maps y to a speed, ignoring x: y = 0.3 gives 0.8 and spins forward, y = 0.7 gives -0.8
        // and spins backward; for y between 0.4 and 0.6 the speed is eased by the helper and
        // spinning stops once its magnitude drops below 0.01.
        val panSpeed = (0.5f - y0to1) * 4.0f
        if (panSpeed > 0.4f) {
            rotationSpeed = 1.0f; isSpinning = true
        } else if (panSpeed < -0.4f) {
            rotationSpeed = -1.0f; isSpinning = true
        } else {
            rotationSpeed = StringUtils.lerp(0.0f, rotationSpeed, 0.05f, rotationSpeed)
            if (abs(rotationSpeed) < 0.01f) isSpinning = false
        }
    }
}
