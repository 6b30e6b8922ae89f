/*
 * Renders an OpenGL ES 2.0 scene of a spinning particle tree over a twinkling star field, with a
 * text label drawn as a cloud of points, and drives it from hand-gesture callbacks. The callbacks
 * only change gestureState and the rotation fields. onDrawFrame reads those fields each frame and
 * does one of two things: it draws a single bitmap shape renderer over the stars (states 3 to 6),
 * or it spins, coasts or snaps the model rotation and draws every particle effect.
 * onSurfaceCreated must run first, because it builds the programs, shape renderers, effect list
 * and star buffers that the draw path and transitionToState rely on; onSurfaceChanged supplies the
 * projection matrix. Text changes go through setTextConfigs, which only raises a flag; the next
 * frame draws the text into a bitmap, samples its lit pixels into 3D targets and animates points
 * from random starts toward them.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import core.DrawUtils
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.sin
import kotlin.random.Random

/**
 * photoResIds feed the single ParticleEffect used for photo picking and snapping, and each entry
 * of particleConfigs becomes one effect in particleList.
 */
class ChristmasTreeRenderer(
    val context: Context,
    val photoResIds: List<ImageSource>,
    val particleConfigs: List<EffectConfig>
) : GlRendererCallbacks {
    /**
     * The linked tree program; it is passed to every shape renderer and effect through initProgram
     * and made current again at the end of each star background pass.
     */
    private var mainProgram = 0
    private val treeVertexShader = NativeLib.getVertexShaderSource(NativeLib.TREE_CHRISTMAS)
    private val treeFragmentShader = NativeLib.getFragmentShaderSource(NativeLib.TREE_CHRISTMAS)
    /**
     * Marked volatile so that a write from another thread is seen by the thread running
     * onDrawFrame; states 3 to 6 are entered only through transitionToState.
     */
    @Volatile private var gestureState = 0 // 0=auto-spin, 1=free-orbit, 2=image-focused, 3..5=number shapes, 6=heart
    private var rotationAngle = 0f
    /**
     * Degrees added to rotationAngle each frame in free orbit; swipes keep it within -1.5 to 1.5,
     * and auto-spin overwrites it with autoSpinSpeed.
     */
    private var rotationVelocity = 0f
    private val swipeSensitivity = 0.03f
    /**
     * Angle that free orbit eases toward once coasting stops; null means no snap is pending, and
     * every gesture handler that changes state clears it.
     */
    private var targetAngle: Float? = null
    /**
     * Sign of the last motion (-1, 0 or 1); it picks the direction passed to findNearestTarget,
     * and 0 is treated as 1 there.
     */
    private var swipeDirection = 0
    /**
     * Decay per frame: a velocity of 1.5 drops below the 0.01 stop threshold after 98 frames (1.5
     * × 0.95^98 ≈ 0.0098).
     */
    private val friction = 0.95f
    /**
     * Degrees per frame in state 0, so a full turn takes 720 frames.
     */
    private val autoSpinSpeed = 0.5f
    private var photoParticles: ParticleEffect? = null
    private lateinit var shapeOne: BitmapShapeParticleRenderer
    private lateinit var shapeTwo: BitmapShapeParticleRenderer
    private lateinit var shapeThree: BitmapShapeParticleRenderer
    private lateinit var shapeHeart: BitmapShapeParticleRenderer
    /**
     * Drawn in insertion order each frame: the configured effects, then the photo effect, then the
     * star sprite.
     */
    private val particleList = ArrayList<TextureUploader>()
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private var starBgProgram = 0
    private var starBgPositionLoc = 0
    private var starBgSizeLoc = 0
    private var starBgAlphaLoc = 0
    private var starBgMvpLoc = 0
    private lateinit var starBgPosBuffer: FloatBuffer
    private lateinit var starBgSizeBuffer: FloatBuffer
    private lateinit var starBgAlphaBuffer: FloatBuffer
    /**
     * xyz triplets for 2000 stars (6000 floats); sizes, alphas and phases hold one float per star
     * at the same index.
     */
    private lateinit var starBgPositions: FloatArray
    private lateinit var starBgSizes: FloatArray
    private lateinit var starBgAlphas: FloatArray
    /**
     * Per-star sine offsets in radians, so the stars do not pulse in unison.
     */
    private lateinit var starBgPhases: FloatArray
    private val starBgMvpMatrix = FloatArray(16)
    private var textProgram = 0
    private var textMvpLoc = 0
    private var textPositionLoc = 0
    private var textColorLoc = 0
    private var textPointSizeLoc = 0
    private var textTimeLoc = 0
    private var textVertexCount = 0
    /**
     * Three parallel xyz arrays of textVertexCount points: where each point ends, where it started
     * and where it is now. They are allocated only when a rebuild yields at least one point.
     */
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    /**
     * Runs from 0 to 1. It is reset on each rebuild and raised by 0.05 per frame, so it reaches 1
     * after 20 frames, and text alpha then reaches 0.9.
     */
    private var textRevealProgress = 0f
    private lateinit var textVertexBuffer: FloatBuffer
    private val textMvpMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textViewMatrix = FloatArray(16)
    /**
     * onHandClosed and the heart shape install this pair. hasTarget in onDrawFrame compares
     * against defaultConfig by identity, so only this exact instance gets secondary lines drawn
     * under it.
     */
    var defaultConfig = TextContent()
    var emptyTextConfig = TextContent()
    var shapeOneConfig = TextContent(listOf("1"), listOf(150.0f))
    var shapeTwoConfig = TextContent(listOf("2"), listOf(150.0f))
    var shapeThreeConfig = TextContent(listOf("3"), listOf(150.0f))
    /**
     * Starts as default text with an empty target, but needsTextRebuild starts false, so no text
     * is drawn until setTextConfigs sees a change.
     */
    private var currentTextConfig = defaultConfig
    private var targetTextConfig = emptyTextConfig
    /**
     * Set by setTextConfigs and cleared by onDrawFrame after sampling; volatile so a set from
     * another thread reaches the draw thread.
     */
    @Volatile var needsTextRebuild = false
    /**
     * White text components; alpha comes from textRevealProgress at draw time.
     */
    private val colorR = 1.0f
    private val colorG = 1.0f
    private val colorB = 1.0f
    /**
     * Read on every text rebuild, so changing it takes effect at the next rebuild only.
     */
    var textTypeface: Typeface = Typeface.DEFAULT_BOLD
    var labelOne = "1"
    var labelTwo = "2"
    var labelThree = "3"

    override fun onFarAwayClosedHand(direction: Float) {
    }

    override fun onCloserClosedHand(proximity: Float) {
    }

    override fun onRotateLeft(angle: Float) {
    }

    override fun onRotateRight(angle: Float) {
    }

    /**
     * Acts only in free orbit. It cancels any pending snap and subtracts velocity × 0.03, clamped
     * to ±1.5. Starting from rest, velocity 20 gives -0.6, while velocity 100 gives -3, which is
     * clamped to -1.5. swipeDirection changes only if the result is negative, so a weak left swipe
     * against a fast right spin keeps direction 1.
     */
    override fun onSwipeLeft(velocity: Float) {
        if (this.gestureState == 1) {
            this.targetAngle = null
            this.rotationVelocity = RangeUtils.clamp(this.rotationVelocity - (velocity * swipeSensitivity), -1.5f, 1.5f)
            if (this.rotationVelocity < 0.0f) {
                this.swipeDirection = -1
            }
        }
    }

    /**
     * Mirror of onSwipeLeft: starting from 0.3, velocity 10 gives 0.3 + 0.3 = 0.6, and direction
     * becomes 1 only if the result is positive.
     */
    override fun onSwipeRight(velocity: Float) {
        if (this.gestureState == 1) {
            this.targetAngle = null
            this.rotationVelocity = RangeUtils.clamp((velocity * swipeSensitivity) + this.rotationVelocity, -1.5f, 1.5f)
            if (this.rotationVelocity > 0.0f) {
                this.swipeDirection = 1
            }
        }
    }

    override fun onPanMoved(deltaX: Float, deltaY: Float) {
    }

    /**
     * Returning to auto-spin keeps the current rotationAngle, unlike onNoHands, and restores the
     * default text; repeated calls while already in state 0 do nothing.
     */
    override fun onHandClosed(confidence: Float) {
        if (this.gestureState != 0) {
            this.gestureState = 0
            this.rotationVelocity = 0.0f
            this.targetAngle = null
            this.swipeDirection = 0
            setTextConfigs(this.defaultConfig, this.emptyTextConfig)
        }
    }

    /**
     * Enters free orbit from any other state, including image focus or a shape, stopping motion
     * but keeping the angle.
     */
    override fun onHandOpened(confidence: Float) {
        if (this.gestureState != 1) {
            this.gestureState = 1
            this.rotationVelocity = 0.0f
            this.targetAngle = null
            this.swipeDirection = 0
        }
    }

    /**
     * Unconditional reset that puts the angle back to 0 and resets the photo effect; the text
     * configuration is left as it is.
     */
    override fun onNoHands() {
        this.gestureState = 0
        this.rotationAngle = 0.0f
        this.rotationVelocity = 0.0f
        this.targetAngle = null
        this.swipeDirection = 0
        this.photoParticles?.reset()
    }

    /**
     * A pick counts only in free orbit. indexAt maps the current angle to a photo index, and -1
     * (or no photo effect yet) leaves the state unchanged. In state 2 the angle stays frozen,
     * because neither the spin branch nor the coasting branch of onDrawFrame runs.
     */
    override fun onPickImage() {
        if (this.gestureState == 1) {
            val nearestIndex = this.photoParticles?.indexAt(this.rotationAngle) ?: -1
            if (nearestIndex != -1) {
                this.photoParticles?.selectedIndex = nearestIndex
                this.gestureState = 2
                this.rotationVelocity = 0.0f
            }
        }
    }

    /**
     * Returns to free orbit; selectedIndex is not cleared here.
     */
    override fun onUnPickImage() {
        if (this.gestureState == 2) {
            this.gestureState = 1
        }
    }

    /**
     * Accepts only states 3 to 6. A shape renderer counts as ready only after onSurfaceCreated has
     * assigned it, so these gestures do nothing before the surface exists. Asking for the current
     * state again is a no-op, so the shape animation is not restarted.
     */
    private fun transitionToState(targetState: Int) {
        val isReady = when (targetState) {
            3 -> this::shapeOne.isInitialized
            4 -> this::shapeTwo.isInitialized
            5 -> this::shapeThree.isInitialized
            6 -> this::shapeHeart.isInitialized
            else -> false
        }

        if (isReady && this.gestureState != targetState) {
            this.gestureState = targetState
            this.rotationVelocity = 0.0f

            // Each entry resets the shape animation and swaps the text. Each number shape gets its
            // own config with an empty target; the heart restores the default text.
            when (targetState) {
                3 -> {
                    this.shapeOne.reset()
                    setTextConfigs(this.shapeOneConfig, TextContent(emptyList(), emptyList()))
                }
                4 -> {
                    this.shapeTwo.reset()
                    setTextConfigs(this.shapeTwoConfig, TextContent(emptyList(), emptyList()))
                }
                5 -> {
                    this.shapeThree.reset()
                    setTextConfigs(this.shapeThreeConfig, TextContent(emptyList(), emptyList()))
                }
                6 -> {
                    this.shapeHeart.reset()
                    setTextConfigs(this.defaultConfig, this.emptyTextConfig)
                }
            }
        }
    }

    override fun onHandVisibilityChanged(isPaused: Boolean) {
    }

    /**
     * Landmark, face and pose lists are only handed to ListValidators; nothing here writes them
     * into rendering state.
     */
    override fun onHandLandmarks(added: List<*>) {
        ListValidators.checkLandmarks(added)
    }

    override fun onFaces(removed: List<*>) {
        ListValidators.checkFaces(removed)
    }

    override fun onPoseLandmarks(updated: List<*>) {
        ListValidators.checkPoses(updated)
    }

    override fun onHandCountChanged(count: Int) {
    }

    /**
     * Finger counts map to shapes: one finger gives state 3 (shapeOne), two give 4, three give 5,
     * and onGestureReset gives the heart, state 6.
     */
    override fun onTwoFingers() {
        transitionToState(4)
    }

    override fun onThreeFingers() {
        transitionToState(5)
    }

    override fun onHandCircle() {
    }

    override fun onOneFinger() {
        transitionToState(3)
    }

    override fun onHand2Opened(confidence: Float) {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onHandWorldLandmarks(labels: List<*>) {
        ListValidators.checkLandmarkList(labels)
    }

    override fun onHand2Closed(confidence: Float) {
    }

    override fun onGestureReset() {
        transitionToState(6)
    }

    override fun onHandedness(labels: List<*>) {
        ListValidators.checkHandednesses(labels)
    }

    /**
     * Runs for each new GL context. Objects made in one context are not valid in the next, so
     * every program, renderer and buffer is rebuilt here.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        // 35633 and 35632 are GL_VERTEX_SHADER and GL_FRAGMENT_SHADER.
        val vertexShader = GLES20.glCreateShader(35633)
        GLES20.glShaderSource(vertexShader, this.treeVertexShader)
        GLES20.glCompileShader(vertexShader)
        val fragmentShader = GLES20.glCreateShader(35632)
        GLES20.glShaderSource(fragmentShader, this.treeFragmentShader)
        GLES20.glCompileShader(fragmentShader)
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        this.mainProgram = program
        val ctx = this.context
        // The three number shapes get a ShapeCallback tagged 0, 1 and 2; the heart is built with
        // true and no callback.
        this.shapeOne = BitmapShapeParticleRenderer(ctx, false, ShapeCallback(this, 0))
        this.shapeTwo = BitmapShapeParticleRenderer(ctx, false, ShapeCallback(this, 1))
        this.shapeThree = BitmapShapeParticleRenderer(ctx, false, ShapeCallback(this, 2))
        this.shapeHeart = BitmapShapeParticleRenderer(ctx, true, null)
        this.shapeOne.initProgram(this.mainProgram)
        this.shapeTwo.initProgram(this.mainProgram)
        this.shapeThree.initProgram(this.mainProgram)
        this.shapeHeart.initProgram(this.mainProgram)
        // Cleared first so that a recreated surface does not keep effects from the previous
        // context in the draw list.
        this.particleList.clear()
        for (config in this.particleConfigs) {
            val effect = 
                when (config.type.ordinal) {
                    0 -> TwinkleParticleRenderer(ctx, config.count)
                    1 -> ParticleLine(ctx, config.count)
                    2 -> PowerUpSprite(ctx, config.count, 1)
                    3 -> PowerUpSprite(ctx, config.count, 0)
                    4 -> PowerUpSprite(ctx, config.count, 2)
                    else -> throw NoWhenBranchMatchedException()
                }
            effect.initProgram(this.mainProgram)
            this.particleList.add(effect)
        }
        // Appended after the configured effects so it draws after them; photoParticles keeps a
        // typed handle for picking and snapping.
        val photoEffect = ParticleEffect(ctx, this.photoResIds)
        photoEffect.initProgram(this.mainProgram)
        this.photoParticles = photoEffect
        this.particleList.add(photoEffect)
        val starEffect = StarSprite(ctx)
        starEffect.initProgram(this.mainProgram)
        this.particleList.add(starEffect)
        val starVert = NativeLib.getVertexShaderSource(NativeLib.CHRISTMAS_STAR_BG)
        val starFrag = NativeLib.getFragmentShaderSource(NativeLib.CHRISTMAS_STAR_BG)
        this.starBgProgram = BufferUtils.createProgram(BufferUtils.compileShader(35633, starVert), BufferUtils.compileShader(35632, starFrag))
        this.starBgPositionLoc = GLES20.glGetAttribLocation(this.starBgProgram, "aPosition")
        this.starBgSizeLoc = GLES20.glGetAttribLocation(this.starBgProgram, "aSize")
        this.starBgAlphaLoc = GLES20.glGetAttribLocation(this.starBgProgram, "aAlpha")
        this.starBgMvpLoc = GLES20.glGetUniformLocation(this.starBgProgram, "uMVPMatrix")
        this.starBgPositions = FloatArray(6000)
        this.starBgSizes = FloatArray(2000)
        this.starBgAlphas = FloatArray(2000)
        this.starBgPhases = FloatArray(2000)
        // Seeded with the current time, so the star layout differs on each surface creation.
        val rng = RandomFactory.create(System.currentTimeMillis())
        for (i in 0 until 2000) {
            // Ranges: x from -50 to 50, y from -100 to 100, z from -100 to -40. With the camera at
            // z 90, the stars lie 130 to 190 units away, inside the far plane of 200.
            this.starBgPositions[i * 3] = (rng.nextFloat() - 0.5f) * 100.0f
            this.starBgPositions[(i * 3) + 1] = (rng.nextFloat() - 0.5f) * 200.0f
            this.starBgPositions[(i * 3) + 2] = -40.0f - (rng.nextFloat() * 60.0f)
            // Point sizes range from 2.5 to 6.0 and starting alphas from 0.3 to 0.7;
            // drawStarBackground recomputes every alpha each frame before uploading it.
            this.starBgSizes[i] = (rng.nextFloat() * 3.5f) + 2.5f
            this.starBgPhases[i] = rng.nextFloat() * 6.2831855f
            this.starBgAlphas[i] = (rng.nextFloat() * 0.4f) + 0.3f
        }
        // Direct buffers with 4 bytes per float. Positions and sizes are filled once and rewound
        // to 0 so GL reads from the start.
        val posBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(this.starBgPositions.size * 4))
        posBuf.put(this.starBgPositions)
        posBuf.position(0)
        this.starBgPosBuffer = posBuf
        val sizeBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(this.starBgSizes.size * 4))
        sizeBuf.put(this.starBgSizes)
        sizeBuf.position(0)
        this.starBgSizeBuffer = sizeBuf
        // Allocated without data; drawStarBackground writes the alphas into it every frame.
        val alphaBuf = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(this.starBgAlphas.size * 4))
        this.starBgAlphaBuffer = alphaBuf
        val textVert = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val textFrag = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)
        this.textProgram = BufferUtils.createProgram(BufferUtils.compileShader(35633, textVert), BufferUtils.compileShader(35632, textFrag))
        this.textMvpLoc = GLES20.glGetUniformLocation(this.textProgram, "uMVPMatrix")
        this.textPositionLoc = GLES20.glGetAttribLocation(this.textProgram, "vPosition")
        this.textColorLoc = GLES20.glGetUniformLocation(this.textProgram, "vColor")
        this.textPointSizeLoc = GLES20.glGetUniformLocation(this.textProgram, "uPointSize")
        this.textTimeLoc = GLES20.glGetUniformLocation(this.textProgram, "uTime")
        // An empty list sets textVertexCount to 0, so no text is drawn before the first rebuild.
        setTextTargets(ArrayList())
    }

    /**
     * With zero points it returns after setting the count and leaves earlier arrays in place, so
     * onDrawFrame must guard on textVertexCount. Otherwise each point gets its target from
     * positions and a random start that is also its current position, so every rebuild scatters
     * the text and reassembles it.
     */
    private fun setTextTargets(positions: ArrayList<FloatArray>) {
        this.textVertexCount = positions.size
        if (this.textVertexCount == 0) {
            return
        }
        this.textTargetPos = FloatArray(this.textVertexCount * 3)
        this.textRandomPos = FloatArray(this.textVertexCount * 3)
        this.textCurrentPos = FloatArray(this.textVertexCount * 3)
        for (i in 0 until this.textVertexCount) {
            val p = positions[i]
            val base = i * 3
            this.textTargetPos[base] = p[0]
            this.textTargetPos[base + 1] = p[1]
            this.textTargetPos[base + 2] = p[2]
            this.textRandomPos[base] = BufferUtils.randomRange(Random.Default, 0.5f, 60.0f)
            this.textRandomPos[base + 1] = BufferUtils.randomRange(Random.Default, 0.5f, 60.0f)
            this.textRandomPos[base + 2] = BufferUtils.randomRange(Random.Default, 0.5f, 60.0f)
            this.textCurrentPos[base] = this.textRandomPos[base]
            this.textCurrentPos[base + 1] = this.textRandomPos[base + 1]
            this.textCurrentPos[base + 2] = this.textRandomPos[base + 2]
        }
        // 12 bytes per point (3 floats × 4); onDrawFrame refills it each frame.
        val bb = ByteBuffer.allocateDirect(this.textVertexCount * 12)
        this.textVertexBuffer = BufferUtils.toFloatBuffer(bb)
    }

    /**
     * A null target is treated as empty. The flag is set only when either config differs by
     * equals, so repeated calls with the same content do not trigger another rebuild.
     */
    fun setTextConfigs(cur: TextContent, tgt: TextContent?) {
        val target = tgt ?: TextContent(emptyList(), emptyList())
        if (this.currentTextConfig != cur || this.targetTextConfig != target) {
            this.currentTextConfig = cur
            this.targetTextConfig = target
            this.needsTextRebuild = true
        }
    }

    /**
     * For a 1080×1920 surface the ratio is 0.5625; the near plane is 2 and the far plane 200. The
     * tree, stars and text all share this projection.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(this.projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 2.0f, 200.0f)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Clears the color and depth buffers (16384 | 256).
        GLES20.glClear(16384 or 256)
        // Seconds within a 100 s window: 123456 ms gives 23.456. The value drops back to 0 every
        // 100 s, so anything animated by it jumps at that moment.
        val time = ((SystemClock.uptimeMillis() % 100000) / 1000.0f)
        // Camera at (0, 5, 90) looking at the origin with y up.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 5.0f, 90.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        Matrix.setIdentityM(this.modelMatrix, 0)
        GLES20.glUseProgram(this.mainProgram)

        // States 3 to 6 draw only the stars and one shape, then return, so the tree effects, the
        // text and the rotation fields are left alone in those states.
        when (this.gestureState) {
            3 -> {
                drawStarBackground(time)
                this.shapeOne.draw(this.viewMatrix, this.projectionMatrix, this.modelMatrix, time, this.gestureState, 0f)
                return
            }
            4 -> {
                drawStarBackground(time)
                this.shapeTwo.draw(this.viewMatrix, this.projectionMatrix, this.modelMatrix, time, this.gestureState, 0f)
                return
            }
            5 -> {
                drawStarBackground(time)
                this.shapeThree.draw(this.viewMatrix, this.projectionMatrix, this.modelMatrix, time, this.gestureState, 0f)
                return
            }
            6 -> {
                drawStarBackground(time)
                this.shapeHeart.draw(this.viewMatrix, this.projectionMatrix, this.modelMatrix, time, this.gestureState, 0f)
                return
            }
            // Auto-spin keeps velocity equal to the spin speed and drops any pending snap.
            0 -> {
                this.rotationAngle += this.autoSpinSpeed
                this.rotationVelocity = this.autoSpinSpeed
                this.targetAngle = null
            }
            1 -> {
                // A snap moves 15% of the remaining gap each frame: a gap of 10 gives a step of
                // 1.5, then 8.5 gives 1.275, and so on. Once the gap is under 0.5, the angle lands
                // exactly on the target and motion stops.
                val snapTarget = this.targetAngle
                if (snapTarget != null) {
                    val diff = snapTarget - this.rotationAngle
                    if (Math.abs(diff) < 0.5f) {
                        this.rotationAngle = snapTarget
                        this.targetAngle = null
                        this.rotationVelocity = 0.0f
                    } else {
                        this.rotationAngle = diff * 0.15f + this.rotationAngle
                    }
                } else {
                    // The angle advances before friction is applied, so the velocity that triggers
                    // the stop still moves the angle once.
                    this.rotationAngle += this.rotationVelocity
                    if (this.rotationVelocity != 0.0f) {
                        this.rotationVelocity *= this.friction
                        this.swipeDirection = if (this.rotationVelocity > 0.0f) 1 else if (this.rotationVelocity < 0.0f) -1 else this.swipeDirection
                        // Below 0.01, coasting turns into a snap toward the nearest photo in the
                        // direction of travel. With no photo effect, targetAngle becomes null and
                        // the rotation simply stops.
                        if (Math.abs(this.rotationVelocity) < 0.01f) {
                            val dir = if (this.swipeDirection == 0) 1 else this.swipeDirection
                            this.targetAngle = this.photoParticles?.findNearestTarget(this.rotationAngle, dir)
                            this.rotationVelocity = 0.0f
                        }
                    }
                }
            }
        }

        // Rotation in degrees about the Y axis, applied to the model matrix that every effect
        // receives.
        Matrix.rotateM(this.modelMatrix, 0, this.rotationAngle, 0.0f, 1.0f, 0.0f)
        drawStarBackground(time)
        for (effect in this.particleList) {
            // The photo effect always draws with depth test and depth writes on, whatever state
            // earlier effects in the list left behind.
            if (effect is ParticleEffect) {
                GLES20.glEnable(2929)
                GLES20.glDepthMask(true)
            }
            effect.draw(this.viewMatrix, this.projectionMatrix, this.modelMatrix, time, this.gestureState, this.rotationAngle)
        }

        // Only states 0, 1 and 2 get this far, because the others returned above. State 2 is not
        // listed, so text is neither rebuilt nor drawn while an image is focused.
        if (this.gestureState == 0 || this.gestureState == 1 || this.gestureState == 3 || this.gestureState == 4 || this.gestureState == 5) {
            if (this.needsTextRebuild) {
                val cur = this.currentTextConfig
                val texWidth = 1024
                val texHeight = 512
                // Text is drawn into a 1024×512 bitmap centred at (512, 256), which is freed after
                // its pixels are sampled.
                val bmp = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                val textPaint = MathUtils2.createPaint(-1)
                textPaint.setTypeface(this.textTypeface)
                textPaint.setTextAlign(Paint.Align.CENTER)
                textPaint.setAntiAlias(true)
                // Each current line takes 90 px, so two lines give 180.
                val curBlockHeight = cur.lines.size * 90.0f * 1.0f
                // Secondary lines are only drawn under the default text
                val hasTarget = cur === this.defaultConfig && this.targetTextConfig.lines.isNotEmpty() && this.targetTextConfig.lines[0].length > 0
                // With secondary lines, the block height also counts them at 72 px each, plus a 30
                // px gap after the current lines.
                val textBlockHeight = if (hasTarget) {
                    DrawUtils.multiplyAdd(this.targetTextConfig.lines.size.toFloat(), 72.0f, 1.0f, curBlockHeight + 30.0f)
                } else {
                    curBlockHeight
                }
                val cx = 512.0f
                val cy = 256.0f
                // One line "1" at size 150 with no secondary lines gives height 90, startY 256 −
                // 45 + 30 = 241 and a baseline at 75 + 241 = 316.
                var startY = cy - (textBlockHeight / 2.0f) + 30.0f
                // 819.2 px; wider lines are shrunk with setScaledTextSize.
                val maxTextWidth = 1024 * 0.8f
                val sizes = cur.sizes
                for (i in 0 until cur.lines.size) {
                    val line = cur.lines[i]
                    // Lines without a matching size entry use 85.
                    val textSize = if (i in 0..sizes.lastIndex) sizes[i] else 85.0f
                    textPaint.setTextSize(textSize)
                    val width = textPaint.measureText(line)
                    if (width > maxTextWidth) {
                        CommonUtils2.setScaledTextSize(textPaint, maxTextWidth, width, textSize)
                    }
                    canvas.drawText(line, cx, (textPaint.getTextSize() / 2) + startY, textPaint)
                    startY += 90.0f
                }
                if (hasTarget) {
                    startY += 30.0f
                    val tgtSizes = this.targetTextConfig.lines
                    // Secondary lines use 80% of the first current-line size, or 85 if the size
                    // list is empty: 150 becomes 120.
                    val baseTgtSize = if (sizes.lastIndex >= 0) sizes[0] else 85.0f
                    val scaledTgtSize = baseTgtSize * 0.8f
                    for (i in 0 until tgtSizes.size) {
                        val line = tgtSizes[i]
                        textPaint.setTextSize(scaledTgtSize)
                        val width = textPaint.measureText(line)
                        if (width > maxTextWidth) {
                            CommonUtils2.setScaledTextSize(textPaint, maxTextWidth, width, scaledTgtSize)
                        }
                        canvas.drawText(line, cx, (textPaint.getTextSize() / 2) + startY, textPaint)
                        startY += 72.0f
                    }
                }
                val targets = ArrayList<FloatArray>()
                val pixels = IntArray(texWidth * texHeight)
                bmp.getPixels(pixels, 0, texWidth, 0, 0, texWidth, texHeight)
                // Samples every other pixel on both axes, giving 512 × 256 = 131072 samples.
                val step = 2
                var y = 0
                while (y < texHeight) {
                    for (x in 0 until texWidth step 2) {
                        // A sample is lit when its red channel exceeds 128; untouched parts of a
                        // new ARGB_8888 bitmap are fully transparent and read as 0.
                        if (android.graphics.Color.red(pixels[y * texWidth + x]) > 128) {
                            var isEdge = false
                            // Looks 2 px each way; any neighbour that is off the bitmap or unlit
                            // makes the sample an edge.
                            val neighbors = listOf(Pair(x - 2, y), Pair(x + 2, y), Pair(x, y - 2), Pair(x, y + 2))
                            for (pair in neighbors) {
                                val nx = pair.first
                                val ny = pair.second
                                if (nx < 0 || nx >= texWidth || ny < 0 || ny >= texHeight || android.graphics.Color.red(pixels[ny * texWidth + nx]) <= 128) {
                                    isEdge = true
                                    break
                                }
                            }
                            // 85 px per world unit with y flipped: pixel (597, 171) maps to (1.0,
                            // 1.0).
                            val worldX = (x - cx) / 85.0f
                            val worldY = -(y - cy) / 85.0f
                            // Edges get 15 points and interiors 2, so outlines come out denser.
                            // Edge points step in z by 0.2/14 ≈ 0.0143 from -0.1, while interior
                            // points sit at -0.1 and +0.1, before jitter is added.
                            val count = if (isEdge) 15 else 2
                            val layerStep = if (count > 1) 0.2f / (count - 1) else 0.0f
                            val range = if (isEdge) 0.025f else 0.02f
                            for (layer in 0 until count) {
                                val jitter = BufferUtils.randomRange(Random.Default, 0.5f, 0.05f)
                                targets.add(floatArrayOf(BufferUtils.randomRange(Random.Default, 0.5f, range) + worldX, BufferUtils.randomRange(Random.Default, 0.5f, range) + worldY, (layer * layerStep) + (-0.1f) + jitter))
                            }
                        }
                    }
                    y += step
                }
                bmp.recycle()
                setTextTargets(targets)
                this.needsTextRebuild = false
                // Restarts the reveal so the new points fade in from their random starts.
                this.textRevealProgress = 0.0f
            }

            if (this.textVertexCount != 0) {
                // Advances even in state 1, where the points are neither moved nor drawn, so after
                // returning to state 0 they appear at full reveal.
                this.textRevealProgress += 0.05f
                if (this.textRevealProgress > 1.0f) {
                    this.textRevealProgress = 1.0f
                }
                GLES20.glUseProgram(this.textProgram)
                val textTime = ((SystemClock.uptimeMillis() % 100000) / 1000.0f)
                GLES20.glUniform1f(this.textTimeLoc, textTime)
                Matrix.setLookAtM(this.textViewMatrix, 0, 0.0f, 0.0f, 25.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
                Matrix.setIdentityM(this.textModelMatrix, 0)
                // The number states never reach this line, so in state 0 the text sits 6.5 units
                // below centre, under the tree.
                val groupYOffset = if (this.gestureState == 3 || this.gestureState == 4 || this.gestureState == 5) 0.0f else -6.5f
                if (this.gestureState != 1) {
                    Matrix.translateM(this.textModelMatrix, 0, 0.0f, groupYOffset, 0.0f)
                    this.textVertexBuffer.position(0)
                    // Each coordinate aims at random + (target − random) × progress: random 30,
                    // target 1 and progress 0.5 give 15.5. applyLerpForce receives that goal, the
                    // current value and 0.15, and its result becomes the new current value.
                    for (i in 0 until this.textVertexCount * 3) {
                        val nextPos = this.textTargetPos[i]
                        val currentPos = this.textRandomPos[i]
                        val progress = (nextPos - currentPos) * this.textRevealProgress
                        val previous = this.textCurrentPos[i]
                        this.textCurrentPos[i] = MathUtils2.applyLerpForce(progress + currentPos, this.textCurrentPos[i], 0.15f, previous)
                    }
                    this.textVertexBuffer.put(this.textCurrentPos)
                    this.textVertexBuffer.position(0)
                    Matrix.multiplyMM(this.textMvpMatrix, 0, this.textViewMatrix, 0, this.textModelMatrix, 0)
                    // copyOf avoids passing multiplyMM the same array as both input and result,
                    // which it does not support.
                    Matrix.multiplyMM(this.textMvpMatrix, 0, this.projectionMatrix, 0, this.textMvpMatrix.copyOf(), 0)
                    GLES20.glUniformMatrix4fv(this.textMvpLoc, 1, false, this.textMvpMatrix, 0)
                    // Alpha is progress × 0.9, so the text fades in with the reveal.
                    GLES20.glUniform4f(this.textColorLoc, this.colorR, this.colorG, this.colorB, this.textRevealProgress * 0.9f)
                    GLES20.glUniform1f(this.textPointSizeLoc, 3.0f)
                    GLES20.glEnableVertexAttribArray(this.textPositionLoc)
                    GLES20.glVertexAttribPointer(this.textPositionLoc, 3, 5126, false, 0, this.textVertexBuffer)
                    // Drawn as points (mode 0) of size 3.
                    GLES20.glDrawArrays(0, 0, this.textVertexCount)
                    GLES20.glDisableVertexAttribArray(this.textPositionLoc)
                }
            }
        }
    }

    /**
     * Turns off depth test and depth writes so the stars never hide the scene, and draws them with
     * additive GL_ONE, GL_ONE blending. It then re-enables depth test with GL_LESS and depth
     * writes, and makes mainProgram current again, which the callers rely on. Blending is left
     * enabled.
     */
    private fun drawStarBackground(time: Float) {
        GLES20.glDepthMask(false)
        GLES20.glDisable(2929)
        GLES20.glUseProgram(this.starBgProgram)
        GLES20.glEnable(3042)
        GLES20.glBlendFunc(1, 1)
        for (i in 0 until 2000) {
            // The wave mixes index, time × 4 and phase, and stays within 0 to 1, which maps alpha
            // to 0.1 to 1.0; a wave of 0 gives 0.1.
            val wave = sin((i * 0.2f) + ((4.0f * time) + this.starBgPhases[i])) * 0.5f + 0.5f
            val alphaVal = (wave * 0.9f) + 0.1f
            this.starBgAlphas[i] = RangeUtils.clamp(alphaVal, 0.0f, 1.0f)
        }
        this.starBgAlphaBuffer.position(0)
        this.starBgAlphaBuffer.put(this.starBgAlphas)
        this.starBgAlphaBuffer.position(0)
        // The stars use their own view and no model rotation, so they do not turn with the tree.
        val bgViewMatrix = FloatArray(16)
        Matrix.setLookAtM(bgViewMatrix, 0, 0.0f, 5.0f, 90.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        Matrix.multiplyMM(this.starBgMvpMatrix, 0, this.projectionMatrix, 0, bgViewMatrix, 0)
        GLES20.glUniformMatrix4fv(this.starBgMvpLoc, 1, false, this.starBgMvpMatrix, 0)
        this.starBgPosBuffer.position(0)
        GLES20.glEnableVertexAttribArray(this.starBgPositionLoc)
        GLES20.glVertexAttribPointer(this.starBgPositionLoc, 3, 5126, false, 0, this.starBgPosBuffer)
        this.starBgSizeBuffer.position(0)
        GLES20.glEnableVertexAttribArray(this.starBgSizeLoc)
        GLES20.glVertexAttribPointer(this.starBgSizeLoc, 1, 5126, false, 0, this.starBgSizeBuffer)
        this.starBgAlphaBuffer.position(0)
        GLES20.glEnableVertexAttribArray(this.starBgAlphaLoc)
        GLES20.glVertexAttribPointer(this.starBgAlphaLoc, 1, 5126, false, 0, this.starBgAlphaBuffer)
        GLES20.glDrawArrays(0, 0, 2000)
        GLES20.glDisableVertexAttribArray(this.starBgPositionLoc)
        GLES20.glDisableVertexAttribArray(this.starBgSizeLoc)
        GLES20.glDisableVertexAttribArray(this.starBgAlphaLoc)
        GLES20.glEnable(2929)
        GLES20.glDepthFunc(513)
        GLES20.glDepthMask(true)
        GLES20.glUseProgram(this.mainProgram)
    }

    companion object {
        /**
         * Starts the paint at 250 and shrinks it only when the measured width exceeds 80% of the
         * canvas width, which is 819.2 for a 1024-wide canvas.
         */
        fun fitTextToCanvas(renderer: ChristmasTreeRenderer, canvas: Canvas, paint: Paint, text: String) {
            val baseSize = 250.0f
            paint.textSize = baseSize
            val maxW = canvas.width * 0.8f
            val w = paint.measureText(text)
            if (w > maxW && w > 0.0f) {
                CommonUtils2.setScaledTextSize(paint, maxW, w, baseSize)
            }
        }

        /**
         * Lines pass through unchanged. The sizes list may be shorter than the lines list, and
         * lines without a size are drawn at 85. replace strips every "f" in an entry, not only a
         * trailing one.
         */
        fun createTextConfig(source: Pair<List<String>, List<String>>): TextContent {
            val lines = source.first
            val rawSizes = source.second
            val sizes = ArrayList<Float>(rawSizes.size)
            for (rs in rawSizes) {
                // Sizes are written like "150f"; unparsable entries fall back to 100
                val n = rs.replace("f", "").toFloatOrNull()
                sizes.add(n ?: 100.0f)
            }
            return TextContent(lines, sizes)
        }
    }
}
