/*
 * Turns hand landmarks into a particle effect drawn with OpenGL ES 2.0. onHandLandmarks sorts each
 * hand's pose, picks a Technique and sets where and how the red, blue and void particle systems
 * should appear. onDrawFrame runs the fusion, burst and void animations, eases each system toward
 * its targets and draws them as additively blended points. Generator functions write per-particle
 * target positions, colors and sizes. updateParticles moves the live arrays toward those targets
 * and streams them into VBOs, which onSurfaceCreated must create first. onSurfaceChanged must then
 * set the screen size and frustum that screenToWorld uses to map fingertip pixels into world
 * space.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import app.core.BlueParticleColors
import app.core.BufferUtils
import app.core.GlRendererCallbacks
import app.core.Interpolators
import app.core.ListValidators
import app.core.MathUtils2
import app.core.ObjectFactory
import app.core.GojoParticleState
import app.core.RedParticleColors
import app.core.ScreenPoint
import app.core.TechniqueColors
import app.core.Vector3
import app.core.VoidParticleColors
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import kotlin.random.Random

/**
 * Implements the renderer callbacks. The landmark and handedness callbacks write the shared state
 * fields, and the GL callbacks read them each frame. Most gesture callbacks are empty, because
 * pose detection happens inside onHandLandmarks from the raw landmarks.
 */
@Suppress("UseKtx")
class GojoRenderer(private val context: Context) : GlRendererCallbacks {
    companion object {
        /**
         * Number of particles in each of the three systems. It fixes the length of every
         * per-particle array and VBO: 12,000 × 3 floats for positions and colors, and 12,000
         * floats for sizes.
         */
        private const val PARTICLE_COUNT = 12_000
        /**
         * 12 × 12 × 10 = 1,440. Generators that build a core give indices 0 to 1,439 a dense
         * sphere, and indices 1,440 and up go to the spiral arms.
         */
        private const val NEAR_CORE_COUNT = 12 * 12 * 10
        private const val NEAR_CORE_RADIUS = 2.5f
        private const val SPIRAL_TURNS = 12f
        private const val SPIRAL_START_RADIUS = 1.25f
        /**
         * Number of consecutive landmark frames the index-and-pinky gesture must be held before a
         * burst fires outside purple mode. Purple mode uses a one-second wall-clock hold instead.
         */
        private const val GESTURE_RELEASE_FRAMES = 12
        /**
         * Compared against burstFrames, which onDrawFrame increments once per frame, so it is a
         * length in frames, not milliseconds.
         */
        private const val BURST_DURATION = 1500
        /**
         * Camera distance on the z axis. onSurfaceChanged also uses it to size the visible plane
         * at z = 0, so changing it moves both the view and the screen-to-world mapping.
         */
        private const val CAMERA_Z = 55f
        private const val FOV = 75f
        /**
         * Matrix.rotateM takes degrees while the rotation fields hold radians, so renderParticles
         * multiplies by this factor.
         */
        private val radToDeg = 180f / Math.PI.toFloat()
    }

    /**
     * One generated particle: position in model space, RGB color and point size. Color components
     * may exceed 1.0 (for example 1.8); the shader's intensity uniform scales them anyway.
     */
    private data class ParticleSample(
        val x: Float,
        val y: Float,
        val z: Float,
        val red: Float,
        val green: Float,
        val blue: Float,
        val size: Float,
    )

    private enum class Technique {
        NEUTRAL, //--------------------------------------------------------------------------------Nothing happens at all
        RED, //------------------------------------------------------------------------------------Only one hand is raised
        BLUE, //-----------------------------------------------------------------------------------Only one hand is raised
        BOTH, //-----------------------------------------------------------------------------------Both hands are raised
        FUSING, //---------------------------------------------------------------------------------Both pointing fingers are close together
        PURPLE, //---------------------------------------------------------------------------------Fusing is finished
        VOID //------------------------------------------------------------------------------------All fingers are opened
    }

    /**
     * Written on every landmark callback with the raw hand list. It is public, but nothing in this
     * class reads it back.
     */
    var lastLandmarks: List<List<NormalizedLandmark>>? = null
    /**
     * Set when a fusion finishes and cleared when a burst starts, when an open palm leaves purple,
     * or in onNoHands. While it is set, a held gesture fires after one second and both systems
     * follow a single fingertip.
     */
    private var purpleMode = false
    private var shakeAmount = 0f
    /**
     * Counts frames of the warp phase in onDrawFrame. More than 60 switches voidPhase to 2, and it
     * is zeroed whenever the void starts or fades out.
     */
    private var HandTouched = 0
    private var gestureHeld = false
    private var gestureFrames = 0
    private var gestureStartTime = 0L
    /**
     * Holds "left" when the gesture came from a hand labelled Right (red system), or "right" when
     * it came from one labelled Left (blue system). Each burst branch compares against these exact
     * strings.
     */
    private var gestureSide: String? = null

    // fusion state (used when two hands approach)
    private var fusionStage = 0 // 0 none, 1 spiral, 2 approach, 3 flash
    private var fusionAngle = 0f
    private var fusionRadius = 0f
    private var fusionSpeed = 0f
    private var fusionFrames = 0

    // void state flags
    private var voidPhase = 0 // 0 none, 1 warp, 2 void

    /**
     * Surface width and height in pixels. They start at 1 so that screenToWorld and the aspect
     * ratio never divide by zero before onSurfaceChanged runs.
     */
    private var sw = 1
    private var sh = 1

    /**
     * Three independent particle systems. Red and blue are also reused for the purple and
     * purple-ball shapes; void is used for the warp and void shapes.
     */
    private val blueParticles = GojoParticleState()
    private val redParticles = GojoParticleState()
    private val voidParticles = GojoParticleState()

    /**
     * Handedness lists from the last onHandedness call. onHandLandmarks reads them by the same
     * index as the hand landmarks, and a missing entry gives an empty hand name.
     */
    private var handednesses: List<List<Category>> = emptyList()
    private var technique = Technique.NEUTRAL

    private var glowIntensity = 1.8f
    /**
     * Names which system the burst moves: "red" or "blue". onDrawFrame also tests for "both".
     */
    private var burstTarget = ""

    /**
     * Unit direction of the current burst. It comes from normalizing the technique's RGB color
     * vector, and onDrawFrame scales it each frame by the eased speed.
     */
    private val burstVelocity = Vector3()
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val modelViewMatrix = FloatArray(16)
    private val cameraMatrix = FloatArray(16)

    /**
     * Blue shape. The first 1,440 indices form a core ball of radius up to 2.5. The rest lie on
     * three spiral arms that wind in the opposite direction to red, because the base angle is
     * negated.
     */
    private fun generateBlueParticle(index: Int): ParticleSample {
        return if (index < NEAR_CORE_COUNT) {
            val radius = Random.nextFloat() * NEAR_CORE_RADIUS
            val theta = Random.nextFloat() * Math.PI.toFloat() * 2f
            // phi = acos(2u − 1) gives directions spread evenly over the sphere. The radius itself
            // is uniform, so points crowd toward the center rather than filling the ball evenly.
            val phi = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()

            ParticleSample(
                x = radius * sin(phi) * cos(theta),
                y = radius * sin(phi) * sin(theta),
                z = radius * cos(phi),
                red = BlueParticleColors.nearColor[0],
                green = BlueParticleColors.nearColor[1],
                blue = BlueParticleColors.nearColor[2],
                size = 1.5f
            )
        } else {
            // progress runs from 0.12 at index 1,440 to about 1.0 at index 11,999. That sets the
            // radius from 1.25 + 1.2 = 2.45 out to about 11.25, and turns the angle through up to
            // 12 radians.
            val progress = index / (12_000f)
            // index % 3 places consecutive particles on three arms, 120° (2π/3) apart.
            val armIndex = index % 3
            val baseAngle = -(progress * SPIRAL_TURNS + armIndex * (PI.toFloat() * 2f / 3f))

            val angle = baseAngle + BufferUtils.centeredRandom(Random, 0.5f, 0.12f)
            val radius = SPIRAL_START_RADIUS + progress * 10f
            ParticleSample(
                x = radius * cos(angle),
                y = radius * sin(angle),
                z = BufferUtils.centeredRandom(Random, 0.5f, 1.8f),
                red = BlueParticleColors.farColor[0],
                green = BlueParticleColors.farColor[1],
                blue = BlueParticleColors.farColor[2],
                size = 0.42f,
            )
        }
    }

    /**
     * Purple shape used after fusion. It has the same core and arm layout as red, but with fixed
     * colors, smaller sizes and no random angular jitter on the arms, so the arms form thin
     * curves.
     */
    private fun generatePurpleParticle(index: Int): ParticleSample {
        return if (index < NEAR_CORE_COUNT) {
            val radius = Random.nextFloat() * NEAR_CORE_RADIUS
            val theta = Random.nextFloat() * Math.PI.toFloat() * 2f
            val phi = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()

            ParticleSample(
                x = radius * sin(phi) * cos(theta),
                y = radius * sin(phi) * sin(theta),
                z = radius * cos(phi),
                red = 0.8f,
                green = 0.6f,
                blue = 1.0f,
                size = 1.0f
            )
        } else {
            val progress = index / 12_000f
            val armIndex = index % 3
            val angle = progress * SPIRAL_TURNS + armIndex * (2f * Math.PI.toFloat() / 3f)
            val radius = SPIRAL_START_RADIUS + progress * 10f

            ParticleSample(
                x = radius * cos(angle),
                y = radius * sin(angle),
                z = BufferUtils.centeredRandom(Random, 0.5f, 1.8f),
                red = 0.6f,
                green = 0.0f,
                blue = 1.0f,
                size = 0.35f,
            )
        }
    }

    /**
     * Warp shape, split by index fraction. Indices 0–2,999 fill a bright ball of radius up to 5.4.
     * Indices 3,000–7,199 form a shell of radius 5 to 7. The rest form a wider cloud. Both outer
     * bands use −|z|, which keeps them on or behind the z = 0 plane.
     */
    private fun generateWarpParticle(index: Int): ParticleSample {
        val p = index / 12_000f
        return if (p < 0.25f) {
            val r = Random.nextFloat() * 6f * 0.9f
            val t = Random.nextFloat() * Math.PI.toFloat() * 2f
            val f = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()
            ParticleSample(
                x = r * sin(f) * cos(t),
                y = r * sin(f) * sin(t),
                z = r * cos(f),
                red = 1.5f,
                green = 1.5f,
                blue = 1.8f,
                size = 2.0f
            )
        } else if (p < 0.6f) {
            val r = 6f + (Random.nextFloat() - 0.5f) * 2f
            val t = Random.nextFloat() * Math.PI.toFloat() * 2f
            val f = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()
            ParticleSample(
                x = r * sin(f) * cos(t),
                y = r * sin(f) * sin(t),
                z = -abs(r * cos(f)),
                red = 0.8f,
                green = 0.1f,
                blue = 1.2f,
                size = 0.4f
            )
        } else {
            val r = BufferUtils.scaledRandom(Random, 20f, 6f)
            val t = Random.nextFloat() * Math.PI.toFloat() * 2f
            val f = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()
            ParticleSample(
                x = r * sin(f) * cos(t),
                y = r * sin(f) * sin(t),
                z = -abs(r * cos(f)),
                red = 0.6f,
                green = 0.3f,
                blue = 1.0f,
                size = 0.8f
            )
        }
    }

    private fun generateRedParticle(index: Int): ParticleSample {
        return if (index < NEAR_CORE_COUNT) {
            val radius = Random.nextFloat() * NEAR_CORE_RADIUS
            val theta = Random.nextFloat() * Math.PI.toFloat() * 2f
            val phi = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()

            ParticleSample(
                x = radius * sin(phi) * cos(theta),
                y = radius * sin(phi) * sin(theta),
                z = radius * cos(phi),
                red = RedParticleColors.nearColor[0],
                green = RedParticleColors.nearColor[1],
                blue = RedParticleColors.nearColor[2],
                size = 1.5f
            )
        } else {
            val progress = index / 12_000f
            val armIndex = index % 3
            val baseAngle = progress * SPIRAL_TURNS + armIndex * (PI.toFloat() * 2f / 3f)

            val angle = baseAngle + BufferUtils.centeredRandom(Random, 0.5f, 0.12f)
            val radius = SPIRAL_START_RADIUS + progress * 10f
            ParticleSample(
                x = radius * cos(angle),
                y = radius * sin(angle),
                z = BufferUtils.centeredRandom(Random, 0.5f, 1.8f),
                red = RedParticleColors.farColor[0],
                green = RedParticleColors.farColor[1],
                blue = RedParticleColors.farColor[2],
                size = 0.42f,
            )
        }
    }

    /**
     * Void shape in five index bands. 0–2,999: a bright ring of radius 20–24. 3,000–4,799: a ring
     * near radius 13.2 ± 1.5. 4,800–7,199: a flattened disk from 8.8 to 26.4. 7,200–9,599: a deep
     * scattered band with z spread up to ±15. The remaining 2,400 particles: a faint outer sphere.
     */
    private fun generateVoidParticle(index: Int): ParticleSample {
        val p = index / 12_000f
        return if (p < 0.25f) {
            val armT = Random.nextFloat() * Math.PI.toFloat() * 2f
            val armR = 22f + (Random.nextFloat() - 0.5f) * 4f
            val armZ = BufferUtils.centeredRandom(Random, 0.5f, 2.0f)
            val brightness = BufferUtils.scaledRandom(Random, 1.5f, 1.5f)
            ParticleSample(
                x = armR * cos(armT),
                y = armR * sin(armT),
                z = armZ,
                red = VoidParticleColors.innerColor[0] * brightness,
                green = VoidParticleColors.innerColor[1] * brightness,
                blue = VoidParticleColors.innerColor[2] * brightness,
                size = (Random.nextFloat() * 0.6f + 0.8f) * 2.5f
            )
        } else if (p < 0.4f) {
            val t = Random.nextFloat() * Math.PI.toFloat() * 2f
            val radius = 22f * 0.6f + (Random.nextFloat() - 0.5f) * 3f
            ParticleSample(
                x = radius * cos(t),
                y = radius * sin(t),
                z = BufferUtils.centeredRandom(Random, 0.5f, 1.5f),
                red = 0.3f,
                green = 0.6f,
                blue = 1.2f,
                size = 1.75f
            )
        } else if (p < 0.6f) {
            // r spans 22 × 0.4 = 8.8 up to 22 × 1.2 = 26.4. Scaling sin(angle) by 0.15 on y and
            // 0.3 on z squashes the circle into a thin, tilted disk.
            val r = 22f * (0.4f + Random.nextFloat() * 0.8f)
            val angle = Random.nextFloat() * Math.PI.toFloat() * 2f
            ParticleSample(
                x = r * cos(angle),
                y = r * sin(angle) * 0.15f,
                z = r * sin(angle) * 0.3f,
                red = 0.15f,
                green = 0.35f,
                blue = 0.7f,
                size = BufferUtils.scaledRandom(Random, 0.4f, 0.6f)
            )
        } else if (p < 0.8f) {
            val r = BufferUtils.scaledRandom(Random, 30f, 22f)
            val angle = Random.nextFloat() * Math.PI.toFloat() * 2f
            ParticleSample(
                x = r * cos(angle),
                y = r * sin(angle),
                z = BufferUtils.centeredRandom(Random, 0.5f, 15f),
                red = 0.1f,
                green = 0.3f,
                blue = 0.6f,
                size = BufferUtils.scaledRandom(Random, 0.28f, 0.18f)
            )
        } else {
            val r = BufferUtils.scaledRandom(Random, 70f, 25f)
            val t = Random.nextFloat() * Math.PI.toFloat() * 2f
            val f = Math.acos((Random.nextFloat() * 2f - 1f).toDouble()).toFloat()
            ParticleSample(
                x = r * sin(f) * cos(t),
                y = r * sin(f) * sin(t),
                z = r * cos(f),
                red = VoidParticleColors.outerColor[0],
                green = VoidParticleColors.outerColor[1],
                blue = VoidParticleColors.outerColor[2],
                size = (Random.nextFloat() * 0.5f + 0.3f) * 0.7f
            )
        }
    }

    /**
     * Must run with a current GL context, which is why onSurfaceCreated calls it. It copies the
     * live arrays into direct buffers, then allocates three new VBOs and fills them. That is
     * 144,000 bytes each for positions and colors and 48,000 bytes for sizes.
     */
    private fun uploadParticleBuffers(state: GojoParticleState) {
        // Each buffer is rewound before and after put, because glBufferData reads from the
        // buffer's current position. Without the second rewind, GL would read from the end of the
        // data.
        state.positionBuffer.position(0)
        state.positionBuffer.put(state.positions)
        state.positionBuffer.position(0)

        state.colorBuffer.position(0)
        state.colorBuffer.put(state.colors)
        state.colorBuffer.position(0)

        state.sizeBuffer.position(0)
        state.sizeBuffer.put(state.sizes)
        state.sizeBuffer.position(0)

        val ids = IntArray(3)
        GLES20.glGenBuffers(3, ids, 0)
        state.positionVBO = ids[0]
        state.colorVBO = ids[1]
        state.sizeVBO = ids[2]

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.positionVBO)
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            PARTICLE_COUNT * 3 * Float.SIZE_BYTES,
            state.positionBuffer,
            GLES20.GL_DYNAMIC_DRAW
        )

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.colorVBO)
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            PARTICLE_COUNT * 3 * Float.SIZE_BYTES,
            state.colorBuffer,
            GLES20.GL_DYNAMIC_DRAW
        )

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.sizeVBO)
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            PARTICLE_COUNT * Float.SIZE_BYTES,
            state.sizeBuffer,
            GLES20.GL_DYNAMIC_DRAW
        )

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    /**
     * Returns true when the first landmark has a smaller y than the second. MediaPipe normalized y
     * grows downward, so that means the first point sits higher in the image, as with a fingertip
     * above its middle joint.
     */
    private fun isLowerThan(
        point: List<NormalizedLandmark>,
        first: Int,
        second: Int,
    ): Boolean {
        return point[first].y() < point[second].y()
    }

    /**
     * Hides a system and zeroes its transform. Its particle arrays and VBOs stay as they are, and
     * currentShape becomes "" so the next populate check sees any shape as new.
     */
    fun resetParticles(state: GojoParticleState) {
        state.visible = false
        state.opacity = 0f
        state.currentShape = ""
        state.scale = 1f
        state.rotationX = 0f
        state.rotationY = 0f
        state.rotationZ = 0f
        state.worldPosition.set(0f, 0f, 0f)
        state.targetWorldPosition.set(0f, 0f, 0f)
    }

    /**
     * Writes the unit vector of (x, y, z) into target. For example, (3, 4, 0) gives (0.6, 0.8, 0).
     * The length is floored at 0.0001, so a zero vector gives (0, 0, 0) rather than NaN.
     */
    private fun normalizeInto(target: Vector3, x: Float, y: Float, z: Float) {
        val len = sqrt(x * x + y * y + z * z).let { if (it < 0.0001f) 0.0001f else it }
        target.set(x / len, y / len, z / len)
    }

    /**
     * Fills only the target arrays, so changing shape does not jump. updateParticles then moves
     * the live positions, colors and sizes toward the new targets over the following frames.
     */
    private fun populateParticles(state: GojoParticleState, generator: (Int) -> ParticleSample) {
        repeat(PARTICLE_COUNT) { index ->
            val particle = generator(index)
            val base = index * 3
            state.targetPositions[base] = particle.x
            state.targetPositions[base + 1] = particle.y
            state.targetPositions[base + 2] = particle.z

            state.targetColors[base] = particle.red
            state.targetColors[base + 1] = particle.green
            state.targetColors[base + 2] = particle.blue

            state.targetSizes[index] = particle.size
        }
    }

    /**
     * Runs once per frame for each system. It eases the live arrays toward the targets and uploads
     * all three arrays with glBufferSubData into the VBOs made by uploadParticleBuffers. A system
     * that is hidden and fully transparent is skipped, and its GPU data is left unchanged.
     */
    private fun updateParticles(state: GojoParticleState) {
        if (!state.visible && state.opacity <= 0f) return

        state.worldPosition.lerpTo(state.targetWorldPosition, 0.5f)

        // Negative opacity is clamped here, so fading colors and sizes aim at zero rather than
        // below it.
        val safeOpacity = max(0f, state.opacity)

        for (i in state.positions.indices) {
            state.positions[i] = MathUtils2.approach(state.targetPositions[i], state.positions[i], 0.1f, state.positions[i])
        }

        for (i in state.colors.indices) {
            // Exponential easing of 10% per frame toward target × opacity. With target 1, opacity
            // 1 and a start of 0, the value is 0.1 after one frame and 0.19 after two; at opacity
            // 0 it decays toward black.
            state.colors[i] += (state.targetColors[i] * safeOpacity - state.colors[i]) * 0.1f
        }

        for (i in state.sizes.indices) {
            state.sizes[i] += (state.targetSizes[i] * safeOpacity - state.sizes[i]) * 0.1f
        }

        // Rewound again after put so glBufferSubData reads from index 0. The byte count is
        // positions.size × 4.
        state.positionBuffer.position(0)
        state.positionBuffer.put(state.positions)
        state.positionBuffer.position(0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.positionVBO)
        GLES20.glBufferSubData(
            GLES20.GL_ARRAY_BUFFER,
            0,
            state.positions.size * Float.SIZE_BYTES,
            state.positionBuffer,
        )

        state.colorBuffer.position(0)
        state.colorBuffer.put(state.colors)
        state.colorBuffer.position(0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.colorVBO)
        GLES20.glBufferSubData(
            GLES20.GL_ARRAY_BUFFER,
            0,
            state.colors.size * Float.SIZE_BYTES,
            state.colorBuffer,
        )

        state.sizeBuffer.position(0)
        state.sizeBuffer.put(state.sizes)
        state.sizeBuffer.position(0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.sizeVBO)
        GLES20.glBufferSubData(
            GLES20.GL_ARRAY_BUFFER,
            0,
            state.sizes.size * Float.SIZE_BYTES,
            state.sizeBuffer,
        )

        // Unbinding leaves GL_ARRAY_BUFFER clear, so later client-side pointer calls, such as the
        // quad's, are not read as VBO offsets.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onHandCountChanged(count: Int) {}

    override fun onPanMoved(dx: Float, dy: Float) {}

    /**
     * Stores the handedness list for the next onHandLandmarks call. The cast is unchecked: a list
     * of another shape only fails later, when categoryName() is read.
     */
    override fun onHandedness(handednessesRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val handednesses = handednessesRaw as List<List<Category>>
        this.handednesses = handednesses
    }

    override fun onGestureReset() {}

    /**
     * The face, pose and world-landmark data are only passed to ListValidators; nothing from them
     * changes the renderer state.
     */
    override fun onFaces(points: List<*>) {
        ListValidators.checkFaces(points)
    }

    override fun onPoseLandmarks(points: List<*>) {
        ListValidators.checkPoses(points)
    }

    /**
     * Called when tracking loses every hand. It returns technique, purple, burst, gesture, fusion
     * and void flags to their starting values, so the next detected pose starts from neutral.
     * Particle visibility is left as it is.
     */
    override fun onNoHands() {
        technique = Technique.NEUTRAL
        purpleMode = false
        shakeAmount = 0f
        glowIntensity = 1.8f
        cooldown = 0
        burstActive = false
        burstFrames = 0

        gestureHeld = false
        gestureFrames = 0
        gestureStartTime = 0L
        gestureSide = null

        fusing = false
        fusionStage = 0
        fusionDone = false

        voidPhase = 0
        HandTouched = 0
    }

    override fun onHandVisibilityChanged(isTracking: Boolean) {}

    override fun onHandWorldLandmarks(scores: List<*>) {
        ListValidators.checkLandmarkList(scores)
    }

    /**
     * Runs once per landmark result. It first classifies each hand, then chooses one branch in
     * priority order: void on an open palm after fusion, then the held one-finger gesture, then
     * release of that gesture, then fusion, purple or independent hands. Last, it fades the void
     * and counts down the cooldown.
     */
    override fun onHandLandmarks(handLandmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val handLandmarks = handLandmarksRaw as List<List<NormalizedLandmark>>
        lastLandmarks = handLandmarks

        val hands = handLandmarks
        val allHandednesses = handednesses

        var anyOpenPalm = false
        var leftOpenPalm = false
        var anyOneFinger = false
        var leftOneFinger = false

        var rightOneTip: ScreenPoint? = null
        var leftOneTip: ScreenPoint? = null

        // Handedness is matched by list index. A hand with no category gets an empty name, so it
        // is neither left nor right and only affects the flags through the two name checks.
        for (handIndex in hands.indices) {
            val point = hands[handIndex]
            val categories = allHandednesses.getOrNull(handIndex)
            val handName = categories?.firstOrNull()?.categoryName() ?: ""
            val isRight = handName.equals("Right", ignoreCase = true)
            val isLeft = handName.equals("Left", ignoreCase = true)

            // Landmark 4 is the thumb tip and 2 the thumb's lower joint. Each finger pair that
            // follows compares a tip with its middle joint (8/6, 12/10, 16/14, 20/18), using
            // smaller y as "up".
            val isThumbUp = point[4].y() < point[2].y()

            val isIndexUp = isLowerThan(point, 8, 6)
            val isMiddleUp = isLowerThan(point, 12, 10)
            val isRingUp = isLowerThan(point, 16, 14)
            val isPinkyUp = isLowerThan(point, 20, 18)

            // Open palm check: all four fingers up + thumb
            val isAllFingers = isThumbUp && isIndexUp && isMiddleUp && isRingUp && isPinkyUp
            // An open palm is recorded per hand side, but only for hands labelled Right or Left.
            if (isAllFingers) {
                if (isRight) anyOpenPalm = true
                if (isLeft) leftOpenPalm = true
            } else {
                // continue detection for others
                val isThumbNoPointing = point[4].y() < point[2].y()

                // index and pinky up, middle and ring down
                if (isLowerThan(point, 8, 6) && !isLowerThan(point, 12, 10) && !isLowerThan(point, 16, 14) && isLowerThan(point, 20, 18)) {
                    // With index and pinky up and middle and ring down, the anchor is landmark 12,
                    // the middle fingertip. Only this pose sets the OneFinger flags that start a
                    // gesture hold. x is mirrored (1 − x) so the point matches a front-camera
                    // view.
                    val fm = point[12]
                    val screen = ScreenPoint((1f - fm.x()) * sw.toFloat(), fm.y() * sh.toFloat())
                    if (isRight) {
                        anyOneFinger = true
                        rightOneTip = screen
                    }
                    if (isLeft) {
                        leftOneFinger = true
                        leftOneTip = screen
                    }
                } else if (isLowerThan(point, 8, 6) && !isLowerThan(point, 12, 10) && !isLowerThan(point, 16, 14) && !isLowerThan(point, 20, 18)) {
                    // only the index finger up
                    val tip = point[8]
                    // Index-only pose: it records the fingertip position but sets no OneFinger
                    // flag, so it feeds the fusion, purple and independent-hands branch rather
                    // than the gesture hold.
                    val screen = ScreenPoint((1f - tip.x()) * sw.toFloat(), tip.y() * sh.toFloat())
                    if (isRight) {
                        rightOneTip = screen
                    }
                    if (isLeft) {
                        leftOneTip = screen
                    }
                }
            }
        }

        // Branch order matters. The void check comes first, so an open palm after fusion overrides
        // everything, and every branch except void is skipped while a burst is active.
        val red = redParticles
        val blue = blueParticles
        val voidParticles = voidParticles

        // An open palm after a finished fusion triggers the void technique
        if ((anyOpenPalm || leftOpenPalm) && fusionDone && !burstActive) {
            // if in purple mode, exit per rules
            if (purpleMode) {
                // onDrawFrame sets fusionDone and purpleMode together. So the first open palm
                // after a fusion only leaves purple mode; a later open palm, with purpleMode now
                // false, enters VOID.
                purpleMode = false
                technique = Technique.NEUTRAL
            } else {
                technique = Technique.VOID
                // cancel a running fusion
                if (fusing) {
                    fusing = false
                    fusionStage = 0
                }
                // Entering the void starts the warp phase and places the system at the origin.
                // onDrawFrame advances voidPhase to 2 once the warp has run more than 60 frames.
                if (voidPhase == 0) {
                    voidPhase = 1
                    HandTouched = 0
                    // start with the warp shape
                    populateParticles(voidParticles, ::generateWarpParticle)
                    voidParticles.currentShape = "warp"
                    voidParticles.targetWorldPosition.set(0f, 0f, 0f)
                    voidParticles.worldPosition.set(0f, 0f, 0f)
                }
                // In phase 2, the target is set 5 units below the origin and worldPosition is
                // nudged toward it by a factor of 0.1 here, in addition to the easing done in
                // updateParticles.
                if (voidPhase == 2) {
                    // switch to void spin animation
                    if (voidParticles.currentShape != "void") {
                        populateParticles(voidParticles, ::generateVoidParticle)
                        voidParticles.currentShape = "void"
                    }
                    voidParticles.targetWorldPosition.set(0f, -5f, 0f)
                    voidParticles.worldPosition.lerpTo(voidParticles.targetWorldPosition, 0.1f)
                }

                // Scale 0.72 shrinks the void shape. Its rings reach a radius of about 24, and the
                // outer sphere reaches 70 or more before scaling.
                voidParticles.visible = true
                voidParticles.opacity = 1.0f
                voidParticles.scale = 0.72f

                // hide others
                red.visible = false; red.opacity = 0f
                blue.visible = false; blue.opacity = 0f

                // shake strong during the warp phase
                if (voidPhase == 1) {
                    // The warp uses a stronger shake and glow (2.0 and 5.0) than the settled void
                    // (0 and 3.0).
                    shakeAmount = 2.0f
                    glowIntensity = 5.0f
                } else {
                    shakeAmount = 0f
                    glowIntensity = 3.0f
                }
            }
        } else if ((anyOneFinger || leftOneFinger) && !burstActive) {
            // Gesture hold start
            if (!gestureHeld) {
                // The first frame of a hold records the start time and side, and the side is then
                // fixed until the hold ends. A hand labelled Right gives side "left" and RED;
                // otherwise the side is "right" and BLUE.
                gestureHeld = true
                gestureFrames = 0
                gestureStartTime = SystemClock.elapsedRealtime()
                gestureSide = if (anyOneFinger) "left" else "right"
                technique = if (gestureSide == "left") Technique.RED else Technique.BLUE
            }
            // gestureFrames counts landmark callbacks, not display frames, so the hold length
            // depends on how often tracking results arrive.
            gestureFrames++
            // Keep projectile position and shape updated while gesture maintained
            if (gestureSide == "left") {
                // The red system follows the right-labelled fingertip. In purple mode it takes the
                // purple-ball shape and the blue system is hidden, so only one ball shows.
                rightOneTip?.let { tip ->
                    val world = screenToWorld(tip.x, tip.y)
                    red.targetWorldPosition.copyFrom(world)
                    red.visible = true
                    red.opacity = 1.0f
                    val shape = if (purpleMode) "purpleBall" else "red"
                    val gen = if (purpleMode) ::generatePurpleBallParticle else ::generateRedParticle
                    if (red.currentShape != shape) {
                        populateParticles(red, gen)
                        red.currentShape = shape
                    }
                    if (purpleMode) {
                        blue.visible = false
                        blue.opacity = 0f
                    }
                }
            }
            if (gestureSide == "right") {
                leftOneTip?.let { tip ->
                    val world = screenToWorld(tip.x, tip.y)
                    blue.targetWorldPosition.copyFrom(world)
                    blue.visible = true
                    blue.opacity = 1.0f
                    val shape = if (purpleMode) "purpleBall" else "blue"
                    val gen = if (purpleMode) ::generatePurpleBallParticle else ::generateBlueParticle
                    if (blue.currentShape != shape) {
                        populateParticles(blue, gen)
                        blue.currentShape = shape
                    }
                    if (purpleMode) {
                        red.visible = false
                        red.opacity = 0f
                    }
                }
            }
            // update visuals
            val progress = gestureFrames / 12f
            // The build-up grows with the frame count: at 12 frames, progress is 1.0, glow is 1.8
            // + 3.0 = 4.8 and shake is 2.0. Past 12 frames, in purple mode, both keep growing
            // until the one-second timer fires.
            glowIntensity = 1.8f + progress * 3.0f
            shakeAmount = progress * 2.0f
            // Purple mode releases after one second of elapsed real time. max with 0 keeps a start
            // time of 0 or a backward clock from giving a negative hold.
            val releaseByTime = if (purpleMode) {
                val held =
                    max(SystemClock.elapsedRealtime() - gestureStartTime, 0L) / 1000f
                held >= 1.0f
            } else {
                gestureFrames >= GESTURE_RELEASE_FRAMES
            }

            if (releaseByTime) {
                // start burst
                burstActive = true
                // burstWasPurple records purple mode before it is cleared, so the colour chosen
                // for the burst direction still reflects purple.
                burstFrames = 0
                burstWasPurple = purpleMode
                if (purpleMode) {
                    purpleMode = false
                }
                // The burst direction is the normalized RGB of the red, blue or purple technique
                // color, read as an xyz vector. A color with a large blue part therefore gives a
                // large +z step, which drives the z > 75 exit in onDrawFrame.
                val sideRed = gestureSide == "left"
                if (sideRed) {
                    val rc = TechniqueColors.redColor
                    val pc = TechniqueColors.purpleColor
                    val targetColor = if (burstWasPurple) pc else rc
                    normalizeInto(
                        burstVelocity,
                        targetColor[0],
                        targetColor[1],
                        targetColor[2]
                    )
                    burstTarget = "red"
                    // Copying the target into the live position and then back again makes them
                    // equal, so updateParticles' lerp does not pull against the burst motion.
                    red.worldPosition.copyFrom(red.targetWorldPosition)
                    red.targetWorldPosition.copyFrom(red.worldPosition)
                } else {
                    val bc = TechniqueColors.blueColor
                    val pc = TechniqueColors.purpleColor
                    val targetColor = if (burstWasPurple) pc else bc
                    normalizeInto(
                        burstVelocity,
                        targetColor[0],
                        targetColor[1],
                        targetColor[2]
                    )
                    burstTarget = "blue"
                    blue.worldPosition.copyFrom(blue.targetWorldPosition)
                    blue.targetWorldPosition.copyFrom(blue.worldPosition)
                }
                if (purpleMode) {
                    if (gestureSide == "left") {
                        blue.visible = false
                        blue.opacity = 0f
                    } else {
                        red.visible = false
                        red.opacity = 0f
                    }
                }
                // Clearing the hold means the next gesture frame after the burst ends starts a
                // fresh hold. The cooldown counter starts at 30 and drops by one per callback at
                // the end of this method.
                gestureHeld = false
                gestureFrames = 0
                gestureStartTime = 0L
                cooldown = 30
            }
        } else if (gestureHeld && !anyOneFinger && !leftOneFinger) {
            // gesture released before the burst
            gestureHeld = false
            // Releasing early drops the build-up shake, but glowIntensity stays at its last value
            // until another branch sets it.
            gestureFrames = 0
            gestureStartTime = 0L
            shakeAmount = 0f
        } else if (!burstActive) {
            val rTip = rightOneTip
            val lTip = leftOneTip
            // While fusing, this only re-centers the fusion on the midpoint of the pointing tips,
            // or on whichever tip remains. onDrawFrame moves the two systems around that center.
            if (fusing) {
                // keep the fusion centered on the pointing hands
                if (rTip != null && lTip != null) {
                    fusionCenter.copyFrom(screenToWorld((rTip.x + lTip.x) / 2f, (rTip.y + lTip.y) / 2f))
                } else if (rTip != null) {
                    fusionCenter.copyFrom(screenToWorld(rTip.x, rTip.y))
                } else if (lTip != null) {
                    fusionCenter.copyFrom(screenToWorld(lTip.x, lTip.y))
                }
                // Losing both tips cancels a fusion in stages 1 and 2. Once the flash (stage 3)
                // has begun, it always runs to completion.
                if (rTip == null && lTip == null && fusionStage < 3) {
                    fusing = false
                    fusionStage = 0
                    technique = Technique.NEUTRAL
                }
            } else if (purpleMode) {
                // In purple mode, both systems target the same fingertip, with the right-labelled
                // one preferred. With no tip, both are hidden but keep their opacity for
                // updateParticles to fade.
                val tip = rTip ?: lTip
                if (tip != null) {
                    val world = screenToWorld(tip.x, tip.y)
                    red.targetWorldPosition.copyFrom(world)
                    blue.targetWorldPosition.copyFrom(world)
                    red.visible = true; red.opacity = 1f
                    blue.visible = true; blue.opacity = 1f
                    technique = Technique.PURPLE
                } else {
                    red.visible = false
                    blue.visible = false
                    technique = Technique.NEUTRAL
                }
            } else if (rTip != null && lTip != null) {
                // Distance in screen pixels between the two index tips. It is below 220 when, for
                // example, the tips are at (500, 900) and (650, 1000), since hypot(150, 100) ≈
                // 180.
                val dist = hypot(rTip.x - lTip.x, rTip.y - lTip.y)
                // The fusion starts with an orbit radius of 20 world units and a spin of 0.08 rad
                // per frame. Both systems are made visible so both can be seen converging.
                if (dist < 220f && !fusing) {
                    // start fusion sequence
                    fusing = true
                    fusionStage = 1
                    fusionAngle = 0f
                    fusionRadius = 20f
                    fusionSpeed = 0.08f
                    fusionFrames = 0
                    fusionCenter.copyFrom(screenToWorld((rTip.x + lTip.x) / 2f, (rTip.y + lTip.y) / 2f))
                    // Show both particle systems during fusion
                    red.visible = true; red.opacity = 1f
                    blue.visible = true; blue.opacity = 1f
                    technique = Technique.FUSING
                    glowIntensity = 3.5f
                    shakeAmount = 0.3f
                } else {
                    // independent single-hand behavior
                    handleIndependentHands(rTip, lTip)
                }
            } else {
                // With fewer than two tips, each visible tip drives its own system.
                handleIndependentHands(rTip, lTip)
            }
        }

        // Fade/hide void if not active
        if ((technique != Technique.VOID) && voidParticles.visible) {
            // fade out quickly
            voidParticles.opacity -= 0.12f
            // The void fades by 0.12 per callback once technique leaves VOID: from 1.0 it reaches
            // 0.04 after 8 calls and is hidden on the 9th. Then voidPhase and the warp counter
            // reset so the next void starts with the warp.
            if (voidParticles.opacity <= 0f) {
                voidParticles.visible = false
                voidParticles.opacity = 0f
                voidParticles.currentShape = ""
                voidPhase = 0
                HandTouched = 0
            }
        }

        if (cooldown > 0) cooldown--
    }

    /**
     * The right-labelled tip drives red and the left-labelled tip drives blue. A present tip
     * switches the shape back to red or blue if needed and fades in by 0.12 per call (from 0, full
     * after 9 calls). A missing tip fades out by the same step. Technique, glow and shake then
     * follow from which systems are still visible.
     */
    private fun handleIndependentHands(right: ScreenPoint?, left: ScreenPoint?) {
        val red = redParticles
        val blue = blueParticles

        if (right != null) {
            if (red.currentShape != "red") {
                populateParticles(red, ::generateRedParticle)
                red.currentShape = "red"
            }
            val world = screenToWorld(right.x, right.y)
            red.targetWorldPosition.copyFrom(world)
            red.visible = true
            red.opacity = min(1.0f, red.opacity + 0.12f)
        } else {
            red.opacity -= 0.12f
            if (red.opacity <= 0f) {
                red.visible = false
                red.opacity = 0f
            }
        }

        if (left != null) {
            if (blue.currentShape != "blue") {
                populateParticles(blue, ::generateBlueParticle)
                blue.currentShape = "blue"
            }
            val world = screenToWorld(left.x, left.y)
            blue.targetWorldPosition.copyFrom(world)
            blue.visible = true
            blue.opacity = min(1.0f, blue.opacity + 0.12f)
        } else {
            blue.opacity -= 0.12f
            if (blue.opacity <= 0f) {
                blue.visible = false
                blue.opacity = 0f
            }
        }

        // update technique/shake/glow
        technique = when {
            // Visibility, not tip presence, decides the technique, so a system still visible after
            // its tip disappears keeps RED, BLUE or BOTH active.
            red.visible && blue.visible -> Technique.BOTH
            red.visible -> Technique.RED
            blue.visible -> Technique.BLUE
            else -> Technique.NEUTRAL
        }
        glowIntensity = when (technique) {
            Technique.NEUTRAL -> 1.8f
            Technique.RED, Technique.BLUE -> 2.5f
            Technique.BOTH -> 2.0f
            Technique.FUSING -> 3.5f
            Technique.PURPLE -> 1.0f
            Technique.VOID -> 3.0f
        }
        shakeAmount = when (technique) {
            Technique.NEUTRAL -> 0f
            Technique.RED, Technique.BLUE, Technique.BOTH -> 0.2f
            Technique.FUSING -> 0.3f
            Technique.PURPLE -> 1.0f
            Technique.VOID -> 0f
        }
    }

    /**
     * Maps a pixel to the z = 0 plane the camera looks at. For example, the screen center gives
     * (0, 0), and x = sw gives frustumW / 2. y is flipped because screen y grows downward while
     * world y grows upward.
     */
    private fun screenToWorld(screenX: Float, screenY: Float): Vector3 {
        val nx = (screenX / sw.toFloat() - 0.5f) * 2f

        val worldX = nx * (frustumW / 2f)
        val ny = -((screenY / sh.toFloat() - 0.5f) * 2f)
        val worldY = ny * (frustumH / 2f)

        // Returns a new Vector3 on each call; callers copy it into their own vectors with
        // copyFrom.
        return Vector3(worldX, worldY, 0f)
    }

    /**
     * True from fusion start until the stage-3 flash ends or the fusion is cancelled. Both
     * onHandLandmarks and onDrawFrame read it.
     */
    private var fusing = false

    /**
     * World point the two systems orbit and converge on during fusion. onHandLandmarks updates it,
     * and onDrawFrame reads it every fusion frame.
     */
    private val fusionCenter = Vector3()

    /**
     * Set when a fusion completes and cleared only by onNoHands. It is required before an open
     * palm can trigger the void.
     */
    private var fusionDone = false
    private var cooldown = 0
    /**
     * Alpha of the full-screen overlay quad. It rises by 0.05 per frame in VOID (full after 20
     * frames) and falls at the same rate otherwise.
     */
    private var voidFade = 0f
    private var particleProgram = 0
    private var positionLocation = 0
    private var colorLocation = 0
    private var sizeLocation = 0
    private var mvpLocation = 0
    private var intensityLocation = 0
    private var pointSizeLocation = 0
    private var quadProgram = 0
    private var quadPositionLocation = -1
    private var quadAlphaLocation = -1
    /**
     * Holds four corner vertices in clip space. It is assigned in onSurfaceCreated, so drawing
     * before that would throw on this lateinit.
     */
    private lateinit var quadBuffer: FloatBuffer

    private var aspectRatio = 1f

    /**
     * Visible height and width of the z = 0 plane in world units. These are placeholders until
     * onSurfaceChanged computes them from FOV and CAMERA_Z.
     */
    private var frustumH = 3.2f
    private var frustumW = 3.2f
    /**
     * While burstActive is true, onHandLandmarks ignores new gestures. onDrawFrame clears it after
     * BURST_DURATION frames or when the system passes z = 75.
     */
    private var burstActive = false
    private var burstWasPurple = false
    private var burstFrames = 0

    /**
     * Sets up all GL objects: additive blending, both shader programs, the quad's vertex buffer
     * and one set of VBOs for each particle system. It must run on the GL thread before any draw.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // ONE, ONE blending adds each particle's color to what is already drawn, so overlapping
        // points brighten. With depth testing off, draw order does not hide particles.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        val vertexShader = BufferUtils.compileShader(
            GLES20.GL_VERTEX_SHADER,
            NativeLib.getVertexShaderSource(NativeLib.GOJO_PARTICLE),
        )
        val fragmentShader = BufferUtils.compileShader(
            GLES20.GL_FRAGMENT_SHADER,
            NativeLib.getFragmentShaderSource(NativeLib.GOJO_PARTICLE),
        )
        // The particle program is linked inline, while the quad program goes through
        // BufferUtils.linkProgram.
        particleProgram = GLES20.glCreateProgram().apply {
            GLES20.glAttachShader(this, vertexShader)
            GLES20.glAttachShader(this, fragmentShader)
            GLES20.glLinkProgram(this)
        }

        positionLocation = GLES20.glGetAttribLocation(particleProgram, "aPosition")
        colorLocation = GLES20.glGetAttribLocation(particleProgram, "aColor")
        sizeLocation = GLES20.glGetAttribLocation(particleProgram, "aSize")
        mvpLocation = GLES20.glGetUniformLocation(particleProgram, "uMvpMatrix")
        intensityLocation = GLES20.glGetUniformLocation(particleProgram, "uGlobalIntensity")
        pointSizeLocation = GLES20.glGetUniformLocation(particleProgram, "uBasePointSize")

        // Four corners (−1,1), (−1,−1), (1,1), (1,−1) in the order a triangle strip needs to cover
        // the whole viewport with two triangles.
        quadBuffer = ObjectFactory.createFloatBuffer(8).apply {
            put(
                floatArrayOf(
                    -1f,
                    1f,
                    -1f,
                    -1f,
                    1f,
                    1f,
                    1f,
                    -1f
                )
            )
            position(0)
        }

        val quadVertex = BufferUtils.compileShader(
            GLES20.GL_VERTEX_SHADER,
            NativeLib.getVertexShaderSource(NativeLib.GOJO_QUAD),
        )
        val quadFragment = BufferUtils.compileShader(
            GLES20.GL_FRAGMENT_SHADER,
            NativeLib.getFragmentShaderSource(NativeLib.GOJO_QUAD),
        )
        quadProgram = BufferUtils.linkProgram(quadVertex, quadFragment)
        quadPositionLocation = GLES20.glGetAttribLocation(quadProgram, "aPosition")
        quadAlphaLocation = GLES20.glGetUniformLocation(quadProgram, "uAlpha")

        // The arrays uploaded here are still in their initial state; the real shapes arrive later
        // through populateParticles and updateParticles.
        uploadParticleBuffers(redParticles)
        uploadParticleBuffers(blueParticles)
        uploadParticleBuffers(voidParticles)

        SystemClock.elapsedRealtime()
    }

    /**
     * Stores the clamped surface size and rebuilds the projection, view and frustum extents. Every
     * screenToWorld call depends on these values, so fingertip mapping is wrong until this has
     * run.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        sw = max(1, width)
        sh = max(1, height)
        GLES20.glViewport(0, 0, sw, sh)

        aspectRatio = sw.toFloat() / sh.toFloat()
        Matrix.perspectiveM(projectionMatrix, 0, FOV, aspectRatio, 0.1f, 1000f)

        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, CAMERA_Z, 0f, 0f, 0f, 0f, 1f, 0f)

        // frustumH = 2 × tan(FOV/2) × CAMERA_Z = 2 × tan(37.5°) × 55 ≈ 84.4 world units. On a 1080
        // × 1920 surface (aspect 0.5625), frustumW ≈ 47.5.
        frustumH = 2f * tan(Math.toRadians((FOV / 2f).toDouble()).toFloat()) * CAMERA_Z
        frustumW = frustumH * aspectRatio
    }

    override fun onFarAwayClosedHand(intensity: Float) {}

    override fun onHand2Closed(intensity: Float) {}

    override fun onHand2Opened(intensity: Float) {}

    override fun onHandCircle() {}

    override fun onHandClosed(intensity: Float) {}

    override fun onHandOpened(intensity: Float) {}

    override fun onIndexAndMiddleFingersCross() {}

    override fun onOneFinger() {}

    override fun onPickImage() {}

    override fun onRotateLeft(amount: Float) {}

    override fun onRotateRight(amount: Float) {}

    override fun onSwipeLeft(deltaX: Float) {}

    override fun onSwipeRight(deltaX: Float) {}

    override fun onThreeFingers() {}

    override fun onTwoFingers() {}

    override fun onUnPickImage() {}

    override fun onCloserClosedHand(intensity: Float) {}

    /**
     * Per-frame order: advance the fusion, advance the burst, ease and upload all three systems,
     * advance the void phases, spin red and blue, draw the void overlay, then draw void, red and
     * blue with a shared camera shake.
     */
    override fun onDrawFrame(gl: GL10?) {
        SystemClock.elapsedRealtime()
        // Only the depth buffer is cleared here.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        val isFusing = fusing
        val red = redParticles
        val blue = blueParticles

        if (isFusing) {
            val targetPos = fusionCenter
            when (fusionStage) {
                // Each frame, the orbit angle grows while the speed rises 2% and the radius
                // shrinks 3%. Red and blue sit on opposite sides of the center (angle and angle +
                // π).
                1, 2 -> {
                    fusionAngle += fusionSpeed
                    fusionSpeed *= 1.02f
                    fusionRadius *= 0.97f

                    // From 20, the radius falls below 14 after 12 frames (20 × 0.97¹² ≈ 13.9).
                    // That switches to stage 2 and its brighter glow.
                    if (fusionStage == 1 && fusionRadius < 14f) {
                        fusionStage = 2
                        glowIntensity = 5.0f
                        shakeAmount = 0.6f
                    }

                    val cos1 = cos(fusionAngle) * fusionRadius
                    val sin1 = sin(fusionAngle) * fusionRadius

                    // Both the live and target positions are set, so updateParticles' lerp cannot
                    // drag the systems away from the orbit.
                    red.worldPosition.set(targetPos.x + cos1, targetPos.y + sin1, 0f)
                    red.targetWorldPosition.set(targetPos.x + cos1, targetPos.y + sin1, 0f)

                    blue.worldPosition.set(
                        targetPos.x + cos(fusionAngle + PI.toFloat()) * fusionRadius,
                        targetPos.y + sin(fusionAngle + PI.toFloat()) * fusionRadius,
                        0f,
                    )
                    blue.targetWorldPosition.set(
                        targetPos.x + cos(fusionAngle + PI.toFloat()) * fusionRadius,
                        targetPos.y + sin(fusionAngle + PI.toFloat()) * fusionRadius,
                        0f,
                    )

                    red.rotationZ -= 0.15f
                    blue.rotationZ += 0.15f

                    // The radius falls below 2 after about 76 frames (20 × 0.97⁷⁶ ≈ 1.96). Both
                    // systems then switch to the purple shape and are aimed at the center for the
                    // stage-3 flash.
                    if (fusionRadius < 2f) {
                        fusionStage = 3
                        fusionFrames = 0
                        glowIntensity = 6.0f
                        shakeAmount = 1.5f

                        populateParticles(red, ::generatePurpleParticle)
                        red.currentShape = "purple"
                        populateParticles(blue, ::generatePurpleParticle)
                        blue.currentShape = "purple"

                        red.targetWorldPosition.copyFrom(targetPos)
                        blue.targetWorldPosition.copyFrom(targetPos)

                        technique = Technique.FUSING
                    }
                }

                3 -> {
                    fusionFrames++
                    val progress = fusionFrames / 40f
                    // Over 40 frames the flash glow falls from 6.0 to 1.0 and shake from 1.5 to 0.
                    // At frame 40, fusion ends with fusionDone and purpleMode set.
                    glowIntensity = 6.0f - 5.0f * progress
                    shakeAmount = 1.5f * (1f - progress)

                    red.targetWorldPosition.copyFrom(targetPos)
                    blue.targetWorldPosition.copyFrom(targetPos)

                    if (fusionFrames >= 40) {
                        fusing = false
                        fusionStage = 0
                        fusionDone = true
                        purpleMode = true
                        technique = Technique.PURPLE
                        glowIntensity = 1.0f
                        shakeAmount = 1.0f
                    }
                }
            }
        }

        // The burst moves the chosen system along burstVelocity by an eased speed and grows its
        // scale from 1 toward 5 over BURST_DURATION frames. It ends early once the system passes z
        // = 75. The camera sits at z = 55, so by then the particles have passed it.
        if (burstActive) {
            burstFrames++
            val progress = (burstFrames.toFloat() / BURST_DURATION)
            // Only the eased speed is taken from Interpolators; the direction comes entirely from
            // burstVelocity.
            val speed = Interpolators.accelerate2(progress, 0.6f, 1.0f, 1.0f)
            val velocity = burstVelocity

            if (burstTarget == "red" || burstTarget == "both") {
                red.worldPosition.x += velocity.x * speed
                red.worldPosition.y += velocity.y * speed
                red.worldPosition.z += velocity.z * speed
                red.targetWorldPosition.copyFrom(red.worldPosition)
                red.scale = 1f + progress * 4f
            }

            if (burstTarget == "blue" || burstTarget == "both") {
                blue.worldPosition.x += velocity.x * speed
                blue.worldPosition.y += velocity.y * speed
                blue.worldPosition.z += velocity.z * speed
                blue.targetWorldPosition.copyFrom(blue.worldPosition)
                blue.scale = 1f + progress * 4f
            }

            glowIntensity = 1.8f + progress * 6.0f
            shakeAmount = 3.0f * progress

            val hitRed = (burstTarget == "red" || burstTarget == "both") &&
                red.worldPosition.z > 75f
            val hitBlue = (burstTarget == "blue" || burstTarget == "both") &&
                blue.worldPosition.z > 75f

            // When the burst ends, the moved system is reset (hidden, back at the origin) and the
            // technique returns to NEUTRAL, ready for the next gesture.
            if (burstFrames > BURST_DURATION || hitRed || hitBlue) {
                burstActive = false
                if (burstTarget == "red" || burstTarget == "both") {
                    resetParticles(red)
                }
                if (burstTarget == "blue" || burstTarget == "both") {
                    resetParticles(blue)
                }
                technique = Technique.NEUTRAL
                glowIntensity = 1.8f
                shakeAmount = 0f
                if (burstWasPurple) burstWasPurple = false
            }
        }

        // Easing and upload happen before the void warp shift below. The shifted x values are
        // therefore uploaded on the next frame, after the next easing step.
        updateParticles(red)
        updateParticles(blue)
        updateParticles(voidParticles)

        // Void effect specific update - phases animation
        if (technique == Technique.VOID) {
            // Warp phase: each particle's live x moves 10 units per frame and wraps from above 100
            // back by 200, so the field streams sideways. More than 60 frames switches to the void
            // shape, which is spun slowly afterwards.
            if (voidPhase == 1) {
                HandTouched++
                // warp: shift particles along x and wrap them around
                for (i in 0 until PARTICLE_COUNT) {
                    val bx = i * 3
                    voidParticles.positions[bx] += 10f
                    if (voidParticles.positions[bx] > 100f) voidParticles.positions[bx] -= 200f
                }
                // after 60 frames -> end warp phase
                if (HandTouched > 60) {
                    voidPhase = 2
                    HandTouched = 0
                    // repopulate to black hole void shape for final spin
                    populateParticles(voidParticles, ::generateVoidParticle)
                    voidParticles.currentShape = "void"
                }
            } else {
                // during black hole spin we rotate the void particle system
                voidParticles.rotationZ += 0.004f
                voidParticles.rotationX += 0.001f
            }
        }

        // Update particle rotations based on technique
        val redRotate = if (fusing) {
            -0.15f
        } else {
            // Per-frame spin in radians on z. While fusing, red turns at −0.15 on top of the −0.15
            // applied in the fusion block; otherwise the rate follows the technique.
            when (technique) {
                Technique.RED, Technique.BOTH -> -0.08f
                Technique.PURPLE -> 0.15f
                Technique.VOID -> 0.003f
                else -> 0.005f
            }
        }

        val blueRotate = if (fusing) {
            0.15f
        } else {
            when (technique) {
                Technique.BLUE, Technique.BOTH -> -0.08f
                Technique.PURPLE -> -0.12f
                Technique.VOID -> -0.003f
                else -> -0.005f
            }
        }

        red.rotationZ += redRotate
        blue.rotationZ += blueRotate

        // voidFade is driven by the technique, not by void particle visibility, so the overlay
        // starts fading as soon as VOID ends while the particles fade separately.
        if (technique == Technique.VOID) {
            voidFade = min(1f, voidFade + 0.05f)
        } else {
            voidFade = max(0f, voidFade - 0.05f)
        }

        if (voidFade > 0f) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            GLES20.glDepthMask(false)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glUseProgram(quadProgram)
            GLES20.glEnableVertexAttribArray(quadPositionLocation)
            // A client-side pointer into quadBuffer. This relies on GL_ARRAY_BUFFER being unbound,
            // which updateParticles and renderParticles both ensure.
            GLES20.glVertexAttribPointer(
                quadPositionLocation,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                quadBuffer,
            )
            GLES20.glUniform1f(quadAlphaLocation, voidFade)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(quadPositionLocation)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        }

        val shakeX: Float
        val shakeY: Float
        if (shakeAmount > 0f) {
            // The shake offsets the camera, not the particles. Its amplitude is 0.24 ×
            // shakeAmount, so a shake of 2.0 gives 0.48 world units.
            val amplitude = 12f * shakeAmount * 0.02f
            shakeX = BufferUtils.centeredRandom(Random, 0.5f, amplitude)
            shakeY = BufferUtils.centeredRandom(Random, 0.5f, amplitude)
        } else {
            shakeX = 0f
            shakeY = 0f
        }

        GLES20.glUseProgram(particleProgram)
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glEnableVertexAttribArray(colorLocation)
        GLES20.glEnableVertexAttribArray(sizeLocation)

        // Void is drawn first, then red, then blue. With additive blending and no depth test, the
        // order does not change the summed colors.
        renderParticles(voidParticles, shakeX, shakeY)
        renderParticles(redParticles, shakeX, shakeY)
        renderParticles(blueParticles, shakeX, shakeY)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(colorLocation)
        GLES20.glDisableVertexAttribArray(sizeLocation)
    }

    /**
     * Builds one MVP per system and draws all 12,000 points from its three VBOs. It skips a system
     * under the same hidden-and-transparent rule as updateParticles.
     */
    private fun renderParticles(state: GojoParticleState, shakeX: Float, shakeY: Float) {
        if (!state.visible && state.opacity <= 0f) return

        // The camera is rebuilt with the shake offset for each system, but the offset is the same
        // for all three in one frame. The stored viewMatrix is left unshaken.
        Matrix.setLookAtM(cameraMatrix, 0, shakeX, shakeY, CAMERA_Z, 0f, 0f, 0f, 0f, 1f, 0f)
        // Model = translate × scale × rotX × rotY × rotZ, so rotation and scale happen around the
        // system's own origin before it is placed at worldPosition.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, state.worldPosition.x, state.worldPosition.y, state.worldPosition.z)
        Matrix.scaleM(modelMatrix, 0, state.scale, state.scale, state.scale)
        Matrix.rotateM(modelMatrix, 0, state.rotationX * radToDeg, 1f, 0f, 0f)
        Matrix.rotateM(modelMatrix, 0, state.rotationY * radToDeg, 0f, 1f, 0f)
        Matrix.rotateM(modelMatrix, 0, state.rotationZ * radToDeg, 0f, 0f, 1f)
        // MVP = projection × camera × model, matching the column-vector order that
        // android.opengl.Matrix uses.
        Matrix.multiplyMM(modelViewMatrix, 0, cameraMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(intensityLocation, glowIntensity)
        GLES20.glUniform1f(pointSizeLocation, 0.5f)

        // Each attribute reads from offset 0 of its own tightly packed VBO. Unbinding before the
        // draw is allowed, because each pointer keeps the buffer that was bound when it was set.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.positionVBO)
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.colorVBO)
        GLES20.glVertexAttribPointer(colorLocation, 3, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, state.sizeVBO)
        GLES20.glVertexAttribPointer(sizeLocation, 1, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, PARTICLE_COUNT)
    }

    /**
     * Purple-ball shape used for purple-mode gesture holds; it gives the same particles as
     * generatePurpleParticle, under its own shape name "purpleBall".
     */
    private fun generatePurpleBallParticle(i: Int): ParticleSample {
        // Same particles as the purple generator
        return generatePurpleParticle(i)
    }

    // The generators as (Int) -> Any? for the shape-generator function classes of this package
    // (RedParticleGenerator and its siblings).
    internal fun generateRedParticle2(i: Int): Any? = generateRedParticle(i)
    internal fun generateBlueParticle2(i: Int): Any? = generateBlueParticle(i)
    internal fun generatePurpleParticle2(i: Int): Any? = generatePurpleParticle(i)
    internal fun generateVoidParticle2(i: Int): Any? = generateVoidParticle(i)
    internal fun generateWarpParticle2(i: Int): Any? = generateWarpParticle(i)
}
