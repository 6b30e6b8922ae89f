/*
 * Animates 500 blade meshes over a 5000-point star field with OpenGL ES 2.0, arranging the blades
 * in a formation chosen by the tracked hand pose. onSurfaceCreated compiles both programs, uploads
 * the blade mesh and star buffers and creates the particles; onSurfaceChanged sets the projection
 * and the scale that maps image positions to world units. The hand callbacks write the mode,
 * target offset and visibility, and onDrawFrame reads them, moves each particle toward the current
 * mode's layout, then draws stars and blades with additive blending. A pose must repeat over three
 * consecutive landmark calls before the mode changes.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class SwordRenderer(val context: Context) : GlRendererCallbacks {

    companion object {
        /**
         * Returns the 2D distance between two landmarks in normalized image coordinates; z is
         * ignored, so the value shrinks as the hand moves away from the camera. Both indices must
         * exist in the list, which onHandLandmarks ensures by requiring 21 points.
         */
        @JvmStatic
        fun landmarkDistance(hand: List<NormalizedLandmark>, from: Int, to: Int): Float =
            hypot(hand[from].x() - hand[to].x(), hand[from].y() - hand[to].y()).toFloat()
    }

    /**
     * Two GL buffer names: [0] holds the blade mesh and [1] the star attributes; both are filled
     * once in onSurfaceCreated and only bound for reading afterwards.
     */
    val buffers = IntArray(2)
    /**
     * Program handle for the star field; a value of 0 skips the star pass in onDrawFrame, and the
     * star*Loc fields below are its uniform and attribute locations.
     */
    var starProgram = 0
    var starMvpLoc = 0
    var starTimeLoc = 0
    var starPositionLoc = 0
    var starSizeLoc = 0
    var starPhaseLoc = 0

    /**
     * Uniform locations in bladeProgram, even though they sit among the star fields: the per-blade
     * phase and colour group.
     */
    var yellowPhaseLoc = 0
    var colorModeLoc = 0
    /**
     * Formation selector read by onDrawFrame: 0, 3 and 7 share the sphere branch, while 1, 2, 4,
     * 5, 6 and 8 each have their own, and any other value moves no particle. It is volatile
     * because the hand callbacks and onDrawFrame both write it.
     */
    @Volatile var mode = 0
    /**
     * Reference point for the shader clock; time in onDrawFrame is the number of seconds since
     * onSurfaceCreated.
     */
    var startTimeNanos = 0L
    /**
     * True while a hand is tracked. When false, onDrawFrame pulls the offset back to the origin
     * and forces mode 0.
     */
    @Volatile var handVisible = false
    /**
     * World-space centre of the formation, eased every frame toward targetX/targetY, or toward 0
     * when no hand is visible. The targets come from normalized image positions in onPanMoved and
     * onHandLandmarks.
     */
    @Volatile var offsetX = 0f
    @Volatile var offsetY = 0f
    @Volatile var targetX = 0f
    @Volatile var targetY = 0f
    /**
     * Debounce state for pose changes, used only by onHandLandmarks and onNoHands: pendingPose is
     * the last classified pose, and stableFrames counts how many consecutive later calls repeated
     * it.
     */
    var stableFrames = 0
    var pendingPose = 0

    // SWORD_UPDATE_WEAPON
    var bladeProgram = 0
    /**
     * Locations in bladeProgram, looked up by name in onSurfaceCreated. A name the shader does not
     * declare yields -1, and GL ignores uniform writes to location -1.
     */
    var bladeMvpLoc = 0
    var bladeTimeLoc = 0
    var depthBrightnessLoc = 0
    var tipOffsetLoc = 0

    // SWORD_UPDATE_WEAPON
    var bladeWidthLoc = 0
    /**
     * Blade, guard and hilt size uniforms; onDrawFrame writes fixed values to them before every
     * blade pass.
     */
    var bladeLengthLoc = 0
    var guardWidthLoc = 0
    var guardHeightLoc = 0
    var hiltWidthLoc = 0
    var hiltHeightLoc = 0
    var bladePositionLoc = 0
    var bladePartIdLoc = 0

    /**
     * Multipliers in the image-to-world mapping (p - 0.5) * 12 * scale, set in onSurfaceChanged;
     * scaleX also includes the aspect ratio.
     */
    var scaleX = 1f
    var scaleY = 1f
    /**
     * Working matrices reused every frame; mvpMatrix is rebuilt for each draw call, so nothing
     * carries over between particles.
     */
    val projectionMatrix = FloatArray(16)
    val viewMatrix = FloatArray(16)
    val modelMatrix = FloatArray(16)
    val mvpMatrix = FloatArray(16)

    /**
     * Camera distance along -z used in setLookAtM. onDrawFrame passes 35 to MathUtils2.lerpTo with
     * factor 0.05, and onNoHands sets 35 directly.
     */
    var cameraDistance = 15f
    /**
     * Number of blades drawn per frame. The draw loop indexes particles[0 until particleCount], so
     * this must not exceed particles.size; resetParticles sets both to 500.
     */
    var particleCount = 80
    /**
     * Particle states, mutated in place by onDrawFrame and refilled only by resetParticles.
     */
    val particles = ArrayList<Particle>()

    /**
     * Sets blend and depth state, compiles both programs, uploads the blade mesh and star buffer
     * and fills the particle list; every draw in onDrawFrame relies on these existing.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending (source scaled by alpha, destination kept), so overlapping blades and
        // stars brighten each other and the draw order does not change the result.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        // Depth testing stays on but depth writes are off, so geometry is tested against a depth
        // buffer it never writes; onDrawFrame turns writes back on only at the end of each frame.
        GLES20.glDepthMask(false)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)
        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        GLES20.glGenBuffers(2, buffers, 0)
        bladeProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.SWORD_UPDATE_WEAPON),
            NativeLib.getFragmentShaderSource(NativeLib.SWORD_UPDATE_WEAPON)
        )
        bladeMvpLoc = GLES20.glGetUniformLocation(bladeProgram, "u_MVPMatrix")
        bladeTimeLoc = GLES20.glGetUniformLocation(bladeProgram, "u_Time")
        yellowPhaseLoc = GLES20.glGetUniformLocation(bladeProgram, "u_YellowPhase")
        colorModeLoc = GLES20.glGetUniformLocation(bladeProgram, "u_ColorMode")
        depthBrightnessLoc = GLES20.glGetUniformLocation(bladeProgram, "u_DepthBrightness")
        tipOffsetLoc = GLES20.glGetUniformLocation(bladeProgram, "u_TipOffset")
        bladeWidthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_bladeWidth")
        bladeLengthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_bladeLength")
        guardWidthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_guardWidth")
        guardHeightLoc = GLES20.glGetUniformLocation(bladeProgram, "u_guardHeight")
        hiltWidthLoc = GLES20.glGetUniformLocation(bladeProgram, "u_hiltWidth")
        hiltHeightLoc = GLES20.glGetUniformLocation(bladeProgram, "u_hiltHeight")
        bladePositionLoc = GLES20.glGetAttribLocation(bladeProgram, "a_Position")
        bladePartIdLoc = GLES20.glGetAttribLocation(bladeProgram, "a_PartId")
        starProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.SWORD_UPDATE_STAR),
            NativeLib.getFragmentShaderSource(NativeLib.SWORD_UPDATE_STAR)
        )
        starMvpLoc = GLES20.glGetUniformLocation(starProgram, "u_MVPMatrix")
        starTimeLoc = GLES20.glGetUniformLocation(starProgram, "u_Time")
        starPositionLoc = GLES20.glGetAttribLocation(starProgram, "a_Position")
        starSizeLoc = GLES20.glGetAttribLocation(starProgram, "a_Size")
        starPhaseLoc = GLES20.glGetAttribLocation(starProgram, "a_Phase")

        resetParticles()
        // The 216 bytes hold 54 floats: 18 vertices of (x, y, partId), forming three quads of two
        // triangles each.
        val mesh = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(216))
        // Part 0 spans x ±0.66 and y -0.66..2.035; part 1 spans x ±0.495 and y -0.825..0.9075;
        // part 2 spans x ±0.44 and y -1.32..0.99. The third float of each vertex is the part id
        // read through a_PartId, not a z coordinate.
        mesh.put(
            floatArrayOf(
                -0.65999997f, -0.65999997f, 0f, -0.65999997f, 2.0349998f, 0f, 0.65999997f, -0.65999997f, 0f,
                0.65999997f, -0.65999997f, 0f, -0.65999997f, 2.0349998f, 0f, 0.65999997f, 2.0349998f, 0f,
                -0.495f, -0.82500005f, 1f, -0.495f, 0.9075f, 1f, 0.495f, -0.82500005f, 1f,
                0.495f, -0.82500005f, 1f, -0.495f, 0.9075f, 1f, 0.495f, 0.9075f, 1f,
                -0.44f, -1.32f, 2f, -0.44f, 0.99f, 2f, 0.44f, -1.32f, 2f,
                0.44f, -1.32f, 2f, -0.44f, 0.99f, 2f, 0.44f, 0.99f, 2f
            )
        ).position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
        // The byte size is the float count times 4; for the mesh that is 54 * 4 = 216, matching
        // the allocation.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.capacity() * 4, mesh, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        // Seeded from the wall clock, so the star layout differs each time the surface is created.
        val random = RandomFactory.create(System.currentTimeMillis())
        // Interleaved layout of 5 floats per star: x, y, z, size, phase. The 20-byte stride and
        // the offsets 0, 12 and 16 in onDrawFrame depend on this order.
        val stars = FloatArray(5000 * 5)
        for (i in 0 until 5000) {
            // The radius runs from 30 to 250. A uniform theta in [0, 2π) with phi = acos(2u - 1)
            // spreads directions evenly over a sphere, and the y component is then squashed to
            // 30%, giving a flattened shell.
            val radius = 30f + random.nextFloat() * 220f
            val theta = random.nextFloat() * Math.PI.toFloat() * 2f
            val phi = acos(random.nextFloat() * 2f - 1f)
            stars[i * 5] = radius * sin(phi) * cos(theta)
            stars[i * 5 + 1] = radius * cos(phi) * 0.3f
            stars[i * 5 + 2] = radius * sin(phi) * sin(theta)
            // A point-size attribute in 40..100 and a phase in [0, 2π), both consumed by the star
            // shader.
            stars[i * 5 + 3] = 40f + random.nextFloat() * 60f
            stars[i * 5 + 4] = random.nextFloat() * Math.PI.toFloat() * 2f
        }
        val starBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(stars.size * 4))
        starBuffer.put(stars).position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, starBuffer.capacity() * 4, starBuffer, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    /**
     * The frustum spans ±ratio by ±1 at the near plane 3, so at the camera distance of 35 the
     * visible half-height is 35 / 3 ≈ 11.7 world units. The vertical target mapping reaches at
     * most ±6 * 1.667 = ±10, inside that range.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()
        // Example: a 1080×2160 surface gives ratio 0.5, so scaleX is 0.833 and scaleY is 1.667. A
        // hand at the right image edge (x = 1) then targets 0.5 * 12 * 0.833 = 5 world units.
        scaleX = 1.6666666f * ratio
        scaleY = 1.6666666f
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 250f)
    }

    /**
     * Each frame advances time, eases the camera and offset, moves every particle toward the
     * current mode's layout, then draws the star field and one blade mesh per particle. Easing
     * factors are applied once per frame, so the settling speed depends on the frame rate.
     */
    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val time = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000f
        cameraDistance = MathUtils2.lerpTo(35f, cameraDistance, 0.05f, cameraDistance)
        // Without a hand, the offset returns to the origin and the mode drops to 0, so the idle
        // sphere shows.
        if (handVisible) {
            offsetX = MathUtils2.lerpTo(targetX, offsetX, 0.2f, offsetX)
            offsetY = MathUtils2.lerpTo(targetY, offsetY, 0.2f, offsetY)
        } else {
            offsetX = MathUtils2.lerpTo(0f, offsetX, 0.2f, offsetX)
            offsetY = MathUtils2.lerpTo(0f, offsetY, 0.2f, offsetY)
            if (mode != 0) mode = 0
        }
        when (mode) {
            // Sphere formation shared by modes 0, 3 and 7. Only mode 3 adds the pulse blades, and
            // mode 7 differs from 0 only in the colour mode chosen at draw time.
            0, 3, 7 -> {
                val count = particles.size.toFloat()
                // sin(3.1415 * time) has a period of about 2 s and is passed to RangeUtils.clamp
                // with bounds 0 and 1. The result scales both totalRadius and the pulse amplitude.
                val strain = RangeUtils.clamp(sin(3.1415f * time).toDouble().toFloat(), 0f, 1f)
                val totalRadius = CommonHelper.affineScale(strain, 0.12f, 1f, 3.3f)
                // Spin rates of 0.4, 0.3 and 0.2 rad/s about three axes; the tilt pair below is
                // constant.
                val spinA = cos((time * 0.4f).toDouble()).toFloat()
                val spinB = sin((time * 0.4f).toDouble()).toFloat()
                val spinC = cos((time * 0.3f).toDouble()).toFloat()
                val spinD = sin((time * 0.3f).toDouble()).toFloat()
                val spinE = cos((time * 0.2f).toDouble()).toFloat()
                val spinF = sin((time * 0.2f).toDouble()).toFloat()
                // Fixed tilts of 30° and 20°, applied before the time-varying spins.
                val tiltA = cos(0.5235988f.toDouble()).toFloat()
                val tiltB = sin(0.5235988f.toDouble()).toFloat()
                val tiltC = cos(0.34906587f.toDouble()).toFloat()
                val tiltD = sin(0.34906587f.toDouble()).toFloat()
                val attack = mode == 3

                for (i in particles.indices) {
                    val particle = particles[i]
                    val fi = i.toFloat()
                    // Fibonacci sphere: theta = acos(1 - 2(i + 0.5)/N) gives equal areas equal
                    // numbers of points, and pitch steps by (3 - √5)π per index plus a drift of 3
                    // rad/s. Example with N = 500: i = 0 gives acos(0.998) ≈ 0.063 rad, next to
                    // the pole.
                    val theta = acos((1f - ((fi + 0.5f) * 2f) / count).toDouble()).toFloat()
                    val pitch = (3f - Math.sqrt(5.0).toFloat()) * Math.PI.toFloat() * fi + time * 3f
                    // Radial ripple with amplitude 0.35 * strain that travels over both latitude
                    // and longitude.
                    val pulse = sin((time * 4.2f + theta * 2.5f).toDouble()).toFloat() *
                        cos((2f * pitch - 3.5f * time).toDouble()).toFloat()
                    var radius = totalRadius + pulse * 0.35f * strain
                    var flameScale = 1f
                    // In mode 3, every 15th particle (0, 15, ... 495, so 34 of the 500) becomes a
                    // pulse blade.
                    val activePulse = attack && i % 15 == 0
                    if (activePulse) {
                        // wave cycles through 0..15. Above 3, the blade is pushed out by wave
                        // units and scaled by 2.5, and phase grows by 0.5 on each such frame. That
                        // growth shifts this particle's wave by 2.5 per frame and changes the
                        // u_YellowPhase it is drawn with.
                        val wave = (time * 12f + particle.phase * 5f) % 15f
                        if (wave > 3f) {
                            particle.phase += 0.5f
                            radius += wave
                            flameScale = 2.5f
                        }
                    }
                    // Spherical to Cartesian conversion with y as the polar axis.
                    var x = sin(theta.toDouble()).toFloat() * radius * cos(pitch.toDouble()).toFloat()
                    var y = radius * cos(theta.toDouble()).toFloat()
                    var z = radius * sin(theta.toDouble()).toFloat() * sin(pitch.toDouble()).toFloat()
                    // Rotation sequence: a fixed tilt about z, a fixed tilt about x, then spins
                    // about y, x and z. Each pair of lines rotates one coordinate plane, and
                    // because rotatedX/rotatedY are reused, each step must read the values
                    // assigned by the step before it.
                    var rotatedX = x * tiltA - y * tiltB
                    var rotatedY = x * tiltB + y * tiltA
                    x = rotatedX
                    y = rotatedY
                    rotatedX = y * tiltC - z * tiltD
                    rotatedY = z * tiltC + y * tiltD
                    y = rotatedX
                    z = rotatedY
                    rotatedX = x * spinC + z * spinD
                    rotatedY = -x * spinD + z * spinC
                    x = rotatedX
                    z = rotatedY
                    rotatedX = y * spinA - z * spinB
                    rotatedY = z * spinA + y * spinB
                    y = rotatedX
                    z = rotatedY
                    rotatedX = x * spinE - y * spinF
                    rotatedY = y * spinE + x * spinF
                    x = rotatedX
                    y = rotatedY
                    // Pulse blades close 60% of the gap to their target each frame instead of 20%.
                    // Example: at 0.2, about 89% of the gap is closed after 10 frames (1 -
                    // 0.8^10).
                    val blend = if (activePulse) 0.6f else 0.2f
                    particle.x = (offsetX + x - particle.x) * blend + particle.x
                    particle.y = (offsetY + y - particle.y) * blend + particle.y
                    // z gets no hand offset; the offset only moves the formation within the screen
                    // plane.
                    particle.z = (z - particle.z) * blend + particle.z
                    if (activePulse) {
                        // The mesh extends furthest along +y, and rotating +y about z by atan2(y,
                        // x) - π/2 turns it to point along atan2(y, x), radially outward. Pulse
                        // blades keep pitch 0, so they are drawn at full length.
                        particle.yaw = atan2(y.toDouble(), x.toDouble()).toFloat() - 1.5707964f
                        particle.pitch = 0f
                        particle.roll = 0f
                    } else {
                        particle.yaw = atan2(y.toDouble(), x.toDouble()).toFloat() - 1.5707964f
                        // pitch is the point's elevation out of the xy plane. The draw loop uses
                        // it only to shorten the blade by |cos(pitch)|, floored at 0.35.
                        particle.pitch = -atan2(z.toDouble(), sqrt(y * y + x * x).toDouble()).toFloat()
                        particle.roll = 0f
                    }
                    // The blade is drawn at 0.45 of its base size, or 1.125 for an active pulse
                    // blade.
                    particle.scale = particle.baseScale * 0.45f * flameScale
                }
            }

            // Mode 1: a six-pointed star traced along line segments. Indices below 250 trace the
            // triangle through (0, 1), (-0.866, -0.5) and (0.866, -0.5); the rest trace the
            // inverted triangle through (0, -1), (0.866, 0.5) and (-0.866, 0.5). All six corners
            // lie on the unit circle.
            1 -> {
                // With 500 particles arms is 25, so arm = i / 25 runs 0..19 and staggers the
                // breathing phase and the easing rate in groups of 25. At least 20 particles are
                // needed, since arms is used as a divisor.
                val arms = particles.size / 20
                for (i in particles.indices) {
                    val particle = particles[i]
                    val right = i < particles.size / 2
                    val arm = i / arms
                    val localCount = particles.size / 2
                    val posIndex = i % localCount
                    // alpha runs 0..3 along each half: its integer part picks the segment and its
                    // fraction the position on that segment. Example: posIndex 125 gives alpha
                    // 1.5, the midpoint of the second segment, (0, -0.5) on the first triangle.
                    val alpha = (posIndex.toFloat() / localCount.toFloat()) * 3f
                    var x: Float
                    var y: Float
                    if (right) {
                        if (alpha < 1f) {
                            x = -0.866f * alpha + 0f
                            y = -1.5f * alpha + 1f
                        } else if (alpha < 2f) {
                            val beta = alpha - 1f
                            x = -0.866f + 1.732f * beta
                            y = 0f * beta - 0.5f
                        } else {
                            val beta = alpha - 2f
                            x = -0.866f * beta + 0.866f
                            y = beta * 1.5f - 0.5f
                        }
                    } else {
                        if (alpha < 1f) {
                            x = 0.866f * alpha + 0f
                            y = -1f + 1.5f * alpha
                        } else if (alpha < 2f) {
                            val beta = alpha - 1f
                            x = -1.732f * beta + 0.866f
                            y = 0f * beta + 0.5f
                        } else {
                            val beta = alpha - 2f
                            x = -0.866f + 0.866f * beta
                            y = -1.5f * beta + 0.5f
                        }
                    }
                    // spread swings between -3.9 and 3.9 and passes through zero, so the star
                    // collapses and re-forms inverted; arm * 0.1 offsets each group's phase.
                    val spread = cos((time * 5f + arm * 0.1f).toDouble()).toFloat() * 3.8999999f
                    x *= spread
                    y *= spread
                    val wobble = 0.1f * sin((time + 0.3f * i.toFloat()).toDouble()).toFloat()
                    // Later groups follow more slowly: arm 0 uses a factor of 0.096 and arm 19
                    // uses 0.02.
                    val damping = (0.12f - arm * 0.005f) * 0.8f
                    particle.x = MathUtils2.lerpTo(offsetX + x, particle.x, damping, particle.x)
                    particle.y = MathUtils2.lerpTo(offsetY + y, particle.y, damping, particle.y)
                    particle.z = MathUtils2.lerpTo(wobble, particle.z, damping, particle.z)
                    // For an outline direction d, spread ≥ 0 gives the angle of d plus π, and
                    // spread < 0 gives the angle of -d plus 0. Both point along -d, so the heading
                    // does not change when spread crosses zero.
                    val yaw = atan2(y.toDouble(), x.toDouble()).toFloat() + Math.PI.toFloat() * if (spread < 0f) 0f else 1f
                    particle.yaw = yaw - 1.5707964f
                    particle.pitch = 0f
                    particle.roll = 0f
                    // Size factor from CommonHelper.affineScale of a sine that runs along the
                    // index, producing a travelling size wave.
                    val bloom = CommonHelper.affineScale(
                        sin((0.1f * i.toFloat() + time * 4f).toDouble()).toFloat(), 0.06f, 1f, 0.6f
                    )
                    particle.scale = bloom * particle.baseScale
                }
            }

            // Mode 2: six concentric rings. row = i % 6 picks the ring, whose radius comes from
            // CommonHelper.affineScale, and ring = i / 6 is the slot around it, with column =
            // floor(500 / 6) = 83 slots. Each row is shifted by π/83 and everything turns at -1.5
            // rad/s. Example: i = 13 gives row 1 and ring 2.
            2 -> {
                val count = particles.size.toFloat()
                for (i in particles.indices) {
                    val particle = particles[i]
                    val fi = i.toFloat()
                    val row = floor((fi % 6f).toDouble()).toFloat()
                    val radius = CommonHelper.affineScale(row, 0.4f, 0.5f, 3f)
                    val column = floor((count / 6f).toDouble()).toFloat()
                    val ring = floor((fi / 6f).toDouble()).toFloat()
                    val angle = ring / column * 2f * Math.PI.toFloat() + Math.PI.toFloat() / column * row - time * 1.5f
                    val x = cos(angle.toDouble()).toFloat() * radius
                    val y = radius * sin(angle.toDouble()).toFloat()
                    // Rings are stepped in depth from -0.2 for row 0 to 0.8 for row 5.
                    val z = -0.2f + 0.2f * row
                    particle.x = MathUtils2.lerpTo(x + offsetX, particle.x, 0.2f, particle.x)
                    particle.y = MathUtils2.lerpTo(y + offsetY, particle.y, 0.2f, particle.y)
                    particle.z = MathUtils2.lerpTo(z, particle.z, 0.2f, particle.z)
                    // The heading points along the radius, by the same rotation argument as in the
                    // sphere mode.
                    particle.yaw = angle - 1.5707964f
                    particle.pitch = 0f
                    particle.roll = 0f
                    particle.scale = particle.baseScale * 0.55f
                }
            }

            // Mode 4: a grid of 20 columns and 25 rows for 500 particles, spaced 0.5 apart across
            // x -4.75..4.75 and y 6..-6. waveY travels along the columns, and every blade points
            // along +x (yaw -π/2) with a sway of ±0.15 rad.
            4 -> {
                for (i in particles.indices) {
                    val particle = particles[i]
                    val fi = i.toFloat()
                    val column = fi % 20f
                    val row = floor((fi / 20f).toDouble()).toFloat()
                    val x = 0.5f * (column - 9.5f)
                    val y = 0.5f * -(row - 12f)
                    val waveX = sin((time * 3f + 0.3f * column).toDouble()).toFloat()
                    val waveY = 0.5f * waveX
                    particle.x = MathUtils2.lerpTo(offsetX + x, particle.x, 0.2f, particle.x)
                    particle.y = MathUtils2.lerpTo(offsetY + y + waveY, particle.y, 0.2f, particle.y)
                    particle.z = MathUtils2.lerpTo(0f, particle.z, 0.2f, particle.z)
                    particle.yaw = -1.5707964f + 0.15f * sin((0.2f * row + (0.2f * column + time * 2.5f)).toDouble()).toFloat()
                    particle.pitch = 0f
                    particle.roll = 0f
                    particle.scale = particle.baseScale * 0.45f
                }
            }

            // Mode 5: indices below 450 form a spinning body and the remaining 50 orbit it on two
            // rings. A kind of 0 or 2 picks each blade's colour group at draw time.
            5 -> {
                val count = particles.size.toFloat()
                for (i in particles.indices) {
                    val particle = particles[i]
                    val fi = i.toFloat()
                    if (fi < 450f) {
                        val t = fi
                        // nz runs from 1 at i = 0 to -1 at i = 449, so both poles are included.
                        // phi steps by 2.39996 rad, the same step as (3 - √5)π in the sphere mode.
                        val nz = 1f - 2f * t / 449f
                        val theta = acos(nz.toDouble()).toFloat()
                        val phi = 2.39996f * t
                        val radius = sin(theta.toDouble()).toFloat()
                        val nx = radius * cos(phi.toDouble()).toFloat()
                        val ny = radius * sin(phi.toDouble()).toFloat()
                        // The sphere is laid along x, with nz * 5 becoming x. The cross-section
                        // radius is scaled by lathe, from 0.75 at nz = 1 up to 1.25 at nz = -1, so
                        // the body widens toward -x. The cross-section spins at -2 rad/s about the
                        // x axis.
                        val lathe = 1f - nz * 0.25f
                        val length = nz * 5f
                        val cx = nx * 4.5f * lathe
                        val cy = ny * 4.5f * lathe
                        val spin = -2f * time
                        val c = cos(spin.toDouble()).toFloat()
                        val s = sin(spin.toDouble()).toFloat()
                        val dx = cx * c - cy * s
                        val dy = cx * s + cy * c
                        // The heading comes from the point's (x, y) direction, (length, dx); pitch
                        // measures how far dy takes it out of that plane.
                        val yaw = atan2(dx.toDouble(), length.toDouble()).toFloat() - 1.5707964f
                        val pitch = -atan2(dy.toDouble(), sqrt(length * length + dx * dx).toDouble()).toFloat()
                        particle.kind = 0f
                        particle.x = MathUtils2.lerpTo(length + offsetX, particle.x, 0.2f, particle.x)
                        particle.y = MathUtils2.lerpTo(dx + offsetY, particle.y, 0.2f, particle.y)
                        particle.z = MathUtils2.lerpTo(dy, particle.z, 0.2f, particle.z)
                        particle.yaw = yaw
                        particle.pitch = pitch
                        particle.roll = 0f
                        val flicker = 1f + 0.1f * sin((t * 0.1f + time * 3f).toDouble()).toFloat()
                        particle.scale = particle.baseScale * 0.47f * flicker
                    } else {
                        particle.kind = 2f
                        val t = fi - 450f
                        // Particles pair up: floor(t / 2) / 25 gives ripple 0..0.96, so each pair
                        // shares a start angle and each ring holds 25 evenly spaced blades
                        // advancing at 6.5 rad/s. Even t lies on a ring tilted +45° about x, and
                        // odd t on the mirror ring with z negated.
                        val blend = t / 2f
                        val ripple = floor(blend.toDouble()).toFloat() / ((count - 450f) / 2f)
                        // Orbit radius between 7 and 9, wobbling per particle.
                        val burst = 8f + sin((time * 5f + t).toDouble()).toFloat()
                        val angle = 6.5f * time + ripple * 2f * Math.PI.toFloat()
                        val c = cos(0.7853982f.toDouble()).toFloat()
                        val s = sin(0.7853982f.toDouble()).toFloat()
                        val x: Float
                        val y: Float
                        val z: Float
                        val dx: Float
                        val dy: Float
                        val dz: Float
                        if (t % 2f == 0f) {
                            // dx, dy, dz is the ring's tangent at this angle, so the heading below
                            // follows the direction of motion.
                            x = cos(angle.toDouble()).toFloat() * burst
                            y = sin(angle.toDouble()).toFloat() * burst * c
                            z = sin(angle.toDouble()).toFloat() * burst * s
                            dx = -sin(angle.toDouble()).toFloat()
                            dy = cos(angle.toDouble()).toFloat() * c
                            dz = cos(angle.toDouble()).toFloat() * s
                        } else {
                            x = cos(angle.toDouble()).toFloat() * burst
                            y = sin(angle.toDouble()).toFloat() * burst * c
                            z = -sin(angle.toDouble()).toFloat() * burst * s
                            dx = -sin(angle.toDouble()).toFloat()
                            dy = cos(angle.toDouble()).toFloat() * c
                            dz = -cos(angle.toDouble()).toFloat() * s
                        }
                        val yaw = atan2(dy.toDouble(), dx.toDouble()).toFloat() - 1.5707964f
                        val pitch = -atan2(dz.toDouble(), sqrt(dy * dy + dx * dx).toDouble()).toFloat()
                        // Orbiters follow more slowly (0.1 per frame) than the body (0.2).
                        particle.x = MathUtils2.lerpTo(x + offsetX, particle.x, 0.1f, particle.x)
                        particle.y = MathUtils2.lerpTo(y + offsetY, particle.y, 0.1f, particle.y)
                        particle.z = MathUtils2.lerpTo(z, particle.z, 0.1f, particle.z)
                        particle.yaw = yaw
                        particle.pitch = pitch
                        particle.roll = time * 15f
                        particle.scale = particle.baseScale * 0.55f
                    }
                }
            }

            // Mode 8: a disc of radius 8 filled by a spiral with radius proportional to sqrt(i),
            // which gives even density. Example with N = 500: i = 499 lands at 8 * sqrt(499.5 /
            // 500) ≈ 7.99.
            8 -> {
                val count = particles.size.toFloat()
                for (i in particles.indices) {
                    val particle = particles[i]
                    val fi = i.toFloat()
                    val radius = 8f * sqrt(((fi + 0.5f) / count).toDouble()).toFloat()
                    val angle = 2.39996f * fi
                    val x = radius * cos(angle.toDouble()).toFloat()
                    val y = radius * sin(angle.toDouble()).toFloat()
                    // Yin-yang colouring: halves split by x, swapped inside the two lobes, each with a dot of the other colour
                    val outerSq = 4f.pow(2f)
                    val innerSq = 1.3333334f.pow(2f)
                    val xSquared = x * x
                    val upperDist = (y - 4f).pow(2f) + xSquared
                    val lowerDist = xSquared + (y + 4f).pow(2f)
                    var kind = if (x > 0f) 0f else 2f
                    // The lobe tests override the split by the sign of x. Example: (0, 4) has
                    // upperDist 0 < 1.78, so its kind is 2; (2, 4) has upperDist 4, inside the
                    // lobe (16) but outside the dot, so its kind is 0.
                    if (upperDist < outerSq) {
                        kind = if (upperDist < innerSq) 2f else 0f
                    } else if (lowerDist < outerSq) {
                        kind = if (!(lowerDist < innerSq)) 2f else 0f
                    }
                    particle.kind = kind
                    // The disc spins at -3 rad/s in its own plane and is then tilted by -25° about
                    // x, which splits the rotated y into screen y (fx) and depth (fy).
                    val spin = -3f * time
                    val c = cos(spin.toDouble()).toFloat()
                    val s = sin(spin.toDouble()).toFloat()
                    val dx = x * c - y * s
                    val dy = x * s + y * c
                    val tilt = -0.43633232f
                    val ct = cos(tilt.toDouble()).toFloat()
                    val st = sin(tilt.toDouble()).toFloat()
                    val fx = dy * ct
                    val fy = dy * st
                    val yaw = atan2(fx.toDouble(), dx.toDouble()).toFloat() - 1.5707964f
                    val pitch = -atan2(fy.toDouble(), sqrt(fx * fx + dx * dx).toDouble()).toFloat()
                    particle.x = MathUtils2.lerpTo(dx + offsetX, particle.x, 0.2f, particle.x)
                    particle.y = MathUtils2.lerpTo(offsetY + (fx - 0f * st), particle.y, 0.2f, particle.y)
                    particle.z = MathUtils2.lerpTo(0f * ct + fy, particle.z, 0.2f, particle.z)
                    particle.yaw = yaw
                    particle.pitch = pitch
                    particle.roll = 0f
                    val pulse = 1f + 0.1f * sin((3f * time + radius).toDouble()).toFloat()
                    particle.scale = particle.baseScale * 0.35f * pulse
                }
            }

            // Mode 6: one fixed figure built from five index bands, each given as (x, y, z, base
            // yaw) in local units. 0..59 is a spiral disc of radius 2.5 at y 10.5; 60..89 is a
            // 3-wide column from y 7.5 down to 4.35; 90..169 is four rows of 20 turned by 90°;
            // 170..409 is a 7-wide body from y 2.8 down to about -12.5; 410..499 is a tail
            // narrowing to a point at y -21.8. In every band, z bulges toward the middle.
            6 -> {
                val c = cos(0.7853982f.toDouble()).toFloat()
                val s = sin(0.7853982f.toDouble()).toFloat()
                for (i in particles.indices) {
                    val particle = particles[i]
                    val fi = i.toFloat()
                    val local = when {
                        fi < 60f -> {
                            val t = fi / 59f
                            val r = 2.5f * sqrt(t.toDouble()).toFloat()
                            val theta = fi * 2.39996f
                            doubleArrayOf(r * cos(theta).toDouble(), (10.5f + r * sin(theta)).toDouble(), (1.5f * (1f - t)).toDouble(), 0.0)
                        }
                        fi < 90f -> {
                            val localIndex = fi - 60f
                            doubleArrayOf(0.5 * ((localIndex % 3f) - 1.0), (7.5f - 0.35f * floor((localIndex / 3f).toDouble()).toFloat()).toDouble(), (1.0f * (1f - abs((localIndex % 3f) - 1f))).toDouble(), 0.0)
                        }
                        fi < 170f -> {
                            val localIndex = fi - 90f
                            doubleArrayOf((((localIndex % 20f) - 9.5f) * 0.6f).toDouble(), (4f - 0.4f * floor((localIndex / 20f).toDouble()).toFloat()).toDouble(), (1.2f * (1f - abs(floor((localIndex / 20f).toDouble()).toFloat() - 1.5f) / 1.5f)).toDouble(), Math.PI.toFloat().toDouble() / 2.0)
                        }
                        fi < 410f -> {
                            val localIndex = fi - 170f
                            doubleArrayOf(0.5 * ((localIndex % 7f) - 3.0), (2.8f - 0.45f * floor((localIndex / 7f).toDouble()).toFloat()).toDouble(), (1.5f * (1f - abs((localIndex % 7f) - 3f) / 3f)).toDouble(), 0.0)
                        }
                        else -> {
                            val localIndex = fi - 410f
                            val t = localIndex / 89f
                            val width = (1f - t.pow(1.2f)) * 3f
                            val taper = 1f - t
                            // Example: tail index 0 has t = 0, 7 slots, slot 0 and spread -0.5, so
                            // x = -1.5 at y -12.8. Tail index 89 has t = 1, width 0 and a single
                            // slot at y -21.8.
                            val groups = Math.max(ceil((7f * taper).toDouble()).toFloat(), 1f)
                            val slot = localIndex % groups
                            val spread = if (groups > 1f) slot / (groups - 1f) - 0.5f else 0f
                            doubleArrayOf(
                                (width * spread).toDouble(),
                                (-12.8f - 9f * t).toDouble(),
                                ((1f - abs(spread) * 2f) * 1.5f * taper).toDouble(),
                                0.0
                            )
                        }
                    }
                    // The figure is shrunk to 0.45 and then rotated by 45° in the screen plane;
                    // the base yaw gets the same π/4 so the blades turn with the figure.
                    val lx = 0.45f * local[0].toFloat()
                    val ly = 0.45f * local[1].toFloat()
                    val lz = 0.45f * local[2].toFloat()
                    val rotX = lx * c - ly * s
                    val rotY = lx * s + ly * c
                    // A wave along the rotated y adds up to ±0.5 of vertical sway.
                    val wave = 0.5f * sin((2.5f * time + 0.5f * rotY).toDouble()).toFloat()
                    particle.x = MathUtils2.lerpTo(rotX + offsetX, particle.x, 0.2f, particle.x)
                    particle.y = MathUtils2.lerpTo(rotY + wave + offsetY, particle.y, 0.2f, particle.y)
                    particle.z = MathUtils2.lerpTo(lz, particle.z, 0.2f, particle.z)
                    particle.yaw = local[3].toFloat() + Math.PI.toFloat() / 4f
                    particle.pitch = 0f
                    particle.roll = 0f
                    // Blades are drawn at 0.24 of their base size, smaller than in any other mode.
                    particle.scale = particle.baseScale * 0.06f * 4f
                }
            }
        }

        // The camera sits on the -z axis, looks at the origin and has +y up, so world +x appears
        // on the left of the screen.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -cameraDistance, 0f, 0f, 0f, 0f, 1f, 0f)
        // Depth writes stay off for both passes.
        GLES20.glDepthMask(false)
        if (starProgram != 0) {
            GLES20.glUseProgram(starProgram)
            Matrix.setIdentityM(modelMatrix, 0)
            // rotateM takes degrees, so the star field turns once about y every 360 s.
            Matrix.rotateM(modelMatrix, 0, time * 1f, 0f, 1f, 0f)
            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            // Android's multiplyMM gives undefined results when the output overlaps an input,
            // hence copyOf for the in-place projection multiply.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            GLES20.glUniformMatrix4fv(starMvpLoc, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(starTimeLoc, time)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1])
            GLES20.glEnableVertexAttribArray(starPositionLoc)
            // These pointers match the 5-float layout built in onSurfaceCreated: a 20-byte stride,
            // size at byte 12 and phase at byte 16.
            GLES20.glVertexAttribPointer(starPositionLoc, 3, GLES20.GL_FLOAT, false, 5 * 4, 0)
            GLES20.glEnableVertexAttribArray(starSizeLoc)
            GLES20.glVertexAttribPointer(starSizeLoc, 1, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4)
            GLES20.glEnableVertexAttribArray(starPhaseLoc)
            GLES20.glVertexAttribPointer(starPhaseLoc, 1, GLES20.GL_FLOAT, false, 5 * 4, 4 * 4)
            // Draws all 5000 stars as points; this count must match the buffer built in
            // onSurfaceCreated.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 5000)
            GLES20.glDisableVertexAttribArray(starPositionLoc)
            GLES20.glDisableVertexAttribArray(starSizeLoc)
            GLES20.glDisableVertexAttribArray(starPhaseLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
        if (bladeProgram != 0) {
            GLES20.glUseProgram(bladeProgram)
            // The shape uniforms are the same for every blade, so they are set once before the
            // loop.
            GLES20.glUniform1f(bladeWidthLoc, 0.066f)
            GLES20.glUniform1f(bladeLengthLoc, 1.375f)
            GLES20.glUniform1f(guardWidthLoc, 0.165f)
            GLES20.glUniform1f(guardHeightLoc, 0.0825f)
            GLES20.glUniform1f(hiltWidthLoc, 0.044f)
            GLES20.glUniform1f(hiltHeightLoc, 0.33f)
            GLES20.glUniform2f(tipOffsetLoc, 0f, -0.5225f)
            GLES20.glUniform1f(bladeTimeLoc, time)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0])
            GLES20.glEnableVertexAttribArray(bladePositionLoc)
            // Only x and y are read as the position; the third float feeds a_PartId.
            GLES20.glVertexAttribPointer(bladePositionLoc, 2, GLES20.GL_FLOAT, false, 3 * 4, 0)
            GLES20.glEnableVertexAttribArray(bladePartIdLoc)
            GLES20.glVertexAttribPointer(bladePartIdLoc, 1, GLES20.GL_FLOAT, false, 3 * 4, 2 * 4)
            for (i in 0 until particleCount) {
                val particle = particles[i]
                Matrix.setIdentityM(modelMatrix, 0)
                Matrix.translateM(modelMatrix, 0, particle.x, particle.y, particle.z)
                // Per-blade model: translate to the particle, rotate about z by yaw converted to
                // degrees, then scale. The y (length) scale is multiplied by |cos(pitch)|, floored
                // at 0.35. Example: pitch 1.2 rad gives cos ≈ 0.36, so the blade is drawn at 0.36
                // of its full length.
                Matrix.rotateM(modelMatrix, 0, particle.yaw * 180f / Math.PI.toFloat(), 0f, 0f, 1f)
                val crossfade = Math.max(abs(cos(particle.pitch.toDouble()).toFloat()), 0.35f)
                Matrix.scaleM(modelMatrix, 0, particle.scale, particle.scale * crossfade, particle.scale)
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
                GLES20.glUniformMatrix4fv(bladeMvpLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniform1f(yellowPhaseLoc, particle.phase)
                // The ratio scale / baseScale is passed to RangeUtils.clamp with bounds 0.4 and 1.
                // Mode 2 yields a ratio of 0.55, and mode 6 yields 0.24.
                GLES20.glUniform1f(depthBrightnessLoc, RangeUtils.clamp(particle.scale / particle.baseScale, 0.4f, 1f))
                // Colour group: 1 for modes 4 and 7, the particle's kind for modes 5 and 8 (where
                // the initial -1 maps to 0), and 0 otherwise.
                val colorMode = when (mode) {
                    4, 7 -> 1f
                    5, 8 -> if (particle.kind >= 0f) particle.kind else 0f
                    else -> 0f
                }
                GLES20.glUniform1f(colorModeLoc, colorMode)
                // 18 vertices draw all three mesh parts in one call.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 18)
            }
            GLES20.glDisableVertexAttribArray(bladePositionLoc)
            GLES20.glDisableVertexAttribArray(bladePartIdLoc)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
        // Re-enables depth writes so the next frame's glClear can clear the depth buffer, since
        // glClear honours the depth mask.
        GLES20.glDepthMask(true)
    }

    /**
     * Maps a normalized image position to a world target as (p - 0.5) * 12 * scale, negating y
     * because image y grows downward. Example: y = 0.25 with scaleY 1.667 gives targetY = 5.
     */
    override fun onPanMoved(x: Float, y: Float) {
        targetX = (x - 0.5f) * 12f * scaleX
        targetY = -(y - 0.5f) * 12f * scaleY
        handVisible = true
    }

    /**
     * Resets the mode and the pose debounce and sets the camera distance directly; handVisible is
     * left to onHandCountChanged and onHandLandmarks.
     */
    override fun onNoHands() {
        mode = 0
        pendingPose = 0
        stableFrames = 0
        cameraDistance = 35f
    }

    override fun onHandCountChanged(count: Int) {
        handVisible = count > 0
    }

    /**
     * Classifies the first hand using MediaPipe's 21 hand landmarks (0 the wrist, 4/8/12/16/20 the
     * fingertips, 6/10/14/18 the middle joints, 5 and 17 knuckles) and moves the target to
     * landmark 9. The unchecked cast assumes the list holds landmark lists.
     */
    override fun onHandLandmarks(hands: List<*>) {
        @Suppress("UNCHECKED_CAST") val hand = hands as List<List<NormalizedLandmark>>
        // The fixed indices below need 21 points, so shorter input only hides the hand.
        if (hand.isEmpty() || hand[0].size < 21) {
            handVisible = false
            return
        }
        handVisible = true
        val points = hand[0]
        targetX = (points[9].x() - 0.5f) * 12f * scaleX
        targetY = -(points[9].y() - 0.5f) * 12f * scaleY
        val wrist = points[0]
        val thumbDistance = landmarkDistance(points, 4, 0)
        val index = landmarkDistance(points, 8, 0)
        val middle = landmarkDistance(points, 12, 0)
        val ring = landmarkDistance(points, 16, 0)
        val pinky = landmarkDistance(points, 20, 0)
        val fistSpace = landmarkDistance(points, 5, 17)
        val thumbSpace = landmarkDistance(points, 4, 17)
        // thumbBend is true when the thumb tip lies farther from landmark 17 than 1.2 times the
        // knuckle span from 5 to 17. Example: span 0.10 and tip distance 0.13 give a ratio of 1.3,
        // so it is true. A zero span yields false instead of dividing by zero.
        val thumbBend = fistSpace > 0f && thumbSpace / fistSpace > 1.2f
        // A finger counts as open when its tip is farther from the wrist than its middle joint,
        // plus a margin of 0.04 or 0.05 in normalized units.
        val indexOpen = index > landmarkDistance(points, 6, 0) + 0.04f
        val middleOpen = middle > landmarkDistance(points, 10, 0) + 0.05f
        val ringOpen = ring > landmarkDistance(points, 14, 0) + 0.05f
        val pinkyOpen = pinky > landmarkDistance(points, 18, 0) + 0.04f
        // openFingers counts the four non-thumb fingers, so it ranges from 0 to 4.
        val openFingers = when {
            indexOpen -> 1
            else -> 0
        }.let { it + if (middleOpen) 1 else 0 }.let { it + if (ringOpen) 1 else 0 }
            .let { it + if (pinkyOpen) 1 else 0 }
        val panPose = thumbBend && indexOpen && pinkyOpen && !middleOpen && !ringOpen
        // moonPose needs at most one of the four fingers open, that finger being the pinky, with
        // the pinky tip farther from the wrist than the index tip by more than 0.05.
        val moonPose = openFingers <= 1 && pinkyOpen && pinky > index + 0.05f
        val totalOpen = openFingers + if (thumbBend) 1 else 0
        // The first matching rule wins, so the order matters. The pinch with three open fingers
        // (7) and the thumb-index-pinky pose (3) are checked before the counts, and a single open
        // finger that no rule claims keeps the current mode. Example: thumb and pinky open give
        // totalOpen 2, but moonPose matches first, so the mode is 4 rather than 5.
        val newMode = when {
            landmarkDistance(points, 8, 4) < 0.08f && middleOpen && ringOpen && pinkyOpen -> 7
            panPose -> 3
            totalOpen >= 4 -> 2
            totalOpen == 0 -> 0
            totalOpen == 1 && thumbBend -> 8
            moonPose -> 4
            totalOpen == 1 && indexOpen -> 1
            totalOpen == 2 -> 5
            totalOpen == 3 -> 6
            else -> mode
        }
        // A new classification restarts the count, and the mode switches once the same pose comes
        // back on two further calls. Example: poses 2, 2, 2 give stableFrames 0, 1, 2, so the mode
        // becomes 2 on the third call.
        if (newMode != pendingPose) {
            pendingPose = newMode
            stableFrames = 0
        } else {
            stableFrames++
        }
        if (stableFrames >= 2 && pendingPose != mode) {
            mode = pendingPose
            // Particles are rebuilt only when particleCount is not 500; otherwise the existing
            // particles ease from where they are into the new shape.
            if (particleCount != 500) resetParticles()
        }
    }

    /**
     * Rebuilds 500 particles at the origin, each with a base scale of 0.7 plus 0.1 times
     * random.nextInt(0, 6) and a random phase in [0, 2π). A kind of -1 means no colour group until
     * mode 5 or 8 assigns one. The list is cleared and refilled without locking, so onDrawFrame
     * must not be reading it at the same time.
     */
    fun resetParticles() {
        particleCount = 500
        particles.clear()
        val random = RandomFactory.create(System.currentTimeMillis())
        for (i in 0 until 500) {
            val ring = 0.7f + 0.1f * random.nextInt(0, 6)
            val theta = random.nextFloat() * Math.PI.toFloat() * 2f
            val particle = Particle()
            particle.x = 0f
            particle.y = 0f
            particle.z = 0f
            particle.yaw = 0f
            particle.pitch = 0f
            particle.roll = 0f
            particle.scale = ring
            particle.baseScale = ring
            particle.phase = theta
            particle.kind = -1f
            particles.add(particle)
        }
    }

    override fun onPickImage() {
    }

    override fun onUnPickImage() {
    }

    override fun onRotateLeft(z: Float) {
    }

    override fun onRotateRight(z: Float) {
    }

    override fun onHandOpened(z: Float) {
    }

    override fun onHandClosed(z: Float) {
    }

    override fun onFarAwayClosedHand(z: Float) {
    }

    override fun onCloserClosedHand(z: Float) {
    }

    override fun onHand2Closed(z: Float) {
    }

    override fun onHand2Opened(z: Float) {
    }

    override fun onSwipeRight(z: Float) {
    }

    override fun onSwipeLeft(z: Float) {
    }

    override fun onHandCircle() {
    }

    override fun onOneFinger() {
    }

    override fun onTwoFingers() {
    }

    override fun onThreeFingers() {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onFaces(palm: List<*>) {
        ListValidators.checkFaces(palm)
    }

    override fun onHandWorldLandmarks(index: List<*>) {
        ListValidators.checkLandmarkList(index)
    }

    override fun onPoseLandmarks(thumb: List<*>) {
        ListValidators.checkPoses(thumb)
    }

    override fun onHandedness(pinky: List<*>) {
    }

    override fun onHandVisibilityChanged(visible: Boolean) {
    }

    override fun onGestureReset() {
    }

    /** A blade of the sword formation: position, heading, size and colour group. */
    class Particle {
        /**
         * Current position in world units, eased toward the active mode's target every frame.
         */
        var x = 0f
        var y = 0f
        var z = 0f
        /**
         * Heading in radians about z; the draw loop rotates the mesh's +y axis by this angle.
         */
        var yaw = 0f
        /**
         * Read only to shorten the drawn blade length by |cos(pitch)|.
         */
        var pitch = 0f
        var roll = 0f
        /**
         * Drawn size, which each mode sets as a multiple of baseScale.
         */
        var scale = 0f
        /**
         * Fixed at creation; scale / baseScale drives u_DepthBrightness.
         */
        var baseScale = 0f
        /**
         * Sent as u_YellowPhase. Mode 3 also advances it for pulse blades and uses it to offset
         * their wave.
         */
        var phase = 0f
        /**
         * Colour group, read only in modes 5 and 8; it stays -1 until one of those modes sets 0 or
         * 2.
         */
        var kind = 0f
    }
}
