/*
 * Renders an OpenGL ES 2.0 splash animation: two wobbling trails sweep in an arc from the
 * lower-right to the upper-left of clip space, while pooled point particles spray off the path,
 * fade and drift downward. onSurfaceCreated must run first, because it builds the shader program
 * and the direct buffers that every draw goes through. Each onDrawFrame advances a clamped clock
 * and picks a quality tier from a smoothed frame rate. While spawning is set it moves the sweep
 * and emits particles; it then steps every live particle and draws the trails, the particles, and
 * an idle marker when there is nothing to show. onOneFinger starts the sweep,
 * setTransparentBackground toggles the clear, and the other listener methods either pass their
 * lists to checking helpers or do nothing.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.random.Random

/**
 * Of the listener callbacks in this class, only onOneFinger and setTransparentBackground assign
 * its fields, so gestures affect rendering only through those two.
 */
class SplashRenderer(context: Context) : HandGestureListener {

    /**
     * Handles are filled in onSurfaceCreated and stay 0 until then.
     */
    private var program = 0
    private var aPos = 0
    private var aColor = 0
    private var uPointSize = 0
    /**
     * When true, onDrawFrame skips clearing, so whatever is already in the color buffer stays
     * under the new drawing.
     */
    private var transparent = false

    /**
     * Sum of clamped frame deltas; it drives the wobble and twist phases, so it is not wall-clock
     * time.
     */
    private var time = 0f
    private var spawning = false
    private var spawnProgress = 0f
    private var lastNs = 0L
    /**
     * Exponential moving average of the clamped frame rate, seeded at 60 so the first frames use
     * the top tier.
     */
    private var fpsAvg = 60f

    /**
     * These tier values are overwritten on every frame from fpsAvg, so the initial values only
     * document the top tier.
     */
    private var trailMax = 112
    private var splashCapBase = 500
    private var sizeMul = 1f
    private var layerCountMax = 3
    private var layers = 3
    /**
     * Previous left-trail point, used to get per-frame motion; it starts at the sweep origin so
     * the first delta after a reset is small.
     */
    private var lastX = 0.95f
    private var lastY = -0.95f

    private val leftTrail = TrailPoints()
    private val rightTrail = TrailPoints()

    /**
     * Fixed particle pool used as a ring: emission overwrites the slot at splashIdx whether or not
     * it is still active, so at most 500 particles live at once.
     */
    private val splashes = Array(500) { SplashState() }
    private var splashIdx = 0

    /**
     * Sized for the top tier (112 trail vertices, 500 particles), which is the largest count any
     * draw can request.
     */
    private val trailPosArr = FloatArray(112 * 2)
    private val trailColArr = FloatArray(112 * 4)
    private val splashPosArr = FloatArray(500 * 2)
    private val splashColArr = FloatArray(500 * 4)

    /**
     * Direct buffers handed to glVertexAttribPointer; they are lateinit because they are created
     * with the GL context, and drawing before onSurfaceCreated throws.
     */
    private lateinit var trailPosBuf: FloatBuffer
    private lateinit var trailColBuf: FloatBuffer
    private lateinit var splashPosBuf: FloatBuffer
    private lateinit var splashColBuf: FloatBuffer

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val vs = BufferUtils.compileShader(GLES20.GL_VERTEX_SHADER, """
            attribute vec2 aPos;
            attribute vec4 aColor;
            varying vec4 vColor;
            uniform float uPointSize;
            void main() {
                vColor = aColor;
                gl_Position = vec4(aPos, 0.0, 1.0);
                gl_PointSize = uPointSize;
            }
        """.trimIndent())
        val fs = BufferUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, """
            precision mediump float;
            varying vec4 vColor;
            void main() {
                gl_FragColor = vColor;
            }
        """.trimIndent())

        program = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, vs)
            GLES20.glAttachShader(it, fs)
            GLES20.glLinkProgram(it)
            // Flagged shaders are only freed once the program is deleted, so deleting them right
            // after attaching and linking is allowed.
            GLES20.glDeleteShader(vs)
            GLES20.glDeleteShader(fs)
        }
        aPos = GLES20.glGetAttribLocation(program, "aPos")
        aColor = GLES20.glGetAttribLocation(program, "aColor")
        uPointSize = GLES20.glGetUniformLocation(program, "uPointSize")
        // Four bytes per float; the trail buffers hold 224 and 448 floats, enough for k up to 112.
        trailPosBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(trailPosArr.size * 4))
        trailColBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(trailColArr.size * 4))
        splashPosBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(splashPosArr.size * 4))
        splashColBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(splashColArr.size * 4))
        // Additive blending (source alpha, one), so overlapping particles and trail layers
        // brighten rather than cover each other.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        if (!transparent) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }

        val nowNs = System.nanoTime()
        // The first frame has no previous timestamp and assumes 1/60 s.
        val dt = if (lastNs == 0L) 1f / 60f else (nowNs - lastNs) / 1_000_000_000f
        lastNs = nowNs
        // Keeps steps between 1/144 s and 1/24 s, so a stall cannot make particles jump; a 100 ms
        // gap becomes about 0.0417 s.
        val clampedDt = dt.coerceIn(1f / 144f, 1f / 24f)
        time += clampedDt

        val fps = (1f / clampedDt).coerceIn(8f, 120f)
        // Smoothing example: with fpsAvg 60 and a clamped 24 fps frame, the average becomes
        // 60*0.9+24*0.1 = 56.4, still in the top tier.
        fpsAvg = fpsAvg * 0.9f + fps * 0.1f

        // Scale trail length, splash budget and layer counts with the smoothed frame rate.
        if (fpsAvg < 38f) {
            trailMax = 56; splashCapBase = 170; sizeMul = 0.45f; layers = 2; layerCountMax = 2
        } else if (fpsAvg < 50f) {
            trailMax = 84; splashCapBase = 280; sizeMul = 0.7f; layers = 3; layerCountMax = 2
        } else {
            trailMax = 112; splashCapBase = 500; sizeMul = 1f; layers = 3; layerCountMax = 3
        }

        // Seconds of clamped time for spawnProgress to go from 0 to 1.
        val loopDuration = 6.9f

        if (spawning) {
            spawnProgress = (spawnProgress + clampedDt / loopDuration).coerceAtMost(1f)

            // Linear path from (0.95,-0.95) to (-0.95,0.95) with a sine bulge; at progress 0.5 the
            // base point is (0, 0.24).
            val baseX = 0.95f + (-1.9f) * spawnProgress
            val baseY = -0.95f + 1.9f * spawnProgress + 0.24f * sin(Math.PI.toFloat() * spawnProgress)

            // Left and right trails follow the same base point with different small wobbles, so
            // the two strands weave around each other.
            val lx = (baseX + sin(time * 7.0f + 0.7f) * 0.010f).coerceIn(-1f, 1f)
            val ly = (baseY + cos(time * 6.3f + 1.1f) * 0.008f).coerceIn(-1f, 1f)
            val rx = (baseX + sin(time * 9.3f + 1.6f) * 0.018f).coerceIn(-1f, 1f)
            val ry = (baseY + cos(time * 8.1f + 0.2f) * 0.014f).coerceIn(-1f, 1f)

            // Motion is measured on the left point only, and both trails receive the same speed.
            var dx = lx - lastX
            var dy = ly - lastY
            // The floor of 0.01 keeps emission and trail speed above zero when the point barely
            // moves.
            val speed = hypot(dx, dy).coerceAtLeast(0.01f)

            leftTrail.add(lx, ly, speed)
            rightTrail.add(rx, ry, speed)

            // At the minimum speed this is 16+3.4 = 19.4, giving 19 particles at sizeMul 1 and 8
            // at 0.45; the cap of 48 is reached near speed 0.094 in the top tier.
            val emitCount = (16 + speed * 340f).let {
                (it * sizeMul).toInt().coerceIn(5, 48)
            }

            val rand = Random.Default
            for (i in 0 until emitCount) {
                val j = splashIdx
                val p = splashes[j]
                // Ring advance: after slot 499 it wraps to 0 and reuses the oldest slot.
                splashIdx = (splashIdx + 1) % splashes.size

                val angleBase = rand.nextFloat() * (2f * Math.PI.toFloat())
                val radial = BufferUtils.randomBetween(rand, 0.085f, 0.022f)
                val spread = BufferUtils.randomBetween(rand, 0.055f, 0.018f)

                // Particles start on a ring around the left point, clamped slightly past the
                // visible range of -1 to 1.
                p.posX = (lx + cos(angleBase) * radial).coerceIn(-1.1f, 1.1f)
                p.posY = (ly + sin(angleBase) * radial).coerceIn(-1.1f, 1.1f)

                // Velocity takes after the sweep motion, scaled by a random 2.2 to 4.6, plus an
                // outward push along the same angle as the spawn offset.
                p.velX = dx * (2.2f + rand.nextFloat() * 2.4f) + cos(angleBase) * spread
                p.velY = dy * (2.2f + rand.nextFloat() * 2.4f) + sin(angleBase) * spread

                p.life = BufferUtils.randomBetween(rand, 1.05f, 1.25f)
                p.maxLife = p.life
                p.size = BufferUtils.randomBetween(rand, 5.2f, 3.8f)
                p.active = true
            }

            lastX = lx
            lastY = ly

            // Once the sweep ends, emission stops; existing particles keep simulating and trails
            // keep drawing.
            if (spawnProgress >= 1f) {
                spawning = false
            }
        }

        for (p in splashes) {
            if (!p.active) continue
            p.life -= clampedDt
            if (p.life <= 0f) {
                p.active = false
                continue
            }
            // Damping is applied once per frame and is not scaled by dt, so particles slow faster
            // at higher frame rates.
            p.velX *= 0.994f
            p.velY *= 0.994f
            // Gravity of 0.00011 per frame at 60 fps, scaled by dt so it holds steady across frame
            // rates.
            p.velY -= 0.00011f * clampedDt * 60f
            // Velocity is in clip units per 1/26 s, hence the factor 26.
            p.posX += p.velX * clampedDt * 26f
            p.posY += p.velY * clampedDt * 26f
        }

        GLES20.glUseProgram(program)

        drawTrail(leftTrail, floatArrayOf(0.06f, 0.48f, 0.78f))
        drawTrail(rightTrail, floatArrayOf(0.12f, 0.56f, 0.82f))

        val activeCount = splashes.count { it.active }
        if (activeCount != 0) {
            var s = 0
            for (p in splashes) {
                // Particles past splashCapBase in pool order are skipped for drawing this frame
                // but are still simulated above.
                if (!p.active || s >= splashCapBase) continue
                splashPosArr[s * 2] = p.posX
                splashPosArr[s * 2 + 1] = p.posY

                val ci = s * 4
                // Remaining-life fraction: 1 when freshly emitted, 0 just before expiry.
                val alpha = (p.life / p.maxLife).coerceIn(0f, 1f)
                val glow = (1f - alpha) * 0.22f
                splashColArr[ci] = 0.08f + glow
                splashColArr[ci + 1] = 0.48f + 0.18f * alpha + glow * 0.5f
                splashColArr[ci + 2] = 0.72f + 0.12f * alpha + glow * 0.35f
                // Worked ends: at alpha 1 the color is (0.08, 0.66, 0.84, 0.90); at alpha 0 the
                // glow shifts it to about (0.30, 0.59, 0.80, 0.32).
                splashColArr[ci + 3] = 0.32f + 0.58f * alpha
                s++
            }
            if (s > 0) {
                drawVertices(
                    posData = splashPosArr,
                    colData = splashColArr,
                    count = s,
                    mode = GLES20.GL_POINTS,
                    pointSize = 5.4f,
                    posBuffer = splashPosBuf,
                    colBuffer = splashColBuf
                )
            }
        }

        // Idle marker while no trail is being drawn.
        if (!spawning && leftTrail.count <= 2 && rightTrail.count <= 2) {
            // Five points forming a small plus at the origin; they reuse the trail buffers, which
            // have room for them.
            val pos = floatArrayOf(0f, 0f, 0.03f, 0f, 0f, 0.03f, -0.03f, 0f, 0f, -0.03f)
            val col = floatArrayOf(
                0.6f, 0.9f, 1f, 0.8f, 0.5f, 0.85f, 1f, 0.7f,
                0.5f, 0.85f, 1f, 0.7f, 0.5f, 0.85f, 1f, 0.7f,
                0.5f, 0.85f, 1f, 0.7f
            )
            drawVertices(pos, col, 5, GLES20.GL_POINTS, 5.5f, trailPosBuf, trailColBuf)
        }
    }

    // Each layer draws several wobbling line strips, then a brighter point pass over the same vertices.
    private fun drawTrail(trail: TrailPoints, rgb: FloatArray) {
        // Fewer than two samples cannot form a tangent or a strip, so nothing is drawn.
        val n = trail.count
        if (n < 2) return

        val phase = floatArrayOf(0f, 2.094f, 4.188f)
        val radiusMul = floatArrayOf(1f, 0.82f, 0.64f)
        val layerWidth = floatArrayOf(3.35f, 2.42f, 1.68f)
        val layerAlpha = floatArrayOf(0.42f, 0.68f, 0.98f)

        // Vertex count is capped by the tier, which also keeps it within the 112-vertex trail
        // buffers.
        val k = n.coerceAtMost(trailMax)
        val layerUse = layers.coerceAtMost(3)
        // The pass index picks layerWidth and layerAlpha, so lower tiers drop the brightest,
        // narrowest pass.
        val passes = layerCountMax

        val posOut = trailPosArr
        val colOut = trailColArr
        val totalTrail = posOut.size / 2

        for (l in 0 until layerUse) {
            for (j in 0 until passes) {
                val wave = layerWidth[j]
                val alpha = layerAlpha[j]

                for (i in 0 until k) {
                    // i = 0 is the newest sample (just before head), and higher i walks back in
                    // time with wrap-around.
                    val idxNow = (trail.head - 1 - i).mod(totalTrail)
                    val idxPrev = (idxNow - 1).mod(totalTrail)
                    // The newest sample has no later neighbor, so its tangent is taken from itself
                    // and the previous sample.
                    val idxNext = if (i == 0) idxNow else (idxNow + 1).mod(totalTrail)

                    val cx = trail.xs[idxNow]
                    val cy = trail.ys[idxNow]
                    var tx = trail.xs[idxNext] - trail.xs[idxPrev]
                    var ty = trail.ys[idxNext] - trail.ys[idxPrev]
                    // The floor avoids dividing by zero when neighboring samples coincide.
                    val tLenRaw = hypot(tx, ty).coerceAtLeast(0.0001f)
                    tx /= tLenRaw
                    ty /= tLenRaw

                    // Rotating the tangent by 90 degrees gives the direction the strip is pushed
                    // sideways.
                    val nx = -ty
                    val ny = tx
                    // Normalized age along the trail: 0 at the newest vertex, 1 at the oldest; the
                    // floor guards k = 1.
                    val t = i.toFloat() / (k - 1).coerceAtLeast(1)
                    // Width tapers from 0.067 at the head to 0.012 at the tail before the layer
                    // and pass factors.
                    val base = (1f - t) * 0.055f + 0.012f
                    val widthNow = base * radiusMul[l] * wave
                    // The phases step by 2π/3 per layer, so the layers twist out of step and
                    // braid.
                    val twist = sin(i.toFloat() * 0.7f + time * 9.5f + phase[l])

                    posOut[i * 2] = cx + nx * widthNow * twist
                    posOut[i * 2 + 1] = cy + ny * widthNow * twist

                    // Fade runs from 1 at the head to 0.14 at the tail; the added term a brightens
                    // all channels equally.
                    val fade = (1f - t * 0.86f).coerceIn(0f, 1f)
                    val intensity = if (l == 0) 1f - t else (1f - t) * 0.45f
                    val a = (0.18f + 0.38f * intensity)
                    val i4 = i * 4
                    colOut[i4] = rgb[0] * fade + a
                    colOut[i4 + 1] = rgb[1] * fade + a
                    colOut[i4 + 2] = rgb[2] * fade + a
                    // Example at the head for layer 0, pass 2: ((0+0.44)*1+0.1)*0.98 ≈ 0.53.
                    colOut[i4 + 3] = ((l * 0.08f + 0.44f) * fade + 0.1f) * alpha
                }

                drawVertices(
                    posData = posOut,
                    colData = colOut,
                    count = k,
                    mode = GLES20.GL_LINE_STRIP,
                    pointSize = l * 1.8f + 3.45f,
                    posBuffer = trailPosBuf,
                    colBuffer = trailColBuf
                )
            }

            // The point pass reuses the last line pass's positions and colors, with alpha raised
            // 15% and capped at 1.
            for (i in 0 until k) {
                val i4 = i * 4 + 3
                colOut[i4] = (colOut[i4] * 1.15f).coerceAtMost(1f)
            }

            // Point size grows with the layer, from 6.8 to 11.5 px.
            drawVertices(
                posData = posOut,
                colData = colOut,
                count = k,
                mode = GLES20.GL_POINTS,
                pointSize = l * 2.35f + 6.8f,
                posBuffer = trailPosBuf,
                colBuffer = trailColBuf
            )
        }
    }

    /**
     * Copies the first count vertices into the direct buffers and issues one draw; count*2 and
     * count*4 must fit the buffers' capacity or put throws.
     */
    private fun drawVertices(
        posData: FloatArray,
        colData: FloatArray,
        count: Int,
        mode: Int,
        pointSize: Float,
        posBuffer: FloatBuffer,
        colBuffer: FloatBuffer
    ) {
        // clear resets the position to 0 before writing, and position(0) rewinds after writing so
        // GL reads from the first float.
        posBuffer.clear()
        posBuffer.put(posData, 0, count * 2)
        posBuffer.position(0)

        colBuffer.clear()
        colBuffer.put(colData, 0, count * 4)
        colBuffer.position(0)

        // Only the program made current by glUseProgram in onDrawFrame receives this uniform.
        GLES20.glUniform1f(uPointSize, pointSize)
        GLES20.glEnableVertexAttribArray(aPos)
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, posBuffer)
        GLES20.glEnableVertexAttribArray(aColor)
        GLES20.glVertexAttribPointer(aColor, 4, GLES20.GL_FLOAT, false, 0, colBuffer)

        // Attributes are disabled after each draw so that later draws start with both arrays off.
        GLES20.glDrawArrays(mode, 0, count)
        GLES20.glDisableVertexAttribArray(aPos)
        GLES20.glDisableVertexAttribArray(aColor)
    }

    override fun onHandedness(points: List<*>) {
        points.checkHandednesses()
    }

    override fun onPoseLandmarks(points: List<*>) {
        points.checkPoses()
    }

    override fun onFaces(points: List<*>) {
        points.checkFaces()
    }

    /**
     * Empty handlers leave the animation unchanged.
     */
    override fun onNoHands() {
    }

    override fun onHandCountChanged(count: Int) {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onHandLandmarks(points: List<*>) {
        points.checkLandmarks()
    }

    override fun onHandWorldLandmarks(points: List<*>) {
        points.checkLandmarkList()
    }

    /**
     * Takes effect from the next onDrawFrame.
     */
    override fun setTransparentBackground(transparent: Boolean) {
        this.transparent = transparent
    }

    override fun onThreeFingers() {
    }

    override fun onHand2Closed(value: Float) {
    }

    override fun onHand2Opened(value: Float) {
    }

    override fun onTwoFingers() {
    }

    override fun onGestureReset() {
    }

    override fun onHandOpened(value: Float) {
    }

    override fun onHandClosed(value: Float) {
    }

    override fun onPickImage() {
    }

    override fun onUnPickImage() {
    }

    override fun onHandCircle() {
    }

    override fun onRotateLeft(value: Float) {
    }

    override fun onRotateRight(value: Float) {
    }

    override fun onSwipeLeft(value: Float) {
    }

    override fun onSwipeRight(value: Float) {
    }

    override fun onPanMoved(dx: Float, dy: Float) {
    }

    override fun onCloserClosedHand(value: Float) {
    }

    override fun onFarAwayClosedHand(value: Float) {
    }

    // Restarts the sweep from the lower-right corner with empty trails and no splashes.
    override fun onOneFinger() {
        // The position and lastX/lastY return to the sweep start so the first emitted velocities
        // are small.
        spawning = true
        spawnProgress = 0f
        lastX = 0.95f
        lastY = -0.95f

        // Zeroing head and count empties both trails, which also lets the idle marker show again
        // once the sweep ends.
        leftTrail.head = 0
        leftTrail.count = 0

        rightTrail.head = 0
        rightTrail.count = 0

        for (p in splashes) {
            p.active = false
        }
    }
}
