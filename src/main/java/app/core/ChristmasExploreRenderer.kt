/*
 * Draws a gesture-driven 3D particle scene with OpenGL ES 2.0. In states 0–2 it draws a rotating
 * group of particle renderers, photo cards and a star sprite; in states 3–6 it draws one of four
 * bitmap-shape particle renderers alone. All scene renderers share one program built in
 * onSurfaceCreated, and each renderer receives that program or its looked-up locations before any
 * frame is drawn. Gesture callbacks only change gestureState and the rotation fields, which
 * onDrawFrame reads each frame before drawing. After every frame's scene, drawTextTexture turns
 * text laid out on a bitmap into a point cloud that flies from random positions into the letter
 * shapes.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import com.milevel.vippro.NativeLib
import core.DrawUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Must be created with the scene inputs before the surface exists: photoResIds is decoded and
 * particleConfigs are turned into renderers only inside onSurfaceCreated, so changes to either
 * list after that have no effect until the surface is created again.
 */
class ChristmasExploreRenderer(
    private val context: Context,
    private val photoResIds: List<ImageSource>,
    private val particleConfigs: List<ChristmasEffectConfig>
) : GLSurfaceView.Renderer, GlRendererCallbacks {

    // --- Shape renderers ---
    private lateinit var shapeOne: BitmapShapeParticleRenderer
    private lateinit var shapeTwo: BitmapShapeParticleRenderer
    private lateinit var shapeThree: BitmapShapeParticleRenderer
    /**
     * Built with its second flag set to true and no text callback, unlike the other three shapes,
     * so it never triggers a text rebuild.
     */
    private lateinit var shapeHeart: BitmapShapeParticleRenderer // Shape 4

    // Danh sách các đối tượng vẽ
    private val renderables = mutableListOf<TextureUploader>()

    // --- State ---
    @Volatile private var gestureState = 0 // 0: Closed, 1: Open, 2: Photos, 3..6: Shapes with text

    /**
     * Degrees about the Y axis, added to every frame; it is not wrapped, so it keeps growing.
     */
    private var rotationAngle = 0f
    private var rotationSpeed = 0f
    /**
     * Multiplied into rotationSpeed every frame in state 1. For example, 1.5 drops below the 0.01
     * cut-off after about 98 frames and is then set to exactly 0.
     */
    private val rotationDecay = 0.95f
    /**
     * Degrees per frame in state 0, so one full turn takes 720 frames.
     */
    private val closedHandSpeed = 0.5f
    /**
     * Starts at 120 and is eased toward 140 or 170 in onDrawFrame; it is not updated while states
     * 3–6 are shown.
     */
    private var cameraDistance = 120f

    // --- Photo/Text Logic ---
    private var photoParticles: ExplorePhotoRenderer? = null
    /**
     * Starts at -1 so that the first pick lands on photo 0.
     */
    private var photoIndex = -1

    // --- TEXT SYSTEM ---
    @Volatile var needsTextUpdate = false
    var textLinesA = TextLayout()
    var textLinesB = TextLayout()
    /**
     * Points to the same object as textLinesA. drawTextPlaceholder mutates the object's fields, so
     * the change is seen here; assigning a new TextLayout to textLinesA would leave this pointing
     * at the old one.
     */
    var currentLines = textLinesA
    var otherLines = textLinesB

    private var textShaderProgram = 0
    private lateinit var textVertexBuffer: FloatBuffer
    /**
     * Number of text points. At 0, drawTextTexture returns before touching the lateinit arrays or
     * textVertexBuffer, which are allocated only when textCount is above 0.
     */
    private var textCount = 0
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    /**
     * 0 to 1 blend from scattered to letter positions. It is reset to 0 on each rebuild and rises
     * 0.05 per frame, so it takes 20 frames.
     */
    private var textProgress = 0f

    var textLineOne = "1"
    var textLineTwo = "2"
    var textLineThree = "3"

    var typeface: Typeface = Typeface.DEFAULT_BOLD
    /**
     * All three channels are 1, so the text is white; only its alpha changes.
     */
    private val red = 255f/255f
    private val green = 255f/255f
    private val blue = 255f/255f

    private var textMvpLocation = 0
    private var textPosLocation = 0
    private var textColorLocation = 0
    private var textPointSizeLocation = 0
    private var textTimeLocation = 0

    // --- Particle Shader ---
    private var particleProgram = 0

    // Matrices
    private val projectionMatrix = FloatArray(16)
    /**
     * These arrays start all zero and are filled each frame only in states 0–2; states 3–6 pass
     * whatever was last written.
     */
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val textViewMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textMvpMatrix = FloatArray(16)

    /**
     * Shader sources are fetched when the renderer object is constructed and compiled later in
     * onSurfaceCreated.
     */
    private val vertexShaderSource = NativeLib.getVertexShaderSource(NativeLib.CHRISTMAS_EXPLORE)
    private val fragmentShaderSource = NativeLib.getFragmentShaderSource(NativeLib.CHRISTMAS_EXPLORE)

    override fun onHandCountChanged(code: Int) {}

    override fun onPanMoved(x: Float, y: Float) {}

    override fun onTurnBack() {}

    /**
     * Losing all hands always returns to the auto-rotating closed state, without the speed reset
     * that onHandClosed does.
     */
    override fun onNoHands() {
        gestureState = 0
    }

    override fun onHandVisibilityChanged(active: Boolean) {}

    /**
     * Rebuilds the text point cloud when needsTextUpdate is set, then draws the points every
     * frame. The build draws the lines centred on a 1024×512 bitmap, samples every second pixel,
     * and keeps pixels whose red channel is above 128 as points. Each kept pixel becomes a short
     * column of points in depth: 15 for edge pixels and 2 for interior ones, so outlines look
     * thicker. Points start scattered and are pulled toward their letter positions as textProgress
     * rises.
     */
    private fun drawTextTexture() {
        if (needsTextUpdate) {

            // Only textLinesA can have secondary lines drawn below it, because hasSecondary
            // compares this reference with textLinesA by identity.
            val layout = currentLines
            val w = 1024
            val h = 512
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = MathUtils2.createPaint(Color.WHITE)
            paint.typeface = typeface
            paint.textAlign = Paint.Align.CENTER
            paint.isAntiAlias = true

            var startY = h / 2f
            val startX = w / 2f

            val mainFontSize = 85f
            val modeFontSize = mainFontSize * 0.8f
            val lineSpacingMain = 90f
            val lineSpacingMode = 72f
            val verticalGap = 30f

            // Example: one main line with one secondary line gives 90 + (72 + 30) = 192. startY
            // becomes 256 - 96 + 30 = 190, and the first line's baseline is drawn at 190 plus half
            // its text size.
            val mainBlockHeight = layout.lines.size * lineSpacingMain * 1.0f
            val hasSecondary = (layout === textLinesA && otherLines.lines.isNotEmpty() && otherLines.lines[0].isNotEmpty())
            val modeBlockHeight = if (hasSecondary) (otherLines.lines.size * lineSpacingMode * 1.0f + verticalGap) else 0f
            val totalHeight = mainBlockHeight + modeBlockHeight
            startY -= (totalHeight / 2f)
            startY += 30f
            val maxWidth = w * 0.80f

            for ((index, line) in layout.lines.withIndex()) {
                // A line without a matching entry in sizes uses 85, so the lines and sizes lists
                // may differ in length.
                val size = if (index in 0..layout.sizes.lastIndex) layout.sizes[index] else mainFontSize
                paint.textSize = size
                val measuredWidth = paint.measureText(line)
                // Lines wider than 80% of the bitmap (819.2 px) are handed to
                // DrawUtils.fitTextSize before drawing. The baseline then uses paint.textSize as
                // it stands after that call.
                if (measuredWidth > maxWidth) DrawUtils.fitTextSize(paint, maxWidth, measuredWidth, size)
                canvas.drawText(line, startX, startY + paint.textSize / 2, paint)
                startY += lineSpacingMain
            }

            if (hasSecondary) {
                startY += verticalGap
                val secondaryLines = otherLines.lines
                // Secondary lines use 80% of the first main size, for example 150 gives 120, or 68
                // when the main layout lists no sizes.
                val modeSize = if (layout.sizes.isNotEmpty()) layout.sizes[0] * 0.8f else modeFontSize
                for (line in secondaryLines) {
                    paint.textSize = modeSize
                    val measuredWidth = paint.measureText(line)
                    if (measuredWidth > maxWidth) DrawUtils.fitTextSize(paint, maxWidth, measuredWidth, modeSize)
                    canvas.drawText(line, startX, startY + paint.textSize / 2, paint)
                    startY += lineSpacingMode
                }
            }

            // Sampling with a step of 2 visits 512×256 = 131,072 pixels, whatever the text.
            val points = ArrayList<FloatArray>()
            val sampleRate = 2
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)

            for (y in 0 until h step sampleRate) {
                for (x in 0 until w step sampleRate) {
                    val pixel = pixels[y * w + x]
                    // Only the red channel is tested. White text gives 255, and untouched
                    // transparent pixels give 0, so anti-aliased fringes are split at 128.
                    val brightness = Color.red(pixel)
                    if (brightness > 128) {
                        var isEdge = false
                        // A pixel counts as an edge if a neighbour one sample step away is off the
                        // bitmap or at or below 128.
                        val neighbors = listOf(Pair(x - sampleRate, y), Pair(x + sampleRate, y), Pair(x, y - sampleRate), Pair(x, y + sampleRate))
                        for ((nx, ny) in neighbors) {
                            if (nx < 0 || nx >= w || ny < 0 || ny >= h) {
                                isEdge = true
                                break
                            }
                            if (Color.red(pixels[ny * w + nx]) <= 128) {
                                isEdge = true
                                break
                            }
                        }

                        // Both axes are divided by 85 regardless of the font size used. Pixel x =
                        // 0 maps to about -6.02 and y = 0 maps to about +3.01, with y flipped so
                        // that up is positive.
                        val worldX = (x - startX) / mainFontSize
                        val worldY = -(y - (h / 2f)) / mainFontSize
                        val depthSteps = if (isEdge) 15 else 2
                        // The column always spans z -0.1 to +0.1. Edge pixels get steps of 0.2/14
                        // ≈ 0.0143; interior pixels get just the two ends.
                        val zSpacing = if (depthSteps > 1) 0.2f / (depthSteps - 1) else 0f
                        val jitterSize = if (isEdge) 0.025f else 0.02f

                        for (step in 0 until depthSteps) {
                            val zPos = -0.1f + (step * zSpacing)
                            // The x/y jitter flips sign on alternate steps, so the column zigzags
                            // diagonally instead of stacking on one line.
                            val offsets = if (step % 2 == 0) listOf(jitterSize, -jitterSize) else listOf(-jitterSize, jitterSize)
                            val xPos = worldX + offsets[0]
                            val yPos = worldY + offsets[1]
                            points.add(floatArrayOf(xPos, yPos, zPos))
                        }
                    }
                }
            }

            // The bitmap is recycled only after getPixels has copied every pixel into the array.
            bitmap.recycle()
            // Replaces all text arrays and the vertex buffer, so the old cloud is dropped and the
            // new one starts scattered.
            setTextPoints(points)
            needsTextUpdate = false
            textProgress = 0f
        }

        if (textCount == 0) return

        textProgress += 0.05f
        if (textProgress > 1.0f) textProgress = 1.0f

        GLES20.glUseProgram(textShaderProgram)

        // Seconds since boot modulo 100 s, so the shader time wraps from 99.999 back to 0.
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000f
        GLES20.glUniform1f(textTimeLocation, time)
        Matrix.setLookAtM(textViewMatrix, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(textModelMatrix, 0)
        // The text is lowered by 6.5 units in every state except 3, 4 and 5, including state 6.
        val yOffset = if (gestureState != 3 && gestureState != 4 && gestureState != 5) -6.5f else 0f
        Matrix.translateM(textModelMatrix, 0, 0f, yOffset, 0f)

        textVertexBuffer.position(0)
        val smooth = 0.15f

        // Each coordinate's goal is a linear blend from its random start (progress 0) to its
        // letter position (progress 1). That goal and the current value are passed to
        // MathUtils2.damp with factor 0.15 every frame.
        for (i in 0 until (textCount * 3)) {
            val targetPos = (textTargetPos[i] - textRandomPos[i]) * textProgress + textRandomPos[i]
            textCurrentPos[i] = MathUtils2.damp(targetPos, textCurrentPos[i], smooth, textCurrentPos[i])
        }

        // The whole array is copied into the direct buffer each frame; the buffer is sized by
        // setTextPoints to exactly textCount × 3 floats.
        textVertexBuffer.put(textCurrentPos).position(0)

        Matrix.multiplyMM(textMvpMatrix, 0, textViewMatrix, 0, textModelMatrix, 0)
        // A copy is passed because Matrix.multiplyMM gives undefined results when the output array
        // overlaps an input.
        Matrix.multiplyMM(textMvpMatrix, 0, projectionMatrix, 0, textMvpMatrix.copyOf(), 0)

        GLES20.glUniformMatrix4fv(textMvpLocation, 1, false, textMvpMatrix, 0)
        // Alpha follows textProgress and caps at 0.9.
        GLES20.glUniform4f(textColorLocation, red, green, blue, textProgress * 0.9f)
        GLES20.glUniform1f(textPointSizeLocation, 3f)

        GLES20.glEnableVertexAttribArray(textPosLocation)
        GLES20.glVertexAttribPointer(textPosLocation, 3, GLES20.GL_FLOAT, false, 0, textVertexBuffer)

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, textCount)
        GLES20.glDisableVertexAttribArray(textPosLocation)
    }

    /**
     * Each point is given a random start in a 20-unit cube centred on the origin, covering -10 to
     * 10 on each axis, and begins there. On an empty list only textCount is reset, to 0, and the
     * old arrays and buffer are left in place but are no longer drawn.
     */
    private fun setTextPoints(points: ArrayList<FloatArray>) {
        textCount = points.size
        if (textCount == 0) return

        textTargetPos = FloatArray(textCount * 3)
        textRandomPos = FloatArray(textCount * 3)
        textCurrentPos = FloatArray(textCount * 3)

        for (i in 0 until textCount) {
            val point = points[i]
            val idx = i * 3

            textTargetPos[idx] = point[0]
            textTargetPos[idx + 1] = point[1]
            textTargetPos[idx + 2] = point[2]

            val spreadRange = 20.0f

            textRandomPos[idx] = (Math.random().toFloat() - 0.5f) * spreadRange
            textRandomPos[idx + 1] = (Math.random().toFloat() - 0.5f) * spreadRange
            textRandomPos[idx + 2] = (Math.random().toFloat() - 0.5f) * spreadRange

            textCurrentPos[idx] = textRandomPos[idx]
            textCurrentPos[idx + 1] = textRandomPos[idx + 1]
            textCurrentPos[idx + 2] = textRandomPos[idx + 2]
        }

        // 4 bytes per float, 3 floats per point, in native byte order as GL requires for
        // client-side arrays.
        textVertexBuffer = ByteBuffer.allocateDirect(textCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
    }

    override fun onCloserClosedHand(value: Float) {}

    /**
     * Runs on the GL thread whenever a new context is created. Everything GL-bound, including
     * renderers, textures and the photo list, is rebuilt from scratch here, and renderables is
     * cleared first so that a second call does not duplicate entries.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)

        // Compile and link results are not checked here; a failed build leaves the locations
        // looked up below at -1.
        val vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER)
        GLES20.glShaderSource(vs, vertexShaderSource)
        GLES20.glCompileShader(vs)

        val fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)
        GLES20.glShaderSource(fs, fragmentShaderSource)
        GLES20.glCompileShader(fs)

        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vs)
        GLES20.glAttachShader(program, fs)
        GLES20.glLinkProgram(program)
        particleProgram = program

        // --- INIT SHAPES ---
        shapeOne = BitmapShapeParticleRenderer(context, false) { percent, state -> drawTextPlaceholder(percent, state, 0) }
        // Each text shape passes its index (0, 1, 2) through the callback to drawTextPlaceholder,
        // which chooses which text lines to show.
        shapeTwo = BitmapShapeParticleRenderer(context, false) { percent, state -> drawTextPlaceholder(percent, state, 1) }
        shapeThree = BitmapShapeParticleRenderer(context, false) { percent, state -> drawTextPlaceholder(percent, state, 2)  }
        shapeHeart = BitmapShapeParticleRenderer(context, true,null) // Shape 4

        // Gọi initGl để khởi tạo các Location
        shapeOne.initProgram(particleProgram)
        // initProgram must come after particleProgram is linked, since it resolves locations
        // against that program.
        shapeTwo.initProgram(particleProgram)
        shapeThree.initProgram(particleProgram)
        shapeHeart.initProgram(particleProgram)

        // --- INIT OTHER RENDERERS ---
        renderables.clear()
        for (config in particleConfigs) {
            val particleCount = config.count
            // Every renderer is built as a ConeSphereParticleRenderer subtype, so the setup below
            // applies to all of them. The numbers passed are per-type constants, except GIFT,
            // which uses the constructor's defaults.
            val renderer: ConeSphereParticleRenderer = when (config.type) {
                ChristmasParticleType.SPARKLE -> SparkleParticle(context, particleCount, 15f)
                ChristmasParticleType.GLOW_DOT -> GlowDotRenderer(context, particleCount, 25f)
                ChristmasParticleType.SNOWFLAKE -> PickupSprite(context, particleCount, 40f, 1)
                ChristmasParticleType.ORNAMENT -> PickupSprite(context, particleCount, 55f, 0)
                ChristmasParticleType.GIFT -> PickupSprite(context, particleCount)
            }

            // Location lookups must happen before loadTexture and initParticles, and all of them
            // after the program is linked.
            renderer.mvpLocation = GLES20.glGetUniformLocation(particleProgram, "uMVPMatrix")
            renderer.positionLocation = GLES20.glGetAttribLocation(particleProgram, "vPosition")
            renderer.colorLocation = GLES20.glGetUniformLocation(particleProgram, "vColor")
            renderer.textureLocation = GLES20.glGetUniformLocation(particleProgram, "uTexture")
            renderer.pointSizeLocation = GLES20.glGetUniformLocation(particleProgram, "uPointSize")
            renderer.isStarLocation = GLES20.glGetUniformLocation(particleProgram, "uIsStar")
            renderer.timeLocation = GLES20.glGetUniformLocation(particleProgram, "uTime")
            renderer.isPictureLocation = GLES20.glGetUniformLocation(particleProgram, "uIsPicture")
            renderer.rotationLocation = GLES20.glGetAttribLocation(particleProgram, "aRotation")

            renderer.textureId = renderer.loadTexture()
            renderer.initParticles()

            // 12 bytes per particle, which is three 4-byte floats.
            renderer.vertexBuffer = ByteBuffer.allocateDirect(renderer.particleCount * 12)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()

            renderables.add(renderer)
        }

        // Seven icon painters, each resolving its own locations through initProgram and then drawn
        // after the config particles.
        val shape1 = GradientIconPainter(context, Palette, 50, 1)
        shape1.initProgram(particleProgram)
        renderables.add(shape1)

        val shape2 = GradientIconPainter(context, Palette, 50, 2)
        shape2.initProgram(particleProgram)
        renderables.add(shape2)

        val shape3 = GradientIconPainter(context)
        shape3.initProgram(particleProgram)
        renderables.add(shape3)

        val shape4 = GradientIconPainter(context, SmileyFace, 100, 5)
        shape4.initProgram(particleProgram)
        renderables.add(shape4)

        val shape5 = GradientIconPainter(context)
        shape5.initProgram(particleProgram)
        renderables.add(shape5)

        val shape6 = GradientIconPainter(context, Flare, 50, 0)
        shape6.initProgram(particleProgram)
        renderables.add(shape6)

        val shape7 = GradientIconPainter(context, CrystalSword, 50, 3)
        shape7.initProgram(particleProgram)
        renderables.add(shape7)

        // The photo renderer gets its locations assigned directly rather than through initProgram,
        // including the texture-coordinate attribute that the point renderers lack.
        val photoRenderer = ExplorePhotoRenderer(context, photoResIds)

        photoRenderer.mvpLocation = GLES20.glGetUniformLocation(particleProgram, "uMVPMatrix")
        photoRenderer.positionLocation = GLES20.glGetAttribLocation(particleProgram, "vPosition")
        photoRenderer.colorLocation = GLES20.glGetUniformLocation(particleProgram, "vColor")
        photoRenderer.textureLocation = GLES20.glGetUniformLocation(particleProgram, "uTexture")
        photoRenderer.pointSizeLocation = GLES20.glGetUniformLocation(particleProgram, "uPointSize")
        photoRenderer.isStarLocation = GLES20.glGetUniformLocation(particleProgram, "uIsStar")

        photoRenderer.texCoordLocation = GLES20.glGetAttribLocation(particleProgram, "aTexCoordinate")
        photoRenderer.isPictureLocation = GLES20.glGetUniformLocation(particleProgram, "uIsPicture")
        photoRenderer.timeLocation = GLES20.glGetUniformLocation(particleProgram, "uTime")

        val quadW = 2.0f
        val quadH = 2.0f

        // A 2×2 quad centred on the origin, in triangle-strip order: top-left, bottom-left,
        // top-right, bottom-right.
        val quadVertices = floatArrayOf(
            -quadW / 2, quadH / 2, 0.0f,
            -quadW / 2, -quadH / 2, 0.0f,
            quadW / 2, quadH / 2, 0.0f,
            quadW / 2, -quadH / 2, 0.0f
        )

        photoRenderer.vertexBuffer = ByteBuffer.allocateDirect(4 * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(quadVertices).position(0) }

        // v = 0 goes with the top vertices, matching the row order of the uploaded bitmap.
        val quadTexCoords = floatArrayOf(
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
        )

        photoRenderer.texCoordBuffer = ByteBuffer.allocateDirect(4 * 2 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(quadTexCoords).position(0) }

        // Cleared so that a recreated surface does not keep cards whose textures belonged to the
        // old context.
        photoRenderer.particles.clear()
        val sources = photoRenderer.resourceIds

        if (sources.isNotEmpty()) {
            sources.forEachIndexed { index, source ->

                val bitmap: Bitmap? = try {
                    // The when covers four source kinds. A ContentUriImageSource whose stream
                    // cannot be opened yields null, and an exception from any source is logged and
                    // treated as null.
                    when (source) {
                        is ResourceImageSource -> {
                            BitmapFactory.decodeResource(context.resources, source.id)
                        }

                        is FileImageSource -> {
                            BitmapFactory.decodeFile(source.path)
                        }

                        is Asset -> {
                            context.assets.open(source.path).use { inputStream ->
                                BitmapFactory.decodeStream(inputStream)
                            }
                        }

                        is ContentUriImageSource -> {
                            val uri = Uri.parse(source.uri)
                            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                                BitmapFactory.decodeStream(inputStream)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // A source that fails to decode is skipped. resId below still records its position
                // in the source list, so it can differ from the card's position in particles.
                if (bitmap != null) {
                    // Example: a 1920×1080 image gives an aspect of about 1.78.
                    val aspect = if (bitmap.width > 0) bitmap.width.toFloat() / bitmap.height.toFloat() else 1.0f
                    val texId = TextureUploader.upload(bitmap)

                    // The bitmap is recycled right after upload; only the texture id is kept.
                    bitmap.recycle()

                    // The start positions fill a cone: the height is spread evenly over -30 to
                    // +30, and the allowed radius shrinks linearly from 18 at the bottom to 0 at
                    // the top. For example, spawnDepth 15 gives height -15 and a radius of up to
                    // 13.5.
                    val spawnHeightRange = 60.0f
                    val spawnDepth = Random.nextFloat() * spawnHeightRange
                    val spawnHeight = spawnDepth - spawnHeightRange / 2
                    val maxRadius = 18.0f
                    val radiusLinearFactor = spawnDepth / spawnHeightRange
                    val radiusMultiplier = 1.0f - radiusLinearFactor
                    // The square root of a uniform value spreads the points evenly over the disc's
                    // area instead of crowding the centre.
                    val spawnR = maxRadius * radiusMultiplier * sqrt(Random.nextFloat())
                    val spawnTheta = Random.nextFloat() * 2.0f * PI.toFloat()

                    val startX = spawnR * cos(spawnTheta.toDouble()).toFloat()
                    val startY = spawnHeight
                    val startZ = spawnR * sin(spawnTheta.toDouble()).toFloat()

                    val u = Random.nextFloat()
                    // cos φ uniform in -1 to 1, with an azimuth uniform in 0 to 2π, gives a
                    // direction spread evenly over the sphere.
                    val cosPhi = 2.0f * Random.nextFloat() - 1.0f
                    val phi = acos(cosPhi)
                    // The cube root of a uniform value gives a radius that fills the 35-unit ball
                    // evenly by volume.
                    val distRandomPower = Random.nextFloat().pow(1.0f / 3.0f)
                    val targetR = 35.0f * distRandomPower

                    val targetX = targetR * sin(phi) * cos(2.0f * PI.toFloat() * u)
                    val targetY = targetR * sin(phi) * sin(2.0f * PI.toFloat() * u)
                    val targetZ = targetR * cos(phi)

                    val newParticle = PhotoPoint(
                        currentX = startX, currentY = startY, currentZ = startZ,
                        startX = startX, startY = startY, startZ = startZ,
                        targetX = targetX, targetY = targetY, targetZ = targetZ,
                        textureId = texId, aspect = aspect, resId = index
                    )

                    photoRenderer.particles.add(newParticle)
                }
            }
        }

        // photoParticles stays null until this point, so onHandOpened and onPickImage do nothing
        // photo-related before the first surface is created.
        photoParticles = photoRenderer
        renderables.add(photoRenderer)

        // A textured quad that shows a 256×256 glow-and-star sprite drawn here on a canvas.
        val borderRenderer = TexturedQuadRenderer(context)
        borderRenderer.mvpLocation = GLES20.glGetUniformLocation(particleProgram, "uMVPMatrix")
        borderRenderer.positionLocation = GLES20.glGetAttribLocation(particleProgram, "vPosition")
        borderRenderer.colorLocation = GLES20.glGetUniformLocation(particleProgram, "vColor")
        borderRenderer.textureLocation = GLES20.glGetUniformLocation(particleProgram, "uTexture")
        borderRenderer.pointSizeLocation = GLES20.glGetUniformLocation(particleProgram, "uPointSize")
        borderRenderer.isStarLocation = GLES20.glGetUniformLocation(particleProgram, "uIsStar")
        borderRenderer.isPictureLocation = GLES20.glGetUniformLocation(particleProgram, "uIsPicture")
        borderRenderer.timeLocation = GLES20.glGetUniformLocation(particleProgram, "uTime")
        borderRenderer.texCoordLocation = GLES20.glGetAttribLocation(particleProgram, "aTexCoordinate")

        val size = 256
        val bitmapBorder = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapBorder)
        val centerX = size / 2f
        val centerY = size / 2f

        // The radial fade goes from opaque white at the centre, to alpha 100 at 65% of the radius,
        // to transparent at the edge.
        val paint = Paint().apply {
            shader = RadialGradient(
                centerX,
                centerY,
                size / 2f,
                intArrayOf(Color.WHITE, Color.argb(100, 255, 255, 255), Color.TRANSPARENT),
                floatArrayOf(0.0f, 0.65f, 1.0f),
                Shader.TileMode.CLAMP
            )
            isAntiAlias = true
        }

        canvas.drawCircle(centerX, centerY, size / 2f, paint)

        val starPaint =
            Paint().apply { color = Color.YELLOW; style = Paint.Style.FILL; isAntiAlias = true }
        starPaint.setShadowLayer(10f, 0f, 0f, Color.parseColor("#FFFACD"))

        // Outer points sit 89.6 px from the centre and inner points 35.84 px, with the canvas at
        // 256 px.
        val outerRadius = (size * 0.35f).toDouble()
        val innerRadius = (size * 0.14f).toDouble()
        val cx = centerX.toDouble()
        val cy = centerY.toDouble()

        val path = Path()
        var angle: Double

        for (i in 0 until 5) {
            // Outer vertices fall at 18° + 72°·i and inner ones 36° later. y is subtracted because
            // canvas y grows downward, so i = 1 (90°) is the top point.
            angle = (i * 72 + 18) * Math.PI / 180
            val x = (cx + cos(angle) * outerRadius).toFloat()
            val y = (cy - sin(angle) * outerRadius).toFloat()

            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }

            angle = (i * 72 + 54) * Math.PI / 180
            path.lineTo(
                (cx + cos(angle) * innerRadius).toFloat(),
                (cy - sin(angle) * innerRadius).toFloat()
            )
        }
        path.close()
        canvas.drawPath(path, starPaint)

        borderRenderer.textureId = TextureUploader.upload(bitmapBorder)

        // The quad is centred on the origin with side borderWidth.
        val borderS = borderRenderer.borderWidth / 2
        // Interleaved layout of five floats per vertex (x, y, z, u, v), so the vertex stride is 20
        // bytes.
        val borderVertices = floatArrayOf(
            -borderS, borderS, 0f, 0f, 0f,
            -borderS, -borderS, 0f, 0f, 1f,
            borderS, borderS, 0f, 1f, 0f,
            borderS, -borderS, 0f, 1f, 1f
        )

        borderRenderer.vertexBuffer = ByteBuffer.allocateDirect(borderVertices.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(borderVertices).position(0) }
        renderables.add(borderRenderer)

        val textVs = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val textFs = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)
        // The text uses its own program, separate from particleProgram, and drawTextTexture
        // switches to it before drawing.
        textShaderProgram = BufferUtils.createProgram(
            BufferUtils.loadShader(GLES20.GL_VERTEX_SHADER, textVs),
            BufferUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, textFs)
        )

        textMvpLocation = GLES20.glGetUniformLocation(textShaderProgram, "uMVPMatrix")
        textPosLocation = GLES20.glGetAttribLocation(textShaderProgram, "vPosition")
        textColorLocation = GLES20.glGetUniformLocation(textShaderProgram, "vColor")
        textPointSizeLocation = GLES20.glGetUniformLocation(textShaderProgram, "uPointSize")
        textTimeLocation = GLES20.glGetUniformLocation(textShaderProgram, "uTime")
        // Starts with no text points, so drawTextTexture draws nothing until a shape callback
        // requests a rebuild.
        setTextPoints(arrayListOf())
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height
        // The frustum keeps the height fixed at ±1 and scales the width by the aspect ratio, for
        // example ±0.5625 on a 1080×1920 view. Depth runs from 2 to 300, which covers camera
        // distances of 140–170 plus the scene's radius.
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 300f)
    }

    /**
     * State 0 spins at a constant rate and state 1 coasts down from swipe speed. State 2 leaves
     * the rotation unchanged. States 3–6 draw only their shape and the text, then return early, so
     * the camera ease and the matrix updates below are skipped there.
     */
    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        if (gestureState == 0) {
            rotationAngle += closedHandSpeed
            // Setting the speed here means a frame in state 1 would continue at 0.5, but
            // onHandOpened zeroes it when entering that state.
            rotationSpeed = closedHandSpeed
        } else if (gestureState == 1) {
            rotationAngle += rotationSpeed
            rotationSpeed *= rotationDecay
            if (abs(rotationSpeed) < 0.01f) rotationSpeed = 0f
        }

        val currentT = (SystemClock.uptimeMillis() % 100000L) / 1000f

        // The shape renderers get rotation 0 and the matrices as last set by a frame in states
        // 0–2.
        if (gestureState == 3) {
            shapeOne.draw(
                viewMatrix,
                projectionMatrix,
                modelMatrix,
                currentT,
                gestureState,
                0f
            )
            drawTextTexture()
            return
        } else if (gestureState == 4) {
            shapeTwo.draw(
                viewMatrix,
                projectionMatrix,
                modelMatrix,
                currentT,
                gestureState,
                0f
            )
            drawTextTexture()
            return
        } else if (gestureState == 5) {
            shapeThree.draw(
                viewMatrix,
                projectionMatrix,
                modelMatrix,
                currentT,
                gestureState,
                0f
            )
            drawTextTexture()
            return
        } else if (gestureState == 6) {
            shapeHeart.draw(
                viewMatrix,
                projectionMatrix,
                modelMatrix,
                currentT,
                gestureState,
                0f
            )
            drawTextTexture()
            return
        }

        // Open states pull the camera back to 170, while the closed state moves it in to 140. The
        // 0.04 factor is passed to MathUtils2.damp each frame.
        val targetZ = if (gestureState == 0) 140f else 170f
        cameraDistance = MathUtils2.damp(targetZ, cameraDistance, 0.04f, cameraDistance)

        // The eye sits 5 units above the axis, looking at the origin with +Y up.
        Matrix.setLookAtM(
            viewMatrix, 0,
            0f, 5f, cameraDistance,
            0f, 0f, 0f,
            0f, 1f, 0f
        )

        // Rotation is applied to the model only, so the whole scene turns about the vertical axis
        // while the camera stays still.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f)
        GLES20.glUseProgram(particleProgram)

        // particleProgram is made current once for all renderables, which share it.
        for (renderable in renderables) {
            renderable.draw(
                viewMatrix,
                projectionMatrix,
                modelMatrix,
                currentT,
                gestureState,
                rotationAngle
            )
        }

        // Text is drawn after the scene, using the text program.
        drawTextTexture()
    }

    override fun onFarAwayClosedHand(value: Float) {}

    override fun onHand2Closed(value: Float) {}

    override fun onHand2Opened(value: Float) {}

    override fun onHandCircle() {}

    /**
     * Entering the closed state resets rotationSpeed, and onDrawFrame then drives the spin at the
     * fixed closed-hand rate.
     */
    override fun onHandClosed(handMetadata: Float) {
        if (gestureState != 0) {
            Log.d("ChristmasExploreRenderer", "Chuyển trạng thái: ClosedHand")
            gestureState = 0
            rotationSpeed = 0f
        }
    }

    override fun onHandOpened(handMetadata: Float) {
        // Khi trạng thái khác OpenHand (chưa ở giữa/hoặc đang ở chế độ khác), thì mới xử lý
        if (gestureState != 1) {
            Log.d("ChristmasExploreRenderer", "Chuyển trạng thái: OpenHand -> Reset về giữa")
            // The angle is reset only once photos have been set up in onSurfaceCreated, so the
            // scene snaps back to its front view.
            gestureState = 1
            rotationSpeed = 0f
            if (photoParticles != null) {
                rotationAngle = 0f
            }
        }
    }

    override fun onIndexAndMiddleFingersCross() {}

    override fun onOneFinger() {}

    /**
     * Works only from the open state. Each pick advances to the next card and wraps around: with 3
     * cards the order is 0, 1, 2, 0. With no decoded photos it does nothing.
     */
    override fun onPickImage() {
        if (gestureState == 1) {
            val count = photoParticles?.particles?.size ?: 0
            if (count > 0) {
                // Parentheses make the increment happen before the modulo, and photoIndex is never
                // negative here, so the result stays within 0 to count - 1.
                photoIndex = (photoIndex + 1) % count
                photoParticles?.focusId = photoIndex
                gestureState = 2
                rotationSpeed = 0f
            }
        }
    }

    override fun onRotateLeft(value: Float) {}

    override fun onRotateRight(value: Float) {}

    /**
     * Swipes act only in the open state. A left swipe lowers the speed by half the velocity, kept
     * within ±1.5 degrees per frame.
     */
    override fun onSwipeLeft(velocity: Float) {
        if (gestureState == 1) {
            rotationSpeed -= 0.5f * velocity
            rotationSpeed = rotationSpeed.coerceIn(-1.5f, 1.5f)
        }
    }

    /**
     * For example, velocity 2 from rest gives 1.0, and a second such swipe reaches 2.0, which is
     * clamped to 1.5.
     */
    override fun onSwipeRight(velocity: Float) {
        if (gestureState == 1) {
            rotationSpeed += 0.5f * velocity
            rotationSpeed = rotationSpeed.coerceIn(-1.5f, 1.5f)
        }
    }

    override fun onThreeFingers() {}

    override fun onTwoFingers() {}

    /**
     * Leaves photo focus for the open state; rotationSpeed is left as it was, which is 0 after a
     * pick.
     */
    override fun onUnPickImage() {
        if (gestureState == 2) {
            Log.d("ChristmasExploreRenderer", "UnPinch -> Về OpenHand")
            gestureState = 1
        }
    }

    /**
     * Fills both text layouts for shape index 0, 1 or 2 and requests a rebuild. Indices 0 and 1
     * swap which line is primary; index 2 uses line three for both. Any other index changes
     * nothing. The canvas and paint parameters are not read.
     */
    private fun drawTextPlaceholder(canvas: Canvas, paint: Paint, type: Int) {

        if (type == 0) { // Shape 1
            textLinesA.lines = listOf(textLineOne)
            textLinesA.sizes = listOf(150f)
            textLinesB.lines = listOf(textLineTwo)
            textLinesB.sizes = listOf(150f)
            needsTextUpdate = true
        }else if (type == 1) { // Shape 2
            textLinesA.lines = listOf(textLineTwo)
            textLinesA.sizes = listOf(150f)
            textLinesB.lines = listOf(textLineOne)
            textLinesB.sizes = listOf(150f)
            needsTextUpdate = true
        }else if (type == 2) { // Shape 3
            textLinesA.lines = listOf(textLineThree)
            textLinesA.sizes = listOf(150f)
            textLinesB.lines = listOf(textLineThree)
            textLinesB.sizes = listOf(150f)
            needsTextUpdate = true
        }

    }

    companion object {
        // Sizes are given as strings such as "150f"; unparsable values fall back to 100
        fun parseTextLayout(pair: Pair<List<String>, List<String>>): TextLayout {
            // Every 'f' is stripped before parsing, so "12.5f" gives 12.5.
            val sizes = pair.second.map { it.replace("f", "").toFloatOrNull() ?: 100f }
            return TextLayout(pair.first, sizes)
        }
    }
}
