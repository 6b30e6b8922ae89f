/*
 * Draws a layered OpenGL ES 2.0 overlay. Flocks of textured bird sprites drift across the screen,
 * and after a sustained eye closure a mirrored, center-cropped background, a face texture and
 * spinning iris textures (placed on face landmarks) fill the screen. Hand callbacks set a position
 * (onPanMoved) and a size (onHandLandmarks). onDrawFrame turns these into a velocity that pushes
 * the birds and a scale they ease toward. onFaces compares the eyelid gap with an eye-width
 * reference to latch `blinking` and fire onFinished. Detection callbacks write @Volatile fields
 * that onDrawFrame reads each frame, and a new face bitmap arrives through pendingBitmap, which is
 * swapped atomically. onSurfaceCreated must build programs, buffers and textures before drawing,
 * and onSurfaceChanged sets the scaleX/scaleY half-extents that every coordinate mapping uses.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20.*
import android.opengl.GLUtils
import android.opengl.Matrix
import android.util.Log
import com.milevel.vippro.NativeLib
import app.core.AssetBitmapLoader.loadBitmapFromAssets
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class NarutoFaceVFXRenderer(private val context: Context) : GlRendererCallbacks {

    private var debugProgram = 0
    /**
     * One program serves bird sprites, the blink background and the face quad, because its
     * u_TexScale/u_TexOffset uniforms switch between full-texture and cropped sampling. While it
     * is 0, all three draws are skipped.
     */
    private var birdProgram = 0

    /**
     * x and baseY are world units on the z=0 plane. The drawn y is baseY + swayAmp * sin(phase),
     * and phase advances by swayFreq per second. speed is in units per second along dirX (+1 or
     * -1). size is multiplied by currentBirdScale at draw time. textureIndex picks a slot in
     * birdTextures and birdAspect. frontLayer tells a respawn which layer's parameters to use.
     */
    private data class BirdSprite(
        var x: Float = 0f,
        var baseY: Float = 0f,
        var dirX: Float = 1f,

        var speed: Float = 1f,
        var swayAmp: Float = 0.1f,
        var swayFreq: Float = 1f,
        var phase: Float = 0f,

        var size: Float = 1f,
        var textureIndex: Int = 0,

        var frontLayer: Boolean = false
    )

    /**
     * Gates both bird motion and drawBirds. This class itself only ever clears it (in onNoHands),
     * so birds appear only after an outside caller sets it true.
     */
    @Volatile
    var initialized = false
    /**
     * Cleared by onSurfaceChanged and onNoHands so the next frame rebuilds both flocks from the
     * current scaleX/scaleY.
     */
    private var particlesReady = false

    /**
     * birdsLeft is filled with back-layer birds and drawn behind the face. birdsRight holds
     * front-layer birds drawn last. updateBirds pushes them with opposite signs of the hand
     * velocity.
     */
    private val birdsLeft = ArrayList<BirdSprite>()
    private val birdsRight = ArrayList<BirdSprite>()

    private val leftBirdCount = 30
    private val rightBirdCount = 25
    /**
     * Upper end of the front layer's sprite-index range, and (minus one) the denominator that maps
     * a sprite index to a size in createBird.
     */
    private val maxSpriteIndex = 10

    /**
     * Half-width and half-height of the visible area on the z=0 plane. Both are set in
     * onSurfaceChanged and used to convert normalized [0,1] coordinates to world units as (n -
     * 0.5) * 2 * scale.
     */
    private var scaleX = 1f
    private var scaleY = 1f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    /**
     * modelMatrix and mvpMatrix are scratch storage overwritten by every draw. Each quad
     * recomputes them completely before uploading.
     */
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    /**
     * Time of the previous frame in seconds since frameTimeBaseNanos. A value of 0 means no
     * previous frame, which makes the next delta 0.
     */
    private var lastFrameTime = 0f
    private val frameTimeBaseNanos = System.nanoTime()

    @Volatile
    private var handPresent = false

    /**
     * handX/handY are the latest hand position in world units, written by onPanMoved.
     */
    @Volatile
    private var handX = 0f

    @Volatile
    private var handY = 0f

    /**
     * Previous-frame hand positions used for finite-difference velocity. The flags are cleared
     * whenever the hand is absent, so a reappearing hand contributes no velocity until it has been
     * seen for one frame.
     */
    private var hasPrevX = false
    private var prevHandX = 0f
    private var hasPrevY = false
    private var prevHandY = 0f

    /**
     * Hand-driven drift in world units per second, added to every bird's position by updateBirds.
     */
    private var velX = 0f
    private var velY = 0f

    /**
     * Written by onHandLandmarks. currentBirdScale eases toward it each animated frame and
     * multiplies every sprite's size.
     */
    @Volatile
    private var targetBirdScale = 1f

    private var currentBirdScale = 1f

    private val random = Random(System.currentTimeMillis())

    /**
     * Size range for birds, from sprite index 0 (0.6) to index maxSpriteIndex - 1 and above
     * (1.28).
     */
    private val birdScaleMin = 0.6f
    private val birdScaleMax = 1.28f

    /**
     * A new EGL context invalidates every earlier GL name, so all programs, locations, buffers and
     * textures are rebuilt here. faceTexture is reset to 0 so that onDrawFrame generates a new
     * face texture for the next pending bitmap instead of binding a stale name.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Transparent clear color with alpha 0, so whatever sits beneath the GL surface can show
        // through.
        glClearColor(0f, 0f, 0f, 0f)
        faceTexture = 0
        // Standard "over" blending, so transparent pixels in the webp sprites and eye textures do
        // not cover what was drawn earlier.
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)

        // Depth testing is on by default, but onDrawFrame disables it for the whole draw sequence,
        // so only draw order decides layering.
        glEnable(GL_DEPTH_TEST)
        glDepthFunc(GL_LEQUAL)

        debugProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.NARUTO_DEBUG),
            NativeLib.getFragmentShaderSource(NativeLib.NARUTO_DEBUG)
        )
        glGetUniformLocation(debugProgram, "u_Matrix")
        glGetUniformLocation(debugProgram, "u_Color")
        glGetAttribLocation(debugProgram, "a_Position")

        // Shader program used for birds, background and face. Its texture-scale/offset uniforms
        // are set per draw.
        birdProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.GENERIC_COPY),
            NativeLib.getFragmentShaderSource(NativeLib.GENERIC_COPY)
        )

        // These locations are cached for drawBirds and the two full-screen quad draws. If a name
        // is absent from the shader, the location is -1 and the matching gl calls do nothing.
        matrixUniformLoc = glGetUniformLocation(birdProgram, "u_Matrix")
        textureUniformLoc = glGetUniformLocation(birdProgram, "u_Texture")
        texScaleUniformLoc = glGetUniformLocation(birdProgram, "u_TexScale")
        texOffsetUniformLoc = glGetUniformLocation(birdProgram, "u_TexOffset")
        posAttrLoc = glGetAttribLocation(birdProgram, "a_Position")
        texCoordAttrLoc = glGetAttribLocation(birdProgram, "a_TexCoord")

        // Load eye overlay shader programs
        eyeProgram = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.NARUTO_EYE),
            NativeLib.getFragmentShaderSource(NativeLib.NARUTO_EYE)
        )

        // Locations for the iris overlay program. u_Rotation receives spinAngle converted to
        // radians every frame.
        eyeMatrixUniformLoc = glGetUniformLocation(eyeProgram, "u_Matrix")
        eyeTextureUniformLoc = glGetUniformLocation(eyeProgram, "u_Texture")
        eyeRotationLoc = glGetUniformLocation(eyeProgram, "u_Rotation")
        eyePosAttrLoc = glGetAttribLocation(eyeProgram, "a_Position")
        eyeTexCoordAttrLoc = glGetAttribLocation(eyeProgram, "a_TexCoord")

        // Prepare unit quad as a 4-vertex triangle strip: [position(3), texcoord(2)]
        val vertices = floatArrayOf(
            // x, y, z, u, v
            -0.5f, -0.5f, 0.0f, 0.0f, 0.0f,
            0.5f, -0.5f, 0.0f, 1.0f, 0.0f,
            -0.5f, 0.5f, 0.0f, 0.0f, 1.0f,
            0.5f, 0.5f, 0.0f, 1.0f, 1.0f
        )
        vertices.toFloatBuffer()

        // The full-screen quad spans -1..1. v is 1 at the bottom and 0 at the top because
        // GLUtils.texImage2D stores the bitmap's first (top) row at v = 0, so bitmaps appear
        // upright.
        val fullVertices = floatArrayOf(
            -1f, -1f, 0f, 0f, 1f, // bottom-left → flip v
            1f, -1f, 0f, 1f, 1f, // bottom-right → flip v
            -1f, 1f, 0f, 0f, 0f, // top-left → flip v
            1f, 1f, 0f, 1f, 0f  // top-right → flip v
        )
        // The only vertex buffer that is kept. It is interleaved as 5 floats (x, y, z, u, v), a
        // 20-byte stride, and shared by birds and full-screen quads. Because it spans -1..1, a
        // sprite scaled by s is 2s world units wide.
        quadBuffer = fullVertices.toFloatBuffer()

        // Load eye textures for overlays
        run {
            val path = "eye_naruto/left_eye.webp"
            val leftBmp = loadBitmapFromAssets(context, path)
            if (leftBmp != null) {
                uploadTexture(leftBmp)
                leftBmp.recycle()
            }
        }
        run {
            val path = "eye_naruto/right_eye.webp"
            val rightBmp = loadBitmapFromAssets(context, path)
            if (rightBmp != null) {
                uploadTexture(rightBmp)
                rightBmp.recycle()
            }
        }

        // Load eye_1 (used by the iris overlay) and eye_2
        run {
            val path = "eye_naruto/eye_1.webp"
            val bmp = loadBitmapFromAssets(context, path)
            if (bmp != null) {
                // eyeTex is the texture that drawIrisOverlay binds for both irises.
                eyeTex = uploadTexture(bmp)
                bmp.recycle()
            }
        }
        run {
            val path = "eye_naruto/eye_2.webp"
            val bmp = loadBitmapFromAssets(context, path)
            if (bmp != null) {
                uploadTexture(bmp)
                bmp.recycle()
            }
        }

        // Load the source face texture from assets
        run {
            val path = faceTexturePath
            val bmp = loadBitmapFromAssets(context, path)
            if (bmp != null) {
                uploadTexture(bmp)
                bmp.recycle()
            } else {
                BufferUtils.logWarning("Failed to load source face texture from assets/", path, "NarutoFaceVFXRenderer")
            }
        }

        // Load precomputed triangulation and prepare eye mesh data
        run {
            try {
                eyeTriangleList = loadTriangulation(context)
                // Build triangle index array (3 indices per triangle)
                val tmpIdx = IntArray(eyeTriangleList.size * 3)
                // k counts the indices actually written. Triangles with fewer than three entries
                // are skipped, so the array may be trimmed. For example, 100 triangles with 2
                // short ones give k = 294 and copyOf(294).
                var k = 0
                for (tri in eyeTriangleList) {
                    if (tri.size >= 3) {
                        tmpIdx[k++] = tri[0]
                        tmpIdx[k++] = tri[1]
                        tmpIdx[k++] = tri[2]
                    }
                }
                eyeTriangleIndices = if (k == tmpIdx.size) tmpIdx else tmpIdx.copyOf(k)
                // updateEyeMesh returns at once until preloadAndBlur has supplied eyeLandmarkXY,
                // so this call only has an effect when points arrived before the surface was
                // created.
                updateEyeMesh()
            } catch (e: Exception) {
                // On failure the mesh becomes empty, and updateEyeMesh then stops at its
                // empty-index check.
                Log.e("NarutoFaceVFXRenderer", "Failed to load eye triangulation", e)
                eyeTriangleList = emptyList()
                eyeTriangleIndices = IntArray(0)
                updateEyeMesh()
            }
        }

        // Load bird sprite textures (7 variants) and their aspect ratios (h/w)
        run {
            val birdPaths = listOf(
                "eye_naruto/bird_1.webp",
                "eye_naruto/bird_2.webp",
                "eye_naruto/bird_3.webp",
                "eye_naruto/bird_4.webp",
                "eye_naruto/bird_5.webp",
                "eye_naruto/bird_6.webp",
                "eye_naruto/bird_7.webp"
            )
            // Each list index is also the slot in birdTextures/birdAspect. A missing asset leaves
            // texture 0 and aspect 1 in its slot, and drawBirds skips any bird whose texture is 0.
            birdPaths.forEachIndexed { idx, path ->
                val bmp = loadBitmapFromAssets(context, path)
                if (bmp != null) {
                    // The height/width ratio keeps sprites unstretched: a 200 x 100 bitmap gives
                    // 0.5, so a bird drawn 2 units wide is 1 unit tall.
                    birdAspect[idx] = bmp.height.toFloat() / bmp.width.toFloat()
                    birdTextures[idx] = uploadTexture(bmp)
                    bmp.recycle()
                }
            }
        }

        // Load static blink background texture
        run {
            val bgPath = "eye_naruto/background.webp"
            val bgBmp = loadBitmapFromAssets(context, bgPath)
            if (bgBmp != null) {
                // The size is kept for the center-crop math. If the asset is missing, the size
                // stays 0, which disables the background draw.
                bgTexWidth = bgBmp.width
                bgTexHeight = bgBmp.height
                bgTex = uploadTexture(bgBmp)
                bgBmp.recycle()
            } else {
                Log.w("NarutoFaceVFXRenderer", "Failed to load blink background texture from assets/$bgPath")
            }
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)

        // Width over height, for example 1080 x 1920 gives 0.5625.
        val ratio = width.toFloat() / height.toFloat()
        // The frustum below has top = 1 at near = 3, and the camera sits 5 units from z = 0. The
        // visible half-height there is therefore 1 * 5 / 3 = 1.667, and the half-width is that
        // times ratio (0.9375 for 0.5625).
        scaleY = 5f / 3f
        scaleX = scaleY * ratio

        // The z=0 plane, 5 units from the eye, lies between near (3) and far (10), so everything
        // drawn on it survives clipping.
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 10f)

        // Forces the flocks to be rebuilt for the new bounds, and makes the first delta after the
        // change 0.
        particlesReady = false
        lastFrameTime = 0f
    }

    /**
     * Work runs in a fixed order: timing, pending face upload, flock creation, motion, then
     * drawing back to front. The drawing order is background, back birds, face, irises, front
     * birds. Each later layer covers the earlier ones, because depth testing is off throughout.
     */
    override fun onDrawFrame(gl: GL10?) {
        // Only depth is cleared here. The view set below puts the eye at z = -5 looking at the
        // origin with +y up, so world +x appears on the screen's left.
        glClear(GL_DEPTH_BUFFER_BIT)

        // Always set the view matrix at the start of the frame.
        Matrix.setLookAtM(
            viewMatrix, 0,
            0f, 0f, -5f,
            0f, 0f, 0f,
            0f, 1f, 0f
        )

        // Seconds since the renderer was constructed. onFaces uses the same base for blink timing,
        // so the two clocks agree.
        val now = (System.nanoTime() - frameTimeBaseNanos) / 1e9f

        // If a new face bitmap is pending, (re)create the texture now on the GL thread
        pendingBitmapUpdater.getAndSet(this, null)?.let { bmp ->
            // The texture is created once per GL surface and reused; texImage2D re-specifies its
            // size for each new bitmap.
            if (faceTexture == 0) {
                // The face texture has no mipmaps, a linear min filter and clamp-to-edge wrapping.
                // In ES 2.0 those are the conditions under which a non-power-of-two bitmap is a
                // complete texture.
                val texIds = IntArray(1)
                glGenTextures(1, texIds, 0)
                faceTexture = texIds[0]
                glBindTexture(GL_TEXTURE_2D, faceTexture)
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
            } else {
                glBindTexture(GL_TEXTURE_2D, faceTexture)
            }
            // These dimensions drive the face quad's center-crop math.
            faceTexWidth = bmp.width
            faceTexHeight = bmp.height
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bmp, 0)
            glBindTexture(GL_TEXTURE_2D, 0)
        }

        // init particles once a valid frame size is known
        if (!particlesReady && !(scaleX <= 0.0f) && !(scaleY <= 0.0f)) {
            // Clearing first makes a rebuild replace the flocks instead of adding to them. Every
            // bird is created with a random x across the whole span, for example within +/-3.24
            // when scaleX is 2.4.
            birdsLeft.clear()
            birdsRight.clear()

            // Back-layer birds (frontLayer = false) go in birdsLeft and front-layer birds in
            // birdsRight.
            for (i in 0 until leftBirdCount) {
                birdsLeft.add(createBird(false, true))
            }
            for (i in 0 until rightBirdCount) {
                birdsRight.add(createBird(true, true))
            }

            particlesReady = true
        }

        // delta is bounded to 0..0.05 s, so after a stall of, say, 200 ms, birds and spin advance
        // by only 50 ms. At 30 fps delta is about 0.033.
        val delta = if (lastFrameTime == 0f) 0f else (now - lastFrameTime).clampFloat(0f, 0.05f)
        lastFrameTime = now

        // Advance spin angle for eye overlays
        spinAngle += spinSpeed * delta
        // A single subtraction is enough because delta is at most 0.05, so each frame adds at most
        // 4.5 degrees.
        if (spinAngle >= 360f) spinAngle -= 360f

        // The first frame (delta 0) is excluded, which also prevents division by zero in the
        // hand-velocity terms below.
        if (initialized && particlesReady && !(delta <= 0f)) {
            // Smoothly approach targetBirdScale
            currentBirdScale = currentBirdScale.smoothApproach(targetBirdScale, 0.2f)

            // Birds are respawned once they are 35% beyond the visible half-width. createBird uses
            // the same margin, so new birds start exactly at that edge.
            val margin = 1.35f
            val bounds = listOf(scaleX * margin, scaleY * margin)
            val limitX = bounds[0]
            val limitY = bounds[1]

            // compute target velocity
            val targetVX = if (handPresent && hasPrevX) ((handX - prevHandX) / delta * 2.5f).clampFloat(-4f, 4f) else 0f
            val targetVY = if (handPresent && hasPrevY) ((handY - prevHandY) / delta * 2.5f).clampFloat(-4f, 4f) else 0f
            if (handPresent && (hasPrevX || hasPrevY)) {
                // When the current and target velocity share a sign (or either is 0), velocity
                // eases 35% toward the target. A reversal snaps straight to the target so a swipe
                // back responds at once. For example, 2 toward 4 gives 2.7, but 2 toward -1 gives
                // -1.
                val sameX = velX * targetVX >= 0f
                val sameY = velY * targetVY >= 0f
                velX = if (sameX) ((targetVX - velX) * 0.35f + velX) else targetVX
                velY = if (sameY) ((targetVY - velY) * 0.35f + velY) else targetVY
            } else {
                // No hand: gradually decay the last known motion to zero
                val decay = 0.94f.pow(delta)
                velX *= decay
                velY *= decay
            }
            // Snap away tiny values to avoid endless micro-drift
            val smallV = 0.0005f
            if (abs(velX) < smallV) velX = 0f
            if (abs(velY) < smallV) velY = 0f

            // Back birds move against the hand velocity and front birds with it, horizontally and
            // vertically.
            updateBirds(delta, this, limitX, limitY, birdsLeft, -1f)
            updateBirds(delta, this, limitX, limitY, birdsRight, 1f)

            // The previous position is stored after the birds move, so the next frame's difference
            // spans exactly one frame.
            if (handPresent) {
                prevHandX = handX; hasPrevX = true
                prevHandY = handY; hasPrevY = true
            } else {
                hasPrevX = false; hasPrevY = false
            }
        }

        // Draw
        glDisable(GL_DEPTH_TEST)

        // Render background behind everything if blinking and texture (and shader) ready
        if (blinking && birdProgram != 0 && bgTex != 0 && bgTexWidth > 0 && bgTexHeight > 0) {
            // The background is drawn first so every later layer covers it. It is shown only while
            // `blinking` is latched.
            glUseProgram(birdProgram)
            glActiveTexture(GL_TEXTURE0)
            glBindTexture(GL_TEXTURE_2D, bgTex)
            glUniform1i(textureUniformLoc, 0)
            // Calculate uniform scale (u_TexScale: x=u, y=v) and offset for "center crop" logic
            val screenAspect = (scaleX * 2f) / (scaleY * 2f) // scaleX/scaleY are half-ranges
            // Center crop: the axis where the image is relatively larger is cut to the screen's
            // aspect. For example, on a 0.5625 screen a square image gives sU = 0.5625 and oU =
            // 0.219, so the middle 56% of the width is used.
            val imageAspect = bgTexWidth.toFloat() / bgTexHeight.toFloat()
            val sU: Float
            val sV: Float
            val oU: Float
            val oV: Float
            if (imageAspect > screenAspect) {
                // Image is wider than the screen: crop left/right
                sU = screenAspect / imageAspect
                sV = 1f
                oU = (1f - sU) / 2f
                oV = 0f
            } else {
                // Image is taller than the screen: crop top/bottom
                sU = 1f
                sV = imageAspect / screenAspect
                oU = 0f
                oV = (1f - sV) / 2f
            }
            // Mirror horizontally
            val scaleX = -sU
            val scaleY = sV
            val offsetX = 1f - oU
            val offsetY = oV
            glUniform2f(texScaleUniformLoc, scaleX, scaleY)
            glUniform2f(texOffsetUniformLoc, offsetX, offsetY)
            // Draw a fullscreen quad identical to the face overlay path
            Matrix.setIdentityM(modelMatrix, 0)
            // The -1..1 quad scaled by the half-extents exactly covers the visible z=0 area.
            Matrix.scaleM(modelMatrix, 0, this.scaleX, this.scaleY, 1f)
            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            // android.opengl.Matrix.multiplyMM gives undefined results when the output overlaps an
            // input, so the copy of mvpMatrix stands in for the right-hand operand.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            glUniformMatrix4fv(matrixUniformLoc, 1, false, mvpMatrix, 0)

            // Use the full-screen buffer layout
            val qb = quadBuffer
            if (qb != null) {
                // The Buffer form of glVertexAttribPointer reads from the buffer's current
                // position, so the position is reset. The duplicate, positioned at float 3,
                // addresses the uv fields without moving qb itself.
                qb.position(0)
                glEnableVertexAttribArray(posAttrLoc)
                glVertexAttribPointer(posAttrLoc, 3, GL_FLOAT, false, 5 * 4, qb)

                val uvPtr = qb.duplicate().apply { position(3) }
                glEnableVertexAttribArray(texCoordAttrLoc)
                glVertexAttribPointer(texCoordAttrLoc, 2, GL_FLOAT, false, 5 * 4, uvPtr)

                glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)

                glDisableVertexAttribArray(posAttrLoc)
                glDisableVertexAttribArray(texCoordAttrLoc)
                glBindTexture(GL_TEXTURE_2D, 0)
            }
        }

        // back layer
        drawBirds(false)

        // Draw full-screen face texture overlay inside the unit box using the same shader as other textures
        if (blinking && showFaceTexture && birdProgram != 0 && faceTexture != 0 && faceTexWidth > 0 && faceTexHeight > 0) {
            // Drawn after the back-layer birds, so opaque face pixels hide them. showFaceTexture
            // can switch this layer off independently of the background.
            glUseProgram(birdProgram)
            glActiveTexture(GL_TEXTURE0)
            glBindTexture(GL_TEXTURE_2D, faceTexture)
            glUniform1i(textureUniformLoc, 0)
            // Calculate uniform scale (u_TexScale: x=u, y=v) and offset for "center crop" logic
            val screenAspect = (scaleX * 2f) / (scaleY * 2f) // scaleX/scaleY are half-ranges
            // With a taller image, for example aspect 0.5 on a 0.5625 screen, the else branch
            // gives sV = 0.889 and oV = 0.056, trimming top and bottom equally.
            val imageAspect = faceTexWidth.toFloat() / faceTexHeight.toFloat()
            val sU: Float
            val sV: Float
            val oU: Float
            val oV: Float
            if (imageAspect > screenAspect) {
                // Image is wider than the screen: crop left/right
                sU = screenAspect / imageAspect
                sV = 1f
                oU = (1f - sU) / 2f
                oV = 0f
            } else {
                // Image is taller than the screen: crop top/bottom
                sU = 1f
                sV = imageAspect / screenAspect
                oU = 0f
                oV = (1f - sV) / 2f
            }
            // Mirror horizontally
            val scaleX = -sU
            val scaleY = sV
            val offsetX = 1f - oU
            val offsetY = oV
            glUniform2f(texScaleUniformLoc, scaleX, scaleY)
            glUniform2f(texOffsetUniformLoc, offsetX, offsetY)
            // Draw a fullscreen quad
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.scaleM(modelMatrix, 0, this.scaleX, this.scaleY, 1f)
            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            glUniformMatrix4fv(matrixUniformLoc, 1, false, mvpMatrix, 0)

            // Use the full-screen buffer layout
            val qb = quadBuffer
            if (qb != null) {
                qb.position(0)
                glEnableVertexAttribArray(posAttrLoc)
                glVertexAttribPointer(posAttrLoc, 3, GL_FLOAT, false, 5 * 4, qb)

                val uvPtr = qb.duplicate().apply { position(3) }
                glEnableVertexAttribArray(texCoordAttrLoc)
                glVertexAttribPointer(texCoordAttrLoc, 2, GL_FLOAT, false, 5 * 4, uvPtr)

                glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)

                glDisableVertexAttribArray(posAttrLoc)
                glDisableVertexAttribArray(texCoordAttrLoc)
                glBindTexture(GL_TEXTURE_2D, 0)
            }
        }

        // iris overlays
        drawIrisOverlay(leftIrisIndices, leftIrisTexCoords)
        drawIrisOverlay(rightIrisIndices, rightIrisTexCoords)

        // front layer
        drawBirds(true)

        // restore depth testing
        glEnable(GL_DEPTH_TEST)
    }

    override fun onHandedness(hands: List<*>) = ListValidators.checkHandednesses(hands)
    override fun onHandWorldLandmarks(lists: List<*>) = ListValidators.checkLandmarkList(lists)
    override fun onGestureReset() {}
    override fun onPoseLandmarks(poses: List<*>) {}
    /**
     * Disables bird drawing and animation and ends the blink overlay. Because particlesReady is
     * cleared, both flocks are rebuilt the next time the frame loop runs them.
     */
    override fun onNoHands() {
        // Reset face, particle and blink state
        hasFace = false
        initialized = false
        particlesReady = false
        birdsLeft.clear()
        birdsRight.clear()
        blinking = false
    }

    /**
     * The sprite index only sets a bird's size (front 5..maxSpriteIndex, back 0..6, ends inclusive
     * as used by nextInt). The texture is chosen separately from all seven slots.
     */
    private fun createBird(frontLayer: Boolean, randomizeStartX: Boolean): BirdSprite {
        val range =
            if (frontLayer) {
                5.rangeOf(maxSpriteIndex)
            } else {
                0.rangeOf(6)
            }

        // nextInt excludes its upper bound, so last + 1 makes range.last itself a possible result.
        val spriteIndex = random.nextInt(range.first, range.last + 1)
        val dirX = if (random.nextBoolean()) 1f else -1f

        val margin = 1.35f
        // Rebuilt flocks get a uniform x in [-edge, edge]. Respawns start on the edge opposite
        // their direction, so a bird moving right enters at -edge. For example, scaleX 2.4 gives
        // an edge of 3.24.
        var startX = scaleX * margin

        if (randomizeStartX) {
            startX = startX * 2f * random.nextFloat() - startX
        } else {
            if (dirX > 0f) startX = -startX
        }

        // baseY is uniform within 90% of the visible half-height.
        val margin2 = scaleY * 0.9f
        val baseY = 2f * margin2 * random.nextFloat() - margin2

        val speed: Float
        val swayAmp: Float
        // Front birds are faster (0.55..0.90 u/s) and sway more (0.05..0.11) than back birds
        // (0.28..0.53 u/s, 0.03..0.07), which gives a sense of depth.
        if (frontLayer) {
            speed = random.nextFloat() * 0.35f + 0.55f
            swayAmp = random.nextFloat() * 0.06f + 0.05f
        } else {
            speed = random.nextFloat() * 0.25f + 0.28f
            swayAmp = random.nextFloat() * 0.04f + 0.03f
        }

        // t maps the sprite index into 0..1. For example, index 5 gives t = 0.556 and size 0.6 +
        // 0.68 * 0.556 = 0.978. Index 10 is clamped to 9 and gives 1.28.
        val denom = maxSpriteIndex - 1
        val t = spriteIndex.clampInt(0, denom).toFloat() / denom
        val size = (birdScaleMax - birdScaleMin) * t + birdScaleMin

        // Randomly pick a texture index for the sprite
        val textureIndex = random.nextInt(0, birdTextures.size)

        // Phase advances at 1.2..3.6 radians per second and starts at a random point of the cycle,
        // so birds do not sway in step.
        val swayFreq = random.nextFloat() * 2.4f + 1.2f
        val phase = random.nextFloat() * PI.toFloat() * 2f

        return BirdSprite().apply {
            x = startX
            this.baseY = baseY
            this.dirX = dirX
            this.speed = speed
            this.swayAmp = swayAmp
            this.swayFreq = swayFreq
            this.phase = phase
            this.size = size
            this.textureIndex = textureIndex
            this.frontLayer = frontLayer
        }
    }

    /**
     * Draws one layer: front selects birdsRight and back selects birdsLeft. The scale/offset
     * uniforms are reset to identity because uniform values persist in the program and the
     * full-screen draws leave crop values behind.
     */
    private fun drawBirds(front: Boolean) {
        if (!initialized || birdProgram == 0) return
        val list = if (front) birdsRight else birdsLeft
        if (list.isEmpty()) return
        val ub = quadBuffer ?: return

        glUseProgram(birdProgram)

        // Full texture coverage for bird sprites (no scaling or offset)
        glUniform2f(texScaleUniformLoc, 1f, 1f)
        glUniform2f(texOffsetUniformLoc, 0f, 0f)

        // position
        ub.position(0)
        glEnableVertexAttribArray(posAttrLoc)
        glVertexAttribPointer(posAttrLoc, 3, GL_FLOAT, false, 5 * 4, ub)
        // uv at float offset 3
        val uvPtr = ub.duplicate(); uvPtr.position(3)
        glEnableVertexAttribArray(texCoordAttrLoc)
        glVertexAttribPointer(texCoordAttrLoc, 2, GL_FLOAT, false, 5 * 4, uvPtr)

        glActiveTexture(GL_TEXTURE0)
        glUniform1i(textureUniformLoc, 0)

        var i = 0
        while (i < list.size) {
            val b = list[i]
            // getOrNull covers indices outside the seven slots, and texture 0 marks a slot whose
            // asset did not load.
            val tex = birdTextures.getOrNull(b.textureIndex) ?: 0
            // Skip drawing if no texture available
            if (tex == 0) { i++; continue }
            val y = b.baseY + b.swayAmp * sin(b.phase)
            // Apply global current scale
            val s = b.size * currentBirdScale
            // Non-uniform scale: width = s, height = s * aspect(h/w)
            val aspect = birdAspect[b.textureIndex]
            val scaleWidth = s
            val scaleHeight = s * aspect

            Matrix.setIdentityM(modelMatrix, 0)
            // Because translate is applied before scale, vertices are scaled about the bird's own
            // center and then moved to (x, y).
            Matrix.translateM(modelMatrix, 0, b.x, y, 0f)
            Matrix.scaleM(modelMatrix, 0, scaleWidth, scaleHeight, 1f)

            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            glUniformMatrix4fv(matrixUniformLoc, 1, false, mvpMatrix, 0)
            // Bind texture for this sprite
            glBindTexture(GL_TEXTURE_2D, tex)
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
            i++
        }

        glDisableVertexAttribArray(posAttrLoc)
        glDisableVertexAttribArray(texCoordAttrLoc)
        // Unbind to avoid side effects to other shaders
        glBindTexture(GL_TEXTURE_2D, 0)
    }

    // Draws an iris triangle fan from the latest face landmarks while blinking
    private fun drawIrisOverlay(indices: List<List<Int>>, texCoords: Map<Int, FloatArray>) {
        if (!blinking || eyeProgram == 0) return
        if (!hasFace) return
        val landmarks = latestLandmarks ?: return

        // Room for three vertices per triangle (3 position floats and 2 uv floats each). Triangles
        // with a missing landmark are dropped by `continue`, so count may end lower.
        val positions = FloatArray(indices.size * 9)
        val uvs = FloatArray(indices.size * 6)
        var count = 0
        for (tri in indices) {
            if (tri.size >= 3) {
                val p0 = landmarks.getOrNull(tri[0]) ?: continue
                val p1 = landmarks.getOrNull(tri[1]) ?: continue
                val p2 = landmarks.getOrNull(tri[2]) ?: continue
                val uv0 = texCoords[tri[0]] ?: floatArrayOf(0.5f, 0.5f)
                val uv1 = texCoords[tri[1]] ?: floatArrayOf(0.5f, 0.5f)
                val uv2 = texCoords[tri[2]] ?: floatArrayOf(0.5f, 0.5f)
                for ((pos, uv) in listOf(Triple(p0, uv0, 0), Triple(p1, uv1, 1), Triple(p2, uv2, 2))) {
                    val pi = count * 3
                    // Normalized landmarks become world coordinates, with y negated because image
                    // y grows downward. For example, (0.75, 0.25) with half-extents 0.9375 and
                    // 1.667 gives (0.469, 0.833).
                    positions[pi] = (pos[0] - 0.5f) * 2f * scaleX
                    positions[pi + 1] = -(pos[1] - 0.5f) * 2f * scaleY
                    positions[pi + 2] = 0f
                    val ti = count * 2
                    uvs[ti] = uv[0]
                    uvs[ti + 1] = uv[1]
                    count++
                }
            }
        }
        // count stays 0 when the landmark list has no iris points, which requires at least 478
        // entries.
        if (count == 0) return

        // Fresh direct buffers are built every frame because the vertices follow the latest
        // landmarks.
        val posBuffer = positions.copyOf(count * 3).toFloatBuffer()
        val uvBuffer = uvs.copyOf(count * 2).toFloatBuffer()

        glUseProgram(eyeProgram)
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, eyeTex)
        glUniform1i(eyeTextureUniformLoc, 0)
        glUniform1f(eyeRotationLoc, Math.toRadians(spinAngle.toDouble()).toFloat())

        // No model matrix is needed because positions are already in world units.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
        glUniformMatrix4fv(eyeMatrixUniformLoc, 1, false, mvpMatrix, 0)

        posBuffer.position(0)
        glEnableVertexAttribArray(eyePosAttrLoc)
        glVertexAttribPointer(eyePosAttrLoc, 3, GL_FLOAT, false, 3 * 4, posBuffer)
        uvBuffer.position(0)
        glEnableVertexAttribArray(eyeTexCoordAttrLoc)
        glVertexAttribPointer(eyeTexCoordAttrLoc, 2, GL_FLOAT, false, 2 * 4, uvBuffer)

        glDrawArrays(GL_TRIANGLES, 0, count)

        glDisableVertexAttribArray(eyePosAttrLoc)
        glDisableVertexAttribArray(eyeTexCoordAttrLoc)
        glBindTexture(GL_TEXTURE_2D, 0)
    }

    private var smoothedLeftEyeWidth = 0f
    private var smoothedRightEyeWidth = 0f
    private var matrixUniformLoc = 0
    private var textureUniformLoc = 0
    private var texScaleUniformLoc = 0
    private var texOffsetUniformLoc = 0
    private var posAttrLoc = 0
    private var texCoordAttrLoc = 0
    /**
     * Null until onSurfaceCreated runs. Every draw that uses it checks first.
     */
    private var quadBuffer: FloatBuffer? = null
    private var smoothedRoll = 0f
    /**
     * 0 means no face texture exists yet in the current GL context.
     */
    private var faceTexture = 0
    private var faceTexWidth = 0
    private var faceTexHeight = 0
    /**
     * Any thread may store a bitmap here. onDrawFrame takes it with getAndSet(null), so each
     * bitmap is uploaded once, and a newer bitmap stored before the next frame replaces an older
     * one that was never uploaded.
     */
    @Volatile var pendingBitmap: Bitmap? = null
    @Volatile var showFaceTexture = true // can be toggled from outside

    // 7 sprite textures for bird VFX
    // Aspect ratio (height / width) for each bird sprite so we can draw without stretching horizontally
    private val birdTextures = IntArray(7)
    private val birdAspect = FloatArray(7) { 1f }

    // Static blink background
    @Volatile private var blinking = false
    /**
     * 0 means no closure is in progress. A closure counts when the eyelid gap is at most 1/11 of
     * the reference and must last 2 seconds.
     */
    private var blinkStartTime = 0f
    private val blinkRatio = 11f
    private val blinkHoldSeconds = 2f
    private var bgTex = 0
    private var bgTexWidth = 0
    private var bgTexHeight = 0

    override fun onCloserClosedHand(offset: Float) {}
    override fun onFarAwayClosedHand(offset: Float) {}
    override fun onSwipeLeft(origin: Float) {}
    override fun onSwipeRight(origin: Float) {}
    override fun onHandClosed(offset: Float) {}
    override fun onHandOpened(offset: Float) {}
    override fun onHand2Opened(offset: Float) {}
    override fun onHand2Closed(offset: Float) {}
    override fun onRotateRight(origin: Float) {}
    override fun onRotateLeft(origin: Float) {}
    override fun onHandCircle() {}
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onPickImage() {
    }

    override fun onUnPickImage() {
    }

    /**
     * Sets the bird target scale from the distance between the first two landmarks of the first
     * hand. For example, d = 0.15 gives 1.5, d = 0.01 is raised to 0.02 and gives 0.5, and d = 0.3
     * is capped at 0.2 and gives 2.0.
     */
    override fun onHandLandmarks(hands: List<*>) {
        // The first hand's landmarks size the birds.
        @Suppress("UNCHECKED_CAST") val landmarks = hands.firstOrNull() as? List<NormalizedLandmark> ?: emptyList()
        // Compute distance between landmarks 0 and 1 (if available)
        if (landmarks.size <= 1) {
            // With fewer than two landmarks the birds ease back to their natural size.
            targetBirdScale = 1f
            return
        }
        val a = landmarks[0]
        val b = landmarks[1]

        fun dist(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val dx = x2 - x1
            val dy = y2 - y1
            return sqrt(dx * dx + dy * dy)
        }

        val d = dist(a.x(), a.y(), b.x(), b.y())
        val minVal = 0.02f
        val maxVal = 0.2f
        val clamped = d.clampFloat(minVal, maxVal)
        // Map the clamped distance to a bird scale in [0.5, 2]
        targetBirdScale = (clamped / 0.1f).clampFloat(0.5f, 2.0f)

        Log.d(
            "NarutoFaceVFXRenderer",
            "Hand distance(1-0) = $d, clamped=$clamped, targetBirdScale=$targetBirdScale, currentBirdScale=$currentBirdScale"
        )
    }

    override fun onCameraFacingChanged(ok: Boolean) {
    }

    override fun onHandCountChanged(count: Int) {
        // Mark hand presence
        handPresent = count > 0
    }

    /**
     * dx and dy are used here as normalized 0..1 positions and mapped into world units like
     * landmarks. For example, 0.5, 0.5 becomes the center (0, 0).
     */
    override fun onPanMoved(dx: Float, dy: Float) {
        handPresent = true
        handX = (dx - 0.5f) * 2f * scaleX
        handY = -(dy - 0.5f) * 2f * scaleY
    }

    /**
     * Only the first face is used. Each landmark is a FloatArray whose [0] and [1] are normalized
     * x and y. Later checks return early when required landmarks are missing.
     */
    override fun onFaces(facesRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val faces = facesRaw as List<List<FloatArray>>
        if (faces.isEmpty()) {
            hasFace = false
            return
        }
        hasFace = true
        val lmList = faces[0]
        latestLandmarks = lmList

        // Left Eye: use 159, 145, 133, 33
        val lt = lmList.getOrNull(159)
        val lb = lmList.getOrNull(145)
        val ll = lmList.getOrNull(133)
        val lr = lmList.getOrNull(33)
        if (lt != null && lb != null && ll != null && lr != null) {
            val dx = lr[0] - ll[0]
            val dy = lr[1] - ll[1]
            // Eye width is the corner-to-corner distance, scaled by 2 * scaleX. Height uses 2 *
            // scaleY, so both are in world units.
            val leftW = sqrt(dy * dy + dx * dx) * 2f * scaleX
            val hx = lt[0] - lb[0]
            val hy = lt[1] - lb[1]
            val leftH = sqrt(hy * hy + hx * hx) * 2f * scaleY
            val leftDiag = sqrt(leftH * leftH + leftW * leftW)
            // Smooth the left eye width
            smoothedLeftEyeWidth = smoothedLeftEyeWidth.smoothApproach(leftW, eyeSmoothing)
        }

        // Right Eye: use 386, 374, 362, 263
        val rt = lmList.getOrNull(386)
        val rb = lmList.getOrNull(374)
        val rl = lmList.getOrNull(362)
        val rr = lmList.getOrNull(263)
        if (rt != null && rb != null && rl != null && rr != null) {
            val dx = rr[0] - rl[0]
            val dy = rr[1] - rl[1]
            val rightW = sqrt(dy * dy + dx * dx) * 2f * scaleX
            val hx = rt[0] - rb[0]
            val hy = rt[1] - rb[1]
            val rightH = sqrt(hy * hy + hx * hx) * 2f * scaleY
            val rightDiag = sqrt(rightH * rightH + rightW * rightW)
            // Smooth the right eye width
            smoothedRightEyeWidth = smoothedRightEyeWidth.smoothApproach(rightW, eyeSmoothing)
        }

        // Compute face roll from outer eye corners and smooth it on the shortest wrap-around
        if (lr != null && rr != null) {
            val dx = rr[0] - lr[0]
            val dy = rr[1] - lr[1]
            // Roll of the line between the outer eye corners, negated because image y points down.
            val angle = -atan2(dy, dx)
            rollAngle = angle
            smoothedRoll = if (smoothedRoll == 0f) {
                angle
            } else {
                // Blending the wrapped difference avoids swinging the long way round. For example,
                // smoothed 3.0 and angle -3.0 give delta -6.0, which wraps to 0.283, so the result
                // is 3.0 + 0.071.
                var delta = angle - smoothedRoll
                // wrap to [-PI, PI] to avoid 2π jumps in atan2
                while (delta > PI.toFloat()) delta -= 2f * PI.toFloat()
                while (delta < -PI.toFloat()) delta += 2f * PI.toFloat()
                rollSmoothing.clampFloat(0f, 1f) * delta + smoothedRoll
            }
        }

        // Angle between landmarks 1 and 10 (currently unused)
        run {
            val p1 = lmList.getOrNull(1)
            val p10 = lmList.getOrNull(10)
            if (p1 != null && p10 != null) {
                atan2((p10[0] - p1[0]), (p10[1] - p1[1]))
            }
        }

        // Blink detection: landmarks 159 and 145 (eyelids), reference 33 and 243
        val top159 = lmList.getOrNull(159)
        val bot145 = lmList.getOrNull(145)
        val leftEye33 = lr
        val eye243 = lmList.getOrNull(243)

        // If any of these landmarks is missing, both the onFinished trigger and the blink check
        // are skipped for this face update.
        if (
            top159 == null || bot145 == null ||
            leftEye33 == null || eye243 == null
        ) return

        fun dist(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val dx = x2 - x1
            val dy = y2 - y1
            return sqrt(dx * dx + dy * dy)
        }

        // Eye openness check
        val eyeOpen = dist(top159[0], top159[1], bot145[0], bot145[1])
        // Eyelid gap and the eye-width reference are both measured in normalized image units, so
        // their ratio does not depend on screen size.
        val eyeRef = dist(leftEye33[0], leftEye33[1], eye243[0], eye243[1])
        val callback = onFinished
        // Only the record screen clears isTriggered (when it arms onFinished), so this callback
        // fires at most once per arming. Its threshold of 1/8 of the reference is looser than the
        // blink threshold.
        if (!isTriggered && callback != null && eyeOpen <= (eyeRef / 8f)) {
            isTriggered = true
            callback()
        }

        val now = (System.nanoTime() - frameTimeBaseNanos) / 1e9f
        // The closure must hold across onFaces calls for blinkHoldSeconds. One open reading resets
        // the start time, and blinking stays latched once it is set.
        if (blinkEnabled) {
            // Blink check
            if (eyeOpen <= (eyeRef / blinkRatio)) {
                if (blinkStartTime == 0f) blinkStartTime = now
                if (!blinking && now - blinkStartTime >= blinkHoldSeconds) {
                    blinking = true
                }
            } else {
                blinkStartTime = 0f
            }
        }
    }

    @Volatile
    private var rollAngle = 0f

    private var eyeProgram = 0
    private var eyeMatrixUniformLoc = 0
    private var eyeTextureUniformLoc = 0
    private var eyePosAttrLoc = 0
    private var eyeTexCoordAttrLoc = 0

    private var eyeTex = 0

    // Eye overlay rotation (angle in degrees)
    private var eyeRotationLoc = 0
    private var spinAngle = 0f
    private val spinSpeed = 90f // degrees per second

    @Volatile
    private var hasFace = false

    private val eyeSmoothing = 0.25f
    private val rollSmoothing = 0.25f

    // Left eye iris triangulation (using landmark indices and texture coordinates)
    private val leftIrisIndices = listOf(
        listOf(468, 469, 470),
        listOf(468, 470, 471),
        listOf(468, 471, 472),
        listOf(468, 472, 469)
    )
    private val leftIrisTexCoords = mapOf(
        468 to floatArrayOf(0.5f, 0.5f), // center
        469 to floatArrayOf(1.0f, 0.5f), // right
        470 to floatArrayOf(0.5f, 1.0f), // bottom
        471 to floatArrayOf(0.0f, 0.5f), // left
        472 to floatArrayOf(0.5f, 0.0f)  // top
    )

    // Right eye iris triangulation
    private val rightIrisIndices = listOf(
        listOf(473, 474, 475),
        listOf(473, 475, 476),
        listOf(473, 476, 477),
        listOf(473, 477, 474)
    )
    private val rightIrisTexCoords = mapOf(
        473 to floatArrayOf(0.5f, 0.5f), // center
        474 to floatArrayOf(1.0f, 0.5f), // right
        475 to floatArrayOf(0.5f, 1.0f), // bottom
        476 to floatArrayOf(0.0f, 0.5f), // left
        477 to floatArrayOf(0.5f, 0.0f)  // top
    )

    companion object {
        // The atomic swap works on pendingBitmap's backing field. That field must be volatile and
        // of type Bitmap for the updater to be created.
        private val pendingBitmapUpdater: AtomicReferenceFieldUpdater<NarutoFaceVFXRenderer, Bitmap> =
            AtomicReferenceFieldUpdater.newUpdater(NarutoFaceVFXRenderer::class.java, Bitmap::class.java, "pendingBitmap")

        // Helper to convert FloatArray to FloatBuffer for GPU upload
        fun FloatArray.toFloatBuffer(): FloatBuffer {
            val bb = ByteBuffer.allocateDirect(this.size * 4)
            bb.order(ByteOrder.nativeOrder())
            val fb = bb.asFloatBuffer()
            fb.put(this)
            fb.position(0)
            return fb
        }

        // upload helper
        fun uploadTexture(bitmap: Bitmap): Int {
            val h = IntArray(1)
            glGenTextures(1, h, 0)
            if (h[0] == 0) return 0
            glBindTexture(GL_TEXTURE_2D, h[0])
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
            glGenerateMipmap(GL_TEXTURE_2D)
            glBindTexture(GL_TEXTURE_2D, 0)
            return h[0]
        }

        // Exactly 0 is treated as uninitialized and jumps straight to the target. Otherwise the
        // value moves the clamped rate of the gap, for example 0.5 toward 1.0 at 0.25 gives 0.625.
        fun Float.smoothApproach(target: Float, rate: Float): Float {
            return if (this == 0f) target
            else this + rate.clampFloat(0f, 1f) * (target - this)
        }

        // Reads the renderer's velX/velY and calls its createBird, so it has to receive the
        // renderer explicitly. dir is -1 for the back layer and +1 for the front.
        private fun updateBirds(
            delta: Float,
            renderer: NarutoFaceVFXRenderer,
            limitX: Float,
            limitY: Float,
            arr: ArrayList<BirdSprite>,
            dir: Float
        ) {
            var i = 0
            while (i < arr.size) {
                val b = arr[i]

                b.phase += b.swayFreq * delta
                b.x += b.dirX * b.speed * delta

                // Drift according to current hand velocity (could be zero)
                b.x = renderer.velX * dir * delta + b.x
                b.baseY = renderer.velY * dir * delta + b.baseY

                var needRespawn = false

                // Respawn birds that leave the horizontal bounds
                val outWorld = (b.x > limitX) || (b.x < -limitX)

                // Wrap birds vertically within [-limitY, limitY]
                if (b.baseY > limitY) b.baseY -= 2f * limitY
                if (b.baseY < -limitY) b.baseY += 2f * limitY

                if (outWorld) needRespawn = true

                if (needRespawn) {
                    // The bird is replaced in place, so the loop index stays valid and the layer
                    // keeps its count.
                    arr[i] = renderer.createBird(b.frontLayer, false)
                }

                i++
            }
        }

        private fun Float.clampFloat(min: Float, max: Float): Float = RangeUtils.clampFloat(this, min, max)

        private fun Int.clampInt(min: Int, max: Int): Int = RangeUtils.clampInt(this, min, max)

        private fun Int.rangeOf(end: Int): IntRange = RangeUtils.rangeOf(this, end)
    }

    // Eye mesh and rendering data (plain Kotlin data)
    private var eyeTriangleList: List<List<Int>> = emptyList()
    private var eyeTriangleIndices: IntArray = IntArray(0)

    // Blink settings
    var blinkEnabled = false
    /**
     * Once true it blocks onFinished. This class never clears it again.
     */
    var isTriggered = false

    // Invoked once when the first eye closure is detected
    var onFinished: (() -> Unit)? = null

    /**
     * Replaced whole by each onFaces call. drawIrisOverlay reads it once per triangle fan.
     */
    @Volatile
    private var latestLandmarks: List<FloatArray>? = null

    /**
     * Flattens each triangle index into the (x, y) pair it names, clamped to 0..1. For example,
     * index 5 reads xy[10] and xy[11]. Indices past the end of the array are skipped.
     */
    fun updateEyeMesh() {
        // Build vertex buffer from cached landmarks (normalized [0..1] coords)
        val xy = eyeLandmarkXY ?: return
        val indices = eyeTriangleIndices
        if (indices.isEmpty()) return
        // Map indices to clamped (x,y) positions
        val posArr = FloatArray(indices.size * 2)
        var p = 0
        for (i in indices) {
            val o = i * 2
            if (o + 1 < xy.size) {
                posArr[p++] = xy[o].clampFloat(0f, 1f)
                posArr[p++] = xy[o + 1].clampFloat(0f, 1f)
            }
        }
        if (p > 0) {
            posArr.copyOf(p).toFloatBuffer()
        }
    }

    // Cache last landmarks for eye triangle mesh
    @Volatile
    var eyeLandmarkXY: FloatArray? = null // [x0,y0,x1,y1,...] normalized

    /**
     * Takes the source face's landmarks ([x0,y0,x1,y1,...] normalized, as the record screen reads
     * them from face_swap/img.webp) and rebuilds the eye mesh from them. Runs on the GL thread.
     */
    fun preloadAndBlur(points: FloatArray) {
        // The caller's array is stored by reference, so later changes to it by the caller are seen
        // by the next updateEyeMesh.
        eyeLandmarkXY = points
        updateEyeMesh()
    }
    /**
     * Property initializers run at construction, so onSurfaceCreated reads this value even though
     * it is declared last.
     */
    private val faceTexturePath = "face_swap/img.webp"
}
