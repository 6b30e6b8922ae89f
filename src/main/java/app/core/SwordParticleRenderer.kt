/*
 * Renders a swarm of sword-shaped quads over a slowly turning star field with OpenGL ES 2.0, and
 * steers the swarm from hand-tracking input. onSurfaceCreated compiles two shader programs, fills
 * one static buffer with the three-part blade shape and one with 5000 stars, and seeds the
 * particle list. onSurfaceChanged sets the projection and the scale that maps input into world
 * units. Each onDrawFrame eases the camera and pointer, moves every particle toward a target laid
 * out by the current mode, then draws the stars as points and each particle as its own 18-vertex
 * draw. onPanMoved and onHandLandmarks write the pointer target, and onHandLandmarks also sorts
 * finger poses into modes 0, 1, 2 or 4, respawning 600 or 80 particles when the mode changes.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class SwordParticleRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Layout selector read by onDrawFrame: 0 sphere, 1 streams, 2 rings, 4 shell. A value with no
     * branch there leaves every particle where it last was.
     */
    @Volatile private var mode = 0
    private var startNanos = 0L
    private var transparentBackground = false

    @Volatile private var hasHands = false
    /**
     * targetX/Y are written by the input callbacks in world units. smoothX/Y close 20% of the gap
     * to them each frame, and only while hasHands is true, so the pointer holds still once hands
     * are lost.
     */
    @Volatile private var smoothX = 0f
    @Volatile private var smoothY = 0f
    @Volatile private var targetX = 0f
    @Volatile private var targetY = 0f
    /**
     * Debounce state for onHandLandmarks: stableFrames counts how many frames in a row produced
     * candidateMode.
     */
    private var stableFrames = 0
    private var candidateMode = 0
    /**
     * Bound of the blade draw loop; spawnParticles keeps it equal to particles.size.
     */
    private var particleCount = 80
    private val particles = java.util.ArrayList<SwordBlade>()

    private var bladeProgram = 0
    private var bladeMvpLoc = 0
    private var bladeTimeLoc = 0
    private var yellowPhaseLoc = 0
    private var depthBrightnessLoc = 0
    private var tipOffsetLoc = 0
    private var bladeWidthLoc = 0
    private var bladeLengthLoc = 0
    private var guardWidthLoc = 0
    private var guardHeightLoc = 0
    private var hiltWidthLoc = 0
    private var hiltHeightLoc = 0
    private var bladePositionLoc = 0
    private var partIdLoc = 0

    private var starProgram = 0
    private var starMvpLoc = 0
    private var starTimeLoc = 0
    private var starPositionLoc = 0
    private var starSizeLoc = 0
    private var starPhaseLoc = 0

    /**
     * Convert normalized input coordinates into world units. They are set in onSurfaceChanged, so
     * scaleX grows with the aspect ratio.
     */
    private var scaleX = 1f
    private var scaleY = 1f
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    /**
     * Eased every frame toward 25 or 35, so zoom changes glide instead of jumping.
     */
    private var cameraDistance = 15f

    /**
     * Index 0 holds blade geometry as (x, y, partId); index 1 holds stars as (x, y, z, size,
     * phase).
     */
    private val vertexBuffers = IntArray(2)

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending multiplies each fragment's color by its alpha and adds it to the
        // frame, so overlapping blades and stars brighten instead of hiding each other.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)
        startNanos = SystemClock.elapsedRealtimeNanos()
        GLES20.glGenBuffers(2, vertexBuffers, 0)

        bladeProgram = ShaderLoader.loadProgram(
            NativeLib.getVertexShaderSource(NativeLib.SWORD_WEAPON),
            NativeLib.getFragmentShaderSource(NativeLib.SWORD_WEAPON))
        bladeMvpLoc = GLES20.glGetUniformLocation(bladeProgram, "u_MVPMatrix")
        bladeTimeLoc = GLES20.glGetUniformLocation(bladeProgram, "u_Time")
        yellowPhaseLoc = GLES20.glGetUniformLocation(bladeProgram, "u_YellowPhase")
        depthBrightnessLoc = GLES20.glGetUniformLocation(bladeProgram, "u_DepthBrightness")
        tipOffsetLoc = GLES20.glGetUniformLocation(bladeProgram, "u_TipOffset")
        bladeWidthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_bladeWidth")
        bladeLengthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_bladeLength")
        guardWidthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_guardWidth")
        guardHeightLoc = GLES20.glGetUniformLocation(bladeProgram, "u_guardHeight")
        hiltWidthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_hiltWidth")
        hiltHeightLoc = GLES20.glGetUniformLocation(bladeProgram, "u_hiltHeight")
        bladePositionLoc = GLES20.glGetAttribLocation(bladeProgram, "a_Position")
        partIdLoc = GLES20.glGetAttribLocation(bladeProgram, "a_PartId")

        starProgram = ShaderLoader.loadProgram(
            NativeLib.getVertexShaderSource(NativeLib.SWORD_STAR),
            NativeLib.getFragmentShaderSource(NativeLib.SWORD_STAR))
        starMvpLoc = GLES20.glGetUniformLocation(starProgram, "u_MVPMatrix")
        starTimeLoc = GLES20.glGetUniformLocation(starProgram, "u_Time")
        starPositionLoc = GLES20.glGetAttribLocation(starProgram, "a_Position")
        starSizeLoc = GLES20.glGetAttribLocation(starProgram, "a_Size")
        starPhaseLoc = GLES20.glGetAttribLocation(starProgram, "a_Phase")

        // Starts with 600, the count used by the mode 0 sphere.
        spawnParticles(600)

        // Three quads (x, y, partId): blade, guard, hilt
        val weaponVertices = floatArrayOf(
            -0.65999997f, -0.65999997f, 0f, -0.65999997f, 2.0349998f, 0f, 0.65999997f, -0.65999997f, 0f,
            0.65999997f, -0.65999997f, 0f, -0.65999997f, 2.0349998f, 0f, 0.65999997f, 2.0349998f, 0f,
            -0.495f, -0.82500005f, 1f, -0.495f, 0.9075f, 1f, 0.495f, -0.82500005f, 1f,
            0.495f, -0.82500005f, 1f, -0.495f, 0.9075f, 1f, 0.495f, 0.9075f, 1f,
            -0.44f, -1.32f, 2f, -0.44f, 0.99f, 2f, 0.44f, -1.32f, 2f,
            0.44f, -1.32f, 2f, -0.44f, 0.99f, 2f, 0.44f, 0.99f, 2f
        )
        // 216 bytes is 18 vertices × 3 floats × 4 bytes. The capacity of 54 floats times 4 gives
        // that size back for glBufferData, and position(0) makes GL read from the first float.
        ByteBuffer.allocateDirect(216).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .also { buf -> buf.put(weaponVertices); buf.position(0) }
            .also { buf ->
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0])
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buf.capacity() * 4, buf, GLES20.GL_STATIC_DRAW)
            }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // Background stars (x, y, z, size, phase) on a flattened shell
        val starRandom = Random(System.currentTimeMillis())
        val stars = FloatArray(5000 * 5)
        for (i in 0 until 5000) {
            val radius = 30f + starRandom.nextFloat() * 220f
            val angle = starRandom.nextFloat() * PI.toFloat() * 2f
            // Taking acos of a uniform value in [-1, 1] spreads stars evenly over the sphere's
            // surface instead of bunching them at the poles.
            val elevation = acos(-1f + 2f * starRandom.nextFloat())
            val base = i * 5
            stars[base] = radius * sin(elevation) * cos(angle)
            // Squashes height to 30%: a star at radius 100 straight overhead ends up at y = 30.
            stars[base + 1] = radius * cos(elevation) * 0.3f
            stars[base + 2] = radius * sin(elevation) * sin(angle)
            // Point size of 40–100 and a phase of 0–2π, read by the star shader as a_Size and
            // a_Phase.
            stars[base + 3] = 40f + starRandom.nextFloat() * 60f
            stars[base + 4] = starRandom.nextFloat() * PI.toFloat() * 2f
        }
        // 100000 bytes is 5000 stars × 5 floats × 4 bytes.
        ByteBuffer.allocateDirect(100000).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .also { buf -> buf.put(stars); buf.position(0) }
            .also { buf ->
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[1])
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buf.capacity() * 4, buf, GLES20.GL_STATIC_DRAW)
            }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val aspect = width.toFloat() / height
        scaleY = 1.6666666f
        // On a 1080×2160 portrait view, aspect is 0.5, so scaleX is 0.8333 and scaleY is 1.6667.
        scaleX = 1.6666666f * aspect
        // The near plane spans ±aspect by ±1 at distance 3, which gives a vertical half-angle of
        // atan(1/3), about 18.4°; the far plane is at 250.
        Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, 3f, 250f)
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        // glClear only writes depth while depth writes are enabled, so the mask must be on before
        // clearing.
        GLES20.glDepthMask(true)
        // With a transparent background, the existing color contents are kept and only depth is
        // reset.
        if (!transparentBackground) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        } else {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
        }
        // Depth testing stays on, but with writes off nothing drawn this frame occludes anything
        // else; all of it blends additively regardless of draw order.
        GLES20.glDepthMask(false)
        val time = (SystemClock.elapsedRealtimeNanos() - startNanos) / 1000000000f

        val targetDistance = if (mode == 0) 25f else 35f
        // Closes 5% of the gap per frame: going from 35 toward 25, the next frame is at 34.5. The
        // easing speed therefore depends on frame rate.
        cameraDistance = (targetDistance - cameraDistance) * 0.05f + cameraDistance
        if (hasHands) {
            smoothX = (targetX - smoothX) * 0.2f + smoothX
            smoothY = (targetY - smoothY) * 0.2f + smoothY
        }
        val count = particles.size
        when (mode) {
            // Rotating sphere of blades laid out on a golden-angle spiral
            0 -> {
                val cosA = cos(time * 0.4f)
                val sinA = sin(time * 0.4f)
                val cosB = cos(0.3f * time)
                val sinB = sin(0.3f * time)
                val cosC = cos(0.2f * time)
                val sinC = sin(0.2f * time)
                val cosTilt = cos(0.5235988f)
                val sinTilt = sin(0.5235988f)
                val cosLean = cos(0.34906587f)
                val sinLean = sin(0.34906587f)
                // About 2.39996 rad. Stepping azimuth by this per index spreads the points evenly
                // around the sphere.
                val goldenAngle = (3f - sqrt(5f)) * 3.1415927f
                for (i in 0 until count) {
                    val p = particles[i]
                    val fi = i.toFloat()
                    // cos(polar) falls linearly with index from near 1 to near -1, which gives
                    // equal-area bands. With 600 particles, index 299 gets 1 − 599/600 ≈ 0.0017,
                    // just above the equator.
                    val polar = acos(1f - (fi + 0.5f) * 2f / count)
                    val sinPolar = sin(polar)
                    val cosPolar = cos(polar)
                    // Adding time × 3 slides every point along the spiral at 3 rad/s, before any
                    // rotation.
                    val azimuth = time * 3f + fi * goldenAngle
                    val cosAz = cos(azimuth)
                    val sinAz = sin(azimuth)
                    val ring = 2.8f * sinPolar
                    val x0 = ring * cosAz
                    val y0 = 2.8f * cosPolar
                    val z0 = ring * sinAz
                    // Rotation order: a fixed 30° tilt about z, a fixed 20° lean about x, then
                    // time-driven turns about y (0.3 rad/s), x (0.4 rad/s) and z (0.2 rad/s).
                    // Rotations do not commute, so reordering these changes the motion.
                    val x1 = x0 * cosTilt - y0 * sinTilt
                    val y1 = y0 * cosTilt + x0 * sinTilt
                    val y2 = y1 * cosLean - z0 * sinLean
                    val z2 = z0 * cosLean + y1 * sinLean
                    val x3 = z2 * sinB + x1 * cosB
                    val z3 = z2 * cosB + -x1 * sinB
                    val y4 = y2 * cosA - z3 * sinA
                    val dx = x3 * cosC - y4 * sinC - p.x
                    val dy = y4 * cosC + x3 * sinC - p.y
                    val dz = z3 * cosA + y2 * sinA - p.z
                    // The fraction moved depends on distance: at distance 0 the particle snaps
                    // onto its target, at 3 it moves halfway, and at 5.1 or more it moves 15% per
                    // frame. Freshly spawned particles therefore glide in and then lock on.
                    val pull = 1f - min(sqrt(dz * dz + (dy * dy + dx * dx)) / 6f, 0.85f)
                    p.x = dx * pull + p.x
                    p.y = dy * pull + p.y
                    p.z = dz * pull + p.z

                    // Tangent of the spiral, rotated the same way as the position
                    val tx = cosPolar * cosAz * 0.15f + -sinAz
                    val ty = -sinPolar * 0.15f
                    val tz = cosPolar * sinAz * 0.15f + cosAz
                    // The tangent mixes the azimuth direction (−sinAz, 0, cosAz) with 0.15 of the
                    // polar direction. The 0.0001 floor keeps the division finite.
                    val len = max(sqrt(tz * tz + (ty * ty + tx * tx)), 0.0001f)
                    val nx = tx / len
                    val ny = ty / len
                    val nz = tz / len
                    val nx1 = nx * cosTilt - ny * sinTilt
                    val ny1 = ny * cosTilt + nx * sinTilt
                    val ny2 = ny1 * cosLean - nz * sinLean
                    val nz2 = nz * cosLean + ny1 * sinLean
                    val nx3 = nz2 * sinB + nx1 * cosB
                    val nz3 = nz2 * cosB + -nx1 * sinB
                    val ny4 = ny2 * cosA - nz3 * sinA
                    val dirX = nx3 * cosC - ny4 * sinC
                    val dirY = ny4 * cosC + nx3 * sinC

                    // Rotating the blade's local +y by θ gives (−sinθ, cosθ). This equals the
                    // direction (dirX, dirY) when θ = atan2 − π/2, so the blade points along its
                    // path; modes 1 and 2 use the same offset.
                    p.yaw = atan2(dirY, dirX) - 1.5707964f
                    // Negative elevation of the direction out of the screen plane. The draw loop
                    // uses only cos(pitch), to shorten the blade.
                    p.pitch = -atan2(nz3 * cosA + ny2 * sinA, sqrt(dirY * dirY + dirX * dirX))
                    // Because scale is 0.45 of base, the draw loop also sends a depth brightness
                    // of 0.45 for this mode.
                    p.scale = p.baseScale * 0.45f
                }
            }
            // Four wavy streams trailing the pointer
            1 -> {
                // With 80 particles there are 20 rows, so progress runs from 0 at the head to 0.95
                // at row 19.
                val perRow = particleCount / 4
                for (ri in 0 until count) {
                    val p = particles[ri]
                    val col = ri % 4
                    val row = ri / 4
                    val rowF = row.toFloat()
                    val progress = rowF / perRow
                    var followX = smoothX
                    val followY = smoothY
                    val colF = col.toFloat()
                    // Gives the four columns offsets of −0.6, −0.2, 0.2 and 0.6.
                    val lateral = (colF - 1.5f) * 0.4f
                    var followLateral = followY + lateral
                    // Beyond the first row, each particle trails the particle in the same column
                    // one row ahead by 0.25 units. The ascending loop has already moved that
                    // particle this frame.
                    if (row > 0) {
                        val ahead = particles[ri - 4]
                        // The trailing point lies on the line from this particle to the one ahead,
                        // so the stream bends rather than stretches.
                        val prevAngle = atan2(ahead.y - p.y, ahead.x - p.x)
                        followX = ahead.x - cos(prevAngle) * 0.25f
                        followLateral = ahead.y - sin(prevAngle) * 0.25f
                    }
                    val wave = colF * 0.5f + (rowF * 0.3f + 2.5f * time)
                    // Wave amplitude is 0.3 at the head and 0.09 at progress 1.
                    val dist = (1f - 0.7f * progress) * 0.3f
                    val wx = sin(wave) * dist
                    val wy = cos(wave * 0.8f) * dist * 0.6f
                    val depth = colF * 0.1f + (1f - progress * 0.3f) * (sin(wave * 0.6f) * 0.2f) - 0.15f
                    val goalX = followX + wx
                    val halfProgress = progress * 0.5f
                    // Lateral is added again, scaled by 1 to 1.5 along the stream. For row 0,
                    // column 0, goalY = smoothY − 0.6 − 0.6 + wy.
                    val goalY = (halfProgress + 1f) * lateral + followLateral + wy
                    // Easing rate is 0.4 at the head and about 0.2575 at row 19 of 20, so the tail
                    // lags more.
                    val decay = (1f - halfProgress) * 0.3f + 0.1f
                    p.x = (goalX - p.x) * decay + p.x
                    p.y = (goalY - p.y) * decay + p.y
                    p.z = (depth - p.z) * decay + p.z
                    // What remains after easing is (1 − decay) of the original gap; the blade's
                    // heading is taken from this residual.
                    val dx = goalX - p.x
                    val dy = goalY - p.y
                    val dz = depth - p.z
                    // Once a blade has almost arrived, it keeps its previous yaw and pitch so that
                    // atan2 of tiny offsets cannot make it flicker.
                    if (abs(dx) > 0.001f || abs(dy) > 0.001f) {
                        val planar = dy * dy + dx * dx
                        val len = sqrt(dz * dz + planar)
                        val yaw = atan2(dy, dx) - 1.5707964f
                        val bank = cos(wave) * 0.3f
                        // A bank of up to 0.3 rad, weighted by min(2·len, 1): it is full strength
                        // once the remaining distance is at least 0.5.
                        p.yaw = min(len * 2f, 1f) * bank + yaw
                        val pitch = -atan2(dz, sqrt(planar))
                        p.pitch = sin(wave * 0.4f) * 0.15f + pitch
                        sin(wave * 0.3f)
                    }
                    // Size tapers from 0.8 at the head to 0.5 at progress 1, then pulses by ±8%
                    // per particle.
                    val taper = (1f - progress) * 0.8f + halfProgress
                    val pulse = sin(ri * 0.1f + time * 3f)
                    p.scale = (pulse * 0.08f + 1f) * taper * p.baseScale
                }
            }
            // Concentric breathing rings; outer rings gather into four groups
            2 -> {
                // Ring sizes sum to 400.
                val ringSizes = intArrayOf(20, 40, 60, 80, 100, 100)
                val breath = sin(time * 2f) * 0.05f + 1f
                // Finds the ring by cumulative counts. Index 70 passes the ends 20 and 60, stops
                // at end 120, and lands in ring 2 with prev 60 and local 10.
                for (i in particles) {
                    var idx = 0
                    var prev = 0
                    while (true) {
                        if (idx >= 6) {
                            break
                        }
                        val end = ringSizes[idx] + prev
                        if (i.index < end) {
                            break
                        }
                        idx++
                        prev = end
                    }
                    // Indices at or past 400 go to ring 5, counted from particleCount − 100. With
                    // 600 particles, index 550 gets local 50.
                    if (idx >= 6) {
                        prev = particleCount - ringSizes[5]
                        idx = 5
                    }
                    val local = i.index - prev
                    val slots = ringSizes[idx].toFloat()
                    val ringF = idx.toFloat()
                    // Radius runs from 2 for ring 0 to 10 for ring 5, scaled ±5% by a breath that
                    // cycles every π seconds.
                    val radiusReal = (ringF * 1.6f + 2f) * breath
                    val parity = idx % 2
                    val alt = if (parity == 0) 1f else -1f
                    // Angular speed is 1.5 − 0.15·ring rad/s: 1.5 for ring 0 and 0.75 for ring 5.
                    // Even rings turn counterclockwise and odd rings clockwise.
                    val spin = (1.5f - ringF * 0.15f) * (time * 0.5f) * alt * 2f
                    var angle = local * 6.2831855f / slots + spin
                    // For outer rings, position lies in [0, 4). Its floor picks one of four
                    // quarter arcs, and its fraction fills the first 60% of that quarter (54°),
                    // leaving 36° gaps. Example: ring 3 (80 slots), local 30 → position 1.5 → 90°
                    // + 27° = 117°, plus spin.
                    if (idx >= 3) {
                        val segmentSize = 6.2831855f / 4
                        val position = local * 4 / slots
                        angle = segmentSize * 0.6f * (position % 1f) + floor(position) * segmentSize + spin
                    }
                    // Stiffness is 0.15 for ring 0 and 0.09 for ring 5, so outer rings settle more
                    // slowly.
                    val targetStiffness = 0.15f - 0.012f * ringF
                    i.x = (cos(angle) * radiusReal - i.x) * targetStiffness + i.x
                    i.y = (radiusReal * sin(angle) - i.y) * targetStiffness + i.y
                    // Stacks the rings in depth from z = 0 to z = 3.
                    i.z = (ringF * 0.6f - i.z) * targetStiffness + i.z
                    if (idx >= 3) {
                        // Yaw = angle points the blade along the counterclockwise tangent. Odd
                        // rings spin clockwise, so π is added to keep their blades facing the
                        // direction of travel. Inner rings use angle − π/2, which points them
                        // radially outward.
                        i.yaw = angle + if (alt > 0f) 0f else 3.1415927f
                        i.pitch = 0f
                    } else {
                        i.yaw = angle - 1.5707964f
                        // ±15° in radians, alternating with ring parity.
                        i.pitch = (if (parity == 0) 1f else -1f) * 15f * 3.1415927f / 180f
                    }
                    // Scale shrinks 8% per ring on top of 0.6 of base, so ring 5 draws at 0.36 of
                    // base.
                    i.scale = (1f - ringF * 0.08f) * (i.baseScale * 0.6f)
                }
            }
            // Spinning shell of blades around the pointer
            4 -> {
                for (particle in particles) {
                    val pidx = particle.index
                    val col = pidx % 15
                    val row = pidx / 15
                    // 15 columns; with 600 particles that gives 40 rows.
                    val totalRows = count / 15
                    val colF = col.toFloat()
                    // Columns take evenly spaced sine values, which map to latitude bands: column
                    // 0 gets asin(−14/15), about −1.21 rad.
                    val theta0 = asin(((colF + 0.5f) / 15 * 2f - 1f).coerceIn(-1f, 1f))
                    // Rows are spread around the full circle, and each column is shifted by 0.449
                    // rad so neighbouring columns do not line up.
                    val phi0 = (row + 0.5f) / totalRows * 2f * 3.1415927f + colF * 0.44879895f
                    val direction = if (col % 2 == 0) 1f else -1f
                    // A per-particle speed factor from (pidx·137 mod 100) falls between 0.25 and
                    // 0.4975; pidx 1 gives 0.3425. Direction alternates by column, and everything
                    // is scaled by 1.5.
                    val angle = (pidx * 137 % 100 / 100f * 0.25f + 0.25f) * direction * time * 1.5f + phi0
                    // The shell's axis runs along x. Each column is a ring of radius
                    // 6.8·cos(theta0) in the y–z plane, shifted along x by −6.8·sin(theta0),
                    // around the pointer at z = 0.
                    val plx = smoothX - sin(theta0) * 6.8f
                    val ringRadius = cos(theta0) * 6.8f
                    val ty = ringRadius * cos(angle) + smoothY
                    val tz = 6.8f * cos(theta0) * sin(angle)
                    // Adds an x jitter of ±0.15 with a per-particle phase taken from (pidx·19 mod
                    // 100).
                    val dx = sin(time * 0.5f + pidx * 19 % 100 / 100f * 2f * 3.1415927f) * 0.15f + plx - particle.x
                    val dy = ty - particle.y
                    val dz = tz - particle.z
                    // Uses the same distance-dependent pull as mode 0.
                    val factor = 1f - min(sqrt(dz * dz + (dy * dy + dx * dx)) / 6f, 0.85f)
                    particle.x = dx * factor + particle.x
                    particle.y = dy * factor + particle.y
                    particle.z = dz * factor + particle.z
                    // Yaw −π/2 turns local +y to +x, so every blade in the shell points along the
                    // x axis.
                    particle.yaw = -1.5707964f
                    particle.pitch = 0f
                    particle.scale = particle.baseScale * 0.6f
                }
            }
        }

        // The eye sits on the −z axis at cameraDistance, looking at the origin with y up.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -cameraDistance, 0f, 0f, 0f, 0f, 1f, 0f)
        if (starProgram != 0) {
            GLES20.glUseProgram(starProgram)
            Matrix.setIdentityM(modelMatrix, 0)
            // rotateM takes degrees, so the star field turns 1° per second about y.
            Matrix.rotateM(modelMatrix, 0, time * 1f, 0f, 1f, 0f)
            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            // Android's multiplyMM must not write into one of its own inputs, so the view-model
            // product is passed as a copy.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            GLES20.glUniformMatrix4fv(starMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(starTimeLoc, time)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[1])
            GLES20.glEnableVertexAttribArray(starPositionLoc)
            // Each star is 20 bytes; position, size and phase start at byte offsets 0, 12 and 16.
            GLES20.glVertexAttribPointer(starPositionLoc, 3, GLES20.GL_FLOAT, false, 5 * 4, 0)
            GLES20.glEnableVertexAttribArray(starSizeLoc)
            GLES20.glVertexAttribPointer(starSizeLoc, 1, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4)
            GLES20.glEnableVertexAttribArray(starPhaseLoc)
            GLES20.glVertexAttribPointer(starPhaseLoc, 1, GLES20.GL_FLOAT, false, 5 * 4, 4 * 4)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 5000)
            GLES20.glDisableVertexAttribArray(starPositionLoc)
            GLES20.glDisableVertexAttribArray(starSizeLoc)
            GLES20.glDisableVertexAttribArray(starPhaseLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
        if (bladeProgram != 0) {
            GLES20.glUseProgram(bladeProgram)
            // These blade shape values are constants, re-sent every frame.
            GLES20.glUniform1f(bladeWidthLoc, 0.066f)
            GLES20.glUniform1f(bladeLengthLoc, 1.375f)
            GLES20.glUniform1f(guardWidthLoc, 0.165f)
            GLES20.glUniform1f(guardHeightLoc, 0.0825f)
            GLES20.glUniform1f(hiltWidthLoc, 0.044f)
            GLES20.glUniform1f(hiltHeightLoc, 0.33f)
            GLES20.glUniform2f(tipOffsetLoc, 0f, -0.5225f)
            GLES20.glUniform1f(bladeTimeLoc, time)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffers[0])
            GLES20.glEnableVertexAttribArray(bladePositionLoc)
            // Reads only x and y from each 12-byte vertex; the part id follows at byte 8.
            GLES20.glVertexAttribPointer(bladePositionLoc, 2, GLES20.GL_FLOAT, false, 3 * 4, 0)
            GLES20.glEnableVertexAttribArray(partIdLoc)
            GLES20.glVertexAttribPointer(partIdLoc, 1, GLES20.GL_FLOAT, false, 3 * 4, 8)
            // Iterates to particleCount rather than particles.size, which relies on spawnParticles
            // keeping the two equal.
            val total = particleCount
            for (i in 0 until total) {
                val p = particles[i]
                Matrix.setIdentityM(modelMatrix, 0)
                Matrix.translateM(modelMatrix, 0, p.x, p.y, p.z)
                // Yaw is in radians; rotateM needs degrees about z.
                Matrix.rotateM(modelMatrix, 0, p.yaw * 180f / Math.PI.toFloat(), 0f, 0f, 1f)
                // Foreshortens the blade's height by cos(pitch), floored at 0.1: a 60° pitch
                // halves the height.
                val heightScale = max(cos(p.pitch.toDouble()).toFloat(), 0.1f)
                Matrix.scaleM(modelMatrix, 0, p.scale, p.scale * heightScale, p.scale)
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
                GLES20.glUniformMatrix4fv(bladeMvpLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniform1f(yellowPhaseLoc, p.phase)
                // Brightness is the scale ratio clamped to [0.4, 1]. Mode 0 sends 0.45; ring 5 in
                // mode 2 would give 0.36, which is raised to 0.4.
                GLES20.glUniform1f(depthBrightnessLoc, (p.scale / p.baseScale).coerceIn(0.4f, 1f))
                // Three parts of 6 vertices each.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 18)
            }
            GLES20.glDisableVertexAttribArray(bladePositionLoc)
            GLES20.glDisableVertexAttribArray(partIdLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
        // Turns depth writes back on after drawing with them off.
        GLES20.glDepthMask(true)
    }

    override fun onHandCountChanged(count: Int) { hasHands = count > 0 }

    /**
     * The camera jumps to 35 and then eases toward mode 0's 25, giving a zoom-in. The particle
     * count stays at whatever the last spawn set.
     */
    override fun onNoHands() { mode = 0; candidateMode = 0; stableFrames = 0; cameraDistance = 35f }

    override fun onPanMoved(x: Float, y: Float) {
        // Maps normalized 0–1 input to ±6 world units times the scale, flipping y because image y
        // grows downward. With x = 0.75 and scaleX = 0.8333, this gives 2.5.
        targetX = ((x - 0.5f) * 12f) * scaleX
        targetY = -((y - 0.5f) * 12f) * scaleY
        hasHands = true
    }

    override fun onHandLandmarks(hands: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = hands as List<List<NormalizedLandmark>>
        // Only the first hand is used, and it needs the full set of 21 landmarks.
        if (landmarks.isEmpty() || landmarks[0].size < 21) return
        hasHands = true
        val l = landmarks[0]
        // Landmark 8 is the index fingertip in the MediaPipe hand model. The factor 2 maps to ±1 ×
        // scale, a narrower range than onPanMoved's ±6.
        targetX = ((l[8].x() - 0.5f) * 2f) * scaleX
        targetY = -((l[8].y() - 0.5f) * 2f) * scaleY
        l[4].x()
        l[4].y()
        l[20].x()
        l[20].y()
        // The thumb counts as extended when its tip-to-base distance (landmarks 4 to 2) exceeds
        // 1.2 times the middle-joint-to-base distance (3 to 2).
        val thumbExt = hypot(l[4].x() - l[2].x(), l[4].y() - l[2].y()) >
                hypot(l[3].x() - l[2].x(), l[3].y() - l[2].y()) * 1.2f
        // A finger counts as extended when its tip is clearly farther from the wrist than its middle joint
        fun ext(tip: Int, pip: Int): Boolean {
            val tipD = hypot(l[tip].x() - l[0].x(), l[tip].y() - l[0].y())
            val pipD = hypot(l[pip].x() - l[0].x(), l[pip].y() - l[0].y())
            return tipD > pipD * 1.15f
        }
        val index = ext(8, 6)
        val middle = ext(12, 10)
        val ring = ext(16, 14)
        val pinky = ext(20, 18)
        // The first matching row wins. Both of the first two poses select mode 4. An unlisted
        // pose, such as index plus middle only, yields the current mode.
        val gesture = when {
            index && middle && ring && !pinky -> 4
            thumbExt && index && pinky && !middle && !ring -> 4
            index && middle && ring && pinky -> 2
            index && !middle && !ring && !pinky -> 1
            !index && !middle && !ring && !pinky -> 0
            else -> mode
        }
        // Switch mode only after the same gesture was seen on consecutive frames
        if (gesture != candidateMode) { candidateMode = gesture; stableFrames = 0 } else stableFrames++
        if (stableFrames >= 2 && candidateMode != mode) {
            mode = candidateMode
            // Modes 0, 2 and 4 use 600 particles and mode 1 uses 80. Respawning only when the
            // count differs keeps positions continuous between modes that share a count.
            if (mode == 0 || mode == 2 || mode == 4) { if (particleCount != 600) spawnParticles(600) }
            else { if (particleCount != 80) spawnParticles(80) }
        }
    }

    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onRotateRight(zoom: Float) {}
    override fun onRotateLeft(zoom: Float) {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onSwipeRight(zoom: Float) {}
    override fun onSwipeLeft(zoom: Float) {}
    override fun onHandClosed(zoom: Float) {}
    override fun onHandOpened(zoom: Float) {}
    override fun onHand2Closed(zoom: Float) {}
    override fun onHand2Opened(zoom: Float) {}
    override fun onFarAwayClosedHand(zoom: Float) {}
    override fun onCloserClosedHand(zoom: Float) {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onOneFinger() {}
    override fun onHandCircle() {}
    override fun onFaces(landmarks: List<*>) {
        ListValidators.checkFaces(landmarks)
    }

    override fun onPoseLandmarks(landmarks: List<*>) {
        ListValidators.checkPoses(landmarks)
    }

    override fun onHandWorldLandmarks(landmarks: List<*>) {
        ListValidators.checkLandmarkList(landmarks)
    }

    override fun onHandedness(landmarks: List<*>) {}

    override fun onGestureReset() {}
    override fun setTransparentBackground(transparent: Boolean) { transparentBackground = transparent }

    /**
     * Rebuilds the list from scratch. Scale takes one of 0.7, 0.8 … 1.2, since nextInt excludes
     * its upper bound, and is passed twice. Positions fill a box of ±5, ±5, ±2.5. The phase is
     * sent later as u_YellowPhase, and the index i drives the layout in modes 2 and 4.
     */
    fun spawnParticles(count: Int) {
        particleCount = count
        particles.clear()
        val rng = Random(System.currentTimeMillis())
        for (i in 0 until count) {
            val scale = rng.nextInt(0, 6) * 0.1f + 0.7f
            particles.add(SwordBlade(
                (rng.nextFloat() - 0.5f) * 10f,
                (rng.nextFloat() - 0.5f) * 10f,
                (rng.nextFloat() - 0.5f) * 5f,
                scale, scale,
                rng.nextFloat() * 3.1415927f * 2f,
                i
            ))
        }
    }
}
