/*
 * Renders an OpenGL ES 2.0 scene in which, after a trigger, a grid of tiles showing a background
 * image appears one tile at a time, and each tile sets off a short smoke animation drawn from a
 * six-frame atlas. Another thread can hand over a background bitmap through pendingBitmap, and the
 * next frame on the GL thread uploads it. onSurfaceCreated must run first to load the atlas,
 * compile both programs and build the shared quad buffer, and onSurfaceChanged then sets the
 * projection and view extent. onHandVanishTriggered starts the sequence, onHandOpened can fire a
 * further burst of smoke, and onNoHands or onActionCheckStarted return to waiting. On each frame
 * the renderer rebuilds the grid if needed, spawns and expires smoke effects, then draws tiles and
 * smoke through the shared drawQuad.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.random.Random
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SmokeRenderer(private val context: Context) : GlRendererCallbacks {

        /**
         * Scratch matrices reused by every drawQuad call: projection comes from onSurfaceChanged,
         * view is set each frame, and model, viewModel and mvp are overwritten per quad.
         */
        private val projectionMatrix = FloatArray(16)
        private val viewMatrix = FloatArray(16)
        private val modelMatrix = FloatArray(16)
        private val mvpMatrix = FloatArray(16)
        private val viewModelMatrix = FloatArray(16)
        /**
         * The moment of the trigger, in seconds since startTimeNanos; tile delays and scheduled
         * smoke start times are measured from it.
         */
        private var startTime = 0f
        /**
         * World-space size of the visible area, used to size the grid and the tiles; it stays 1
         * until onSurfaceChanged runs.
         */
        private var viewWidth = 1f
        private var viewHeight = 1f

        /**
         * particles holds the grid tiles together with their spawned flags, particleDraws holds
         * the same tiles ordered by delay for drawing, and particlesReady false makes the next
         * active frame rebuild both.
         */
        private val particles = mutableListOf<SmokeTile>()
        private val particleDraws = mutableListOf<SmokeTile>()
        private var particlesReady = false

        /**
         * Live smoke animations; each one is removed once its six frames have played.
         */
        private val smokeEffects = mutableListOf<SmokeEffect>()

        // Background shader
        private var backgroundTexture = 0
        /**
         * Size of the last uploaded background. A zero width keeps the background pass off after a
         * surface is recreated.
         */
        private var imageWidth = 0
        private var imageHeight = 0
        /**
         * Written by another thread and taken and cleared atomically in onDrawFrame through
         * pendingBitmapUpdater, so each bitmap is uploaded once.
         */
        @Volatile var pendingBitmap: Bitmap? = null
        private val vertexBufferHandle = IntArray(1)
        private var programId = 0
        private var matrixLocation = 0
        private var texScaleLocation = 0
        private var texOffsetLocation = 0
        private var positionAttrib = 0
        private var texCoordAttrib = 0

        /**
         * Gates all grid and smoke work in onDrawFrame and in onHandOpened; it is set by
         * onHandVanishTriggered and cleared by onNoHands.
         */
        private var handActive = false

        // Smoke shader
        private var smokeProgram = 0
        private var smokeMatrixLocation = 0
        private var smokeTexRegionLocation = 0
        private var smokePositionAttrib = 0
        private var smokeTexCoordAttrib = 0
        private var smokeTexture = 0
        /**
         * True only when all six frames loaded and the atlas texture was created.
         */
        private var smokeEnabled = false

        private var startTimeNanos = 0L
        /**
         * In transparent mode the colour buffer is left as it is and only depth is cleared each
         * frame.
         */
        private var skipColorClear = false

        override fun setTransparentBackground(transparent: Boolean) {
            skipColorClear = transparent
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            // Handles from an earlier surface are not reused: the next pending bitmap goes through
            // createTexture, and the background stays hidden until it does.
            backgroundTexture = 0
            imageWidth = 0
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glDepthFunc(GLES20.GL_LEQUAL)
            // Time base for every time value in the renderer, in seconds from here.
            startTimeNanos = SystemClock.elapsedRealtimeNanos()

            // Smoke frames are packed side by side into one atlas texture; loading stops at the first missing frame
            smokeEnabled = try {
                // takeWhile stops at the first frame that fails to load, so a missing 4.webp
                // leaves three images and smoke disabled.
                val loadedImages = (1..6).asSequence()
                    .map { f ->
                        AssetBitmapLoader.loadBitmapFromAssets(context, "template/naruto_smoke/smoke_1/$f.webp")
                    }
                    .takeWhile { it != null }
                    .filterNotNull()
                    .toList()
                if (loadedImages.size == 6) {
                    val bitmapWidth = loadedImages[0].width
                    val bitmapHeight = loadedImages[0].height
                    // All frames are assumed to share the first frame's size: 128x128 frames give
                    // a 768x128 atlas, with frame i drawn at x = i * 128.
                    val atlasBitmap =
                        Bitmap.createBitmap(bitmapWidth * 6, bitmapHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(atlasBitmap)
                    loadedImages.forEachIndexed { i, bmp ->
                        canvas.drawBitmap(bmp, i * bitmapWidth.toFloat(), 0f, null)
                        bmp.recycle()
                    }
                    smokeTexture = createTexture(atlasBitmap)
                    // texImage2D copies the pixels into GL, so the atlas bitmap can be recycled
                    // right after the upload.
                    atlasBitmap.recycle()
                    smokeTexture != 0
                } else {
                    false
                }
            } catch (e: Exception) {
                // Any exception only disables smoke; the background program and quad buffer are
                // still set up below.
                false
            }

            // Compile background shader
            programId = ShaderLoader.compileProgram(
                NativeLib.getVertexShaderSource(NativeLib.GENERIC_COPY),
                NativeLib.getFragmentShaderSource(NativeLib.GENERIC_COPY)
            )
            matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix")
            GLES20.glGetUniformLocation(programId, "u_Texture")
            texScaleLocation = GLES20.glGetUniformLocation(programId, "u_TexScale")
            texOffsetLocation = GLES20.glGetUniformLocation(programId, "u_TexOffset")
            positionAttrib = GLES20.glGetAttribLocation(programId, "a_Position")
            texCoordAttrib = GLES20.glGetAttribLocation(programId, "a_TexCoord")

            // Compile smoke shader
            smokeProgram = ShaderLoader.compileProgram(
                NativeLib.getVertexShaderSource(NativeLib.NARUTO_SMOKE),
                NativeLib.getFragmentShaderSource(NativeLib.NARUTO_SMOKE)
            )
            smokeMatrixLocation = GLES20.glGetUniformLocation(smokeProgram, "u_Matrix")
            GLES20.glGetUniformLocation(smokeProgram, "u_Texture")
            smokeTexRegionLocation = GLES20.glGetUniformLocation(smokeProgram, "u_TexRegion")
            smokePositionAttrib = GLES20.glGetAttribLocation(smokeProgram, "a_Position")
            smokeTexCoordAttrib = GLES20.glGetAttribLocation(smokeProgram, "a_TexCoord")

            // Create vertex buffer for full-screen quad with UV coordinates
            // Layout: x, y, z, u, v
            val vertices = floatArrayOf(
                -1f, -1f, 0f,  0f, 1f,  // bottom-left
                1f, -1f, 0f,  1f, 1f,  // bottom-right
                -1f, 1f, 0f,  0f, 0f,  // top-left
                1f, 1f, 0f,  1f, 0f   // top-right
            )
            // 4 vertices × 5 floats × 4 bytes = 80 bytes, in native byte order; the position is
            // rewound so GL reads from the start.
            val buffer = ByteBuffer.allocateDirect(vertices.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
            buffer.put(vertices)
            buffer.position(0)
            GLES20.glGenBuffers(1, vertexBufferHandle, 0)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferHandle[0])
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW)
            // Unbound here; each draw pass binds the buffer again and sets its own attribute
            // pointers.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            GLES20.glViewport(0, 0, width, height)
            // For example, 1080x1920 gives a ratio of 0.5625 and a viewWidth of about 0.9375 while
            // viewHeight stays fixed.
            val ratio = width.toFloat() / height
            viewHeight = 1.6667f
            viewWidth = 1.6667f * ratio
            // The near plane is 3 and the far plane 10; the camera sits at z = -5 looking at the
            // origin, so quads on z = 0 lie 5 units away, inside that range.
            Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 10f)
            // Forces the grid to be rebuilt with the new view size on the next active frame.
            particlesReady = false
        }

        override fun onPickImage() {

        }

        override fun onUnPickImage() {

        }

        override fun onDrawFrame(gl: GL10?) {
            if (skipColorClear) {
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
            } else {
                GLES20.glClearColor(0f, 0f, 0f, 1f)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            }

            // Handle pending background bitmap
            pendingBitmapUpdater.getAndSet(this, null)?.let { bmp ->
                if (backgroundTexture == 0) {
                    // The first upload creates the texture; later uploads replace the contents of
                    // that same texture.
                    backgroundTexture = createTexture(bmp)
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture)
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0)
                }
                // Kept for the aspect-ratio fit in the background pass.
                imageWidth = bmp.width
                imageHeight = bmp.height
            }

            // Seconds since onSurfaceCreated.
            val time = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000f

            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)

            // The bitmap upload and view setup above run before this return, so the background is
            // ready the moment the trigger arrives.
            if (!handActive) return

            // Rebuild the particle grid after a resize or reset
            if (!particlesReady) {
                particlesReady = true
                particles.clear()
                // nextInt(3, 5) yields 3 or 4 columns: 3 columns give (8+3)/3 = 3 rows and 9
                // tiles, and 4 columns give 12/4 = 3 rows and 12 tiles.
                val cols = Random.nextInt(3, 5)
                val rows = (8 + cols) / cols
                val total = cols * rows
                val gridW = viewWidth * 1.7f
                val gridH = viewHeight * 1.7f
                // coerceAtLeast(1) avoids dividing by zero when there is one column or one row;
                // with 3 columns the tiles sit near -gridW/2, 0 and gridW/2, each jittered by up
                // to ±0.1.
                val stepX = gridW / (cols - 1).coerceAtLeast(1)
                val stepY = gridH / (rows - 1).coerceAtLeast(1)
                // indices[i] equals i, so tile delays are 0, 0.25, 0.5 … seconds in row-major
                // order; with 12 tiles the last one appears at 2.75 s.
                val indices = (0 until total).toList()
                for (i in 0 until total) {
                    val col = i % cols
                    val row = i / cols
                    particles.add(
                        SmokeTile(
                            x = -gridW / 2f + col * stepX + (Random.nextFloat() - 0.5f) * 0.2f,
                            y = gridH / 2f - row * stepY + (Random.nextFloat() - 0.5f) * 0.2f,
                            scale = Random.nextFloatInRange(0.4f, 0.4f),
                            delay = indices[i] * 0.25f,
                            row = row
                        )
                    )
                }
                particleDraws.clear()
                // Tiles are drawn in delay order, so a tile that appears later is painted over
                // earlier ones.
                particleDraws.addAll(particles.sortedBy { it.delay })
            }

            // Spawn smoke at each particle once its delay has passed
            if (smokeEnabled) {
                // The spawned flag makes each tile start its smoke only once per grid.
                val elapsed = time - startTime
                particles.forEach { particle ->
                    if (!particle.spawned && elapsed >= particle.delay) {
                        particle.spawned = true
                        // The effect starts at the scheduled moment startTime + delay rather than
                        // the current frame time, so its animation phase does not depend on frame
                        // timing. A tile scale of 0.4 gives a size of 0.6, inside the 0.6 to 1.2
                        // clamp.
                        smokeEffects.add(
                            SmokeEffect(
                                x = particle.x,
                                y = particle.y,
                                startTime = startTime + particle.delay,
                                size = (particle.scale * 1.5f).coerceIn(0.6f, 1.2f),
                                frame = Random.nextInt(1)
                            )
                        )
                    }
                }
            }

            // Remove finished smoke effects
            val smokeDuration = 160f * 6 / 1000f
            // Six frames of 0.16 s give 0.96 s per effect. Walking backwards keeps removeAt from
            // shifting entries that have not been checked yet.
            for (i in smokeEffects.indices.reversed()) {
                if (time - smokeEffects[i].startTime > smokeDuration) {
                    smokeEffects.removeAt(i)
                }
            }

            // Draw with depth test disabled
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)

            // Background
            if (handActive && backgroundTexture != 0 && imageWidth > 0) {
                // A tile is drawn only once the time since the trigger reaches its delay.
                val elapsed = time - startTime

                GLES20.glUseProgram(programId)

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture)

                val viewAspect = viewWidth / viewHeight
                val imageAspect = imageWidth.toFloat() / imageHeight
                val scaleX: Float
                val scaleY: Float

                // The image is fitted to the view's aspect. A 2:1 image in a 0.5 view gives scaleX
                // = 0.5 / 2 = 0.25 and scaleY = 1, while a narrower image shrinks scaleY instead.
                if (imageAspect > viewAspect) {
                    scaleX = 1f * (viewAspect / imageAspect)
                    scaleY = 1f
                } else {
                    scaleX = 1f
                    scaleY = 1f * (imageAspect / viewAspect)
                }

                // The x scale is sent negated, with its offset counted back from 1; for scaleX
                // 0.25 that gives an x offset of 1 - 0.375 = 0.625 and a y offset of 0.
                GLES20.glUniform2f(texScaleLocation, -scaleX, scaleY)
                GLES20.glUniform2f(texOffsetLocation, 1f - (1f - scaleX) / 2f, (1f - scaleY) / 2f)

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferHandle[0])
                GLES20.glEnableVertexAttribArray(positionAttrib)
                // The stride is 20 bytes (five floats); position reads three floats at offset 0,
                // and the texture coordinate reads two floats at offset 12.
                GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, 0)
                GLES20.glEnableVertexAttribArray(texCoordAttrib)
                GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, 12)

                particleDraws.forEach { particle ->
                    if (elapsed >= particle.delay) {
                        // Each tile is a quad scaled by its own scale times the view extent.
                        drawQuad(particle.x, particle.y, particle.scale * viewWidth, particle.scale * viewHeight, matrixLocation)
                    }
                }

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

            }

            // Smoke
            if (smokeEnabled && smokeEffects.isNotEmpty() && smokeTexture != 0) {
                // Depth writes are turned off for the smoke quads and restored after this pass.
                GLES20.glDepthMask(false)
                GLES20.glUseProgram(smokeProgram)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, smokeTexture)

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferHandle[0])
                GLES20.glEnableVertexAttribArray(smokePositionAttrib)
                GLES20.glVertexAttribPointer(smokePositionAttrib, 3, GLES20.GL_FLOAT, false, 20, 0)
                GLES20.glEnableVertexAttribArray(smokeTexCoordAttrib)
                GLES20.glVertexAttribPointer(smokeTexCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, 12)

                smokeEffects.forEach { effect ->
                    val frameIndex = ((time - effect.startTime) / (160f / 1000f)).toInt().coerceIn(0, 5)
                    // The x offset selects the frameIndex-th sixth of the atlas (frame 3 starts at
                    // 0.5), and the 1/6 width with full height covers exactly one frame.
                    GLES20.glUniform4f(
                        smokeTexRegionLocation,
                        frameIndex * (1f / 6f),
                        -effect.frame * 1f,
                        1f / 6f,
                        1f
                    )
                    drawQuad(effect.x, effect.y, effect.size, effect.size, smokeMatrixLocation)
                }

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
                GLES20.glDepthMask(true)
            }

            // Re-enable depth test
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        }

        // Logic callbacks
        override fun onHandOpened(openness: Float) {
            // Needs openness above 0.8 and an active grid, and is ignored while any smoke is still
            // playing.
            if (openness <= 0.8f || !handActive) return
            if (smokeEffects.isNotEmpty()) return
            val time = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000f
            val elapsed = time - startTime
            // Waits until every tile has appeared; with no tiles the maximum defaults to 0 and the
            // loop below adds nothing.
            if (elapsed < (particles.maxOfOrNull { it.delay } ?: 0f)) return
            // Starts a burst at every tile at once, all timed from the current moment.
            particles.forEach { particle ->
                smokeEffects.add(
                    SmokeEffect(
                        x = particle.x,
                        y = particle.y,
                        startTime = time,
                        size = (particle.scale * 1.5f).coerceIn(0.6f, 1.2f),
                        frame = Random.nextInt(1)
                    )
                )
            }
        }

        override fun onNoHands() {
            // Back to waiting: nothing is drawn past the clear, and the grid is rebuilt on the
            // next trigger.
            handActive = false
            particlesReady = false
            smokeEffects.clear()
        }

        /**
         * The template's frame processor has cut the person out (posted on the GL thread): the
         * first call starts the tile grid appearing from now; later calls change nothing until the
         * renderer waits again.
         */
        fun onHandVanishTriggered() {
            // Repeated triggers are ignored until a reset clears handActive.
            if (handActive) return
            handActive = true
            // Seconds elapsed since the renderer started
            startTime = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1.0E9f
            particles.clear()
        }

        /** The template's action check starts: back to waiting for the trigger, with no grid or smoke. */
        fun onActionCheckStarted() {
            onNoHands()
        }

        /**
         * Moves the unit quad (±1) to (x, y), scales it to ±scale, and uploads projection × view ×
         * model to matrixLoc, which must belong to the program currently in use.
         */
        private fun drawQuad(x: Float, y: Float, scaleX: Float, scaleY: Float, matrixLoc: Int) {
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.translateM(modelMatrix, 0, x, y, 0f)
            Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1f)
            Matrix.multiplyMM(viewModelMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelMatrix, 0)
            GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvpMatrix, 0)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        /**
         * Linear min and mag filters are set because no mipmaps are built. The texture stays bound
         * when this returns.
         */
        private fun createTexture(bitmap: Bitmap): Int {
            val arr = IntArray(1)
            GLES20.glGenTextures(1, arr, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, arr[0])
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            return arr[0]
        }


        /**
         * The remaining gesture callbacks take no action in this renderer.
         */
        override fun onHandCountChanged(count: Int) {

        }
        override fun onTwoFingers() {

        }
        override fun onThreeFingers() {

        }
        override fun onHand2Opened(value: Float) {

        }
        override fun onHand2Closed(value: Float) {

        }
        override fun onIndexAndMiddleFingersCross() {

        }

        override fun onOneFinger() {

        }
        override fun onCloserClosedHand(progress: Float) {
        }
        override fun onFarAwayClosedHand(progress: Float) {
        }

        override fun onRotateLeft(angleDeg: Float) {
        }

        override fun onRotateRight(angleDeg: Float) {
        }

        override fun onSwipeLeft(distance: Float) {
        }

        override fun onSwipeRight(distance: Float) {

        }

        override fun onPanMoved(dx: Float, dy: Float) {
        }

        override fun onHandClosed(progress: Float) {
        }
        override fun onHandCircle() {
        }

        override fun onGestureReset() {
        }

        override fun onFaces(faces: List<*>) {
            ListValidators.checkFaces(faces)
        }

        override fun onPoseLandmarks(poses: List<*>) {
            ListValidators.checkPoses(poses)
        }
        override fun onHandLandmarks(landmarks: List<*>) {
        }

        override fun onHandWorldLandmarks(hands: List<*>) {
            ListValidators.checkLandmarkList(hands)
        }

        override fun onHandedness(handednesses: List<*>) {
        }

        private companion object {
            /**
             * The updater finds pendingBitmap by name through reflection and requires it to be a
             * volatile Bitmap field, so renaming or changing that field breaks this at class
             * initialisation.
             */
            val pendingBitmapUpdater: AtomicReferenceFieldUpdater<SmokeRenderer, Bitmap> =
                AtomicReferenceFieldUpdater.newUpdater(SmokeRenderer::class.java, Bitmap::class.java, "pendingBitmap")
        }
    }
