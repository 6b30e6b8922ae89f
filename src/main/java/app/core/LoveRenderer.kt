/*
 * Draws a rotating OpenGL ES 2.0 scene of textured flower layers, particle effects and photo
 * quads, and switches between scenes in response to hand-gesture callbacks. onSurfaceCreated
 * builds every shader program and renderer once, filling effects in the order they are drawn.
 * onSurfaceChanged sets the projection. Each onDrawFrame reads the volatile state: states 3 to 6
 * draw a single shape renderer, and every other state draws the full scene with spin and camera
 * easing. The gesture callbacks only change state, spin, angle and selection, and the next frame
 * picks these up. In state 0, a pending text rebuild rasterises currentText and nextText into
 * point particles that fly in from random positions.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.opengl.Matrix.frustumM
import android.opengl.Matrix.multiplyMM
import android.opengl.Matrix.setIdentityM
import android.opengl.Matrix.setLookAtM
import android.opengl.Matrix.translateM
import android.os.SystemClock
import android.util.Log
import com.milevel.vippro.NativeLib
import core.DrawUtils.setScaledTextSize
import com.example.baseproject.R
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Implements the gesture and GL surface callbacks; photoResIds supplies the images that PhotoBatch
 * decodes into textures.
 */
class LoveRenderer(
    private val context: Context,
    private val photoResIds: List<ImageSource>
) : GlRendererCallbacks {
    /**
     * Each preset becomes one FlowerLayerRenderer with its own texture list, particle count and
     * size. The list order is the order the layers are added to effects, and also the order
     * FlowerRenderer receives them.
     */
    private val rosePresets = listOf (
        FlowerConfig(
            textureResIds = listOf(
                R.drawable.ic_rose_yellow,
                R.drawable.ic_rose_blue,
                R.drawable.ic_rose_pink,
                R.drawable.ic_rose
            ),
            count = 70,
            size = 50f
        ),
        FlowerConfig(
            textureResIds = listOf(
                R.drawable.ic_rose_pink,
                R.drawable.ic_rose,
                R.drawable.ic_rose_yellow,
                R.drawable.ic_rose_blue
            ),
            count = 150,
            size = 75f
        ),

        FlowerConfig(
            textureResIds = listOf(
                R.drawable.ic_daisy,
                R.drawable.ic_daisy_orange,
                R.drawable.ic_daisy_navy
            ),
            count = 70,
            size = 60f
        ),
        FlowerConfig(
            textureResIds = listOf(
                R.drawable.ic_rose_blue,
                R.drawable.ic_rose_pink,
                R.drawable.ic_rose,
                R.drawable.ic_rose_yellow
            ),
            count = 70,
            size = 100f
        )
    )
    /**
     * These are drawn in insertion order each frame: the particle effects from particleTypes, then
     * the four flower layers, then photoBatch last.
     */
    private val effects = mutableListOf<TextureUploader>()
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private var loveProgram = 0
    private var rotationAngle = 0f
    /**
     * Per-frame increment of rotationAngle in degrees while the hand is open. Swipes set it, and
     * velocityDamping decays it.
     */
    private var spinSpeed = 0f
    private val velocityDamping = 0.95f
    private val rotationSpeed = 0.5f
    private val swipeSensitivity = 0.5f
    private lateinit var shapeOne: LoveParticleRenderer
    private lateinit var shapeTwo: LoveParticleRenderer
    private lateinit var shapeThree: LoveParticleRenderer
    private lateinit var shapeHeart: LoveParticleRenderer
    private var particleTypes: List<LoveEffectConfig>? = null
    private var selectedIndex = -1
    // Trạng thái: 0 nắm tay, 1 mở tay, 2 đang chọn ảnh, 3..5 hình theo số ngón, 6 trái tim
    @Volatile private var state = 0
    /**
     * This value eases toward closedDistance in state 0 and toward openDistance in every other
     * state; it is the camera's z position in setLookAtM.
     */
    private var cameraDistance = 100.0f
    private val closedDistance = 120.0f
    private val openDistance = 150.0f
    private val distanceEasing = 0.01f
    private var stemRenderer: FlowerRenderer? = null
    private var photoBatch: PhotoBatch? = null
    private lateinit var balloonEffect: ParticleRenderer
    private lateinit var textVertexBuffer: FloatBuffer
    /**
     * Written from outside to request a text rebuild. The rebuild only runs on a frame drawn in
     * state 0, and that frame clears the flag.
     */
    @Volatile var needsTextRebuild = false

    private var baseProgram = 0
    private var baseMvpLocation = 0
    private var basePositionLocation = 0
    private var baseColorLocation = 0
    private var basePointSizeLocation = 0
    private var baseTimeLocation = 0

    private var textVertexCount = 0
    /**
     * These three arrays hold xyz triples, three floats per text point, and are sized by
     * initTextParticles.
     */
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    private var textProgress = 0f

    /**
     * The two text sets are swapped through currentText and nextText. currentText is the large
     * first block; nextText is drawn below it at 0.8 scale when its first line is non-empty.
     */
    var textSetA = TextContent2()
    var textSetB = TextContent2()

    var currentText = textSetA
    var nextText = textSetB


    private val modelViewMatrix = FloatArray(16)
    private val textMvpMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textViewMatrix = FloatArray(16)

    /**
     * Typeface of the rasterised text; it is read again at every rebuild.
     */
    var typeface: Typeface = Typeface.DEFAULT_BOLD

    private val colorR = 1.0f
    private val colorG = 1.0f
    private val colorB = 1.0f


    var sampleTextOne = "1"
    var sampleTextTwo = "2"
    var sampleTextThree = "3"

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 0f)

        // Shader sources come from NativeLib as strings and are compiled and linked here on the GL
        // thread. Everything below that calls initProgram(loveProgram) relies on this program
        // existing first.
        val nativeVert = NativeLib.getVertexShaderSource(NativeLib.LOVE)
        val nativeFrag = NativeLib.getFragmentShaderSource(NativeLib.LOVE)
        loveProgram =
            linkProgram(compileShader(GL_VERTEX_SHADER, nativeVert), compileShader(GL_FRAGMENT_SHADER, nativeFrag))

        // The three numbered shapes get a ShapeCallback carrying this renderer and an index from 0
        // to 2. The heart shape is built with the true flag and no callback.
        shapeOne = LoveParticleRenderer(context, false, ShapeCallback(this, 0))
        shapeTwo = LoveParticleRenderer(context, false, ShapeCallback(this, 1))
        shapeThree = LoveParticleRenderer(context, false, ShapeCallback(this, 2))
        shapeHeart = LoveParticleRenderer(context, true, null)

        shapeOne.initProgram(loveProgram)
        shapeTwo.initProgram(loveProgram)
        shapeThree.initProgram(loveProgram)
        shapeHeart.initProgram(loveProgram)

        effects.clear()
        // GOLD is not matched in the when below and falls to the else branch, so with this list
        // only the RED entry yields an effect (a FireParticleSystem with 200 particles).
        particleTypes = listOf(LoveEffectConfig(ParticleTypeLove.GOLD, 500), LoveEffectConfig(ParticleTypeLove.RED, 200))
        particleTypes?.forEach {
            val effect = when (it.type) {
                ParticleTypeLove.SPARK -> SparkParticleRenderer(context, it.count)
                ParticleTypeLove.RED -> FireParticleSystem(context, it.count)
                ParticleTypeLove.BOB -> BubbleParticleRenderer(context, it.count, 55f, false, 24)
                else -> null
            }
            effect?.apply {
                initProgram(loveProgram)
                effects.add(this)
            }
        }

        // flowerLayers collects the same layer objects that go into effects, so FlowerRenderer and
        // the effects loop share one instance per preset.
        val flowerLayers = ArrayList<FlowerLayerRenderer>()
        rosePresets.forEach { config ->
            val flowerLayer = FlowerLayerRenderer(context, config.count, config.textureResIds, config.size)
            flowerLayer.initProgram(loveProgram)

            effects.add(flowerLayer)

            flowerLayers.add(flowerLayer)
        }

        val fireLayer1 = flowerLayers.getOrNull(0)
        val fireLayer2 = flowerLayers.getOrNull(1) ?: flowerLayers.getOrNull(0)

        if (flowerLayers.isNotEmpty()) {
            // The stem renderer gets its own program from the LOVE_STEM shaders, and its uniform
            // and attribute handles are looked up by name right after linking.
            val newStemRenderer = FlowerRenderer(this, context, flowerLayers)

            val flowerVertexShader = NativeLib.getVertexShaderSource(NativeLib.LOVE_STEM)
            val flowerFragmentShader = NativeLib.getFragmentShaderSource(NativeLib.LOVE_STEM)

            newStemRenderer.program =
                linkProgram(compileShader(GL_VERTEX_SHADER, flowerVertexShader), compileShader(GL_FRAGMENT_SHADER, flowerFragmentShader))

            newStemRenderer.mvpLocation = glGetUniformLocation(newStemRenderer.program, "u_Matrix")
            newStemRenderer.colorLocation = glGetUniformLocation(newStemRenderer.program, "u_Color")
            newStemRenderer.positionLocation = glGetAttribLocation(newStemRenderer.program, "a_Position")

            // Clearing first keeps the cache rebuilt from scratch whenever the surface is created
            // again.
            newStemRenderer.pathPoints.clear()
            newStemRenderer.offsetCache.clear()

            val allParticles = mutableListOf<TargetedParticle>()
            newStemRenderer.flowerEffects.forEach { flower ->
                val validParticles = flower.particles.filter {
                    it.layerIndex >= 0 && it.layerIndex < 10
                }
                allParticles.addAll(validParticles)
            }
            // The key is built from the target coordinates, so particles sharing a target position
            // share one offset. For example, two particles targeting (1.0, 2.0, 3.0) both use key
            // "1.0_2.0_3.0" and get one cached triple.
            allParticles.forEach { p ->
                val key = "${p.targetX}_${p.targetY}_${p.targetZ}"

                if (!newStemRenderer.offsetCache.containsKey(key)) {
                    // sqrt of a uniform value gives a uniform spread over the disk of the given
                    // radius instead of clustering at its centre. Every offset uses the same y,
                    // baseHeight.
                    val r = sqrt(Random.nextFloat()) * newStemRenderer.radius
                    val theta = Random.nextFloat() * 2 * Math.PI.toFloat()

                    val offX = cos(theta) * r
                    val offY = newStemRenderer.baseHeight
                    val offZ = r * sin(theta)

                    newStemRenderer.offsetCache[key] = Triple(offX.toFloat(), offY.toFloat(), offZ.toFloat())
                }
            }

            stemRenderer = newStemRenderer
        }

        // PhotoBatch reads its uniform and attribute handles from loveProgram, which it shares
        // with the other effects.
        photoBatch = PhotoBatch(context, photoResIds).apply {
            mvpLocation = glGetUniformLocation(loveProgram, "uMVPMatrix")
            positionLocation = glGetAttribLocation(loveProgram, "vPosition")
            colorLocation = glGetUniformLocation(loveProgram, "vColor")
            textureLocation = glGetUniformLocation(loveProgram, "uTexture")
            pointSizeLocation = glGetUniformLocation(loveProgram, "uPointSize")
            isStarLocation = glGetUniformLocation(loveProgram, "uIsStar")
            texCoordLocation = glGetAttribLocation(loveProgram, "aTexCoordinate")
            isPictureLocation = glGetUniformLocation(loveProgram, "uIsPicture")
            timeLocation = glGetUniformLocation(loveProgram, "uTime")

            // Khởi tạo Vertex Buffer cho 1 tấm ảnh
            val size = 1.0f
            // One unit quad with corners at ±1, listed top-left, bottom-left, top-right,
            // bottom-right. Each photo is drawn from this same buffer.
            val quadsCoords = floatArrayOf(
                -size, size, 0.0f, // Top Left
                -size, -size, 0.0f, // Bottom Left
                size, size, 0.0f, // Top Right
                size, -size, 0.0f // Bottom Right
            )
            // Each float takes 4 bytes, and GL reads client-side arrays in native byte order.
            // Rewinding to position 0 makes reads start at the first vertex.
            val bb = ByteBuffer.allocateDirect(quadsCoords.size * 4)
            bb.order(ByteOrder.nativeOrder())
            vertexBuffer = bb.asFloatBuffer()
            vertexBuffer.put(quadsCoords)
            vertexBuffer.position(0)

            // The pairs match the quad corners in order: top-left (0,0), bottom-left (0,1),
            // top-right (1,0), bottom-right (1,1).
            val textureCoordinates = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)
            val tb = ByteBuffer.allocateDirect(textureCoordinates.size * 4)
            tb.order(ByteOrder.nativeOrder())
            texCoordBuffer = tb.asFloatBuffer()
            texCoordBuffer.put(textureCoordinates)
            texCoordBuffer.position(0)

            placements.clear()
            textures.clear()

            // Each source is decoded at full size into a mutable ARGB_8888 bitmap. A source that
            // fails to decode adds no texture, so textures can be shorter than sources.
            sources.forEach { src ->
                var bitmap: Bitmap? = null

                val options = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                    inMutable = true
                }

                try {
                    // Kiểm tra loại nguồn
                    when (src) {
                        is ResourceImageSource -> {
                            // Đọc tài nguyên gốc (không bị resize)
                            bitmap = BitmapFactory.decodeResource(context.resources, src.resId, options)
                        }
                        is FileImageSource -> {
                            // Đọc từ đường dẫn vật lý
                            bitmap = BitmapFactory.decodeFile(src.path, options)
                        }
                        is Asset -> {
                            // Đọc từ thư mục assets
                            context.assets.open(src.path).use { input ->
                                bitmap = BitmapFactory.decodeStream(input, null, options)
                            }
                        }
                        is ContentUriImageSource -> {
                            // Đọc từ ảnh ngoài thư viện (Uri)
                            context.contentResolver.openInputStream(Uri.parse(src.uri))?.use { input ->
                                bitmap = BitmapFactory.decodeStream(input, null, options)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while opening or decoding drops only this source, and the loop
                    // goes on with the next.
                    bitmap = null
                }

                // Khởi tạo GL Texture
                bitmap?.let { loadedBitmap ->
                    val aspect = if (loadedBitmap.width > 0) {
                        loadedBitmap.width.toFloat() / loadedBitmap.height.toFloat()
                    } else 1f
                    // Only the texture id and the width/height ratio are kept. For example, a
                    // 1600x900 image gives a ratio of about 1.78. The bitmap is recycled right
                    // after uploading.
                    val textureId = TextureUploader.upload(loadedBitmap)
                    textures.add(LoadedTexture2(textureId, aspect, src))
                    loadedBitmap.recycle()
                }
            }
            val texCount = textures.size
            if (texCount > 0) {

                val spreadRadius = 35f
                // Photos are spaced evenly on a ring of radius 35, starting at 12 o'clock and
                // going clockwise. With 4 photos, angleStep is π/2: photo 0 sits at (0, 35) and
                // photo 1 at (35, 0).
                val angleStep = (2 * Math.PI / texCount).toFloat()

                for (i in 0 until texCount) {
                    val img = textures[i]
                    // Bắt đầu từ 12h và xoay bù ngược chiều
                    val angle = (Math.PI / 2).toFloat() - (i * angleStep)

                    val roseRingX = (spreadRadius * cos(angle)).toFloat()
                    val roseRingY = (spreadRadius * sin(angle)).toFloat()

                    // Điểm ngẫu nhiên trong khối cầu quanh tâm
                    val normalizedAngle = Random.nextFloat()
                    // acos(2u−1) for phi, together with a uniform theta, gives directions spread
                    // evenly over a sphere.
                    val phi = acos(2f * Random.nextFloat() - 1f) // Qua Trái và Phải

                    val clusterRadius = 30f
                    // The cube root of a uniform value, times 30, spreads points evenly through
                    // the volume of a ball of radius 30 rather than piling them at its centre.
                    val r = Random.nextFloat().toDouble().pow(1.0 / 3).toFloat() * clusterRadius

                    val theta = normalizedAngle * (2f * Math.PI.toFloat()) // Phía Trước và Sau

                    val photoClasterX = sin(phi) * r * cos(theta)
                    val photoClasterY = sin(phi) * r * sin(theta)
                    val photoClasterZ = r * cos(phi)

                    // The ring position is passed twice, then the cluster point, the texture, its
                    // ratio and the photo index i.
                    placements.add(
                        PhotoPlacement(
                            roseRingX,
                            roseRingY,
                            roseRingX,
                            roseRingY,
                            photoClasterX,
                            photoClasterY,
                            photoClasterZ,
                            img.textureId,
                            img.ratio,
                            i,
                        )
                    )
                }
            }
        }
        // photoBatch is appended after the flower layers, so photos are drawn after them each
        // frame.
        effects.add(photoBatch!!)

        balloonEffect = ParticleRenderer(context).apply { initProgram(loveProgram) }

        // A second program without textures is used only for the text point cloud.
        val baseVert = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val baseFrag = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)
        baseProgram = linkProgram(compileShader(GL_VERTEX_SHADER, baseVert), compileShader(GL_FRAGMENT_SHADER, baseFrag))

        baseMvpLocation = glGetUniformLocation(baseProgram, "uMVPMatrix")
        basePositionLocation = glGetAttribLocation(baseProgram, "vPosition")
        baseColorLocation = glGetUniformLocation(baseProgram, "vColor")
        basePointSizeLocation = glGetUniformLocation(baseProgram, "uPointSize")
        baseTimeLocation = glGetUniformLocation(baseProgram, "uTime")

        // An empty list sets textVertexCount to 0, so no text is drawn until a rebuild.
        initTextParticles(arrayListOf())
    }

    override fun onHand2Opened(value: Float) {}

    override fun onHand2Closed(value: Float) {}

    override fun onSurfaceChanged(gl: GL10?, w: Int, h: Int) {
        glViewport(0, 0, w, h)
        val ratio = w.toFloat() / h.toFloat()
        // The horizontal extent scales with the aspect ratio, and the near and far planes are 2
        // and 300. For example, 1080x1920 gives ±0.5625 horizontally and ±1 vertically.
        frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 300f)
    }

    override fun onDrawFrame(unused: GL10?) {
        glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)
        // Time is in seconds and wraps every 100 s. For example, an uptime of 123456 ms gives
        // 23.456.
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000f

        // In state 0 the scene turns at a fixed 0.5° per frame, and spinSpeed is kept at that
        // value. In state 1 the spin decays: from 0.5 it takes 77 frames of ×0.95 to fall under
        // 0.01, where it snaps to 0. Other states leave the angle unchanged.
        if (state == 0) {
            rotationAngle += rotationSpeed
            spinSpeed = rotationSpeed
        } else if (state == 1) {
            rotationAngle += spinSpeed
            spinSpeed *= velocityDamping
            if (Math.abs(spinSpeed) < 0.01f) spinSpeed = 0f
        }

        val targetDistance = if (state == 0) closedDistance
        else openDistance
        // The camera closes 1% of the remaining gap each frame. For example, going from 100 toward
        // 120, the first frame gives 100.2.
        cameraDistance += (targetDistance - cameraDistance) * distanceEasing

        setLookAtM(viewMatrix, 0, 0f, 5f, cameraDistance, 0f, 0f, 0f, 0f, 1f, 0f)

        setIdentityM(modelMatrix, 0)

        glUseProgram(loveProgram)

        // Shape states draw one renderer with an unrotated model and return early, so stems,
        // effects, the particle layer and the text are skipped.
        if (state == 3) {
            shapeOne.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0.0f)
            return
        }

        if (state == 4) {
            shapeTwo.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0.0f)
            return
        }

        if (state == 5) {
            shapeThree.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0.0f)
            return
        }

        if (state == 6) {
            shapeHeart.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, 0.0f)
            return
        }
        // The y-axis rotation is applied to the shared modelMatrix, so the stems and every effect
        // below turn together.
        Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f)

        stemRenderer?.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, rotationAngle)

        // loveProgram is bound again because the stem renderer draws with its own program.
        glUseProgram(loveProgram)

        effects.forEach {
            it.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, rotationAngle) }

        // Both flags are cleared before the particle renderer is drawn, so settings left by
        // earlier effects, such as the photo batch, do not carry over to it.
        glUniform1i(glGetUniformLocation(loveProgram, "uIsStar"), 0)
        glUniform1i(glGetUniformLocation(loveProgram, "uIsPicture"), 0)

        balloonEffect.draw(viewMatrix, projectionMatrix, modelMatrix, time, state, rotationAngle)

        glUniform4f(glGetUniformLocation(loveProgram, "vColor"), 1.0f, 1.0f, 1.0f, 1.0f)

        // Text only exists in state 0. The rebuild below also waits for state 0, even if it was
        // requested earlier.
        if (state == 0) {
            if (needsTextRebuild) {
                // The text is rasterised on a 1024x512 canvas whose centre becomes the origin of
                // the point cloud.
                val canvasWidth = 1024
                val canvasHeight = 512
                val bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.WHITE
                    typeface = this@LoveRenderer.typeface
                    textAlign = Paint.Align.CENTER
                    isAntiAlias = true
                }

                val textPaddingY = 30f
                val currentBaseSize = 85f
                val secondLineScale = 0.8f

                // Block heights use 90 px per line for the first block and 72 px per line for the
                // second. With one line in each, totalHeight is 120 and totalHeight2 is 102, so
                // the first line starts at y = 256 − 111 + 30 = 175. With nextText empty, it
                // starts at 256 − 45 + 30 = 241.
                val firstLineHeight = currentText.lines.size * 90f * 1f
                val secondLineHeight = if (nextText.lines.isNotEmpty() && nextText.lines[0].isNotEmpty()) 72f * nextText.lines.size * 1f else 0f
                val totalHeight =
                    if (secondLineHeight > 0) (firstLineHeight + textPaddingY) else firstLineHeight
                val totalHeight2 = if (secondLineHeight > 0) (secondLineHeight + textPaddingY) else 0f

                var currentY = (canvasHeight / 2f) - (totalHeight + totalHeight2) / 2f + textPaddingY
                val maxWidth = canvasWidth * 0.8f
                val baseLineHeight = 90f

                // Each line uses its own size from sizes (85 px if there is no entry), is centred
                // horizontally and is placed with half the text size added below currentY. The
                // step between lines is a fixed 90 px, whatever the size.
                currentText.lines.forEachIndexed { index, textStr ->
                    val sizePx = currentText.sizes.getOrElse(index) { currentBaseSize }
                    paint.textSize = sizePx

                    val w = paint.measureText(textStr)

                    // A line wider than 80% of the canvas (819.2 px) is passed to
                    // setScaledTextSize with that limit, its width and its start size.
                    if (w > maxWidth) {
                        setScaledTextSize(paint, maxWidth, w, sizePx)
                    }

                    val yOffset = paint.textSize / 2
                    canvas.drawText(textStr, canvasWidth / 2f, currentY + yOffset, paint)

                    currentY += baseLineHeight
                }

                if (totalHeight2 > 0) {
                    currentY += textPaddingY
                    // Every second-block line starts at 0.8 times the first size of currentText,
                    // or 68 px when sizes is empty. The lines step 72 px apart.
                    val defaultLine2Base = currentText.sizes.firstOrNull() ?: 85f
                    val targetNextBaseSize = defaultLine2Base * 0.8f

                    nextText.lines.forEachIndexed { index, text ->
                        paint.textSize = targetNextBaseSize

                        val w = paint.measureText(text)
                        if (w > maxWidth) {
                            setScaledTextSize(paint, maxWidth, w, targetNextBaseSize)
                        }

                        val yOffset = paint.textSize / 2
                        canvas.drawText(text, canvasWidth / 2f, currentY + yOffset, paint)

                        currentY += baseLineHeight * secondLineScale
                    }
                }

                val newVerticesList = ArrayList<FloatArray>()
                val pixels = IntArray(canvasWidth * canvasHeight)
                bitmap.getPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight)

                // The canvas is sampled every 2 px, on a 512x256 grid. A pixel whose red channel
                // is above 128 counts as ink, since the text is drawn white on transparent.
                val step = 2
                val cx = canvasWidth / 2f
                val cy = canvasHeight / 2f
                val scale = 85f

                for (y in 0 until canvasHeight step step) {
                    for (x in 0 until canvasWidth step step) {
                        if (Color.red(pixels[y * canvasWidth + x]) > 128) {

                            // An ink pixel is an edge when any neighbour 2 px away falls outside
                            // the canvas or is dark.
                            val neighbors = listOf(
                                Pair(x - step, y), Pair(x + step, y),
                                Pair(x, y - step), Pair(x, y + step)
                            )

                            var isEdge = false
                            for ((nx, ny) in neighbors) {
                                if (nx < 0 || nx >= canvasWidth || ny < 0 || ny >= canvasHeight) {
                                    isEdge = true
                                    break
                                }
                                if (Color.red(pixels[ny * canvasWidth + nx]) <= 128) {
                                    isEdge = true
                                    break
                                }
                            }

                            // Dividing by 85 maps the canvas to about ±6.02 by ±3.01 units, with y
                            // flipped upward. For example, pixel (600, 200) maps to (1.035,
                            // 0.659).
                            val mappedX = (x - cx) / scale
                            val mappedY = -(y - cy) / scale

                            // Edge pixels get 15 points spread over a z range of 0.2 (step 0.2/14
                            // ≈ 0.0143), while inner pixels get 2 points at about −0.1 and 0.1.
                            // This makes outlines denser and gives the text some depth.
                            val depthLayers = if (isEdge) 15 else 2
                            val depthSpread = 0.2f
                            val depthStep = if (depthLayers > 1) depthSpread / (depthLayers - 1) else 0f

                            val jitter = if (isEdge) 0.025f else 0.020f

                            for (k in 0 until depthLayers) {
                                // Each point gets up to ±0.025 of random z noise plus a small x/y
                                // jitter, so stacked layers do not line up exactly.
                                val zDepth = -0.1f + (k * depthStep) + ((Random.nextFloat() - 0.5f) * 0.05f)
                                val jx = (Random.nextFloat() - 0.5f) * jitter
                                val jy = (Random.nextFloat() - 0.5f) * jitter

                                newVerticesList.add(floatArrayOf(mappedX + jx, mappedY + jy, zDepth))
                            }
                        }
                    }
                }
                bitmap.recycle()

                // Replacing the particles restarts the fly-in. textProgress returns to 0, so the
                // text fades in from zero alpha.
                initTextParticles(newVerticesList)
                needsTextRebuild = false
                textProgress = 0f
            }

            if (textVertexCount > 0) {
                // Progress rises by 0.05 per frame, so it takes 20 frames to reach 1. Alpha
                // follows it up to 0.9.
                textProgress += 0.05f
                if (textProgress > 1.0f) textProgress = 1.0f

                glUseProgram(baseProgram)

                val popTime = (SystemClock.uptimeMillis() % 100000L) / 1000f
                glUniform1f(baseTimeLocation, popTime)

                // The text has its own fixed camera at z 25 and does not turn with the scene. The
                // model is shifted down 6.5 units.
                setLookAtM(textViewMatrix, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1f, 0f)
                setIdentityM(textModelMatrix, 0)
                translateM(textModelMatrix, 0, 0f, -6.5f, 0f)

                textVertexBuffer.position(0)
                // For every coordinate, the target moves linearly from the random start toward the
                // glyph position as progress rises, and MathUtils2.smoothDamp moves the current
                // value toward that target.
                for (i in 0 until textVertexCount * 3) {
                    val smoothT = textProgress
                    val target = textRandomPos[i] + (textTargetPos[i] - textRandomPos[i]) * smoothT
                    textCurrentPos[i] =
                        MathUtils2.smoothDamp(target, textCurrentPos[i], 0.15f, textCurrentPos[i])
                }

                // The whole current array is copied into the direct buffer each frame, then
                // rewound for glVertexAttribPointer.
                textVertexBuffer.put(textCurrentPos).position(0)

                multiplyMM(modelViewMatrix, 0, textViewMatrix, 0, textModelMatrix, 0)
                multiplyMM(textMvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)

                glUniformMatrix4fv(baseMvpLocation, 1, false, textMvpMatrix, 0)
                glUniform4f(baseColorLocation, colorR, colorG, colorB, textProgress * 0.9f)
                glUniform1f(basePointSizeLocation, 3.0f)

                glEnableVertexAttribArray(basePositionLocation)
                glVertexAttribPointer(basePositionLocation, 3, GL_FLOAT, false, 0, textVertexBuffer)
                glDrawArrays(GL_POINTS, 0, textVertexCount)
                glDisableVertexAttribArray(basePositionLocation)
            }
        }
    }

    /**
     * Releasing the pick only returns to open hand when a photo is selected; every other state
     * ignores it.
     */
    override fun onUnPickImage() {
        if (state == 2) {
            Log.d("LoveRenderer", "UnPinch -> Về OpenHand")
            state = 1
        }
    }

    override fun onPickImage() {
        if (state == 1) {
            val imageCount = photoBatch?.placements?.size ?: 0
            if (imageCount > 0) {
                // The selection starts at −1, so the first pick is photo 0. With 3 photos, later
                // picks cycle 1, 2, 0. Spin is stopped while a photo is shown.
                selectedIndex = (selectedIndex + 1) % imageCount
                photoBatch?.currentIndex = selectedIndex
                state = 2
                spinSpeed = 0f
            }
        }
    }

    override fun onThreeFingers() {
        setState(5)
    }

    override fun onTwoFingers() {
        setState(4)
    }

    override fun onOneFinger() {
        setState(3)
    }

    override fun onGestureReset() {
        setState(6)
    }

    /**
     * Opening the hand from any other state stops the spin. Once photoBatch exists (it is set in
     * onSurfaceCreated), it also snaps the angle back to 0.
     */
    override fun onHandOpened(value: Float) {
        if (state != 1) {
            Log.d("LoveRenderer", "Chuyển trạng thái: OpenHand -> Reset về giữa")
            state = 1
            spinSpeed = 0f
            if (photoBatch != null) {
                rotationAngle = 0f
            }
        }
    }

    /**
     * Closing the hand only stops the manual spin; the next frame in state 0 sets it back to the
     * fixed rotation speed.
     */
    override fun onHandClosed(value: Float) {
        if (state != 0) {
            Log.d("LoveRenderer", "Chuyển trạng thái: ClosedHand")
            state = 0
            spinSpeed = 0f
        }
    }

    override fun onHandCircle() {}
    override fun onFarAwayClosedHand(value: Float) {}
    override fun onRotateRight(value: Float) {}
    override fun onRotateLeft(value: Float) {}

    override fun onIndexAndMiddleFingersCross() {
        return
    }

    override fun onCloserClosedHand(value: Float) {}

    /**
     * Swipes only act in open-hand state and add delta × 0.5 to the spin. A left swipe clamps the
     * result to [−1, 1] and a right swipe to [−2, 2].
     */
    override fun onSwipeLeft(delta: Float) {
        if (state == 1) {
            spinSpeed = (spinSpeed - delta * swipeSensitivity).coerceIn(-1f, 1f)
        }
    }

    override fun onSwipeRight(delta: Float) {
        if (state == 1) {
            spinSpeed = (spinSpeed + delta * swipeSensitivity).coerceIn(-2f, 2f)
        }
    }

    override fun onPanMoved(dx: Float, dy: Float) {}
    override fun onHandVisibilityChanged(isTracking: Boolean) {}
    override fun onHandCountChanged(count: Int) {}

    /**
     * Losing all hands resets state, spin, angle and selection immediately. The camera jumps to
     * the closed distance instead of easing there.
     */
    override fun onNoHands() {
        state = 0
        spinSpeed = 0f
        rotationAngle = 0f
        cameraDistance = closedDistance
        selectedIndex = -1
    }

    // Chuyển sang trạng thái mới và khởi động lại hình tương ứng
    private fun setState(newState: Int) {
        // The shape is reset only on a real change, so repeating the same finger gesture does not
        // restart its animation.
        if (state != newState) {
            state = newState
            spinSpeed = 0f
            when (newState) {
                3 -> shapeOne.reset()
                4 -> shapeTwo.reset()
                5 -> shapeThree.reset()
                6 -> shapeHeart.reset()
            }
        }
    }

    // Mỗi điểm chữ bắt đầu ở vị trí ngẫu nhiên rồi bay về vị trí đích
    private fun initTextParticles(vertices: ArrayList<FloatArray>) {
        // The count is stored before the empty check, so an empty list turns text drawing off and
        // keeps the old arrays.
        val count = vertices.size
        textVertexCount = count
        if (count == 0) return

        textTargetPos = FloatArray(count * 3)
        textRandomPos = FloatArray(count * 3)
        textCurrentPos = FloatArray(count * 3)

        for (i in 0 until count) {
            val vertex = vertices[i]
            val base = i * 3

            textTargetPos[base] = vertex[0]
            textTargetPos[base + 1] = vertex[1]
            textTargetPos[base + 2] = vertex[2]

            // Start positions are uniform in a 60-unit cube centred on the origin, and the current
            // positions start there too.
            textRandomPos[base] = (Random.nextFloat() - 0.5f) * 60f
            textRandomPos[base + 1] = (Random.nextFloat() - 0.5f) * 60f
            textRandomPos[base + 2] = (Random.nextFloat() - 0.5f) * 60f

            textCurrentPos[base] = textRandomPos[base]
            textCurrentPos[base + 1] = textRandomPos[base + 1]
            textCurrentPos[base + 2] = textRandomPos[base + 2]
        }

        // Each point takes 12 bytes (three 4-byte floats). The buffer is filled on every draw, not
        // here.
        val vb = ByteBuffer.allocateDirect(textVertexCount * 12)
        vb.order(ByteOrder.nativeOrder())
        textVertexBuffer = vb.asFloatBuffer()
    }

    /**
     * Starts at 250 px and, when the text is wider than 80% of the canvas, passes that limit, the
     * measured width and 250 to setScaledTextSize.
     */
    private fun fitTextSize(canvas: Canvas, paint: Paint, text: String) {
        paint.textSize = 250f
        val maxWidth = canvas.width * 0.8f
        val w = paint.measureText(text)
        if (w > maxWidth && w > 0f) {
            setScaledTextSize(paint, maxWidth, w, 250f)
        }
    }

    private fun drawCenteredText(text: String, paint: Paint, canvas: Canvas) {
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        // getTextBounds is relative to the baseline, so subtracting exactCenterY moves the glyphs'
        // vertical centre onto the canvas centre.
        canvas.drawText(text, canvas.width / 2f, canvas.height / 2f - bounds.exactCenterY(), paint)
    }
}
