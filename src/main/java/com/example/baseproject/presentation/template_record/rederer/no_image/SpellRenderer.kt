/*
 * Draws a set of turning point rings plus a pool of falling spark particles with one GL program,
 * steered by gesture callbacks. onSurfaceCreated builds the program and looks up its locations.
 * onSurfaceChanged sets the projection, builds the ring paths with the companion helpers and
 * uploads each ring as a vertex buffer. onDrawFrame then advances the reveal progress, ring angles
 * and particles, and draws rings before particles. Gesture callbacks only change shared state
 * (animState, rotation direction and speed), which the next frame reads; every GL call needs the
 * GL thread with a current context.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.example.baseproject.presentation.template_record.rederer.no_image.SpellRenderer.AnimState
import com.example.baseproject.presentation.template_record.rederer.no_image.SpellRenderer.RotationDirection
import app.core.BufferUtils
import app.core.GlRendererCallbacks
import app.core.ListValidators
import app.core.RangeUtils
import core.PathPoint
import core.ShapeMath
import app.core.ShapeSpec
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

/**
 * The reveal is one progress value in [0,1], passed to the shader as u_CurrentProgress and also
 * used to choose particle sources among ring points whose own progress is not above it.
 */
class SpellRenderer : GlRendererCallbacks {
    companion object {
        /**
         * Samples count points on a circle about the origin at angles i*2π/(count-1), so the last
         * point lands on 2π, on top of the first, and progress runs from exactly 0 to exactly 1.
         * For count 650 the step is 2π/649 and point 649 has progress 1. count must be at least 2
         * or the divisor is zero.
         */
        fun createCirclePoints(radius: Float, count: Int): ArrayList<PathPoint> {
            val out = ArrayList<PathPoint>(count)
            val denom = (count - 1).toFloat()
            val step = 2.0f * PI.toFloat() / denom
            for (i in 0 until count) {
                val t = i.toFloat()
                val a = t * step
                out.add(PathPoint(cos(a) * radius, sin(a) * radius, t / denom))
            }
            return out
        }

        /**
         * Thickens a path: each base point yields itself, one nudged copy and densify points
         * spaced around it, so the result holds exactly base.size*(densify+2) points, e.g. 650
         * circle points with densify 3 give 3250. Every added point keeps its base point's
         * progress, so the reveal order is unchanged.
         */
        fun createJitteredPoints(base: ArrayList<PathPoint>, amp: Float, densify: Int): ArrayList<PathPoint> {
            val out = ArrayList<PathPoint>((base.size * (densify + 2)))
            for (idx in base.indices) {
                val p = base[idx]
                out.add(p)
                // Alternates by index parity, so neighbouring points are pushed to opposite sides.
                val sign = if (idx % 2 == 0) 1f else -1f
                val offset = sign * amp
                out.add(PathPoint(p.x + offset * 0.12f, p.y - offset * 0.09f, p.progress))
                for (d in 0 until densify) {
                    // The first argument is (idx*37+d*17)%101 divided by 100, minus 0.5, so it
                    // lies in [-0.5, 0.5]; for idx 1 and d 0 it is 0.37-0.5 = -0.13.
                    val jitter = ShapeMath.combine(
                        (((idx * 37 + d * 17) % 101) / 100.0f) - 0.5f,
                        0.21f,
                        1.0f + sign * 0.13f,
                        amp
                    )
                    val swirl = offset * 0.04f
                    // Spreads the densify points evenly over a full turn: with densify 3 they sit
                    // at 0, 120 and 240 degrees, with densify 1 only at 0.
                    val a = d / densify.toFloat() * (2.0f * PI.toFloat())
                    out.add(
                        PathPoint(
                            p.x + cos(a) * jitter + swirl,
                            p.y + sin(a) * jitter - swirl,
                            p.progress
                        )
                    )
                }
            }
            return out
        }

        /**
         * Outlines a square of side 2*halfSize centred on the origin and turned by rotationDeg, as
         * 240 evenly spaced points per side walked corner to corner. Each side stops one step
         * short of its end corner, which the next side starts on, so no corner repeats; the 960
         * points carry progress idx/960, from 0 up to 959/960.
         */
        fun createSquarePath(halfSize: Float, rotationDeg: Float): ArrayList<PathPoint> {
            val raw = floatArrayOf(
                -halfSize, -halfSize,
                halfSize, -halfSize,
                halfSize, halfSize,
                -halfSize, halfSize
            )
            val rad = Math.toRadians(rotationDeg.toDouble()).toFloat()
            val cx = cos(rad)
            val sx = sin(rad)
            val corners = Array(4) { i ->
                val x0 = raw[i * 2]
                val y0 = raw[i * 2 + 1]
                // Rotation about the origin; at 45 degrees the corner (-h,-h) goes to (0,-h√2),
                // which turns the square into a diamond.
                val xr = x0 * cx - y0 * sx
                val yr = x0 * sx + y0 * cx
                Pair(xr, yr)
            }
            val out = ArrayList<PathPoint>(4 * 240 + 4)
            var idx = 0
            for (side in 0 until 4) {
                val a = corners[side]
                val b = corners[(side + 1) % 4]
                for (s in 0 until 240) {
                    val t = s.toFloat() / 240.0f
                    out.add(PathPoint(a.first + (b.first - a.first) * t, a.second + (b.second - a.second) * t, idx / (4f * 240f)))
                    idx++
                }
            }
            return out
        }

        /**
         * Packs a ring's points into 9 floats (36 bytes) per vertex, uploads them to a new GL
         * buffer for static use and stores the buffer id and vertex count on the ring; drawRing
         * reads them with that stride and byte offsets 0, 12, 16 and 32. Each call makes a new
         * buffer, so onSurfaceChanged deletes the old ones before rebuilding.
         */
        fun uploadRing(ring: ShapeSpec) {
            val src = ring.originalPoints
            val floats = FloatArray(src.size * 9)
            var w = 0
            // Vertex layout: position (3), point size (1), color (4), progress (1)
            src.forEach { p ->
                val base = p.x * 13.31f + p.y * 79.17f + p.progress * 51.73f
                val h1 = sin(base) * 43758.5453f
                val frac = h1 - floor(h1)
                floats[w++] = p.x
                floats[w++] = p.y
                // z is 1 for every ring vertex; with the camera at z=-5 this puts rings 6 units
                // away, inside the 3 to 10 depth range set in onSurfaceChanged.
                floats[w++] = 1f
                floats[w++] = ring.pointSize
                // Color: red fixed at 1, green 0.18 to 0.63, blue 0.03 to 0.14 and alpha 0.88 to
                // 1.0 as frac goes from 0 to 1.
                floats[w++] = 1f
                floats[w++] = 0.18f + frac * 0.45f
                floats[w++] = 0.03f + frac * 0.11f
                floats[w++] = (0.88f + frac * 0.12f).coerceIn(0f, 1f)
                floats[w++] = p.progress
            }
            val fb = ByteBuffer
                .allocateDirect(src.size * 9 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
            fb.put(floats)
            fb.position(0)
            val ids = IntArray(1)
            GLES20.glGenBuffers(1, ids, 0)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0])
            // Byte size is 4 per float: the primary ring's 3250 points give 29250 floats, 117000
            // bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, fb.capacity() * 4, fb, GLES20.GL_STATIC_DRAW)
            // Unbinding keeps later client-memory attribute pointers from being read as offsets
            // into this buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
            ring.vboId = ids[0]
            ring.vertexCount = src.size
        }
    }

    /**
     * Program and locations are filled by onSurfaceCreated; GL returns -1 for a name the linked
     * program does not have as active.
     */
    private var program = 0
    private var mvpMatrixLocation = 0
    private var currentProgressLocation = 0
    private var colorLocation = 0
    private var positionLocation = 0
    private var pointSizeLocation = 0
    private var progressLocation = 0

    /**
     * DRAWING raises progress by dt/growDuration per frame and REVERSING lowers it by
     * dt/fadeDuration, so a full grow takes 1.6 s and a full fade 1.0 s.
     */
    private var animState = AnimState.IDLE
    private var progress = 0f
    private val growDuration = 1.6f
    private val fadeDuration = 1.0f

    /**
     * rotationSpeed multiplies every ring's own speed; repeated rotate gestures in the current
     * direction step it by 2, and a change of direction drops it back to the base of 2.
     */
    private var rotationDirection = RotationDirection.DEFAULT_LEFT
    private var rotationSpeed = 2.0f
    private val baseRotationSpeed = 2.0f
    private val maxRotationSpeed = 10.0f
    private val rotationSpeedStep = 2.0f

    private var aspectRatio = 1f
    /**
     * Uptime in ms of the last drawn frame; it is 0 before the first frame and is not updated
     * while onDrawFrame returns early.
     */
    private var lastFrameTime = 0L
    /**
     * When true, frames clear only depth, so what is already in the color buffer stays under the
     * effect.
     */
    private var preserveBackground = false

    /**
     * Filled only by onSurfaceChanged; highlightedRing is one of these rings and is drawn last.
     */
    private val rings = ArrayList<ShapeSpec>()
    private var highlightedRing: ShapeSpec? = null

    /**
     * Particle pool as parallel arrays; live particles always occupy indices 0 until
     * particleCount, which never passes maxParticles because spawning stops at that count.
     */
    private val maxParticles = 3600
    private var particleCount = 0
    private val particleX = FloatArray(maxParticles)
    private val particleY = FloatArray(maxParticles)
    private val particleVelX = FloatArray(maxParticles)
    private val particleVelY = FloatArray(maxParticles)
    private val particleLife = FloatArray(maxParticles)
    private val particleMaxLife = FloatArray(maxParticles)
    private val particleSize = FloatArray(maxParticles)
    private val particleIntensity = FloatArray(maxParticles)
    private val particleSpread = FloatArray(maxParticles)
    private val particleSwirl = FloatArray(maxParticles)
    private val particleHue = FloatArray(maxParticles)
    /**
     * Fraction of a particle left over from the last frame's spawn budget, so spawning averages
     * particleSpawnRate per second at any frame rate.
     */
    private var spawnCarry = 0f
    private val particleSpawnRate = 280f
    private val gravity = -2.8f
    /**
     * Per-frame particle vertices, 8 floats each, copied into the direct buffer that GL reads.
     */
    private val vertexData = FloatArray(maxParticles * 8)
    private val vertexBuffer = ByteBuffer
        .allocateDirect(maxParticles * 8 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * projectionMatrix is set in onSurfaceChanged and viewMatrix and mvpMatrix each frame;
     * modelMatrix and tempMatrix are scratch space for drawRing.
     */
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val tempMatrix = FloatArray(16)


    /**
     * Losing all hands starts the fade only if something is revealed; with progress 0 the state is
     * left as it is.
     */
    override fun onHandCountChanged(count: Int) {
        if (count <= 0 && progress > 0f) {
            animState = AnimState.REVERSING
        }
    }

    override fun onPanMoved(x: Float, y: Float) {

    }

    override fun onHandedness(handednesses: List<*>) {
        ListValidators.checkHandednesses(handednesses)

    }

    override fun onGestureReset() {

    }

    override fun onFaces(palmPoints: List<*>) {
        ListValidators.checkFaces(palmPoints)

    }

    override fun onPoseLandmarks(handBox: List<*>) {
        ListValidators.checkPoses(handBox)
    }


    override fun onNoHands() {

    }

    override fun setTransparentBackground(show: Boolean) {
        preserveBackground = show
    }

    override fun onHandWorldLandmarks(handScores: List<*>) {
        ListValidators.checkLandmarkList(handScores)
    }

    override fun onHandLandmarks(handLandmarks: List<*>) {
        ListValidators.checkLandmarks(handLandmarks)

    }

    /**
     * Additive blending (ONE, ONE) makes overlapping points brighten. The shaders are deleted
     * right after linking; GL keeps them alive while they stay attached to the program.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

        val vShaderStr = NativeLib.getVertexShaderSource(NativeLib.DOCTOR_STRANGE_SPELL)
        val fShaderStr = NativeLib.getFragmentShaderSource(NativeLib.DOCTOR_STRANGE_SPELL)
        program = GLES20.glCreateProgram()
        val vertexShader = BufferUtils.compileShader(GLES20.GL_VERTEX_SHADER, vShaderStr)
        val fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fragmentShader, fShaderStr)
        GLES20.glCompileShader(fragmentShader)
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)

        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        currentProgressLocation = GLES20.glGetUniformLocation(program, "u_CurrentProgress")
        colorLocation = GLES20.glGetAttribLocation(program, "a_Color")
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        pointSizeLocation = GLES20.glGetAttribLocation(program, "a_PointSize")
        progressLocation = GLES20.glGetAttribLocation(program, "a_Progress")
    }

    override fun onSwipeLeft(prob: Float) {

    }

    override fun onSwipeRight(prob: Float) {

    }

    override fun onThreeFingers() {
        startDrawing()
    }

    override fun onTwoFingers() {
        startDrawing()
    }

    override fun onUnPickImage() {

    }

    /**
     * Resets direction and speed but not progress, so drawing resumes from the current reveal and
     * a running fade turns back into growth.
     */
    fun startDrawing() {
        animState = AnimState.DRAWING
        rotationDirection = RotationDirection.DEFAULT_LEFT
        rotationSpeed = baseRotationSpeed
    }

    override fun onCloserClosedHand(prob: Float) {

    }

    /**
     * Order matters: rings are turned before particles spawn, so a new particle starts where its
     * source point is drawn this frame, and rings are drawn before particles.
     */
    override fun onDrawFrame(gl: GL10?) {
        if (!preserveBackground) {
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        } else {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
        }
        // Nothing to show, so all work is skipped; lastFrameTime is left alone, so the next active
        // frame sees the whole idle gap.
        if (animState == AnimState.IDLE && progress <= 0f && particleCount == 0) return

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        val now = SystemClock.uptimeMillis()
        // The raw gap can be large on the first frame, when lastFrameTime is 0, or after idling,
        // hence the capLong call with 34 ms before converting to seconds, and atLeast with 0.001 s
        // on the result.
        val dt = RangeUtils.atLeast(RangeUtils.capLong(now - lastFrameTime, 34L).toFloat() / 1000f, 0.001f)
        lastFrameTime = now

        when (animState) {
            AnimState.IDLE -> Unit
            AnimState.DRAWING -> {
                // At 60 fps dt is about 0.0167 s, so progress grows by about 0.0104 a frame and
                // reaches 1 after about 96 frames. The state stays DRAWING after that, so
                // particles keep spawning until a fade is asked for.
                progress = RangeUtils.atMost(progress + dt / growDuration, 1f)
            }
            AnimState.REVERSING -> {
                progress = RangeUtils.atLeast(progress - dt / fadeDuration, 0f)
                // Only the fade ends by itself, going back to IDLE; once the particles have also
                // died out, the early return above takes over.
                if (progress <= 0f) {
                    animState = AnimState.IDLE
                }
            }
        }

        // The global direction flips all rings at once, while each ring keeps its own sense from
        // clockwise.
        val dirSign = if (rotationDirection == RotationDirection.DEFAULT_LEFT) 1f else -1f
        for (ring in rings) {
            val ringDir = if (ring.clockwise) -1f else 1f
            // Kotlin's % keeps the sign of the dividend, so adding 360 and taking % again keeps
            // the angle in [0, 360): 5 plus a step of -12 gives -7, then 353. The primary ring at
            // 60 fps and speed 2 moves 22*0.0167*2, about 0.73 degrees a frame.
            ring.rotationDeg = ((ring.rotationDeg + ring.rotationSpeedDeg * dt * ringDir * dirSign * rotationSpeed) % 360f + 360f) % 360f
        }

        if (animState == AnimState.DRAWING && progress > 0.01f) {
            // Example at dt 0.016: a budget of 4.48 spawns 4 and carries 0.48, the next frame's
            // 4.96 spawns 4 and carries 0.96, and then 5.44 spawns 5.
            val spawnCount = ((particleSpawnRate * dt) + spawnCarry).toInt()
            spawnCarry = particleSpawnRate * dt + spawnCarry - spawnCount
            repeat(spawnCount) {
                if (particleCount >= maxParticles || rings.isEmpty()) return@repeat
                val ring = rings.random()
                if (ring.originalPoints.isEmpty()) return@repeat
                var sourcePoint: PathPoint? = null
                // Up to eight random tries; the last point already revealed, with progress not
                // above the current progress, wins. If none qualifies this spawn is skipped, so
                // early in the reveal few particles appear.
                repeat(8) {
                    val p = ring.originalPoints[Random.nextInt(ring.originalPoints.size)]
                    if (p.progress <= progress) {
                        sourcePoint = p
                    }
                }
                val source = sourcePoint ?: return@repeat
                val rot = Math.toRadians(ring.rotationDeg.toDouble()).toFloat()
                val cx = cos(rot)
                val sx = sin(rot)
                // This is the same rotation drawRing applies through rotateM about z, so the
                // particle starts where the source point is drawn now; the highlighted ring's 1.08
                // scale is not applied here.
                val sxRot = source.x * cx - source.y * sx
                val syRot = source.x * sx + source.y * cx
                val emitAngle = Math.toRadians(BufferUtils.randomFloat(Random.Default, 90f, 45f).toDouble())
                val emitSpeed = BufferUtils.randomFloat(Random.Default, 1.15f, 0.45f)
                val index = particleCount
                particleX[index] = (0f + sxRot)
                particleY[index] = (0f + syRot)
                particleVelX[index] = (cos(emitAngle).toFloat() * emitSpeed)
                particleVelY[index] = (sin(emitAngle).toFloat() * emitSpeed)
                particleMaxLife[index] = BufferUtils.randomFloat(Random.Default, 1.2f, 2.2f)
                // Life starts at its maximum; the ratio of the two later sets each particle's
                // depth, size and hue fade.
                particleLife[index] = particleMaxLife[index]
                particleSize[index] = BufferUtils.randomFloat(Random.Default, 2.4f, 4.5f)
                particleIntensity[index] = 1f
                particleSpread[index] = BufferUtils.randomFloat(Random.Default, 0.45f, 0.15f)
                particleSwirl[index] = BufferUtils.randomFloat(Random.Default, 0.14f, 0.02f)
                particleHue[index] = BufferUtils.randomFloat(Random.Default, 0.14f, 0.86f)
                particleCount++
            }
        } else {
            spawnCarry = 0f
        }

        var pi = 0
        while (pi < particleCount) {
            // Velocity is updated before position, so gravity already acts on this frame's step.
            particleVelY[pi] += gravity * dt
            particleX[pi] += particleVelX[pi] * dt
            particleY[pi] += particleVelY[pi] * dt
            particleLife[pi] -= dt
            // Falling below y = -3.2 also kills a particle; at the particles' depth the view
            // reaches only about 2 units below the centre.
            if (particleLife[pi] <= 0f || particleY[pi] < -3.2f) {
                // Remove the dead particle by moving the last one into its slot
                val last = particleCount - 1
                if (pi != last) {
                    particleX[pi] = particleX[last]
                    particleY[pi] = particleY[last]
                    particleVelX[pi] = particleVelX[last]
                    particleVelY[pi] = particleVelY[last]
                    particleLife[pi] = particleLife[last]
                    particleMaxLife[pi] = particleMaxLife[last]
                    particleSize[pi] = particleSize[last]
                    particleIntensity[pi] = particleIntensity[last]
                    particleSpread[pi] = particleSpread[last]
                    particleSwirl[pi] = particleSwirl[last]
                    particleHue[pi] = particleHue[last]
                }
                // pi is not advanced, so the particle moved in from the end, not yet stepped this
                // frame, is stepped in the same pass; each live particle is stepped once.
                particleCount--
            } else {
                pi++
            }
        }

        // Camera at z=-5 looking at the origin with +y up; because it looks toward +z, world +x
        // appears on the left of the screen.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0)

        GLES20.glUseProgram(program)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glEnableVertexAttribArray(pointSizeLocation)
        GLES20.glEnableVertexAttribArray(colorLocation)
        GLES20.glEnableVertexAttribArray(progressLocation)
        // Rings are compared against the reveal progress; their per-vertex progress comes from
        // their buffers.
        GLES20.glUniform1f(currentProgressLocation, progress)

        // Rings other than the highlighted one go first with additive blending; the highlighted
        // ring is drawn last, scaled 1.08 and alpha blended, and additive blending is then
        // restored for the particles.
        rings.forEach { ring ->
            if (ring !== highlightedRing) {
                drawRing(ring, 1f)
            }
        }
        highlightedRing?.let {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            drawRing(it, 1.08f)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        }

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(pointSizeLocation)
        GLES20.glDisableVertexAttribArray(colorLocation)
        GLES20.glDisableVertexAttribArray(progressLocation)

        // Particles are drawn from client memory, which works because drawRing left
        // GL_ARRAY_BUFFER unbound; with a buffer bound, the pointers below would be read as
        // offsets into it.
        if (particleCount != 0) {
            var vi = 0
            for (i in 0 until particleCount) {
                val lifeRatio = RangeUtils.clamp(particleLife[i] / particleMaxLife[i], 0f, 1f)
                vertexData[vi++] = particleX[i]
                vertexData[vi++] = particleY[i]
                // Particle vertex: x, y and lifeRatio as z, then size, then four color slots
                // holding intensity, spread, swirl and the fading hue; 8 floats make the 32-byte
                // stride.
                vertexData[vi++] = lifeRatio
                // Size shrinks with age: a particle of size 4 draws at 6.2 when fresh and at 2.2
                // when its life runs out.
                vertexData[vi++] = particleSize[i] * (0.55f + lifeRatio)
                vertexData[vi++] = particleIntensity[i]
                vertexData[vi++] = particleSpread[i]
                vertexData[vi++] = particleSwirl[i]
                vertexData[vi++] = particleHue[i] * lifeRatio
            }

            vertexBuffer.clear()
            vertexBuffer.put(vertexData, 0, vi).position(0)

            GLES20.glUseProgram(program)
            GLES20.glEnableVertexAttribArray(positionLocation)
            GLES20.glEnableVertexAttribArray(pointSizeLocation)
            GLES20.glEnableVertexAttribArray(colorLocation)
            // Particles have no per-vertex progress: that array is disabled and a constant 0 is
            // used, with the progress uniform set to 1.
            GLES20.glDisableVertexAttribArray(progressLocation)
            GLES20.glVertexAttrib1f(progressLocation, 0f)
            GLES20.glUniform1f(currentProgressLocation, 1f)
            GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0)
            vertexBuffer.position(0)

            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 32, vertexBuffer)
            // Buffer position counts floats: 3 and 4 give byte offsets 12 and 16 within each
            // 32-byte vertex.
            vertexBuffer.position(3)
            GLES20.glVertexAttribPointer(pointSizeLocation, 1, GLES20.GL_FLOAT, false, 32, vertexBuffer)
            vertexBuffer.position(4)
            GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 32, vertexBuffer)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleCount)
            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glDisableVertexAttribArray(pointSizeLocation)
            GLES20.glDisableVertexAttribArray(colorLocation)
        }
        GLES30.glBindVertexArray(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        // Leaves alpha blending set; the next frame sets additive blending again before drawing.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

    }

    /**
     * Needs the program in use, the four attribute arrays enabled and mvpMatrix already computed
     * for the frame, all done by onDrawFrame before the call. Rings without an uploaded buffer are
     * skipped. The model matrix is a rotation by ring.rotationDeg about z after an optional
     * uniform scale in x and y, multiplied on the right of mvpMatrix, so points are scaled, then
     * rotated, then viewed.
     */
    fun drawRing(ring: ShapeSpec, pulseScale: Float) {
        if (ring.vertexCount == 0 || ring.vboId <= 0) return
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, 0f, 0f, 0f)
        Matrix.rotateM(modelMatrix, 0, ring.rotationDeg, 0f, 0f, 1f)
        if (pulseScale != 1f) {
            Matrix.scaleM(modelMatrix, 0, pulseScale, pulseScale, 1f)
        }
        Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, modelMatrix, 0)
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, tempMatrix, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ring.vboId)
        // Offsets match uploadRing's layout: 36-byte vertices with size at byte 12, color at 16
        // and progress at 32.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 36, 0)
        GLES20.glVertexAttribPointer(pointSizeLocation, 1, GLES20.GL_FLOAT, false, 36, 12)
        GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 36, 16)
        GLES20.glVertexAttribPointer(progressLocation, 1, GLES20.GL_FLOAT, false, 36, 32)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, ring.vertexCount)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onFarAwayClosedHand(prob: Float) {

    }

    override fun onHand2Closed(prob: Float) {

    }

    override fun onHand2Opened(prob: Float) {

    }

    override fun onHandCircle() {

    }

    /**
     * Only a closed-hand probability below 0.35 starts the fade.
     */
    override fun onHandClosed(prob: Float) {
        if (prob < 0.35f) {
            animState = AnimState.REVERSING
        }
    }

    /**
     * Opening with a probability above 0.65 restarts the reveal.
     */
    override fun onHandOpened(prob: Float) {
        if (prob > 0.65f) {
            startDrawing()
        }
    }

    override fun onIndexAndMiddleFingersCross() {

    }

    override fun onOneFinger() {
        startDrawing()
    }

    override fun onPickImage() {
    }

    /**
     * Repeating the current direction adds rotationSpeedStep and passes the sum through atMost
     * with maxRotationSpeed; switching direction restarts at the base speed.
     */
    override fun onRotateLeft(prob: Float) {
        if (rotationDirection == RotationDirection.DEFAULT_LEFT) {
            rotationSpeed = RangeUtils.atMost(rotationSpeed + rotationSpeedStep, maxRotationSpeed)
        } else {
            rotationDirection = RotationDirection.DEFAULT_LEFT
            rotationSpeed = baseRotationSpeed
        }
    }

    override fun onRotateRight(prob: Float) {
        if (rotationDirection == RotationDirection.OPPOSITE_RIGHT) {
            rotationSpeed = RangeUtils.atMost(rotationSpeed + rotationSpeedStep, maxRotationSpeed)
        } else {
            rotationDirection = RotationDirection.OPPOSITE_RIGHT
            rotationSpeed = baseRotationSpeed
        }
    }

    /**
     * Rebuilds every ring for the new size: old buffers are deleted and new paths are generated
     * and uploaded. The rings are new objects, so their previous angles are not carried over.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)

        // The frustum spans ±aspect by ±1 at the near plane 3; at the rings' distance of 6 the
        // visible half-extents double to 2*aspect and 2.
        aspectRatio = width.toFloat() / height.toFloat()
        val top = 1.0f
        val bottom = -1.0f
        val left = -aspectRatio
        val right = aspectRatio
        val near = 3.0f
        val far = 10.0f
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far)

        rings.forEach {
            if (it.vboId != 0) {
                GLES20.glDeleteBuffers(1, intArrayOf(it.vboId), 0)
            }
        }
        rings.clear()
        highlightedRing = null

        // The radius is 5/6 of the visible half-extent in the narrower direction at ring depth:
        // aspect 0.5 gives min(1.667, 3.333)*0.5, about 0.833, against a half-width of 1.
        val radius = min(3.3333333f * aspectRatio, 3.3333333f) * 0.5f
        val ringPrimaryBase = createCirclePoints(radius, 650)
        val ringDiamondBase = createSquarePath(radius * 0.6f, 45f)
        val ringSquareBase = createSquarePath(radius * 0.6f, 0f)
        val ringInnerBase = createCirclePoints(radius * 0.33f, 420)
        val ringOuterBase = ArrayList<PathPoint>(1000)
        // The outer ring is a closed 1000-sample curve with t from 0 to 2π and progress from 0 to
        // 1; y is built directly here, x through ShapeMath.combine.
        val lissInnerRaw = radius * 0.82f
        val sampleCount = 1000
        val lastSample = (sampleCount - 1).toFloat()
        val tStep = 2.0f * PI.toFloat() / lastSample
        for (i in 0 until sampleCount) {
            val s = i.toFloat()
            val t = s * tStep
            val doubledT = t * 2.0000298f
            val x = ShapeMath.combine(0.55f, cos(doubledT), cos(t) * 0.66666996f, lissInnerRaw)
            val y = (sin(t) * 0.66666996f - 0.55f * sin(doubledT)) * lissInnerRaw
            ringOuterBase.add(PathPoint(x, y, s / lastSample))
        }

        // Jitter scales with the radius. The primary circle and the outer curve get 3 extra points
        // per sample, the squares and the inner circle 1, giving 3250, 2880, 2880, 1260 and 5000
        // points.
        val noise = radius * 0.006f
        val ringPrimaryPoints = createJitteredPoints(ringPrimaryBase, noise, 3)
        val ringDiamondPoints = createJitteredPoints(ringDiamondBase, noise, 1)
        val ringSquarePoints = createJitteredPoints(ringSquareBase, noise, 1)
        val ringInnerPoints = createJitteredPoints(ringInnerBase, noise, 1)
        val ringOuterPoints = createJitteredPoints(ringOuterBase, noise, 3)

        val ringPrimary = ShapeSpec(
            originalPoints = ringPrimaryPoints,
            pointSize = 8.5f,
            rotationSpeedDeg = 22f,
            clockwise = true
        )
        val ringDiamond = ShapeSpec(
            originalPoints = ringDiamondPoints,
            pointSize = 8.5f,
            rotationSpeedDeg = 30f,
            clockwise = true
        )
        val ringSquare = ShapeSpec(
            originalPoints = ringSquarePoints,
            pointSize = 8.5f,
            rotationSpeedDeg = 32f,
            clockwise = false
        )
        val ringInner = ShapeSpec(
            originalPoints = ringInnerPoints,
            pointSize = 8.2f,
            rotationSpeedDeg = 25f,
            clockwise = true
        )
        val ringOuter = ShapeSpec(
            originalPoints = ringOuterPoints,
            pointSize = 8f,
            rotationSpeedDeg = 40f,
            clockwise = false
        )

        // Each ring is uploaded on the GL thread before it joins the list, so every listed ring
        // has a buffer id and vertex count.
        uploadRing(ringPrimary)
        rings.add(ringPrimary)
        uploadRing(ringDiamond)
        rings.add(ringDiamond)
        uploadRing(ringSquare)
        rings.add(ringSquare)
        uploadRing(ringInner)
        rings.add(ringInner)
        uploadRing(ringOuter)
        rings.add(ringOuter)

        // The outer curve is the ring drawn last, with the pulse scale and alpha blending.
        highlightedRing = ringOuter
    }

    /** The rings' reveal: nothing shown, growing in, or fading out. */
    enum class AnimState { IDLE, DRAWING, REVERSING }

    /** The turn of the rings: their own direction, or all reversed. */
    enum class RotationDirection { DEFAULT_LEFT, OPPOSITE_RIGHT }
}
