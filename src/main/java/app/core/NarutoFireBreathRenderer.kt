/*
 * Draws a flame quad anchored at a tracked face point. The quad is turned by the angle from the
 * nose to landmark 1 and grows as the lips part. It is drawn only when a face is present, the
 * mouth is open and showFireBreath is set. onFaceLandmarks and onPanMoved write volatile targets,
 * angle, scale and flags. Each frame, onDrawFrame eases currentX/Y toward a predicted target and
 * draws with additive blending. onSurfaceCreated must run first to build the program and vertex
 * buffer. onSurfaceChanged sets the view scales that onPanMoved uses to map normalized
 * coordinates. All other gesture callbacks do nothing.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.sqrt

class NarutoFireBreathRenderer(private val context: Context) : GlRendererCallbacks {

    private var program = 0
    private var uMatrixLocation = 0
    private var uTimeLocation = 0
    private var uAngleLocation = 0
    private var uPerspectiveLocation = 0
    private var uResolutionLocation = 0
    private var aPositionLocation = 0
    private var aTexCoordLocation = 0

    private var vertexBuffer: FloatBuffer? = null
    /**
     * These are the half-width and half-height of the visible area on the z = 0 plane, in world
     * units. Both stay at 1 until onSurfaceChanged runs.
     */
    private var viewScaleX = 1f
    private var viewScaleY = 1f
    private var startTimeNanos = 0L


    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val mvMatrix = FloatArray(16)

    /**
     * currentX/Y is the eased position that gets drawn, and targetX/Y is the latest mapped
     * landmark. previousX/Y is the target onDrawFrame saw last frame, which it uses to measure
     * motion.
     */
    @Volatile private var currentX = 0f
    @Volatile private var currentY = 0f
    @Volatile private var targetX = 0f
    @Volatile private var targetY = 0f
    private var previousX = 0f
    private var previousY = 0f
    @Volatile private var mouthAngle = 0f
    @Volatile private var yaw = 0f
    @Volatile private var fireScale = 1f
    @Volatile private var facePresent = false
    @Volatile private var isMouthOpen = false
    /**
     * Remembers the last mouth state so onFinished fires only when the mouth goes from closed
     * to open.
     */
    private var wasMouthOpen = false
    /**
     * Only onNoHands clears this flag here; code outside this class must set it to true before
     * anything is drawn.
     */
    var showFireBreath = false

    var onFinished: (() -> Unit)? = null
    var isTriggered = false

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)

        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        // If program is 0, onDrawFrame skips drawing.
        program = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.NARUTO_FIRE_BREATH),
            NativeLib.getFragmentShaderSource(NativeLib.NARUTO_FIRE_BREATH)
        )

        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix")
        uTimeLocation = GLES20.glGetUniformLocation(program, "u_Time")
        uAngleLocation = GLES20.glGetUniformLocation(program, "u_Angle")
        uPerspectiveLocation = GLES20.glGetUniformLocation(program, "u_Perspective")
        uResolutionLocation = GLES20.glGetUniformLocation(program, "u_Resolution")
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        aTexCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoord")

        // The quad spans x from 0 to 3 and y from -1.25 to 1.25. Its left edge sits on the model
        // origin, so the flame extends along +x with u running along its length.
        val vertices = floatArrayOf(
            // x,     y,     z,      u,    v
            0.0f, -1.25f,  0f,    0f,   0f,  // bottom-left
            3.0f, -1.25f,  0f,    1f,   0f,  // bottom-right
            0.0f,  1.25f,  0f,    0f,   1f,  // top-left
            3.0f,  1.25f,  0f,    1f,   1f   // top-right
        )

        // glVertexAttribPointer needs a direct buffer in native byte order. Twenty floats at 4
        // bytes each make 80 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(vertices)
                position(0)
            }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val aspect = width.toFloat() / height.toFloat()

        // With near plane 3 and half-height 1, the z = 0 plane seen from 5 units away has a
        // half-height of 5 × 1/3 = 5/3. Its half-width is that value times the aspect ratio.
        viewScaleY = 5f / 3f
        viewScaleX = viewScaleY * aspect

        // The flame plane at distance 5 lies between the near plane (3) and the far plane (10).
        Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, 3f, 10f)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Only depth is cleared, so the colour buffer keeps what was drawn before.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        val time = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000f

        if (facePresent) {
            // Delta is how far the target moved since the last frame. previousX/Y is updated right
            // away so the next frame measures fresh motion.
            val deltaX = targetX - previousX
            val deltaY = targetY - previousY
            previousX = targetX
            previousY = targetY

            val velocity = sqrt(deltaX * deltaX + deltaY * deltaY)
            // Fast motion gets a smaller lead. For example, a move of 0.02 is above 0.01, so the
            // lead is 0.15 and the predicted point sits 0.003 past the target.
            val predictionStrength = if (velocity > 0.01f) 0.15f else 0.3f

            val predictedX = targetX + deltaX * predictionStrength
            val predictedY = targetY + deltaY * predictionStrength

            val baseStrength = if (velocity > 0.01f) 0.45499998f else 0.35f
            val screenStrength = baseStrength

            // t is 0.455 or 0.35, so the 0.6 cap never lowers it.
            val t = min(screenStrength, 0.6f)
            currentX = MathUtils2.smoothTo(predictedX, currentX, t, currentX)
            currentY = MathUtils2.smoothTo(predictedY, currentY, t, currentY)
        }

        // The camera sits at z = -5 and looks at the origin with +y up. Seen from -z, world +x
        // appears toward the left of the screen.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)

        // Throttle logging to the first tenth of every second
        val logCheck = (time * 10).toInt()
        if (logCheck % 10 == 0) {
            Log.d("NarutoFireBreathRenderer", "onDrawFrame state -> facePresent=$facePresent, showFireBreath=$showFireBreath, isMouthOpen=$isMouthOpen, fireScale=$fireScale")
        }

        if (!facePresent || !showFireBreath || !isMouthOpen || program == 0) {
            // logCheck % 20 is 0 only in the first tenth of every second second.
            if (logCheck % 20 == 0) {
                Log.d("NarutoFireBreathRenderer", "drawFireBreath skipped -> facePresent=$facePresent, showFireBreath=$showFireBreath, isMouthOpen=$isMouthOpen")
            }
            return
        }

        // Additive blending applies only to the flame. The normal alpha blending set in
        // onSurfaceCreated is restored after the draw.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glUseProgram(program)

        // Android Matrix calls multiply on the right, so vertices get the last operation first.
        // Each vertex shifts 0.25 along x, is scaled, is rotated about z, and is then moved to the
        // tracked point. At fireScale 2, the quad's left edge starts 0.5 behind the anchor before
        // rotation.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, currentX, currentY, 0f)

        // rotateM takes degrees, but u_Angle below receives the raw radians.
        val angleDegrees = Math.toDegrees(mouthAngle.toDouble()).toFloat()
        Matrix.rotateM(modelMatrix, 0, angleDegrees, 0f, 0f, 1f)

        Matrix.scaleM(modelMatrix, 0, fireScale, fireScale, 1f)
        Matrix.translateM(modelMatrix, 0, -0.25f, 0f, 0f)

        Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0)

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(uTimeLocation, time)
        GLES20.glUniform1f(uAngleLocation, mouthAngle)
        GLES20.glUniform1f(uPerspectiveLocation, yaw)
        // For example, with aspect 0.5 this sends (83.3, 166.7).
        GLES20.glUniform2f(uResolutionLocation, viewScaleX * 100f, viewScaleY * 100f)

        // Returns without drawing until onSurfaceCreated has built the buffer.
        val buffer = vertexBuffer ?: return
        buffer.position(0)
        GLES20.glEnableVertexAttribArray(aPositionLocation)
        // The stride is 20 bytes: 3 position floats followed by 2 texture floats.
        GLES20.glVertexAttribPointer(
            aPositionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, buffer
        )

        // The duplicate shares the data but keeps its own position. Pointing it 3 floats in leaves
        // the position buffer at 0.
        val texCoordBuffer = buffer.duplicate()
        texCoordBuffer.position(3)
        GLES20.glEnableVertexAttribArray(aTexCoordLocation)
        GLES20.glVertexAttribPointer(
            aTexCoordLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, texCoordBuffer
        )

        // Four strip vertices make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        GLES20.glDisableVertexAttribArray(aPositionLocation)
        GLES20.glDisableVertexAttribArray(aTexCoordLocation)

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    override fun onNoHands() {
        showFireBreath = false
    }

    /**
     * Only the first face is used. Landmark coordinates are taken as normalized 0 to 1 image
     * positions, as onPanMoved expects.
     */
    override fun onFaces(list: List<*>) {
        @Suppress("UNCHECKED_CAST") val faces = list as List<List<FloatArray>>
        if (faces.isEmpty()) {
            facePresent = false
            // Resetting wasMouthOpen here means the next opening after the face returns fires
            // onFinished again.
            wasMouthOpen = false
            return
        }

        val face = faces[0]
        val nose = face.getOrNull(0)

        if (nose != null) {
            // The nose drives the flame's anchor, and onPanMoved also sets facePresent.
            onPanMoved(nose[0], nose[1])

            face.getOrNull(1)?.let { leftEar ->
                val dx = leftEar[0] - nose[0]
                val dy = leftEar[1] - nose[1]
                // dy is negated because image y grows downward. Landmark 1 directly right of the
                // nose gives 0, and directly above gives π/2.
                mouthAngle = atan2(-dy, dx)
            }

            val upperLip = face.getOrNull(13)
            val lowerLip = face.getOrNull(14)

            if (upperLip != null && lowerLip != null) {
                val dx = lowerLip[0] - upperLip[0]
                val dy = lowerLip[1] - upperLip[1]
                val lipDistance = sqrt(dx * dx + dy * dy)

                isMouthOpen = lipDistance > 0.01f

                // The check runs before wasMouthOpen is updated, so the callback fires once per
                // opening, and once per arming: the record screen clears isTriggered when it sets
                // onFinished.
                if (isMouthOpen && !wasMouthOpen && !isTriggered) {
                    onFinished?.let { isTriggered = true; it() }
                }
                wasMouthOpen = isMouthOpen

                // The scale factor maps lip gaps from 0.01 to 0.06 onto 0 to 1, so fireScale
                // ranges from 0.3 to 2. For example, a gap of 0.035 gives 0.5, so fireScale =
                // 1.15.
                val scaleFactor = ((lipDistance - 0.01f) / 0.05f).coerceIn(0f, 1f)
                fireScale = 0.3f + 1.7f * scaleFactor
            }

            val leftEyeInner = face.getOrNull(33)
            val rightEyeInner = face.getOrNull(263)

            if (leftEyeInner != null && rightEyeInner != null) {
                // yaw ranges from -2 to 2 and is 0 when the nose sits midway. For example, left
                // 0.03 and right 0.01 give 0.02 / 0.04 × 2 = 1.
                val leftDistance = abs(nose[0] - leftEyeInner[0])
                val rightDistance = abs(nose[0] - rightEyeInner[0])
                val totalDistance = leftDistance + rightDistance
                yaw = if (totalDistance > 0) {
                    (leftDistance - rightDistance) / totalDistance * 2f
                } else 0f
            }
        } else {
            // wasMouthOpen is not reset in this branch.
            facePresent = false
        }
    }

    /**
     * Maps a normalized point to world coordinates, flipping y, and clamps it to 110% of the
     * visible half-extent. For example, with viewScaleX 0.833, x = 0.75 maps to 0.417, and x = 1.2
     * maps to 1.167 but is clamped to 0.917.
     */
    override fun onPanMoved(x: Float, y: Float) {
        val firstDetection = !facePresent
        facePresent = true

        val normalizedX = (x - 0.5f) * 2f * viewScaleX
        val normalizedY = -((y - 0.5f) * 2f) * viewScaleY

        val clampedX = normalizedX.coerceIn(-viewScaleX * 1.1f, viewScaleX * 1.1f)
        val clampedY = normalizedY.coerceIn(-viewScaleY * 1.1f, viewScaleY * 1.1f)

        // On a new detection, current and previous snap to the point. This avoids easing in from a
        // stale spot and a false velocity spike.
        if (firstDetection) {
            currentX = clampedX
            currentY = clampedY
            previousX = clampedX
            previousY = clampedY
        }

        targetX = clampedX
        targetY = clampedY
    }

    /**
     * The hand gesture and pose callbacks are not used by this renderer.
     */
    override fun onFarAwayClosedHand(x: Float) {}
    override fun onHandCircle() {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onPickImage() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onSwipeLeft(percent: Float) {}
    override fun onSwipeRight(percent: Float) {}
    override fun onOneFinger(){}
    override fun onHandVisibilityChanged(one:Boolean){}
    override fun onHand2Opened(angle: Float){}
    override fun onHand2Closed(angle: Float){}
    override fun onUnPickImage() {}
    override fun onGestureReset() {}
    override fun onHandOpened(distance: Float) {}
    override fun onHandClosed(distance: Float) {}
    override fun onRotateLeft(angle: Float) {}
    override fun onRotateRight(angle: Float) {}
    override fun onCloserClosedHand(percent: Float) {}
    override fun onPoseLandmarks(poses: List<*>) {}
    override fun onHandCountChanged(count: Int){}
}
