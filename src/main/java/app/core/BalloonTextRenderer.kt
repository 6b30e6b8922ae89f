/*
 * Draws drifting balloon sprites and a message made of point particles with OpenGL ES 2.0, while
 * subclasses supply the per-frame animation. onSurfaceCreated builds the shader programs, uploads
 * three balloon textures and seeds 50 balloons. onDrawFrame clears the screen, calls the
 * subclass's updateAnimation and then draws the text particles; drawBalloons is left for
 * subclasses to call rather than being called from the frame loop. Gesture callbacks map to
 * numbered modes and texts through setTextState, which only sets textDirty. The next frame then
 * rasterizes the text into a bitmap, samples its lit pixels into 3D points and moves particles
 * from random positions onto them.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.example.baseproject.R
import com.example.baseproject.presentation.template_record.rederer.no_image.BaseHandRenderer.Balloon
import com.example.baseproject.presentation.template_record.rederer.no_image.BaseHandRenderer.TextContent
import com.example.baseproject.presentation.template_record.rederer.no_image.ImageListRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

/**
 * Base renderer that draws textured balloon sprites and text built from point particles.
 */
abstract class BalloonTextRenderer(val context: Context) : GlRendererCallbacks {

    // --- RENDERING STATE ---
    protected var mode = 1
    /**
     * The setter gets its own JVM name because the generated setTypeface(Typeface) would clash
     * with the explicit setTypeface method below.
     */
    @set:JvmName("assignTypeface")
    protected var typeface: Typeface = Typeface.DEFAULT_BOLD
    /**
     * Text particle color channels; drawTextParticles sends them with an alpha of 0.9 times
     * textProgress, so they default to white.
     */
    protected var red = 1f
    protected var green = 1f
    protected var blue = 1f

    // --- TEXT STATE ---
    protected var textProgram = 0
    /**
     * Handles in textProgram, looked up only when usesTextures() is true; they stay 0 otherwise.
     */
    protected var textMvpLocation = 0
    protected var textPosLocation = 0
    protected var textColorLocation = 0
    protected var textPointSizeLocation = 0
    protected var textTimeLocation = 0

    /**
     * Particle count; the three arrays below each hold textPointCount * 3 interleaved x, y, z
     * floats and are only reallocated when a build yields at least one point.
     */
    protected var textPointCount = 0
    protected lateinit var textTargetPos: FloatArray
    protected lateinit var textRandomPos: FloatArray
    protected lateinit var textCurrentPos: FloatArray
    protected lateinit var textVertexBuffer: FloatBuffer
    /**
     * Fly-in progress from 0 to 1, reset to 0 on every rebuild.
     */
    protected var textProgress = 0f
    /**
     * Renamed for the same reason as typeface: the generated setter would clash with the
     * setTransparentBackground override.
     */
    @set:JvmName("assignTransparentBackground")
    protected var transparentBackground = false

    // --- BALLOON STATE ---
    private lateinit var balloonVertexBuffer: FloatBuffer
    private var balloonProgram = 0
    private var balloonMvpLocation = 0
    private var balloonPosLocation = 0
    private var balloonColorLocation = 0
    private var balloonPointSizeLocation = 0
    private var balloonTextureLocation = 0
    private var balloonIsTexturedLocation = 0
    private var balloonTimeLocation = 0

    /**
     * Texture handles indexed by Balloon.textureIndex; only slots 0 to 2 are filled, one per
     * drawable, and a failed glGenTextures leaves 0 in that slot.
     */
    private val balloonTextures = IntArray(5)
    protected val balloons = ArrayList<Balloon>()

    // --- DATA & SYNC ---
    @Volatile protected var textDirty = false
    protected var defaultText = TextContent()
    protected var subText = TextContent()
    /**
     * Finger texts default to a single digit at size 250 until setMessages replaces them.
     */
    protected var oneFingerText = TextContent(listOf("1"), listOf(250f))
    protected var twoFingerText = TextContent(listOf("2"), listOf(250f))
    protected var threeFingerText = TextContent(listOf("3"), listOf(250f))
    protected var currentText = defaultText

    // --- TEMP BUFFERS ---
    protected val mvpMatrix = FloatArray(16)
    protected val modelMatrix = FloatArray(16)
    protected val viewMatrix = FloatArray(16)
    protected val projectionMatrix = FloatArray(16)

    /**
     * Switches the mode and the shown text; a changed text is rebuilt on the next frame.
     */
    fun setTextState(newMode: Int, newText: TextContent) {
        // onModeChanged runs before the text is compared, so a subclass sees the new mode even
        // when the text stays the same.
        if (this.mode != newMode) {
            this.mode = newMode
            onModeChanged(newMode)
        }
        // An unchanged text does not set textDirty, so the particles are not scattered and rebuilt
        // again.
        if (currentText != newText) {
            currentText = newText
            textDirty = true
        }
    }

    fun setColor(r: Float, g: Float, b: Float) {
        this.red = r
        this.green = g
        this.blue = b
    }

    fun setTypeface(tf: Typeface) {
        this.typeface = tf
        // The glyph shapes depend on the typeface, so the points must be rasterized again.
        textDirty = true
    }

    // Hooks for subclasses
    protected abstract fun updateAnimation()
    protected abstract fun onModeChanged(newMode: Int)
    protected abstract fun onSurfaceResized(width: Int, height: Int)
    protected abstract fun onSurfaceReady()

    /**
     * When this returns false, as it does for ImageListRenderer instances, no text program is
     * built and onDrawFrame skips drawTextParticles.
     */
    protected open fun usesTextures() = this !is ImageListRenderer

    // --- GL CALLBACKS ---

    final override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // The balloon shaders come from NativeLib; compileShader and linkProgram finish and join
        // them into balloonProgram.
        val balloonVShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER).also { GLES20.glShaderSource(it, NativeLib.getVertexShaderSource(NativeLib.FIREWORK)); GLES20.glCompileShader(it) }
        val balloonFShader = compileShader(GLES20.GL_FRAGMENT_SHADER, NativeLib.getFragmentShaderSource(NativeLib.FIREWORK))

        balloonProgram = linkProgram(balloonVShader, balloonFShader)
        balloonMvpLocation = GLES20.glGetUniformLocation(balloonProgram, "uMVPMatrix")
        balloonPosLocation = GLES20.glGetAttribLocation(balloonProgram, "vPosition")
        balloonColorLocation = GLES20.glGetUniformLocation(balloonProgram, "vColor")
        balloonPointSizeLocation = GLES20.glGetUniformLocation(balloonProgram, "uPointSize")
        balloonTextureLocation = GLES20.glGetUniformLocation(balloonProgram, "uTexture")
        balloonIsTexturedLocation = GLES20.glGetUniformLocation(balloonProgram, "uIsTextured")
        balloonTimeLocation = GLES20.glGetUniformLocation(balloonProgram, "uTime")

        // Three drawables fill balloonTextures 0 to 2, which matches the Random.nextInt(3) range
        // used in resetBalloon.
        val resources = intArrayOf(R.drawable.balloon_1, R.drawable.balloon_2, R.drawable.balloon_3)
        for (i in resources.indices) {
            val textureHandle = IntArray(1)
            GLES20.glGenTextures(1, textureHandle, 0)
            if (textureHandle[0] != 0) {
                val options = BitmapFactory.Options()
                // With inScaled off, the bitmap is decoded at its stored pixel size instead of
                // being scaled to the screen density.
                options.inScaled = false
                val bitmap = BitmapFactory.decodeResource(context.resources, resources[i], options)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0])
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                // texImage2D has already copied the pixels into GL, so the bitmap can be freed
                // right away.
                bitmap.recycle()
            }
            balloonTextures[i] = textureHandle[0]
        }

        // The list is refilled on every surface creation, so a recreated context starts with a
        // fresh set of 50 balloons spread across the view.
        balloons.clear()
        for (i in 0 until 50) {
            val b = Balloon()
            resetBalloon(b, startInView = true)
            balloons.add(b)
        }

        // Buffer for a single point
        balloonVertexBuffer = ByteBuffer.allocateDirect(3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

        // initTextPoints with an empty list sets textPointCount to 0, so no particles are drawn
        // until the first rebuild.
        if (usesTextures()) {
            textProgram = createProgram(NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT), NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT))
            textMvpLocation = GLES20.glGetUniformLocation(textProgram, "uMVPMatrix")
            textPosLocation = GLES20.glGetAttribLocation(textProgram, "vPosition")
            textColorLocation = GLES20.glGetUniformLocation(textProgram, "vColor")
            textPointSizeLocation = GLES20.glGetUniformLocation(textProgram, "uPointSize")
            textTimeLocation = GLES20.glGetUniformLocation(textProgram, "uTime")
            initTextPoints(ArrayList())
        }

        // Called last, so the subclass runs after the programs, textures and balloons are ready.
        onSurfaceReady()
    }

    final override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // Example: at 1080x1920 the ratio is 0.5625, so the frustum spans x from -0.5625 to 0.5625
        // at the near plane (2), and the camera at z 25 sees the scene.
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 100f)
        onSurfaceResized(width, height)
    }

    final override fun onDrawFrame(gl: GL10?) {
        // In transparent mode the color buffer is kept and only depth is cleared.
        if (!transparentBackground) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        } else {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
        }

        updateAnimation() // Abstract method implemented by subclasses
        if (usesTextures()) {
            drawTextParticles()
        }
    }

    // --- DRAWING METHODS ---

    protected fun drawBalloons(time: Float) {
        GLES20.glUseProgram(balloonProgram)
        if (balloonTimeLocation != -1) GLES20.glUniform1f(balloonTimeLocation, time)

        // The model matrix is the identity, so the result is just projection times view, with the
        // camera at z 25 looking at the origin.
        val balloonView = FloatArray(16)
        Matrix.setLookAtM(balloonView, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1f, 0f)
        val balloonMvp = FloatArray(16)
        val balloonModel = FloatArray(16)
        Matrix.setIdentityM(balloonModel, 0)
        Matrix.multiplyMM(balloonMvp, 0, balloonView, 0, balloonModel, 0)
        // The product is written from a copy because Android's Matrix.multiplyMM gives undefined
        // results when the result array overlaps an input.
        Matrix.multiplyMM(balloonMvp, 0, projectionMatrix, 0, balloonMvp.copyOf(), 0)

        GLES20.glUniformMatrix4fv(balloonMvpLocation, 1, false, balloonMvp, 0)
        // One texture unit (0) serves every balloon; each balloon rebinds its own texture inside
        // the loop.
        GLES20.glUniform1f(balloonIsTexturedLocation, 1.0f)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glUniform1i(balloonTextureLocation, 0)

        for (b in balloons) {
            // Balloons rise by speed units per frame; at the slowest speed of 0.05, going from y
            // -20 to past 25 takes about 900 frames.
            b.y += b.speed // Speed set in resetBalloon

            // The wobble has an amplitude of 0.05 units and is only added to the drawn x, so b.x
            // itself never drifts.
            val wobble = sin(2.0f * time + b.wobblePhase).toFloat() * 0.05f

            // A balloon past y 25 is respawned below the view, between -25 and -20.
            if (b.y > 25f) resetBalloon(b, startInView = false)

            // Update buffer for a single point
            balloonVertexBuffer.position(0)
            balloonVertexBuffer.put(b.x + wobble)
            balloonVertexBuffer.put(b.y)
            balloonVertexBuffer.put(b.z)
            balloonVertexBuffer.position(0)

            // Each balloon is a separate single-point draw, because its texture and point size
            // change per balloon.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, balloonTextures[b.textureIndex])
            GLES20.glUniform1f(balloonPointSizeLocation, b.size)
            GLES20.glUniform4f(balloonColorLocation, 1f, 1f, 1f, 1f)

            GLES20.glEnableVertexAttribArray(balloonPosLocation)

            GLES20.glVertexAttribPointer(balloonPosLocation, 3, GLES20.GL_FLOAT, false, 0, balloonVertexBuffer)

            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1)
            GLES20.glDisableVertexAttribArray(balloonPosLocation)
        }
    }

    protected open fun drawTextParticles() {
        // In mode 1 (open hand) nothing is drawn, and a pending textDirty waits until the mode
        // changes.
        if (mode == 1) return

        // The rebuild happens here on the GL thread and restarts the fly-in from 0.
        if (textDirty) { textDirty = false; rebuildTextPoints(); textProgress = 0f }
        // This return also keeps the code below from reading the arrays before they are first
        // allocated.
        if (textPointCount == 0) return

        // Progress grows by 0.05 per frame, so the fly-in and fade-in take 20 frames.
        if (textProgress < 1f) {
            textProgress += 0.05f
            if (textProgress > 1f) textProgress = 1f
        }

        GLES20.glUseProgram(textProgram)

        // Seconds of uptime wrapped at 100 s, giving the shader a time from 0 to 99.999.
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
        GLES20.glUniform1f(textTimeLocation, time)

        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(modelMatrix, 0)
        // Modes 2 to 4 keep the text centered; other modes drop it by 6.5 units.
        Matrix.translateM(modelMatrix, 0, 0f, getTextOffsetY(), 0f)

        textVertexBuffer.position(0)
        for (i in 0 until textPointCount * 3) {
            // base moves in a straight line from the random start to the target; each frame, the
            // current position then closes 15% of the gap to it, so particles lag behind and
            // settle smoothly.
            val base = textRandomPos[i] + (textTargetPos[i] - textRandomPos[i]) * textProgress
            // Ease the current position towards the animated target
            textCurrentPos[i] += (base - textCurrentPos[i]) * 0.15f
        }
        textVertexBuffer.put(textCurrentPos).position(0)

        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
        GLES20.glUniformMatrix4fv(textMvpLocation, 1, false, mvpMatrix, 0)
        // Alpha is tied to progress, so the text fades in from 0 to 0.9 over the same 20 frames.
        GLES20.glUniform4f(textColorLocation, red, green, blue, 0.9f * textProgress)
        GLES20.glUniform1f(textPointSizeLocation, 3.0f)

        GLES20.glEnableVertexAttribArray(textPosLocation)
        GLES20.glVertexAttribPointer(textPosLocation, 3, GLES20.GL_FLOAT, false, 0, textVertexBuffer)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, textPointCount)
        GLES20.glDisableVertexAttribArray(textPosLocation)
    }

    // --- HELPER LOGIC ---

    protected fun resetBalloon(b: Balloon, startInView: Boolean) {
        // x spans -25 to 25 and z spans -5 to 5; in-view spawns take y from -20 to 20, so balloons
        // start spread over the screen.
        b.x = (Random.nextFloat() - 0.5f) * 25f * 2f
        b.y = if (startInView) (Random.nextFloat() - 0.5f) * 40f else (-20f - Random.nextFloat() * 5f)
        b.z = (Random.nextFloat() - 0.5f) * 10f
        // Speed is 0.05 to 0.12 units per frame, and point size is 100 to 200 pixels.
        b.speed = 0.05f + Random.nextFloat() * 0.07f
        b.size = 100f + Random.nextFloat() * 100f
        b.wobblePhase = Random.nextFloat() * 2f * PI.toFloat()
        b.textureIndex = Random.nextInt(3)
    }

    /**
     * Modes 2 to 4 are the finger texts set by showOneFingerText through showThreeFingersText.
     */
    protected open fun getTextOffsetY() = if (mode == 2 || mode == 3 || mode == 4) 0f else -6.5f

    protected open fun rebuildTextPoints() { initTextPoints(rasterizeText(currentText)) }

    open fun setMessages(mainMsg: String, subMsg: String, act1: Pair<List<String>, List<String>>, act2: Pair<List<String>, List<String>>, act3: Pair<List<String>, List<String>>) {
        defaultText = TextContent(listOf(mainMsg), listOf(120f))
        subText = TextContent(listOf(subMsg), listOf(80f))
        oneFingerText = parseTextContent(act1)
        twoFingerText = parseTextContent(act2)
        threeFingerText = parseTextContent(act3)
        // defaultText is a new object here, and rasterizeText adds subText only when the content
        // is that same object by identity.
        if (currentText != defaultText) { currentText = defaultText; textDirty = true }
    }

    private fun parseTextContent(rawData: Pair<List<String>, List<String>>): TextContent {
        val textList = rawData.first
        val sizesRaw = rawData.second
        // Sizes such as "180f" become 180; unparsable entries become 250, and an empty list
        // becomes a single 250.
        val finalSizes = sizesRaw.map { it.replace("f", "").toFloatOrNull() ?: 250f }
        return TextContent(textList, finalSizes.ifEmpty { listOf(250f) })
    }

    protected fun createProgram(vCode: String, fCode: String) =
        linkProgram(
            GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER).also { GLES20.glShaderSource(it, vCode); GLES20.glCompileShader(it) },
            compileShader(GLES20.GL_FRAGMENT_SHADER, fCode)
        )

    /**
     * An empty list only sets the count to 0 and keeps the old arrays and buffer.
     */
    protected open fun initTextPoints(points: ArrayList<FloatArray>) {
        textPointCount = points.size
        if (textPointCount == 0) return
        textTargetPos = FloatArray(textPointCount * 3)
        textRandomPos = FloatArray(textPointCount * 3)
        textCurrentPos = FloatArray(textPointCount * 3)

        for (i in 0 until textPointCount) {
            val t = points[i]
            val idx = i * 3
            textTargetPos[idx] = t[0]; textTargetPos[idx + 1] = t[1]; textTargetPos[idx + 2] = t[2]
            // Start points lie in a 60-unit cube around the origin, and current starts there, so
            // each new text flies in from scattered particles.
            textRandomPos[idx] = (Random.nextFloat() - 0.5f) * 60f
            textRandomPos[idx + 1] = (Random.nextFloat() - 0.5f) * 60f
            textRandomPos[idx + 2] = (Random.nextFloat() - 0.5f) * 60f
            textCurrentPos[idx] = textRandomPos[idx]; textCurrentPos[idx + 1] = textRandomPos[idx + 1]; textCurrentPos[idx + 2] = textRandomPos[idx + 2]
        }
        // The direct buffer uses native byte order so GL can read the floats; it holds 12 bytes
        // per point.
        textVertexBuffer = ByteBuffer.allocateDirect(textPointCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    }

    /**
     * Modes: 0 closed hand, 1 open hand, 2 to 4 one to three fingers, 5 fallback.
     */
    fun showOneFingerText() = setTextState(2, oneFingerText)
    fun showTwoFingersText() = setTextState(3, twoFingerText)
    fun showThreeFingersText() = setTextState(4, threeFingerText)
    fun showOpenHandText() = setTextState(1, defaultText)
    fun showClosedHandText() = setTextState(0, defaultText)
    fun showFallbackText() = setTextState(5, defaultText)

    override fun onHandOpened(progress: Float) { showOpenHandText() }
    final override fun onHand2Opened(progress: Float) {}
    override fun onHandClosed(progress: Float) { showClosedHandText() }
    final override fun onHand2Closed(progress: Float) {}
    override fun onNoHands() {}

    /**
     * Landmark and handedness lists go to the check extensions, and the finger callbacks switch
     * the text.
     */
    override fun onHandLandmarks(keyPoints: List<*>) { keyPoints.checkLandmarks() }
    override fun onGestureReset() { showFallbackText() }

    final override fun onHandWorldLandmarks(sourcePoints: List<*>) { sourcePoints.checkLandmarkList() }
    final override fun onFaces(gestures: List<*>) { gestures.checkFaces() }
    override fun onHandedness(handedness: List<*>) { handedness.checkHandednesses() }
    final override fun onPoseLandmarks(trackings: List<*>) { trackings.checkPoses() }
    override fun onOneFinger() = showOneFingerText()
    override fun onTwoFingers() = showTwoFingersText()
    override fun onThreeFingers() = showThreeFingersText()
    final override fun onRotateLeft(confidence: Float) {}
    final override fun onRotateRight(confidence: Float) {}

    final override fun setTransparentBackground(isTransparent: Boolean) {
        this.transparentBackground = isTransparent
    }

    // --- RASTERIZATION ---

    protected fun rasterizeText(content: TextContent): ArrayList<FloatArray> {
        // Text is drawn white onto a transparent 1024x512 bitmap, and its lit pixels become the
        // particle targets.
        val texWidth = 1024; val texHeight = 512
        val bitmap = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply { color = Color.WHITE }
        paint.typeface = typeface
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true

        val startX = texWidth / 2f
        val lineHeight = 90f
        val linesCount = content.lines.size
        // Sub-lines are added only for the default text and only when the first sub-line is not
        // empty.
        val subLinesCount = if (content === defaultText && subText.lines.isNotEmpty() && subText.lines[0].isNotEmpty()) subText.lines.size else 0
        val spacingMain = 1f
        val spacingSub = 72f
        // Example: 2 main lines and 1 sub-line give 2*90 + 72 + 30 = 282 pixels, so startY = 256 -
        // 141 + 30 = 145.
        val totalHeight = (linesCount * lineHeight * spacingMain) + (if (subLinesCount > 0) subLinesCount * spacingSub * spacingMain + 30f else 0f)
        val startY = (texHeight / 2f) - (totalHeight / 2f) + 30f
        val maxTextWidth = texWidth * 0.8f

        // Lines that are too wide are scaled down to fit maxTextWidth
        var currentY = startY
        content.lines.forEachIndexed { index, text ->
            val size = if(index in content.sizes.indices) content.sizes[index] else 120f
            paint.textSize = size
            val measured = paint.measureText(text)
            // A line wider than 819.2 pixels is shrunk in proportion; measured at 1000, its size
            // is multiplied by 0.8192.
            if (measured > maxTextWidth) paint.textSize = size * (maxTextWidth / measured)
            canvas.drawText(text, startX, currentY + (paint.textSize / 2), paint)
            currentY += lineHeight * spacingMain
        }
        if (subLinesCount > 0) {
            currentY += 30f
            // Sub-lines use 80% of the first main line's size, or 96 if there are no sizes.
            val subSizeBase = if(content.sizes.isNotEmpty()) content.sizes[0] else 120f
            val subSize = subSizeBase * 0.8f
            subText.lines.forEach { text ->
                paint.textSize = subSize
                val measured = paint.measureText(text)
                if (measured > maxTextWidth) paint.textSize = subSize * (maxTextWidth / measured)
                canvas.drawText(text, startX, currentY + (paint.textSize / 2), paint)
                currentY += spacingSub
            }
        }

        // --- PIXEL SCANNING ---
        val rawPoints = ArrayList<FloatArray>()
        val TEXT_THRESHOLD = 128

        val pixels = IntArray(texWidth * texHeight)
        bitmap.getPixels(pixels, 0, texWidth, 0, 0, texWidth, texHeight)

        // Every second pixel in each direction is sampled, giving at most 512*256 samples.
        for (y in 0 until texHeight step 2) {
            for (x in 0 until texWidth step 2) {
                val pixel = pixels[y * texWidth + x]
                if (Color.red(pixel) > TEXT_THRESHOLD) {
                    // A sample is an edge when any neighbor 2 pixels away is outside the bitmap or
                    // not lit.
                    val isEdge = listOf(x - 2 to y, x + 2 to y, x to y - 2, x to y + 2).any { (nx, ny) ->
                        nx !in 0 until texWidth || ny !in 0 until texHeight || Color.red(pixels[ny * texWidth + nx]) <= TEXT_THRESHOLD
                    }

                    // 85 pixels make one world unit around the bitmap center, with y flipped;
                    // pixel (598, 170) maps to about (1.01, 1.01).
                    val centerX = (x - startX) / 85f
                    val centerY = -(y - texHeight / 2f) / 85f

                    // Edge pixels get more particles than inner pixels
                    val particleCount = if (isEdge) 15 else 2
                    // Particles are spread over z from -0.1 to 0.1: 15 per edge sample in steps of
                    // 0.2/14, and 2 per inner sample at -0.1 and 0.1, plus a small jitter.
                    val zStep = if (particleCount > 1) 0.2f / (particleCount - 1) else 0f
                    val noise = if (isEdge) 0.025f else 0.02f

                    for (k in 0 until particleCount) {
                        val zJitter = (Random.nextFloat() - 0.5f) * 0.05f
                        rawPoints.add(floatArrayOf(
                            centerX + (Random.nextFloat() - 0.5f) * noise,
                            centerY + (Random.nextFloat() - 0.5f) * noise,
                            -0.10f + (k * zStep) + zJitter
                        ))
                    }
                }
            }
        }
        // The bitmap is only needed for scanning and is freed before the points are returned.
        bitmap.recycle()
        return rawPoints
    }
}
