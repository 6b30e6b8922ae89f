/*
 * Simulates and draws a school of 1024 fish that react to up to two hands seen by the camera.
 * onHandLandmarks turns hand landmarks into palm positions and an open or closed flag, stored in
 * fields. onDrawFrame reads those fields, steers every fish on the CPU, and then draws them 32 at
 * a time: one vertex buffer holds 32 indexed copies of a fish mesh, and per-fish position,
 * velocity and colour go in as uniform arrays. onSurfaceCreated must run before drawing, because
 * it builds the program and the buffer; onSurfaceChanged sets the aspect used for both projection
 * and hand X scaling.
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
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class FishRenderer(private val context: Context) : GlRendererCallbacks {

    override fun setTransparentBackground(enabled: Boolean) {
        overlayMode = enabled
    }

    /**
     * The draw loop hardcodes 32 batches of 32 fish, so this count must stay 32 × 32 unless that
     * loop changes too.
     */
    private val fishCount = 1024
    private var startNanos = 0L

    /**
     * Hand state is written by onHandLandmarks and read on every frame; an attract value of 1
     * means the hand was judged open, and 0 means closed.
     */
    private var hasLeftHand  = false
    private var hasRightHand = false
    private var leftAttract  = 0f
    private var rightAttract = 0f

    /**
     * Number of vertices in one fish mesh, set in onSurfaceCreated; each draw call renders 32 of
     * these.
     */
    private var batchCount = 0

    /**
     * When true, onDrawFrame clears only depth, so the colour buffer is left as it was.
     */
    private var overlayMode = false

    private var program = 0
    private var mvpLocation = 0
    private var timeLocation = 0
    private var positionLocation = 0
    private var fishIndexLocation = 0
    private var batchPosLocation = 0
    private var batchVelLocation = 0
    private var batchColorLocation = 0

    /**
     * Per-fish state is kept as parallel arrays indexed by fish id; the seed values are a fixed
     * offset from the hand position that each fish aims for.
     */
    private val posX  = FloatArray(fishCount)
    private val posY  = FloatArray(fishCount)
    private val posZ  = FloatArray(fishCount)
    private val velX  = FloatArray(fishCount)
    private val velY  = FloatArray(fishCount)
    private val velZ  = FloatArray(fishCount)
    private val colorR = FloatArray(fishCount)
    private val colorG = FloatArray(fishCount)
    private val colorB = FloatArray(fishCount)
    private val seedX  = FloatArray(fishCount)
    private val seedY  = FloatArray(fishCount)
    private val seedZ  = FloatArray(fishCount)

    /**
     * Staging space for one batch of 32 fish, three floats each, uploaded as uniform arrays.
     */
    private val batchPos   = FloatArray(32 * 3)
    private val batchVel   = FloatArray(32 * 3)
    private val batchColor = FloatArray(32 * 3)

    private val projMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val mvpMatrix  = FloatArray(16)
    private var aspect     = 1f

    /**
     * Only the X and Y entries are written by onHandLandmarks, so Z stays 0.
     */
    private val leftHand  = floatArrayOf(0f, 0f, 0f)
    private val rightHand = floatArrayOf(0f, 0f, 0f)

    private val vboId = IntArray(1)

    init {
        val palette = listOf(
            floatArrayOf(1.0f, 0.0f, 0.33f),
            floatArrayOf(0.0f, 1.0f, 0.6f),
            floatArrayOf(0.0f, 0.86f, 1.0f),
            floatArrayOf(1.0f, 0.66f, 0.0f),
        )
        // Each fish gets one of the four palette colours at random, a random start position and a
        // velocity with components in [-0.5, 0.5).
        repeat(fishCount) { i ->
            val col = palette.random()
            val a = Random.nextFloat() * 2f * PI.toFloat()
            // Taking the square root of a uniform value spreads seeds evenly over the area of a
            // disk of radius 25, instead of crowding them near its centre.
            val r = sqrt(Random.nextFloat()) * 25f
            seedX[i] = cos(a) * r
            seedY[i] = sin(a) * r
            seedZ[i] = RandomUtils.randomInRange(Random, 0.5f, 15f)

            posX[i] = RandomUtils.randomInRange(Random, 0.5f, 150f)
            posY[i] = RandomUtils.randomInRange(Random, 0.5f, 150f)
            posZ[i] = RandomUtils.randomInRange(Random, 0.5f, 150f)
            velX[i] = Random.nextFloat() - 0.5f
            velY[i] = Random.nextFloat() - 0.5f
            velZ[i] = Random.nextFloat() - 0.5f

            colorR[i] = col[0]
            colorG[i] = col[1]
            colorB[i] = col[2]
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // The clear colour has zero alpha, so overlay mode starts from a transparent surface.
        GLES20.glClearColor(0f, 0f, 0f, 0f)

        GLES20.glEnable(GLES20.GL_BLEND)
        // With additive blending, overlapping fish brighten each other instead of hiding each
        // other.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)

        startNanos = SystemClock.elapsedRealtimeNanos()

        program = ShaderLoader.compileProgram(
            NativeLib.getVertexShaderSource(NativeLib.FISH_AQUAMAN),
            NativeLib.getFragmentShaderSource(NativeLib.FISH_AQUAMAN)
        )

        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        timeLocation = GLES20.glGetUniformLocation(program, "uTime")
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition")
        fishIndexLocation = GLES20.glGetAttribLocation(program, "aFishIndex")
        batchPosLocation = GLES20.glGetUniformLocation(program, "uBatchPos")
        batchVelLocation = GLES20.glGetUniformLocation(program, "uBatchVel")
        batchColorLocation = GLES20.glGetUniformLocation(program, "uBatchColor")

        // Each mesh vertex has four floats: x, y, z and a tag. The body is tagged 0, and the fixed
        // triangles appended below are tagged 1 to 4.
        val tris = mutableListOf<Float>()
        val LAT = 12
        val LON = 8
        val SR = 1.5f

        for (lat in 0 until LAT) {
            // phi runs from -1.5 to 1.5 in steps of 0.25. At both ends the profile radius 1 −
            // (phi/1.5)² is 0, so the body closes to a point; maxOf stops rounding from making it
            // negative.
            val phi0 = (lat.toFloat() / LAT) * 2f * SR - SR
            val phi1 = ((lat + 1).toFloat() / LAT) * 2f * SR - SR
            for (lon in 0 until LON) {
                val th0 = (lon.toFloat() / LON) * 2f * PI.toFloat()
                val th1 = ((lon + 1).toFloat() / LON) * 2f * PI.toFloat()
                val r0 = maxOf(0f, 1f - (phi0 / SR) * (phi0 / SR))
                val r1 = maxOf(0f, 1f - (phi1 / SR) * (phi1 / SR))
                // Each lat/lon cell becomes two triangles, (v0, v1, v2) and (v1, v3, v2).
                val v0 = createPoint(phi0, r0, th0); val v1 = createPoint(phi0, r0, th1)
                val v2 = createPoint(phi1, r1, th0); val v3 = createPoint(phi1, r1, th1)
                tris.addAll(v0.toList()); tris.add(0f)
                tris.addAll(v1.toList()); tris.add(0f)
                tris.addAll(v2.toList()); tris.add(0f)
                tris.addAll(v1.toList()); tris.add(0f)
                tris.addAll(v3.toList()); tris.add(0f)
                tris.addAll(v2.toList()); tris.add(0f)
            }
        }
        tris.addAll(listOf(0f, 0f, -1.3f, 1f, 0f, 1.1f, -2.4f, 1f, 0f, 0f, -1.8f, 1f, 0f, 0f, -1.3f, 1f, 0f, 0f, -1.8f, 1f, 0f, -1.1f, -2.4f, 1f))
        tris.addAll(listOf(0f, 1.0951111f, 0.1f, 3f, 0f, 1.8f, -0.9f, 3f, 0f, 0.8604444f, -0.7f, 3f))
        tris.addAll(listOf(0f, -1.0951111f, -0.1f, 4f, 0f, -0.92399997f, -0.6f, 4f, 0f, -1.4f, -0.8f, 4f))
        tris.addAll(listOf(0.18f, 0.25f, 0.9f, 2f, 0.33f, 0.4f, 0.75f, 2f, 0.030000001f, 0.4f, 0.75f, 2f))
        tris.addAll(listOf(-0.18f, 0.25f, 0.9f, 2f, -0.030000001f, 0.4f, 0.75f, 2f, -0.33f, 0.4f, 0.75f, 2f))

        // Body: 12 × 8 cells × 6 vertices gives 576 vertices, plus 18 from the extra triangles, so
        // batchCount is 594. The full buffer is then 32 × 594 = 19008 vertices of 5 floats.
        batchCount = tris.size / 4
        val fullCount = 32 * batchCount
        val fullVerts = FloatArray(fullCount * 5)
        var vi = 0
        // The mesh is copied 32 times, and copy i carries i as a fifth float. One draw call can
        // then cover a whole batch, with each copy indexing its own slot in the uniform arrays.
        for (i in 0 until 32) {
            val idxF = i.toFloat()
            for (j in 0 until batchCount) {
                val base = j * 4
                fullVerts[vi++] = tris[base]
                fullVerts[vi++] = tris[base + 1]
                fullVerts[vi++] = tris[base + 2]
                fullVerts[vi++] = tris[base + 3]
                fullVerts[vi++] = idxF
            }
        }

        // GL reads vertex data from a direct buffer in native byte order; position is reset to 0
        // so the upload starts at the first float.
        val buf = ByteBuffer.allocateDirect(fullVerts.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buf.put(fullVerts); buf.position(0)
        GLES20.glGenBuffers(1, vboId, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId[0])
        // The size is passed in bytes, so the float count is multiplied by 4.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buf.capacity() * 4, buf, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        aspect = width / height.toFloat()
        // 60° vertical field of view, with near and far planes at 0.1 and 1000, which covers the
        // camera's distance of 100 from the origin.
        Matrix.perspectiveM(projMatrix, 0, 60f, aspect, 0.1f, 1000f)
    }

    override fun onDrawFrame(gl: GL10?) {

        // ===== 1. BLEND CƠ BẢN =====
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE        // additive – dùng cho fish / particle
        )

        // ===== 2. DEPTH =====
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)
        GLES20.glDepthMask(true)

        if (!overlayMode) {
            GLES20.glClearColor(0.02f, 0.02f, 0.06f, 1f)
            GLES20.glClear(
                GLES20.GL_COLOR_BUFFER_BIT or
                        GLES20.GL_DEPTH_BUFFER_BIT
            )
        } else {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
        }

        // Seconds since the surface was created; t1 to t4 are phases for the wander and jitter
        // terms below.
        val time = (SystemClock.elapsedRealtimeNanos() - startNanos) / 1_000_000_000f
        val t1 = time * 0.5f
        val t2 = time * 0.4f
        val t3 = time * 0.6f
        val t4 = time * 5f

        val lax = leftHand[0]; val lay = leftHand[1]; val laz = leftHand[2]
        val rax = rightHand[0]; val ray = rightHand[1]; val raz = rightHand[2]

        for (id in 0 until fishCount) {
            val attr: Float
            val ax: Float
            val ay: Float
            val az: Float
            var has = false

            // Fish 0 to 511 prefer the left slot and fish 512 to 1023 prefer the right slot. If
            // only one hand is present, all fish follow it; with no hand, only the drift and speed
            // clamp apply.
            if (id < fishCount / 2) {
                if (hasLeftHand)       { has = true;  attr = leftAttract;  ax = lax; ay = lay; az = laz }
                else if (hasRightHand) { has = true;  attr = rightAttract; ax = rax; ay = ray; az = raz }
                else                   { has = false; attr = 0f; ax = 0f; ay = 0f; az = 0f }
            } else {
                if (hasRightHand)      { has = true;  attr = rightAttract; ax = rax; ay = ray; az = raz }
                else if (hasLeftHand)  { has = true;  attr = leftAttract;  ax = lax; ay = lay; az = laz }
                else                   { has = false; attr = 0f; ax = 0f; ay = 0f; az = 0f }
            }

            var vx = velX[id]; var vy = velY[id]; var vz = velZ[id]
            val px = posX[id]; val py = posY[id]; val pz = posZ[id]

            if (has) {
                // Aiming at the palm plus the fish's seed offset spreads the school over a disk
                // around the palm instead of a single point. hDist is measured in XY to the palm
                // itself, not to that target.
                val tx = ax + seedX[id]; val ty = ay + seedY[id]; val tz = az + seedZ[id]
                val dx = tx - px; val dy = ty - py; val dz = tz - pz
                val dist = sqrt(dx * dx + dy * dy + dz * dz)
                val hDist = sqrt((ax - px) * (ax - px) + (ay - py) * (ay - py))

                // Open hand: the pull toward the target scales as 1.3/(dist+1). At dist 9 that is
                // f = 0.13, which adds 13% of the offset to the velocity. Within 35 units of the
                // palm, a term perpendicular to the palm vector also makes fish circle the hand.
                if (attr > 0.5f) {
                    val f = 1.3f / (dist + 1.0f)
                    vx += dx * f; vy += dy * f; vz += dz * f
                    if (hDist < 35f) {
                        val rep = 0.5f / (hDist + 1.0f)
                        vx -= (ay - py) * rep; vy += (ax - px) * rep
                    }
                } else {
                    // Closed hand: inside 150 units, fish are pushed away with strength (1 −
                    // h/150)·5/(h+1). For h = 49 that is about 0.067. A fast sine/cosine jitter of
                    // amplitude 1.5 is added as well.
                    if (hDist < 150f) {
                        val repF = (1.0f - hDist / 150f) * 5.0f / (hDist + 1.0f)
                        vz -= dz / (dist + 1.0f) * repF * (hDist + 1.0f)
                        vx -= (ax - px) * repF; vy -= (ay - py) * repF
                        vx += sin(pz * 0.5f + t4) * 1.5f
                        vy += cos(px * 0.5f + t4) * 1.5f
                    }
                    // Also in the closed case only, a fish more than 85 units from the origin in
                    // XY is pulled back in proportion to the overshoot. At d = 100, fc = 0.015,
                    // which removes 1.5 units of velocity along the radius.
                    val d2 = px * px + py * py
                    if (d2 > 85f * 85f) {
                        val d = sqrt(d2)
                        val fc = ((d - 85f) * 0.1f) / d
                        vx -= px * fc; vy -= py * fc
                    }
                }
            }
            // Small position-based drift, applied to every fish whether or not a hand is present.
            vx += sin(py * 0.05f + t1) * 0.012500001f
            vy += cos(pz * 0.05f + t2) * 0.012500001f
            vz += sin(px * 0.05f + t3) * 0.012500001f
            // Speed is kept between 0.5 and 1.9, compared as squares (0.25 and 3.61). For example,
            // speed 0.2 gives factor 0.5/0.201 ≈ 2.49, which brings it to about 0.5. The +0.001
            // keeps a zero velocity at zero instead of dividing by zero.
            val velFromForcesSq = vx * vx + vy * vy + vz * vz
            if (velFromForcesSq < 0.25f) {
                val factor = 0.5f / (sqrt(velFromForcesSq) + 0.001f)
                vx *= factor
                vy *= factor
                vz *= factor
            } else if (velFromForcesSq > 3.61f) {
                val factor = 1.9f / sqrt(velFromForcesSq)
                vx *= factor
                vy *= factor
                vz *= factor
            }
            velX[id] = vx; velY[id] = vy; velZ[id] = vz
            // The new position comes from the clamped velocity, the constants 1/60 and 15, and the
            // old position.
            posX[id] = CommonUtils2.scaleMultiplyAdd(vx, 0.016666668f, 15f, px)
            posY[id] = CommonUtils2.scaleMultiplyAdd(vy, 0.016666668f, 15f, py)
            posZ[id] = CommonUtils2.scaleMultiplyAdd(vz, 0.016666668f, 15f, pz)
        }

        GLES20.glUseProgram(program)
        // The camera sits at z = −100 looking at the origin with +Y up; the view is rebuilt every
        // frame.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -100f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, viewMatrix, 0)
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(timeLocation, time)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboId[0])
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glEnableVertexAttribArray(fishIndexLocation)
        // Stride is 20 bytes: the four position floats start at byte 0 and the copy index at byte
        // 16.
        GLES20.glVertexAttribPointer(positionLocation, 4, GLES20.GL_FLOAT, false, 5 * 4, 0)
        GLES20.glVertexAttribPointer(fishIndexLocation, 1, GLES20.GL_FLOAT, false, 5 * 4, 4 * 4)

        // Batch b stages fish b·32 to b·32+31 into the uniform arrays, then draws the whole
        // buffer, so copy i of the mesh shows fish b·32+i.
        for (b in 0 until 32) {
            val base = b * 32
            var k = 0
            for (i in 0 until 32) {
                val id = base + i
                batchPos[k] = posX[id]; batchPos[k+1] = posY[id]; batchPos[k+2] = posZ[id]
                batchVel[k] = velX[id]; batchVel[k+1] = velY[id]; batchVel[k+2] = velZ[id]
                batchColor[k] = colorR[id]; batchColor[k+1] = colorG[id]; batchColor[k+2] = colorB[id]
                k += 3
            }
            GLES20.glUniform3fv(batchPosLocation, 32, batchPos, 0)
            GLES20.glUniform3fv(batchVelLocation, 32, batchVel, 0)
            GLES20.glUniform3fv(batchColorLocation, 32, batchColor, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 32 * batchCount)
        }

        // === 6. UNBIND (KHÔNG ĐƯỢC QUÊN) ===
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(fishIndexLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    /**
     * Only the first two hand entries are used, and each needs at least 21 landmarks. Entry 0
     * fills the left slot and entry 1 the right slot, whatever the actual handedness.
     */
    override fun onHandLandmarks(landmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        var hasLeft = false
        var hasRight = false
        landmarks.forEachIndexed { index, handLandmarks ->
            if (index >= 2 || handLandmarks.size < 21) return@forEachIndexed
            // The palm centre is the average of landmarks 0, 5, 9, 13 and 17.
            val palmX = (handLandmarks[0].x() + handLandmarks[5].x() + handLandmarks[9].x() + handLandmarks[13].x() + handLandmarks[17].x()) / 5f
            val palmY = (handLandmarks[0].y() + handLandmarks[5].y() + handLandmarks[9].y() + handLandmarks[13].y() + handLandmarks[17].y()) / 5f
            // X is mirrored
            val scaledX = (1f - palmX - 0.5f) * 2f * 80f * aspect
            // Normalised [0,1] coordinates are centred and scaled to ±80 vertically, with Y
            // flipped, and ±80·aspect horizontally. For example, palm (0.25, 0.25) maps to
            // (40·aspect, 40).
            val scaledY = -(palmY - 0.5f) * 2f * 80f
            val palmDist = hypot(handLandmarks[0].x() - handLandmarks[9].x(), handLandmarks[0].y() - handLandmarks[9].y())
            val fingerDist = hypot(handLandmarks[0].x() - handLandmarks[12].x(), handLandmarks[0].y() - handLandmarks[12].y())
            // The hand counts as open when landmark 12 is more than 1.2 times as far from the
            // wrist (landmark 0) as landmark 9 is.
            val attractValue = if (fingerDist > palmDist * 1.2f) 1f else 0f

            if (index == 0) {
                leftHand[0] = scaledX; leftHand[1] = scaledY
                leftAttract = attractValue; hasLeftHand = true; hasLeft = true
            } else {
                rightHand[0] = scaledX; rightHand[1] = scaledY
                rightAttract = attractValue; hasRightHand = true; hasRight = true
            }
        }
        // A slot not filled in this call is marked absent, so an empty list clears both hands.
        if (!hasLeft) hasLeftHand = false
        if (!hasRight) hasRightHand = false
    }

    /**
     * Builds a body ring point: z follows the profile position, and the circular cross-section is
     * squeezed to 0.25 in x and stretched to 1.1 in y.
     */
    private fun createPoint(phi: Float, r: Float, theta: Float): FloatArray {
        val x = cos(theta) * r * 0.25f
        val y = r * sin(theta) * 1.1f
        val z = phi
        return floatArrayOf(x, y, z)
    }

    /**
     * The remaining gesture, face and pose callbacks do nothing, so only hand landmarks and the
     * overlay flag affect this renderer.
     */
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onHandOpened(value: Float) {}
    override fun onHandClosed(value: Float) {}
    override fun onHandCircle() {}

    override fun onHand2Closed(value: Float) {}
    override fun onHand2Opened(value: Float) {}
    override fun onGestures(cate: List<*>) {}

    override fun onIndexAndMiddleFingersCross() {}

    override fun onHandedness(handedness: List<*>) {}
    override fun onHandCountChanged(count: Int) {}
    override fun onSwipeLeft(intensity: Float) {}
    override fun onSwipeRight(intensity: Float) {}
    override fun onCloserClosedHand(intensity: Float) {}
    override fun onFarAwayClosedHand(intensity: Float) {}

    override fun onNoHands() {}

    override fun onRotateLeft(intensity: Float) {}
    override fun onRotateRight(intensity: Float) {}
    override fun onPanMoved(deltaX: Float, deltaY: Float) {}
    override fun onGestureReset() {}

    override fun onFaces(faces: List<*>) {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onPoseLandmarks(matrices: List<*>) {}
}
