/*
 * Turns the first detected hand's index fingertip into a glowing trail of GL point particles.
 * Landmark lists arrive through onHandLandmarks, and the gesture callbacks toggle isDrawing and
 * needUpDate. Each onDrawFrame maps the fingertip into view space and appends one point, or an
 * interpolated run of points, to the shared ParticleBuffer. It then sends only the part not yet
 * uploaded to a VBO and draws every stored point with additive blending. onSurfaceCreated must run
 * before drawing, since it builds the program, looks up locations and resets the buffer's GL
 * state; onNoHands empties the trail.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.hypot

/**
 * Draws a particle trail that follows the index fingertip while one finger is raised.
 */
class HandParticleRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Zero until onSurfaceCreated links a program from the sources supplied by NativeLib.
     */
    private var shaderProgram = 0

    private val projectionMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    /**
     * Capacity shared by the direct buffer and the VBO; each particle is read as three position
     * floats plus a start time, with a 16-byte stride.
     */
    private val maxParticles = 50_000
    private val bytesPerParticle = 16  // 4 floats * 4 bytes
    /**
     * Native byte order is needed because GL reads the direct buffer's bytes as they are.
     */
    private val buffer = ParticleBuffer().apply {
        data = ByteBuffer.allocateDirect(maxParticles * bytesPerParticle)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
    }
    /**
     * uniforms holds u_Matrix, u_PointSize, u_InnerColor, u_OuterColor, u_Alpha and u_Time in that
     * order; attribs holds a_Position then a_StartTime.
     */
    private val uniforms = IntArray(6)
    private val attribs = IntArray(2)

    private var startTime = 0L

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 0f)
        // Time base for point start times and u_Time, counted in seconds from this moment.
        startTime = SystemClock.elapsedRealtimeNanos()
        // A new surface comes with a new GL context, so the old VBO id is dropped; with
        // uploadedCount at 0 and needsUpload set, the next draw generates a buffer and uploads
        // every stored point.
        buffer.vboId = 0
        buffer.uploadedCount = 0
        buffer.needsUpload = true

        val vertexShaderSource = NativeLib.getVertexShaderSource(NativeLib.HAND_DRAW_TEXT)
        val fragmentShaderSource = NativeLib.getFragmentShaderSource(NativeLib.HAND_DRAW_TEXT)

        shaderProgram = ShaderLoader.createProgram(vertexShaderSource, fragmentShaderSource)
        if (shaderProgram != 0) {
            uniforms[0] = GLES20.glGetUniformLocation(shaderProgram, "u_Matrix")
            uniforms[1] = GLES20.glGetUniformLocation(shaderProgram, "u_PointSize")
            uniforms[2] = GLES20.glGetUniformLocation(shaderProgram, "u_InnerColor")
            uniforms[3] = GLES20.glGetUniformLocation(shaderProgram, "u_OuterColor")
            uniforms[4] = GLES20.glGetUniformLocation(shaderProgram, "u_Alpha")
            uniforms[5] = GLES20.glGetUniformLocation(shaderProgram, "u_Time")

            attribs[0] = GLES20.glGetAttribLocation(shaderProgram, "a_Position")
            attribs[1] = GLES20.glGetAttribLocation(shaderProgram, "a_StartTime")
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        // The orthographic bounds keep y in -1..1 and scale x by the aspect ratio, e.g. 1080x1920
        // gives x in -0.5625..0.5625.
        val ratio = width.toFloat() / height.toFloat()
        Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, -1f, 1f)
    }

    override fun onSwipeRight(velocity: Float) {

    }

    override fun onSwipeLeft(velocity: Float) {

    }

    override fun onFarAwayClosedHand(distance: Float) {

    }

    override fun onHand2Opened(distance: Float) {

    }

    override fun onHand2Closed(distance: Float) {

    }

    /**
     * This and every other gesture except one finger stops drawing and clears needUpDate, so the
     * next stroke starts fresh instead of joining the old stroke's last point.
     */
    override fun onHandClosed(distance: Float) {
        isDrawing = false
        needUpDate = false
    }

    override fun onHandOpened(distance: Float) {
        isDrawing = false
        needUpDate = false
    }

    /**
     * Only sets isDrawing; needUpDate stays false until the first fingertip point is added, so
     * that point is placed without interpolation.
     */
    override fun onOneFinger() {
        isDrawing = true
    }

    override fun onTwoFingers() {
        isDrawing = false
        needUpDate = false
    }

    override fun onCloserClosedHand(distance: Float) {

    }

    override fun onPanMoved(velocity: Float, velocity1: Float) {

    }

    override fun onDrawFrame(gl: GL10?) {
        glClear(GL_DEPTH_BUFFER_BIT)
        // Seconds since onSurfaceCreated; stamped on each new point and sent as u_Time.
        var elapsed = (SystemClock.elapsedRealtimeNanos() - startTime) / 1_000_000_000f

        // Cập nhật MVP (nếu có model/view, chỉnh ở đây)
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, viewMatrix, 0)
        // Model and view are identity, so the result equals the projection; the copy keeps
        // multiplyMM from reading mvpMatrix while it writes into it.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        // Only the first hand's list is used; index 8 is MediaPipe's index fingertip, hence the
        // size check.
        if (isDrawing && mList.isNotEmpty()) {
            val handLandmarks = mList[0]
            if (handLandmarks.size > 8) {
                val indexFingerTip = handLandmarks[8]
                // Normalized image coordinates 0..1 are centered, mirrored in x and flipped in y:
                // a tip at (0.25, 0.25) gives x = 0.5 and y = 0.5.
                val indexXNdc = 0.5f - indexFingerTip.x()
                val indexYNdc = indexFingerTip.y() - 0.5f

                val scale = 1f   // chỉ dùng 1 scale
                val x = indexXNdc * 2f * scale
                val y = -indexYNdc * 2f * scale

                // Clamp ngay trong view NDC (-1.5 .. 1.5)
                val clampedX = x.coerceIn(-1.5f, 1.5f)
                val clampedY = y.coerceIn(-1.5f, 1.5f)

                // The first point of a stroke is added on its own; later frames fill the gap from
                // the previous tip position.
                if (!needUpDate) {
                    buffer.addPoint(clampedX, clampedY, elapsed)
                } else {
                    val lastX = this.lastX
                    val lastY = this.lastY
                    val dx = clampedX - lastX
                    val dy = clampedY - lastY
                    val dist = hypot(dx.toDouble(), dy.toDouble()).toFloat()

                    // A move shorter than 0.0003 adds nothing, but lastX and lastY are still
                    // updated below.
                    if (!(dist < 0.0003f)) {
                        // Chèn thêm điểm giữa vị trí cũ và mới để vệt liền mạch
                        val steps = (dist / 0.001f).toInt().coerceIn(2, 50)
                        // steps is dist/0.001 clamped to 2..50. A dist of 0.0125 gives 12 points
                        // at t = 1/12..1, the last landing exactly on the new tip, while a dist of
                        // 0.2 is capped at 50.
                        for (i in 1..steps) {
                            val t = i / steps.toFloat()
                            buffer.addPoint(
                                lastX + dx * t,
                                lastY + dy * t,
                                elapsed
                            )
                        }
                    }
                }

                this.lastX = clampedX
                this.lastY = clampedY
                needUpDate = true
            }
        } else {
            // With drawing off or no hand data, the next stroke is not joined to the stale last
            // position.
            needUpDate = false
        }

        // Additive blending with depth writes off lets overlapping points brighten each other in
        // any draw order; the depth mask is restored after drawing.
        glDisable(GL_DEPTH_TEST)
        glEnable(GL_BLEND)
        glBlendFunc(GL_ONE, GL_ONE)
        glDepthMask(false)

        drawRandomLifetimeParticles(shaderProgram, buffer, uniforms, attribs, mvpMatrix, elapsed)

        glDepthMask(true)
    }

    override fun onPickImage() {
        isDrawing = false
        needUpDate = false
    }

    override fun onUnPickImage() {
        isDrawing = false
        needUpDate = false
    }

    override fun onRotateLeft(degrees: Float) {

    }

    override fun onRotateRight(degrees: Float) {

    }

    override fun onIndexAndMiddleFingersCross() {

    }

    override fun onHandCircle() {

    }

    override fun onThreeFingers() {
        isDrawing = false
        needUpDate = false
    }

    override fun onNoHands() {
        // Zeroing both counts empties the trail and makes the next upload reallocate the whole VBO
        // with glBufferData.
        buffer.particleCount = 0
        buffer.uploadedCount = 0
        buffer.needsUpload = true
        isDrawing = false
        needUpDate = false
    }

    override fun onHandLandmarks(landmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        // Stored for onDrawFrame, which reads only the first hand's list.
        this.mList = landmarks
    }

    private var mList = emptyList<List<NormalizedLandmark>>()

    private var lastX = 0f
    private var lastY = 0f
    private var isDrawing = false
    private var needUpDate = false

    /**
     * Returns before binding anything when there are no particles. Otherwise it creates the VBO on
     * first use and sends any pending data. It then binds a_Position as 3 floats at offset 0 and
     * a_StartTime as 1 float at offset 12, sets the uniforms and draws all particleCount points.
     */
    private fun drawRandomLifetimeParticles(
        program: Int,
        buffer: ParticleBuffer,
        uVars: IntArray,
        aVars: IntArray,
        mvp: FloatArray,
        time: Float
    ) {
        if (buffer.particleCount == 0) return
        glUseProgram(program)

        if (buffer.vboId == 0) {
            val buf = IntArray(1)
            glGenBuffers(1, buf, 0)
            buffer.vboId = buf[0]
        }
        glBindBuffer(GL_ARRAY_BUFFER, buffer.vboId)

        if (buffer.needsUpload) {
            // A zero uploadedCount allocates the full capacity of 50,000 × 16 = 800,000 bytes and
            // sends the whole buffer; otherwise only the range from uploadedCount to particleCount
            // is sent.
            if (buffer.uploadedCount == 0) {
                buffer.data.position(0)
                glBufferData(
                    GL_ARRAY_BUFFER,
                    maxParticles * bytesPerParticle,
                    buffer.data,
                    GL_DYNAMIC_DRAW
                )
            } else {
                // The FloatBuffer position counts floats while the GL offset counts bytes: an
                // uploadedCount of 100 starts at float 400 and byte 1600.
                buffer.data.position(buffer.uploadedCount * 4)
                glBufferSubData(
                    GL_ARRAY_BUFFER,
                    buffer.uploadedCount * bytesPerParticle,
                    (buffer.particleCount - buffer.uploadedCount) * bytesPerParticle,
                    buffer.data
                )
            }
            // Marks everything up to particleCount as already on the GPU, so the next partial
            // upload starts there.
            buffer.uploadedCount = buffer.particleCount
            buffer.needsUpload = false
        }

        // Rewinds the client buffer; the attribute offsets below refer to the bound VBO.
        buffer.data.position(0)
        glEnableVertexAttribArray(aVars[0])
        glVertexAttribPointer(aVars[0], 3, GL_FLOAT, false, 4 * 4, 0)

        glEnableVertexAttribArray(aVars[1])
        glVertexAttribPointer(aVars[1], 1, GL_FLOAT, false, 4 * 4, 3 * 4)

        glUniformMatrix4fv(uVars[0], 1, false, mvp, 0)
        // Point size is fixed at 40 and alpha at 1; the colors are read from innerColor and
        // outerColor on each draw, so changes show on the next frame.
        glUniform1f(uVars[1], 40f)
        glUniform3f(uVars[2], innerColor[0], innerColor[1], innerColor[2])
        glUniform3f(uVars[3], outerColor[0], outerColor[1], outerColor[2])
        glUniform1f(uVars[4], 1f)
        glUniform1f(uVars[5], time)

        glDrawArrays(GL_POINTS, 0, buffer.particleCount)

        glDisableVertexAttribArray(aVars[0])
        glDisableVertexAttribArray(aVars[1])
        glBindBuffer(GL_ARRAY_BUFFER, 0)
    }

    override fun onHandVisibilityChanged(isVisible: Boolean) {

    }

    override fun onHandedness(handednesses: List<*>) {
    }

    override fun onGestureReset() {
    }

    override fun onHandCountChanged(count: Int) {
        // A change in hand count breaks the stroke, so points are not bridged across hands.
        needUpDate = false
    }

    /**
     * Public and mutable; the contents are sent as u_InnerColor and u_OuterColor on every draw.
     */
    val innerColor = floatArrayOf(1.0f, 1.0f, 1.0f)  // inner color
    val outerColor = floatArrayOf(1.0f, 0.4f, 0.0f)  // outer color
}
