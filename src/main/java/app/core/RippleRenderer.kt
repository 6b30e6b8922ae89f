package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class RippleRenderer(val context: Context) : GlRendererCallbacks {

    var vertexBufferId = 0

    // ===== State =====
    var active = false

    // Note: These variables are accessed from another thread and the GL Thread.
    // We use @Volatile to ensure visibility across threads.
    @Volatile var smoothX = 0f
    @Volatile var smoothY = 0f

    @Volatile var targetX = 0f
    @Volatile var targetY = 0f

    // Trọng lực / Quán tính
    var prevX = 0f
    var prevY = 0f

    @Volatile var handDetected = false

    // ===== GL resources =====

    var rasenganProgram = 0

    var energyBallProgram = 0
    var uMatrixLocation = 0
    var uTimeLocation = 0
    var uResolutionLocation = 0
    var aPositionLocation = 0
    var aTexCoordLocation = 0

    // ===== Timing (Nanoseconds) =====
    var startTimeNanos = 0L

    var aspectX = 1f
    var aspectY = 1f

    // ===== Matrix (MUST be float) =====
    val projectionMatrix = FloatArray(16)
    val viewMatrix = FloatArray(16)
    val viewProjectionMatrix = FloatArray(16)
    val modelMatrix = FloatArray(16)
    val mvpMatrix = FloatArray(16)

    override
    fun onHandCountChanged(count: Int) {
        val wasDetected = handDetected
        handDetected = count > 0

        // Khi mất tay, reset lại mọi thứ
        if (wasDetected && !handDetected) {
            smoothX = 0f
            smoothY = 0f
            targetX = 0f
            targetY = 0f
            prevX = 0f
            prevY = 0f
        }
    }

    /**
     * Hàm chính để xử lý di chuyển màn hình hoặc tọa độ Tay.
     * Điểm quan trọng: Map từ (0..1) sang (-Aspect..Aspect)
     */
    override
    fun onPanMoved(panX: Float, panY: Float) {
        val wasDetected = handDetected
        handDetected = true

        // 1. Mapping tọa độ: 0..1 (Screen) -> -Aspect..Aspect (GL Center)
        val rawTargetX = (panX - 0.5f) * 2.0f * aspectX
        val rawTargetY = -(panY - 0.5f) * 2.0f * aspectY // Invert Y for GL

        // 2. Giới hạn biên (Clamp)
        val clampedX = clamp(rawTargetX, -aspectX * 1.1f, aspectX * 1.1f)
        val clampedY = clamp(rawTargetY, -aspectY * 1.1f, aspectY * 1.1f)

        // 3. Cập nhật Target
        if (!wasDetected) {
            smoothX = clampedX
            smoothY = clampedY
            prevX = clampedX
            prevY = clampedY
        }

        targetX = clampedX
        targetY = clampedY
    }

    override fun onHandLandmarks(landmarks: List<*>) {
        super.onHandLandmarks(landmarks)
    }

    override fun onGestureReset() {
    }

    override fun onHandWorldLandmarks(landmarks: List<*>) {
        super.onHandWorldLandmarks(landmarks)
    }

    override fun onPoseLandmarks(poses: List<*>) {
    }

    override fun onNoHands() {
        active = false
    }

    override fun onHandedness(handedness: List<*>) {
        super.onHandedness(handedness)
    }

    override fun onGestures(gestures: List<*>) {
        super.onGestures(gestures)
    }

    override fun onCloserClosedHand(closest: Float) {
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        // Thời gian (giây) kể từ lúc tạo surface
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // Example: 2,500,000,000 ns elapsed gives 2.5 s.
        val elapsedSeconds = (nowNanos - startTimeNanos) / 1_000_000_000f

        // ===== PHYSICS & BEHAVIOR LOGIC =====
        if (handDetected) {
            // Tính vector chuyển động (Velocity)
            val velX = targetX - prevX
            val velY = targetY - prevY

            // prev is updated even when the move is skipped, so the next frame's velocity covers
            // only that frame.
            prevX = targetX
            prevY = targetY

            val speedSq = velX * velX + velY * velY
            // Bỏ qua khi tay gần như đứng yên
            if (!(speedSq < 0.0001f)) {
                // Trọng lực dẫn đường
                val speed = sqrt(speedSq.toDouble()).toFloat()
                val leadFactor = if (speed > 0.01f) 0.15f else 0.30f

                // The ball aims slightly ahead of the hand: velX 0.02 gives leadX = targetX + 0.02
                // * 0.15 = targetX + 0.003.
                val leadX = targetX + (velX * leadFactor)
                val leadY = targetY + (velY * leadFactor)

                // Lerp Smooth (Dynamic Friction)
                val baseLerp = 0.35f
                // Khi nhanh thì bóng bám sát hơn
                var lerpFactor = if (speed > 0.01f) 0.45499998f else baseLerp

                // smoothFactor multiplies and clamps into 0..1: 0.35 becomes 0.21, and 0.455
                // becomes 0.273.
                lerpFactor = smoothFactor(lerpFactor, 0.6f)

                // lerp returns a + t * (b - a), so t is the share of the way moved toward lead.
                // Fast case: t = 0.455 * 0.6 = 0.273, so new = smoothX + 0.273 * (lead - smoothX).
                smoothX = lerp(smoothX, leadX, lerpFactor)
                smoothY = lerp(smoothY, leadY, lerpFactor)
            }
        }

        // ===== CAMERA SETUP =====
        Matrix.setLookAtM(
            viewMatrix, 0,
            0f, 0f, -5f, // Eye
            0f, 0f, 0f,  // Look at center
            0f, 1f, 0f   // Up
        )
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0)

        // ===== DRAW ENERGY BALL =====
        if (active && handDetected && energyBallProgram != 0 && vertexBufferId != 0) {
            drawRasenganEnergyBall(elapsedSeconds)
        }
    }

    override fun onFarAwayClosedHand(distance: Float) {
    }

    override fun onHand2Closed(speed: Float) {
    }

    override fun onHand2Opened(speed: Float) {
    }

    override fun onHandClosed(speed: Float) {
    }

    override fun onHandOpened(speed: Float) {
    }

    override fun onRotateLeft(speed: Float) {
    }

    override fun onRotateRight(speed: Float) {
    }

    override fun onSurfaceChanged(gl: GL10?, w: Int, h: Int) {
        // 1. Thiết lập Viewport toàn màn hình
        GLES20.glViewport(0, 0, w, h)

        val aspect = w.toFloat() / h.toFloat()

        // 2. Nửa chiều cao vùng nhìn thấy tại mặt phẳng z = 0 (mắt ở -5, near = 3): 5 / 3
        aspectY = 1.6666666f
        aspectX = 1.6666666f * aspect

        // 3. Projection Matrix: Frustum
        val ratio = aspect
        val bottom = -1.0f
        val top = 1.0f
        val near = 3.0f
        val far = 10.0f

        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, bottom, top, near, far)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)

        // Init Time (Nanoseconds)
        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        // --- APP 1: RASENGAN ---
        rasenganProgram = ShaderLoader.compileProgram(
            NativeLib.getVertexShaderSource(NativeLib.NARUTO_RASENGAN),
            NativeLib.getFragmentShaderSource(NativeLib.NARUTO_RASENGAN)
        )
        GLES20.glGetUniformLocation(rasenganProgram, "u_Matrix")
        GLES20.glGetUniformLocation(rasenganProgram, "u_Color")
        GLES20.glGetUniformLocation(rasenganProgram, "u_Time")
        GLES20.glGetUniformLocation(rasenganProgram, "u_Center")
        GLES20.glGetUniformLocation(rasenganProgram, "u_Radius")
        GLES20.glGetAttribLocation(rasenganProgram, "a_Position")
        GLES20.glGetAttribLocation(rasenganProgram, "a_TexCoord")

        // --- APP 2: ENERGY BALL ---
        energyBallProgram = ShaderLoader.compileProgram(
            NativeLib.getVertexShaderSource(NativeLib.NARUTO_ENERGY_BALL),
            NativeLib.getFragmentShaderSource(NativeLib.NARUTO_ENERGY_BALL)
        )
        uMatrixLocation = GLES20.glGetUniformLocation(energyBallProgram, "u_Matrix")
        uTimeLocation = GLES20.glGetUniformLocation(energyBallProgram, "u_Time")
        uResolutionLocation = GLES20.glGetUniformLocation(energyBallProgram, "u_Resolution")
        aPositionLocation = GLES20.glGetAttribLocation(energyBallProgram, "a_Position")
        aTexCoordLocation = GLES20.glGetAttribLocation(energyBallProgram, "a_TexCoord")

        // --- BUFFERS ---
        val vertices = floatArrayOf(
            // X, Y, Z, U, V - Dùng TriangleStrip (4 điểm)
            -0.55f, -0.55f, 0.0f, 0.0f, 0.0f,
            0.55f, -0.55f, 0.0f, 1.0f, 0.0f,
            -0.55f, 0.55f, 0.0f, 0.0f, 1.0f,
            0.55f, 0.55f, 0.0f, 1.0f, 1.0f
        )

        // GLES20 reads direct, native-order storage. position(0) makes glBufferData start at the
        // first float: 20 floats = 80 bytes.
        val vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(vertices)
            .apply { position(0) }

        val buffers = IntArray(1)
        GLES20.glGenBuffers(1, buffers, 0)
        vertexBufferId = buffers[0]

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId)
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.size * 4, vertexBuffer, GLES20.GL_STATIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onSwipeLeft(speed: Float) {
    }

    override fun onSwipeRight(speed: Float) {
    }

    override fun onThreeFingers() {
    }

    override fun onTwoFingers() {
    }

    override fun onUnPickImage() {
    }

    override fun onHandVisibilityChanged(visible: Boolean) {
    }

    override fun onOneFinger() {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onPickImage() {
    }

    override fun onHandCircle() {
    }

    private fun drawRasenganEnergyBall(elapsedTime: Float) {
        // Depth test is off so the quad blends over whatever is already drawn; it is switched back
        // on at the end for later drawing.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        GLES20.glUseProgram(energyBallProgram)

        Matrix.setIdentityM(modelMatrix, 0)

        // Translate đến vị trí tay
        val scaleSize = 1.5f
        Matrix.translateM(modelMatrix, 0, smoothX, smoothY, 0f)
        Matrix.scaleM(modelMatrix, 0, scaleSize, scaleSize, 1f)

        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0)

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(uTimeLocation, elapsedTime)
        // Example: aspectY 1.667 sends 166.7.
        GLES20.glUniform2f(uResolutionLocation, aspectX * 100.0f, aspectY * 100.0f)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId)

        GLES20.glEnableVertexAttribArray(aPositionLocation)
        // Stride: 5 floats * 4 bytes = 20 bytes. Offset: 0
        GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 20, 0)

        GLES20.glEnableVertexAttribArray(aTexCoordLocation)
        // Stride: 20 bytes. Offset: 12 bytes (sau 3 floats x,y,z)
        GLES20.glVertexAttribPointer(aTexCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(aPositionLocation)
        GLES20.glDisableVertexAttribArray(aTexCoordLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }

    // ===== Helper Methods =====
    private fun smoothFactor(lerp: Float, velocity: Float) = min(1f, max(0f, lerp * velocity))
    private fun clamp(v: Float, min: Float, max: Float) = if (v < min) min else if (v > max) max else v
    private fun lerp(a: Float, b: Float, t: Float) = a + t * (b - a)
}
