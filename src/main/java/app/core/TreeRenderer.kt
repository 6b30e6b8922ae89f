/*
 * Draws layered particle effects, a photo layer and a star, rotated together about the vertical
 * axis with OpenGL ES 2.0, and switches display modes from hand-gesture callbacks. The gesture
 * methods only write the state, velocity, snap and direction fields, and onDrawFrame reads them on
 * each frame. State 0 spins at a fixed rate, state 1 coasts with damping and then eases to a snap
 * angle chosen by the photo layer, state 2 holds the angle, and states 3 to 6 each draw a single
 * firework shape instead. onSurfaceCreated must run before drawing because it links the one shared
 * shader program and builds the shapes and layers.
 */
package app.core

import android.content.Context
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs

class TreeRenderer(private val context: Context, private val photoResIds: List<Int>, private val particleConfigs: List<EffectConfig>) : HandGestureListener {
    // ================== BIẾN XỬ LÝ CHUNG ==================
    @Volatile
    private var state = 0
    /**
     * Shader program id, 0 until onSurfaceCreated links one; all shapes and layers are set up with
     * this single program.
     */
    private var program = 0

    /**
     * Filled by onSurfaceChanged; the view and model matrices are rebuilt in every onDrawFrame.
     */
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)

    /**
     * Drawn in insertion order on each frame: the configured particles, then the photo layer, then
     * the star.
     */
    private val costumeParts = mutableListOf<TextureUploader>()

    // Các Shader chung, lấy từ thư viện native
    private val vertexShader = NativeLib.getVertexShaderSource(NativeLib.TREE_CHRISTMAS)
    private val fragmentShader = NativeLib.getFragmentShaderSource(NativeLib.TREE_CHRISTMAS)

    // ================== 1. BIẾN DÀNH CHO LOGIC XOAY (STATE 0 VÀ 1) ==================
    private var angle = 0f
    /**
     * Degrees added to angle per frame in state 1; swipes set it and damping decays it.
     */
    private var angularVelocity = 0f
    /**
     * Last spin direction, 1 or -1, or 0 after a reset; it tells the snap search which way to
     * look.
     */
    private var direction = 0
    /**
     * Per-frame velocity multiplier while coasting; a velocity of 1.5 drops under the 0.01 stop
     * threshold after about 98 frames.
     */
    private val damping = 0.95f
    private val idleSpeed = 0.5f

    // ================== 2. BIẾN DÀNH CHO HIỆU ỨNG ĐỘNG (SHAPES) ==================

    private lateinit var shapeOne: FireworkEffect
    private lateinit var shapeTwo: FireworkEffect
    private lateinit var shapeThree: FireworkEffect
    private lateinit var shapeHeart: FireworkEffect

    // ================== 3. CÁC BIẾN CỦA RIÊNG MẢNH GHÉP ==================
    private var photoLayer: ParticleEffect? = null

    // ==================================================================
    // KHỞI TẠO GLSURFACE VIEW
    // ==================================================================

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 1f) // Nền đen

        //INIT SHADER:
        val vShader = glCreateShader(GL_VERTEX_SHADER)
        glShaderSource(vShader, vertexShader)
        glCompileShader(vShader)

        val fShader = glCreateShader(GL_FRAGMENT_SHADER)
        glShaderSource(fShader, fragmentShader)
        glCompileShader(fShader)

        val prog = glCreateProgram()
        glAttachShader(prog, vShader)
        glAttachShader(prog, fShader)
        glLinkProgram(prog)
        program = prog

        // Each firework shape gets a dispatcher built with its own number, while the heart is
        // created with true and no dispatcher.
        shapeOne = FireworkEffect(context, false,AdCallbackDispatcher(8))
        shapeTwo = FireworkEffect(context, false,AdCallbackDispatcher(9))
        shapeThree = FireworkEffect(context, false,AdCallbackDispatcher(10))
        shapeHeart = FireworkEffect(context, true, null)

        shapeOne.setup(program)
        shapeTwo.setup(program)
        shapeThree.setup(program)
        shapeHeart.setup(program)

        // Clearing first keeps a recreated surface from adding a second set of layers.
        costumeParts.clear()
        particleConfigs.forEach { config ->
            val particle = when (config.type) {
                EffectType.CUBE -> TwinkleParticleRenderer(context, config.count)
                EffectType.LINE -> ParticleLine(context, config.count)
                EffectType.ORB -> PowerUpSprite(context, config.count, 1)
                EffectType.LEAF -> PowerUpSprite(context, config.count, 0)
                EffectType.SPHERE -> PowerUpSprite(context, config.count, 2)
            }
            particle.setup(program)
            costumeParts.add(particle)
        }
        photoLayer = ParticleEffect(context, photoResIds).apply {
            setup(program)
        }
        // The photo layer is also kept in photoLayer, which snapping, picking and resets query.
        costumeParts.add(photoLayer!!)
        val starLayer = StarSprite(context)
        starLayer.setup(program)
        costumeParts.add(starLayer)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        // Width over height, for example 0.5625 for 1080 by 1920, sets the horizontal extent of
        // the frustum. Near 2 and far 220 enclose the camera, which sits about 90 units from the
        // origin.
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 220f)
    }

    override fun onDrawFrame(gl: GL10?) {
        // 1. Dọn sạch màn hình
        glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)

        // 2. Tính toán thời gian
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
        // Time is uptime modulo 100 seconds, so an uptime of 123456 ms gives 23.456 and the value
        // wraps to 0 every 100 s.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 5f, 90f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(modelMatrix, 0)
        glUseProgram(program)
        // States 3 to 6 draw only their firework shape and return early, so angle stays frozen and
        // the tree layers are skipped.
        if (state == 3) {
            shapeOne.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0f)
            return
        }
        if (state == 4) {
            shapeTwo.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0f)
            return
        }
        if (state == 5) {
            shapeThree.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0f)
            return
        }
        if (state == 6) {
            shapeHeart.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0f)
            return
        }

        // Tính toán góc quay và vận tốc (Nếu có)
        if (state == 0) {
            // Idle spin: angle grows without wrapping, and any pending snap is dropped.
            angle += idleSpeed
            angularVelocity = idleSpeed
            targetSnapAngle = null
        } else if (state == 1) {
            targetSnapAngle?.let { target ->
                val diff = target - angle
                // Easing covers 15% of the remaining gap per frame, so a target of 30 from 20
                // moves to 21.5. Within 0.5 degree it lands exactly.
                if (abs(diff) < 0.5f) {
                    angle = target
                    targetSnapAngle = null
                    angularVelocity = 0f
                } else {
                    angle += diff * 0.15f
                }
            } ?: run {
                angle += angularVelocity
                if (angularVelocity != 0f) {
                    angularVelocity *= damping
                    if (angularVelocity > 0f) direction = 1
                    else if (angularVelocity < 0f) direction = -1
                    // Once the spin has nearly stopped, the photo layer supplies the angle to ease
                    // to. A null result leaves the angle where it is.
                    if (abs(angularVelocity) < 0.01f) {
                        val dir = if (direction != 0) direction else 1
                        targetSnapAngle = photoLayer?.findSnapAngle(angle, dir)

                        angularVelocity = 0f
                    }
                }
            }
        }

        // rotateM takes degrees, so angle turns every layer about the Y axis. In state 2 no branch
        // above runs, so the angle is held while the layers still draw.
        Matrix.rotateM(modelMatrix, 0, angle, 0f, 1f, 0f)

        costumeParts.forEach { part ->
            part.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, angle)
        }
    }

    // ==================================================================
    // XỬ LÝ CỬ CHỈ TAY
    // ==================================================================
    override fun onHandOpened(dist: Float) { if (state != 1) { state = 1; angularVelocity = 0f; targetSnapAngle = null; direction = 0 } }
    /**
     * Hand open and hand closed reset motion only on an actual state change, so repeated reports
     * do not cut short a running coast.
     */
    override fun onHandClosed(dist: Float) { if (state != 0) { state = 0; angularVelocity = 0f; targetSnapAngle = null; direction = 0 } }
    /**
     * Returns fully to idle at angle 0 and resets the photo layer. It does not go through
     * setState, so no firework shape is reset.
     */
    override fun onNoHands() {
        state = 0
        angle = 0f
        angularVelocity = 0f
        targetSnapAngle = null
        direction = 0
        photoLayer?.reset()
    }
    override fun onOneFinger() {
        setState(3)
    }
    override fun onTwoFingers() {
        setState(4)
    }
    override fun onThreeFingers() {
        setState(5)
    }

    /**
     * A request for the current state is ignored, so a held gesture does not restart its shape.
     * The isInitialized checks cover gestures that arrive before onSurfaceCreated has built the
     * shapes.
     */
    private fun setState(newState: Int){
        if (state != newState) {
            state = newState
            angularVelocity = 0f
            when (newState) {
                3 -> if (::shapeOne.isInitialized) shapeOne.reset()
                4 -> if (::shapeTwo.isInitialized) shapeTwo.reset()
                5 -> if (::shapeThree.isInitialized) shapeThree.reset()
                6 -> if (::shapeHeart.isInitialized) shapeHeart.reset()
            }
        }

    }

    override fun onHand2Opened(dist: Float) {}
    override fun onHand2Closed(dist: Float) {}
    override fun onCloserClosedHand(dist: Float) {}
    override fun onFarAwayClosedHand(dist: Float) {}
    override fun onIndexAndMiddleFingersCross() { }
    override fun onThreeFingersCurl(curled: Boolean) { }
    /**
     * Picking works only in state 1. The photo layer maps the current angle to an index, and -1 or
     * a missing layer leaves the state unchanged. A hit moves to state 2, which freezes rotation.
     */
    override fun onPickImage() {
        if (state == 1) {
            val idx = photoLayer?.findIndexAt(angle) ?: -1
            if (idx != -1) {
                photoLayer?.selectedIndex = idx
                state = 2
                angularVelocity = 0f
            }
        }
    }

    /**
     * Returns to state 1 with zero velocity, because picking cleared it.
     */
    override fun onUnPickImage() {
        if (state == 2) {
            state = 1
        }
    }
    /**
     * Swipe distance is scaled by this, so a distance of 40 changes velocity by 1.2 degrees per
     * frame.
     */
    private val swipeSensitivity = 0.03f
    /**
     * Angle being eased toward in state 1; null means free coasting.
     */
    private var targetSnapAngle: Float? = null
    /**
     * A swipe clears any snap target so the hand overrides easing. Left and right swipes clamp the
     * velocity to ±1.5.
     */
    override fun onSwipeLeft(dist: Float) {
        if (state == 1) {
            targetSnapAngle = null // Ngắt lệnh tự hút, ưu tiên tay
            angularVelocity = (
                angularVelocity - (dist * swipeSensitivity)
            ).coerceIn(-1.5f, 1.5f)
            // Direction follows only a negative result, so a left swipe that leaves velocity
            // positive keeps the old direction.
            if(angularVelocity < 0) {
                direction = -1
            }
        }
    }
    /**
     * Mirrors onSwipeLeft: the scaled distance is added, and direction becomes 1 only if the
     * result is positive.
     */
    override fun onSwipeRight(dist: Float) {
        if (state == 1) {
            targetSnapAngle = null
            angularVelocity = (
                angularVelocity + (dist * swipeSensitivity)
            ).coerceIn(-1.5f, 1.5f)
            if(angularVelocity > 0) {
                direction = 1
            }
        }
    }
    override fun onRotateLeft(angle: Float) { }
    override fun onRotateRight(angle: Float) { }
    override fun onPanMoved(deltaX: Float, deltaY: Float) { }
    override fun onHandCircle() {}
    override fun onHandCountChanged(count: Int) {}
    /**
     * A gesture reset switches to the heart shape through setState, which restarts the heart.
     */
    override fun onGestureReset() { setState(6)}
}
