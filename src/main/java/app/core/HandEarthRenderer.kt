/*
 * Draws a textured, lit sphere with OpenGL ES 2.0 that follows the left hand's index fingertip and
 * turns and grows with right-hand gestures. The hand-tracking callbacks write target rotation,
 * target scale and fingertip position into fields. onDrawFrame eases the current values toward
 * those targets and builds the model matrix from them. onSurfaceCreated must run first to build
 * the program, the sphere buffers and the texture. onSurfaceChanged then sets the projection and
 * the xScale/yScale factors that map landmarks into scene units. Hand labels are matched to
 * landmark lists by index, so onHandedness should deliver a frame's labels before onHandLandmarks
 * reads them.
 */
package app.core

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix

import com.milevel.vippro.NativeLib
import com.example.baseproject.R
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

import java.nio.ByteBuffer
import java.nio.ByteOrder

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class HandEarthRenderer(private val context: Context) : GlRendererCallbacks {
    private var vertexBuffer = 0
    private var indexBuffer = 0
    private var indexCount = 0
    /**
     * Stays 0 when the bitmap cannot be decoded, so drawing binds texture 0.
     */
    private var earthTexture = 0 // texture ID
    private var program = 0
    /**
     * Together with yScale, converts normalized landmark coordinates into scene units; both stay 1
     * until onSurfaceChanged sets them.
     */
    private var xScale = 1f
    private var yScale = 1f

    /**
     * Uniform and attribute locations, looked up once in onSurfaceCreated and reused every frame.
     */
    private var projectionLocation = 0
    private var viewLocation = 0
    private var modelLocation = 0
    private var lightColorLocation = 0
    private var lightPosLocation = 0
    private var viewPosLocation = 0
    private var earthTextureLocation = 0
    private var posLocation = 0
    private var texCoordLocation = 0
    private var normalLocation = 0

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)

    /**
     * One category list per detected hand, in the same order as the landmark lists passed to
     * onHandLandmarks.
     */
    @Volatile
    private var categories: List<List<Category>> = emptyList()

    override fun onHandedness(newCategoriesRaw: List<*>) {
        // The cast is unchecked, so a wrong element type fails only later, when an element is
        // read.
        @Suppress("UNCHECKED_CAST") val newCategories = newCategoriesRaw as List<List<Category>>
        categories = newCategories
    }

    /**
     * Cleared at the start of every onHandLandmarks call and set again for each hand role found in
     * that frame.
     */
    @Volatile private var leftDetected = false
    @Volatile private var rightDetected = false

    @Volatile private var leftX = 0f
    @Volatile private var leftY = 0f

    // Copies used by onDrawFrame
    @Volatile private var handX = 0f
    @Volatile private var handY = 0f
    /**
     * When no left hand is seen, handX/handY keep their last values, but onDrawFrame ignores them
     * and centers the sphere.
     */
    @Volatile private var leftVisible = false
    /**
     * Rotation in degrees around the Y axis; it has no bound and is eased toward targetRotation
     * each frame.
     */
    private var rotation = 0f
    private var targetRotation = 0f

    // One-hand gesture state (right hand thumb+index)
    private var prevX: Float? = null
    /**
     * Latches on when thumb and index are closer than 0.15 scene units and off when they are
     * farther than 0.45, giving hysteresis between the two thresholds.
     */
    private var pinched = false
    private var prevDistance: Float? = null

    // Pinch-to-zoom state
    @Volatile private var targetScale = 3.5f
    /**
     * targetScale only grows through the pinch path, up to 20; it returns to 3.5 only through
     * onHandClosed or onNoHands.
     */
    private var scale = 3.5f

    override fun onHandCountChanged(count: Int) {}
    /**
     * Gives each hand with at least 21 points a role from its label: the first Left hand sets the
     * follow position, and the first Right hand drives pinch zoom and rotation.
     */
    override fun onHandLandmarks(landmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        leftDetected = false
        rightDetected = false
        val n = landmarks.size
        for (i in 0 until n) {
            val hand = landmarks[i]
            // Indices 4 and 8 are read below, so shorter lists are skipped.
            if (hand.size < 21) continue

            // An empty label, for example when categories has fewer entries than landmarks, falls
            // through to the else branch.
            val label = categories.getOrNull(i)?.firstOrNull()?.categoryName()?.trim().orEmpty()
            // The coordinate is centered, mirrored and scaled; for example, x = 0.25 with xScale =
            // 1.6 gives -(-0.25)·1.6·1.6 = 0.64.
            val tipX = -(hand[8].x() - 0.5f) * xScale * 1.6f
            val tipY = -(hand[8].y() - 0.5f) * yScale * 1.6f

            when {
                label.contains("Left", ignoreCase = true) && !leftDetected -> {
                    leftDetected = true
                    leftX = tipX
                    leftY = tipY
                }
                label.contains("Right", ignoreCase = true) && !rightDetected -> {
                    rightDetected = true

                    val thumbTipX = -(hand[4].x() - 0.5f) * xScale * 1.6f
                    val thumbTipY = -(hand[4].y() - 0.5f) * yScale * 1.6f
                    val dx = tipX - thumbTipX
                    val dy = tipY - thumbTipY
                    // The distance is in scene units, so it depends on xScale and yScale and
                    // therefore on the surface aspect ratio.
                    val dist = sqrt(dy * dy + dx * dx)
                    if (dist < 0.15f) pinched = true

                    if (pinched) {
                        val pd = prevDistance
                        if (pd != null) {
                            val delta = dist - pd
                            if (delta > 0.005f) { // only grow on a clear spread
                                // If prevDistance is 0.20 and dist is 0.30, then delta is 0.1 and
                                // targetScale rises by 0.2, for example from 3.5 to 3.7. Closing
                                // the fingers again never shrinks it.
                                targetScale = (delta * 2f + targetScale).coerceAtMost(20f)
                            }
                        }
                        // The exit check runs after the growth step, so the frame that ends the
                        // pinch still applies its delta.
                        if (dist > 0.45f) {
                            pinched = false
                        }
                    }
                    // Updated on every right-hand frame, even when not pinched, so the first
                    // pinched frame compares against the previous frame's distance.
                    prevDistance = dist

                    // rotate: map horizontal delta to degrees
                    val px = prevX
                    if (px != null) {
                        // 250 degrees per scene unit; a fingertip move of 0.02 adds 5° to the
                        // target.
                        targetRotation = (tipX - px) * 250f + targetRotation
                    }
                    prevX = tipX
                }
                else -> {
                    if (!leftDetected) { leftDetected = true; leftX = tipX; leftY = tipY }
                    else if (!rightDetected) { rightDetected = true }
                }
            }

            // Once both roles are filled, any further hands are ignored.
            if (leftDetected && rightDetected) break
        }

        if (leftDetected) { handX = leftX; handY = leftY }
        leftVisible = leftDetected
        // Losing the right hand clears the gesture baselines, so its next appearance does not
        // produce a jump in rotation or scale.
        if (!rightDetected) { prevX = null; prevDistance = null; pinched = false }
    }
    /**
     * Sets scale and rotation directly as well as their targets, so the sphere snaps back instead
     * of easing.
     */
    override fun onNoHands() {
        targetScale = 3.5f
        scale = 3.5f
        rotation = 0f
        targetRotation = 0f
        pinched = false
        prevX = null
        prevDistance = null
    }

    override fun onHandVisibilityChanged(tracking: Boolean) {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onFarAwayClosedHand(value: Float) {}
    /**
     * Acts only if the most recent landmarks frame had a right hand. Only targetScale is reset, so
     * the size eases back to 3.5.
     */
    override fun onHandClosed(value: Float) {
        // reset the pinch zoom when the hand is fully closed
        if (rightDetected) {
            targetScale = 3.5f
            pinched = false
            prevDistance = null
        }
    }
    override fun onCloserClosedHand(value: Float) {}

    override fun onHandOpened(value: Float) {}

    override fun onGestureReset() {}
    override fun onHandCircle() {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onHand2Closed(value: Float) {}
    override fun onHand2Opened(value: Float) {}
    override fun onRotateLeft(value: Float) {}
    override fun onRotateRight(value: Float) {}

    override fun onSwipeLeft(value: Float) {
        // Moves the target by half the swipe value, for example 40 gives -20°; onDrawFrame eases
        // toward it.
        targetRotation -= value * 0.5f
    }

    override fun onSwipeRight(value: Float) {
        targetRotation = value * 0.5f + targetRotation
    }
    override fun onPanMoved(x: Float, y: Float) {}

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f) // Transparent background
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)

        // If a name used below is missing from these shaders, its location is -1 and GL silently
        // ignores uploads to it.
        val vs = NativeLib.getVertexShaderSource(NativeLib.EARTH_TEMPLATE)
        val fs = NativeLib.getFragmentShaderSource(NativeLib.EARTH_TEMPLATE)
        program = ShaderLoader.createProgram(vs, fs)

        projectionLocation = GLES20.glGetUniformLocation(program, "projectionMatrix")
        viewLocation = GLES20.glGetUniformLocation(program, "viewMatrix")
        modelLocation = GLES20.glGetUniformLocation(program, "modelMatrix")
        lightColorLocation = GLES20.glGetUniformLocation(program, "lightColor")
        lightPosLocation = GLES20.glGetUniformLocation(program, "lightPos")
        viewPosLocation = GLES20.glGetUniformLocation(program, "viewPos")
        earthTextureLocation = GLES20.glGetUniformLocation(program, "earthTexture")

        posLocation = GLES20.glGetAttribLocation(program, "aPos")
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord")
        normalLocation = GLES20.glGetAttribLocation(program, "aNormal")

        // Model-space radius, enlarged by scale: at 3.5 the sphere's radius is 0.35 units.
        val radius = 0.1f
        val divisions = 40

        // Generate vertices (pos, uv, normal)
        val vertices = FloatArray((divisions + 1) * (divisions + 1) * 8) // 3 pos + 2 uv + 3 normal = 8 floats
        var idx = 0

        for (i in 0..divisions) {
            // Theta runs from 0 at the +Y pole to π at the -Y pole.
            val theta = i.toFloat() / divisions * PI // Latitude
            val sinTheta = sin(theta).toFloat()
            val cosTheta = cos(theta).toFloat()

            for (j in 0..divisions) {
                val phi = j.toFloat() / divisions * PI * 2 // Longitude
                val sinPhi = sin(phi).toFloat()
                val cosPhi = cos(phi).toFloat()

                // Position
                val x = radius * (cosPhi * sinTheta)
                val y = radius * cosTheta
                val z = radius * (sinPhi * sinTheta)

                // Texture coordinates (u, v)
                val u = 1f - j.toFloat() / divisions
                val v = i.toFloat() / divisions

                // Normal (unit direction from the sphere center at 0,0,0)
                val nx = cosPhi * sinTheta
                val ny = cosTheta
                val nz = sinPhi * sinTheta

                vertices[idx++] = x
                vertices[idx++] = y
                vertices[idx++] = z
                vertices[idx++] = u
                vertices[idx++] = v
                vertices[idx++] = nx
                vertices[idx++] = ny
                vertices[idx++] = nz
            }
        }

        // Indices for triangles
        val indices = IntArray(divisions * divisions * 6)
        idx = 0
        for (i in 0 until divisions) {
            for (j in 0 until divisions) {
                val first = i * (divisions + 1) + j
                val second = first + divisions + 1
                indices[idx++] = first
                indices[idx++] = second
                indices[idx++] = first + 1
                indices[idx++] = second
                indices[idx++] = second + 1
                indices[idx++] = first + 1
            }
        }

        indexCount = indices.size

        val bfs = IntArray(2)
        GLES20.glGenBuffers(2, bfs, 0)
        vertexBuffer = bfs[0]
        indexBuffer = bfs[1]

        // Fill vertex buffer
        val vb = ByteBuffer.allocateDirect(vertices.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        vb.put(vertices).position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer)
        // The size is in bytes, at 4 per float.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.size * 4, vb, GLES20.GL_STATIC_DRAW)

        // Fill index buffer
        val ib = ByteBuffer.allocateDirect(indices.size * 4).order(ByteOrder.nativeOrder()).asIntBuffer()
        ib.put(indices).position(0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer)
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.size * 4, ib, GLES20.GL_STATIC_DRAW)

        // clear() only resets the buffer's position and limit; glBufferData has already copied the
        // data into GL.
        vb.clear()
        ib.clear()
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)

        val tbfs = IntArray(1)
        GLES20.glGenTextures(1, tbfs, 0)
        // If decoding returns null, the generated texture name is left unused and earthTexture
        // becomes 0.
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.earth_texture)
        if (bitmap != null) {
            earthTexture = tbfs[0]
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, earthTexture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT)
            // A mipmap min filter needs the glGenerateMipmap call after the upload; without
            // mipmaps the texture would be incomplete.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
            // GL keeps its own copy after texImage2D, so the bitmap can be freed.
            bitmap.recycle()
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        } else {
            earthTexture = 0
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // For a 1080×2160 surface, ratio is 0.5, so xScale = 1.6 and yScale = 3.2. The frustum
        // spans ±0.5 by ±1 at the near plane 3, with the far plane at 50.
        val ratio = width.toFloat() / height
        yScale = 3.2f
        xScale = 3.2f * ratio
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 50f)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(true)
        // Only the depth buffer is cleared here; the color buffer is left as it is.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        // Smooth rotation — lerp towards target
        rotation = (targetRotation - rotation) * 0.1f + rotation

        // Smooth scale — lerp towards target
        scale = (targetScale - scale) * 0.15f + scale

        GLES20.glUseProgram(program)

        // ✅ Put eye at Z = +5.5
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.setLookAtM(
            viewMatrix, 0,
            0f, 0f, 5.5f,   // eye in front of sphere
            0f, 0f, 0f,    // look at origin
            0f, 1f, 0f     // up direction
        )

        GLES20.glUniformMatrix4fv(viewLocation, 1, false, viewMatrix, 0)
        GLES20.glUniformMatrix4fv(projectionLocation, 1, false, projectionMatrix, 0)

        // Follow the left hand, lifted by the current scale
        val visible = leftVisible
        val tx = if (visible) handX else 0f
        // The lift scale·0.1 equals the scaled radius, so the sphere's bottom sits at the
        // fingertip; at scale 3.5 it is raised by 0.35.
        val ty = if (visible) handY + scale * 0.1f else 0f
        Matrix.setIdentityM(modelMatrix, 0)
        // Vertices are rotated, then scaled, then translated; the calls appear in the reverse of
        // that order.
        Matrix.translateM(modelMatrix, 0, tx, ty, 0f)
        Matrix.scaleM(modelMatrix, 0, scale, scale, scale)
        Matrix.rotateM(modelMatrix, 0, rotation + 0f, 0f, 1f, 0f)

        GLES20.glUniformMatrix4fv(modelLocation, 1, false, modelMatrix, 0)

        GLES20.glUniform3f(lightColorLocation, 1f, 1f, 1f)
        // The light sits 10 units to the right of the sphere's center and moves with it.
        GLES20.glUniform3f(lightPosLocation, tx + 10f, ty, 5.5f)

        // Camera position
        GLES20.glUniform3f(viewPosLocation,0f,  0f, 5.5f) // camera eye

        // Bind texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, earthTexture)
        GLES20.glUniform1i(earthTextureLocation, 0)

        // Bind VBO + IBO
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer)
        GLES20.glEnableVertexAttribArray(posLocation)
        // The stride is 32 bytes (8 floats), with offsets 0, 12 and 20 matching the pos/uv/normal
        // layout built in onSurfaceCreated.
        GLES20.glVertexAttribPointer(posLocation, 3, GLES20.GL_FLOAT, false, 8*4, 0)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8*4, 3*4)
        GLES20.glEnableVertexAttribArray(normalLocation)
        GLES20.glVertexAttribPointer(normalLocation, 3, GLES20.GL_FLOAT, false, 8*4, 5*4)

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_INT, 0)

        // Attribute arrays and buffer bindings are reset after the draw.
        GLES20.glDisableVertexAttribArray(posLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLES20.glDisableVertexAttribArray(normalLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0)
    }
}
