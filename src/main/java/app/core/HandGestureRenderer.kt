/*
 * Draws a shader-animated quad that follows a tracked hand over a transparent GL surface. Gesture
 * callbacks turn normalized pan positions into clamped world-space targets in volatile fields.
 * Each onDrawFrame eases the drawn position toward a slightly extrapolated target. It draws only
 * while a hand is detected, visible is set and a program exists. onSurfaceCreated must run first
 * to build the program and look up its locations. onSurfaceChanged sets the projection and the
 * scales that map normalized input onto the z=0 plane.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class HandGestureRenderer(private val context: Context) : HandGestureListener {

    /**
     * Drawn position in world units on the z=0 plane; fields are volatile so writes from the
     * gesture callbacks are seen by whichever thread draws.
     */
    @Volatile private var posX = 0f
    @Volatile private var posY = 0f

    // Target position mapped from the normalized gesture coordinates and clamped to the visible area
    @Volatile private var targetX = 0f
    @Volatile private var targetY = 0f
    // Previous frame's target — used to filter out tracker noise
    @Volatile private var lastX = 0f
    @Volatile private var lastY = 0f

    /**
     * handDetected gates both easing and drawing; visible must also be true to draw, and onNoHands
     * clears it.
     */
    @Volatile private var handDetected = false
    @Volatile private var visible = false
    /**
     * Base for the u_Time uniform, reset each time the surface is created.
     */
    private var startTimeNanos = 0L

    /**
     * 0 means no program yet, and onDrawFrame then skips drawing.
     */
    private var program = 0
    private var matrixLocation = 0
    private var colorLocation = 0
    private var timeLocation = 0
    private var positionLocation = 0
    private var texCoordLocation = 0
    private var centerLocation = 0
    private var radiusLocation = 0

    /**
     * World half-extents of the visible plane, set in onSurfaceChanged; both are 1 until then.
     */
    private var scaleX = 1f
    private var scaleY = 1f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    // Light blue tint
    private val color = floatArrayOf(0.7f, 0.85f, 1.0f, 1.0f)

    /**
     * Four vertices of x, y, z then u, v, spanning ±0.55 (the same value sent as u_Radius),
     * ordered for a triangle strip in a direct native-order buffer GL can read.
     */
    private val vertexBuffer: FloatBuffer = run {
        val size = 0.55f
        val data = floatArrayOf(
            -size, -size, 0f, 0f, 0f,
            size, -size, 0f, 1f, 0f,
            -size, size, 0f, 0f, 1f,
            size, size, 0f, 1f, 1f
        )
        ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply { put(data); position(0) }
    }

    //  External events from the gesture detector

    override fun onPanMoved(xNormalized: Float, yNormalized: Float) {
        val wasDetected = handDetected
        handDetected = true
        val sx = scaleX
        val sy = scaleY
        // Flip Y: screen Y=0 is top, NDC Y=+1 is top
        val rawX = (xNormalized - 0.5f) * 2f * sx
        val rawY = -(yNormalized - 0.5f) * 2f * sy

        // Clamp to the visible area with a 10% margin
        val edgeX = sx * 1.10f
        val edgeY = sy * 1.10f
        // The 10% margin lets the effect drift slightly past the edge: with scaleX 0.8333 the
        // limit is ±0.9167.
        val cx = (rawX).coerceIn(-edgeX, edgeX)
        val cy = (rawY).coerceIn(-edgeY, edgeY)

        // On first detection, snap straight to the hand instead of easing in from the old position
        if (!wasDetected) {
            posX = cx
            posY = cy
            lastX = cx
            lastY = cy
        }

        targetX = cx
        targetY = cy
    }

    override fun onHandCountChanged(count: Int) {
        val wasDetected = handDetected
        handDetected = count > 0
        // Losing the last hand recenters every position at the origin, and the next pan then snaps
        // because handDetected was false.
        if (wasDetected && !handDetected) {
            posX = 0f;  posY = 0f
            targetX = 0f;  targetY = 0f
            lastX = 0f;  lastY = 0f
        }
    }

    override fun onNoHands() {
        visible = false
    }

    // All other events are not used by this effect
    override fun onHandOpened(value: Float) {}
    override fun onHandClosed(value: Float) {}
    override fun onCloserClosedHand(value: Float) {}
    override fun onFarAwayClosedHand(value: Float) {}
    override fun onHand2Opened(value: Float) {}
    override fun onHand2Closed(value: Float) {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onOneFinger() {}
    override fun onGestureReset() {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onHandCircle() {}
    override fun onSwipeLeft(progress: Float) {}
    override fun onSwipeRight(progress: Float) {}
    override fun onUnPickImage() {}
    override fun onPickImage() {}
    override fun onRotateLeft(progress: Float) {}
    override fun onRotateRight(progress: Float) {}
    override fun onHandVisibilityChanged(success: Boolean) {}

    //  GL lifecycle

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)

        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        // A recreated surface deletes any previous program before building a new one.
        if (program != 0) GLES20.glDeleteProgram(program)

        val vertSrc = NativeLib.getVertexShaderSource(NativeLib.NARUTO_RASENGAN)
        val fragSrc = NativeLib.getFragmentShaderSource(NativeLib.NARUTO_RASENGAN)
        program = ShaderLoader.createProgram(vertSrc, fragSrc)

        // A name the shader lacks yields -1, which glUniform calls ignore.
        matrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix")
        colorLocation = GLES20.glGetUniformLocation(program, "u_Color")
        timeLocation = GLES20.glGetUniformLocation(program, "u_Time")
        centerLocation = GLES20.glGetUniformLocation(program, "u_Center")
        radiusLocation = GLES20.glGetUniformLocation(program, "u_Radius")

        positionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoord")
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)

        val aspect = width.toFloat() / height.toFloat()
        // Scales computed at z=0 (object plane)
        scaleY = 5f / 3f          // -1..1 Y → ±(5/3) world  =  frustum half-height at z=0
        scaleX = scaleY * aspect   // -1..1 X → ±(5/3)*aspect = full frustum half-width at z=0

        // Near plane at 3 with half-height 1 means that at the eye's distance of 5 the half-height
        // is 5/3, matching scaleY; anything past 10 is clipped.
        Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, 3f, 10f)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Only depth is cleared; the color buffer keeps whatever it held.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        val now = SystemClock.elapsedRealtimeNanos()
        // Seconds since the surface was created, fed to the shader as u_Time.
        val time = (now - startTimeNanos) / 1_000_000_000f

        if (handDetected) {
            // Extrapolate slightly along the last movement, then ease the position toward that goal

            val dx = targetX - lastX
            val dy = targetY - lastY
            // lastX is overwritten every frame, so with no new pan dx becomes 0 on the next frame
            // and the goal equals the target.
            lastX = targetX;  lastY = targetY
            // Example: the target moving from 0.2 to 0.3 gives dx 0.1, so moving, goal 0.315, and
            // a posX of 0.2 steps by 0.115 × 0.455 to about 0.2523.
            val isMoving = (dx * dx + dy * dy) > 0.0001f
            val alpha = if (isMoving) 0.15f else 0.30f
            val goalX = dx * alpha + targetX
            val goalY = dy * alpha + targetY
            // Ease faster while the hand is moving
            val lerpSpeed = if (isMoving) 0.45499998f else 0.35f
            val dt = 0.6f
            // minOf with dt 0.6 never lowers either speed, so each frame covers 0.455 or 0.35 of
            // the remaining distance.
            posX += (goalX - posX) * minOf(lerpSpeed, dt)
            posY += (goalY - posY) * minOf(lerpSpeed, dt)
        }

        // View: eye five units in front of the object plane
        Matrix.setLookAtM(viewMatrix, 0,
            0f, 0f, -5f,   // eye
            0f, 0f,  0f,   // center
            0f, 1f,  0f    // up
        )

        // Easing above still runs while visible is false, so the position is current when drawing
        // resumes.
        if (!handDetected || !visible || program == 0) return

        GLES20.glUseProgram(program)
        // Depth testing is off only for this quad and is turned back on at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, posX, posY, 0f)

        // MVP = Projection @ View @ Model
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        // The copy keeps the output array from overlapping the matrix being read.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform4fv(colorLocation, 1, color, 0)
        GLES20.glUniform1f(timeLocation, time)
        GLES20.glUniform2f(centerLocation, posX, posY)   // world-space hand position
        GLES20.glUniform1f(radiusLocation, 0.55f)

        val vb = vertexBuffer ?: return
        vb.position(0)
        GLES20.glEnableVertexAttribArray(positionLocation)
        // Stride is 5 floats of 4 bytes each.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
            5 * 4, vb)

        // Offset 3 floats skips x, y, z so the same buffer feeds u, v.
        vb.position(3)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
            5 * 4, vb)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)

        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }
}
