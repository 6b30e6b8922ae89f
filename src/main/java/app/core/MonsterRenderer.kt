/*
 * Draws a textured background that fills the view and a shaking sprite on top of it with OpenGL ES
 * 2.0, and gesture callbacks steer the sprite. Pan callbacks set a target position, and
 * closed-hand callbacks grow or shrink a target scale. Each frame eases the drawn position and
 * scale toward those targets, adds time-based jitter and rotation, and clamps the result so the
 * sprite stays inside the view. onSurfaceCreated must run first to build the program and textures.
 * onSurfaceChanged then sets the projection for the aspect ratio and resets the transform, and
 * onDrawFrame draws both quads through the shared drawQuad.
 */
package app.core

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import com.milevel.vippro.NativeLib
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.cos
import kotlin.math.sin

class MonsterRenderer(
    private val context: Context,
) : GlRendererCallbacks {

    // ================= OpenGL program / buffers / texture =================
    private var programId = 0
    /**
     * Locations are looked up by name once the program has linked, and they stay 0 until
     * onSurfaceCreated runs.
     */
    private var positionAttrib = 0
    private var texCoordAttrib = 0
    private var matrixUniform = 0
    private var textureUniform = 0

    /**
     * Texture names come from loadTexture in onSurfaceCreated, so drawing before that binds
     * texture 0.
     */
    private var backgroundTexture = 0
    private var monsterTexture = 0

    /**
     * projectionMatrix is set by orthoM in onSurfaceChanged, while modelMatrix and mvpMatrix are
     * scratch matrices rebuilt for each quad on every frame.
     */
    private val projectionMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    // Unit quad, drawn as a triangle strip.
    private val positionBuffer: FloatBuffer by lazy {
        // The quad spans -0.5 to 0.5 on both axes, so scaling it by w and h gives a quad exactly w
        // by h units around its centre, in strip order bottom-left, bottom-right, top-left,
        // top-right.
        val vertices = floatArrayOf(-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f)
        // GL reads this memory directly, so it must be a direct buffer in native byte order, at 4
        // bytes per float.
        ByteBuffer
            .allocateDirect(vertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(vertices)
                // The buffer is rewound so that GL starts reading at the first vertex rather than
                // after the last put.
                position(0)
            }
    }

    private val texCoordBuffer: FloatBuffer by lazy {
        // The bottom vertices get t=1 and the top vertices get t=0, which matches a bitmap
        // uploaded top row first, so the image appears upright.
        val coords = floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
        ByteBuffer
            .allocateDirect(coords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(coords)
                position(0)
            }
    }

    // ================= Monster transform =================
    private var targetX = 0f
    private var targetY = 0f // NDC-like target position of the monster.
    /**
     * offsetX and offsetY hold the centre that is actually drawn; each frame moves them part of
     * the way toward targetX and targetY.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * scale is the eased value used for drawing and targetScale is the value gestures change; both
     * start at 0.62 and go back to it in onSurfaceChanged.
     */
    private var scale = 0.62f
    private var targetScale = 0.62f

    // ================= Surface / timing =================
    private var surfaceWidth = 1
    private var aspectRatio = 1f // width / height of the GL surface.
    /**
     * A value of 0 means no frame has been drawn yet, and onDrawFrame then uses a fixed first
     * delta.
     */
    private var lastFrameNanos = 0L
    /**
     * This is the running time in seconds that drives the sine and cosine animation.
     */
    private var elapsedTime = 0f

    /**
     * Gestures clamp targetScale to these bounds; at 1.0 the sprite is 0.8 by 1.2 units, which
     * still fits the 2-unit view height.
     */
    private val minScale = 0.46f
    private val maxScale = 1.0f

    /**
     * These factors give the sprite's size in units at scale 1, so at the default 0.62 it is 0.496
     * wide and 0.744 high.
     */
    private val baseWidthFactor = 0.8f
    private val baseHeightFactor = 1.2f

    /**
     * These are the fractions of the remaining gap closed on each frame, so the easing speed
     * depends on frame rate; a gap of 1.0 in position shrinks to 0.82 after one frame.
     */
    private val positionLerpRate = 0.18f
    private val scaleLerpRate = 0.10f

    /**
     * The jitter amplitudes are in world units, and wobbleAmplitude is in degrees because rotateM
     * takes degrees.
     */
    private val jitterAmplitudeX = 0.004f
    private val jitterAmplitudeY = 0.002f
    private val wobbleAmplitude = 0.4f

    /**
     * Like the other callbacks here with empty bodies, this leaves the scene unchanged.
     */
    override fun onHandCountChanged(mode: Int) {
    }

    /**
     * Maps normalized x and y to world units and mirrors horizontally: x=0 gives +aspectRatio, x=1
     * gives -aspectRatio, y=0 gives +1 (top) and y=1 gives -1. For example, with aspect 0.5 and
     * x=0.25, targetX = -(-0.5)*0.5 = 0.25.
     */
    override fun onPanMoved(
        x: Float,
        y: Float,
    ) {
        // Convert image coordinates to OpenGL coordinates.
        targetX = -(x * 2f - 1f) * aspectRatio
        targetY = -(y * 2f - 1f)
        // The target is clamped against targetScale, so a target near an edge is pulled in until
        // the whole sprite would fit.
        clampTarget()
    }

    override fun onGestureReset() {
    }

    override fun onNoHands() {
    }

    override fun onHandVisibilityChanged(visible: Boolean) {
    }

    override fun onCloserClosedHand(amount: Float) {
        // Grows the target by half the amount: 0.62 with amount 0.4 gives 0.82, and any result
        // above 1.0 stops at 1.0.
        targetScale = (targetScale + amount * 0.5f).coerceIn(minScale, maxScale)
    }

    override fun onFarAwayClosedHand(amount: Float) {
        // Shrinks the target by half the amount: 0.62 with amount 1.0 would give 0.12, which is
        // raised to minScale 0.46.
        targetScale = (targetScale - amount * 0.5f).coerceIn(minScale, maxScale)
    }

    override fun onHand2Closed(amount: Float) {
    }

    override fun onHand2Opened(amount: Float) {
    }

    override fun onHandCircle() {
    }

    override fun onHandClosed(amount: Float) {
    }

    override fun onHandOpened(amount: Float) {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onOneFinger() {
    }

    override fun onPickImage() {
    }

    override fun onRotateLeft(amount: Float) {
    }

    override fun onRotateRight(amount: Float) {
    }

    override fun onSwipeLeft(amount: Float) {
    }

    override fun onSwipeRight(amount: Float) {
    }

    override fun onThreeFingers() {
    }

    override fun onTwoFingers() {
    }

    override fun onUnPickImage() {
    }

    override fun onHandWorldLandmarks(points: List<*>?) {
        // This only forwards the list to checkLandmarkList and changes none of the renderer's
        // fields, and the next three callbacks do the same with their own checks.
        points.checkLandmarkList()
    }

    override fun onHandedness(landmarks: List<*>?) {
        landmarks.checkHandednesses()
    }

    override fun onFaces(gestures: List<*>?) {
        gestures.checkFaces()
    }

    override fun onHandLandmarks(
        hands: List<*>?,
    ) {
        hands.checkLandmarks()
    }

    override fun onPoseLandmarks(trackingResult: List<*>?) {
        trackingResult.checkPoses()
    }

    override fun onSurfaceCreated(
        gl: GL10?,
        config: EGLConfig?,
    ) {
        // Alpha blending lets the transparent parts of the sprite show the background, and with
        // depth testing off the draw order alone decides what appears on top.
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE_MINUS_SRC_ALPHA,
        )
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        // Both shader sources are fetched from NativeLib with the same effect key.
        val vertexShaderSource = NativeLib.getVertexShaderSource(NativeLib.STRANGER_THINGS_MONSTER)
        val fragmentShaderSource = NativeLib.getFragmentShaderSource(NativeLib.STRANGER_THINGS_MONSTER)
        val vertexShader =
            compileShader(
                GLES20.GL_VERTEX_SHADER,
                vertexShaderSource,
            )
        val fragmentShader =
            compileShader(
                GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderSource,
            )

        val program = linkProgram(vertexShader, fragmentShader)
        val linkStatus = IntArray(1)
        // If linking fails, the program is deleted and surface creation throws with the GL log
        // instead of drawing with an unusable program.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == GLES20.GL_FALSE) {
            val log = GLES20.glGetProgramInfoLog(program)
            GLES20.glDeleteProgram(program)
            throw RuntimeException("OpenGL program link failed: $log")
        }
        // Once linked, the shaders are no longer needed on their own; GL keeps them alive while
        // they are attached to the program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        programId = program

        // The names must match the shader variables, and GL returns -1 for an attribute or uniform
        // it cannot find.
        positionAttrib = GLES20.glGetAttribLocation(programId, "aPosition")
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "aTexCoord")
        matrixUniform = GLES20.glGetUniformLocation(programId, "uMatrix")
        textureUniform = GLES20.glGetUniformLocation(programId, "uTexture")

        // Both textures are loaded again on every surface creation, and loadTexture throws if an
        // asset is missing or cannot be decoded.
        backgroundTexture = loadTexture("stranger_things/background.webp")
        monsterTexture = loadTexture("stranger_things/monster.webp")

        // The matrices stay at identity until onSurfaceChanged sets the real projection.
        Matrix.setIdentityM(projectionMatrix, 0)
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.setIdentityM(mvpMatrix, 0)
    }

    override fun onSurfaceChanged(
        gl: GL10?,
        width: Int,
        height: Int,
    ) {
        // The floor of 1 keeps a zero width or height from producing a division by zero or an
        // infinite aspect ratio.
        surfaceWidth = maxOf(1, width)
        val surfaceHeight = maxOf(1, height)
        aspectRatio = surfaceWidth.toFloat() / surfaceHeight.toFloat()
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)

        // The view spans x in [-aspect, aspect] and y in [-1, 1], so one unit has the same length
        // on both axes; a 1080x1920 surface gives x in [-0.5625, 0.5625].
        val orthoRight = aspectRatio
        Matrix.orthoM(
            projectionMatrix,
            0,
            -orthoRight,
            orthoRight,
            -1f,
            1f,
            -1f,
            1f,
        )
        // The position and scale are reset on every size change so a position chosen under the old
        // aspect cannot leave the sprite off-screen, and both clamps then apply the new bounds.
        offsetX = 0f
        offsetY = 0f
        targetX = 0f
        targetY = 0f
        scale = 0.62f
        targetScale = 0.62f
        clampTarget()
        clampOffset()
    }

    override fun onDrawFrame(gl: GL10?) {
        val nanoTime = System.nanoTime()
        val last = lastFrameNanos
        // Frame time in seconds, capped so that a stalled frame does not make the animation jump.
        val deltaSeconds =
            if (last == 0L) 0.016666668f else ((nanoTime - last) / 1E9f).coerceIn(0f, 0.05f)
        lastFrameNanos = nanoTime
        elapsedTime += deltaSeconds
        // Only the depth buffer is cleared, because the background quad covers the whole viewport
        // and overwrites every colour pixel.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        // Background covers the whole viewport.
        val backgroundWidth = aspectRatio * 2f
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, 0f, 0f, 0f)
        // The quad is stretched to 2*aspect by 2, which matches the orthographic bounds exactly;
        // with aspect 0.5625 it becomes 1.125 by 2.
        Matrix.scaleM(modelMatrix, 0, backgroundWidth, 2f, 1f)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
        drawQuad(backgroundTexture, mvpMatrix)

        // Small shake and wobble of the monster.
        val jitterX =
            sin(elapsedTime * 46f) * jitterAmplitudeX + cos(elapsedTime * 24f) * jitterAmplitudeX * 0.35f
        val jitterY =
            cos(elapsedTime * 58f) * jitterAmplitudeY + sin(elapsedTime * 27f) * jitterAmplitudeY * 0.25f
        // The fast wobble stays within ±0.4 degrees and the slower cosine sway adds ±0.45, so the
        // rotation stays within ±0.85 degrees; the jitter reaches at most 0.0054 units in x.
        val wobble = sin(elapsedTime * 60f) * wobbleAmplitude
        val rotation = cos(elapsedTime * 12f) * 0.45f + wobble

        val monsterWidth = baseWidthFactor * scale
        val monsterHeight = scale * baseHeightFactor
        val halfWidth = monsterWidth / 2f
        // The jittered centre is clamped so the sprite's edges stay inside; with aspect 0.5625 and
        // scale 0.62, halfWidth is 0.248 and drawX stays within ±0.3145.
        val drawX = (offsetX + jitterX).coerceIn(-aspectRatio + halfWidth, aspectRatio - halfWidth)
        val halfHeight = monsterHeight / 2f
        val drawY = (offsetY + jitterY).coerceIn(-1f + halfHeight, 1f - halfHeight)
        // Applied to vertices in reverse order: scale the unit quad, rotate it about its own
        // centre, then move it to (drawX, drawY).
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, drawX, drawY, 0f)
        Matrix.rotateM(modelMatrix, 0, rotation, 0f, 0f, 1f)
        Matrix.scaleM(modelMatrix, 0, monsterWidth, monsterHeight, 1f)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
        drawQuad(monsterTexture, mvpMatrix)

        // Ease the monster towards its target position and scale.
        offsetX += (targetX - offsetX) * positionLerpRate
        offsetY += (targetY - offsetY) * positionLerpRate
        scale += (targetScale - scale) * scaleLerpRate
        // Easing happens after drawing, so each frame shows the values from the previous step;
        // clamping afterwards keeps the offset valid as scale grows and narrows the allowed range.
        clampOffset()
    }

    /**
     * This uses targetScale: at aspect 0.5625 and targetScale 1.0 the target must stay within x
     * ±0.1625 and y ±0.4.
     */
    private fun clampTarget() {
        val currentMonsterWidth = baseWidthFactor * targetScale
        val currentMonsterHeight = baseHeightFactor * targetScale
        val maxTargetX = aspectRatio - currentMonsterWidth / 2f
        val maxTargetY = 1f - currentMonsterHeight / 2f
        targetX = targetX.coerceIn(-maxTargetX, maxTargetX)
        targetY = targetY.coerceIn(-maxTargetY, maxTargetY)
    }

    /**
     * This matches clampTarget but uses the eased scale, because that scale sets the size actually
     * drawn this frame.
     */
    private fun clampOffset() {
        val monsterWidth = baseWidthFactor * scale
        val monsterHeight = baseHeightFactor * scale
        val maxX = aspectRatio - monsterWidth / 2f
        val maxY = 1f - monsterHeight / 2f
        offsetX = offsetX.coerceIn(-maxX, maxX)
        offsetY = offsetY.coerceIn(-maxY, maxY)
    }

    /**
     * The program is bound and both attributes are set up again on each call, so background and
     * sprite can be drawn in either order with no state left over.
     */
    private fun drawQuad(
        textureId: Int,
        mvp: FloatArray,
    ) {
        GLES20.glUseProgram(programId)
        // glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
        // before each use.
        positionBuffer.position(0)
        GLES20.glVertexAttribPointer(
            positionAttrib,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            positionBuffer,
        )
        GLES20.glEnableVertexAttribArray(positionAttrib)

        texCoordBuffer.position(0)
        GLES20.glVertexAttribPointer(
            texCoordAttrib,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            texCoordBuffer,
        )
        GLES20.glEnableVertexAttribArray(texCoordAttrib)

        // transpose must be false because Android's Matrix produces the column-major layout that
        // GL expects.
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, mvp, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureUniform, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionAttrib)
        GLES20.glDisableVertexAttribArray(texCoordAttrib)
    }

    /**
     * Throws a RuntimeException if GL cannot create a texture, the asset cannot be opened, or the
     * bitmap fails to decode.
     */
    private fun loadTexture(assetPath: String): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        if (textures[0] == 0) {
            throw RuntimeException("Could not generate OpenGL texture.")
        }

        val bitmap =
            try {
                context.assets.open(assetPath).use { stream ->
                    BitmapFactory.decodeStream(stream)
                        ?: throw RuntimeException("Cannot decode bitmap from asset: $assetPath")
                }
            } catch (thrown: IOException) {
                throw RuntimeException("Cannot load asset bitmap: $assetPath", thrown)
            }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        // There are no mipmaps, so the minifying filter must be a non-mipmap mode like GL_LINEAR
        // for the texture to be usable; clamping to the edge stops the border from sampling the
        // opposite side.
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE,
        )
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // texImage2D has already copied the pixels into GL, so the bitmap can be freed at once.
        bitmap.recycle()
        return textures[0]
    }

    companion object {
        /**
         * Returns the shader handle, or deletes the shader and throws with the compile log when
         * compilation fails.
         */
        private fun compileShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)

            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == GLES20.GL_FALSE) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("OpenGL shader compile failed: $log")
            }

            return shader
        }
    }
}
