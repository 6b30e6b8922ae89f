/*
 * Draws a three-tier cake with five candles as coloured particle groups and reshapes it with hand
 * gestures. Idle turns the cake and shows a text point cloud below it. An open hand scatters the
 * particles around a SpriteDrawer photo ring that swipes spin and that snaps to a photo, a pick
 * brings the front photo forward, and finger counts or a reset gather the particles into labels or
 * a heart. Callbacks only change fields such as gestureState, angularVelocity and snapTarget, and
 * onDrawFrame reads them each frame to ease every group toward its target array, upload it and
 * draw it.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.example.baseproject.R
import com.example.baseproject.model.ParticleGroup
import app.core.Asset
import app.core.BufferUtils
import app.core.ContentUriImageSource
import core.DrawUtils
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.MathUtils2
import app.core.LoadedTexture4
import app.core.ResourceImageSource
import app.core.Spark
import app.core.SpriteDrawer
import app.core.StringUtils
import app.core.TextBlock
import app.core.TextureUploader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

// Gesture states; the shape states double as keys into ParticleGroup.shapeTargets.
private const val STATE_IDLE = 0
private const val STATE_FLOW = 1
private const val STATE_FOCUS = 2
private const val STATE_ONE = 3
private const val STATE_TWO = 4
private const val STATE_THREE = 5
private const val STATE_HEART = 6

/**
 * initialPhotoSources is read once, in onSurfaceCreated, where each source is decoded into a
 * texture for the photo ring.
 */
class CakeRenderer(
    private val context: Context,
    private val initialPhotoSources: List<ImageSource>,
) : GlRendererCallbacks {

    /**
     * One cylindrical layer: yBase is its bottom and height is measured up from there. Type 3 gets
     * no cream swirls on its top and keeps its whole particle share; types 1 and 3 use the
     * gold-peach and pink palette, other types pink and cream.
     */
    @Keep
    private data class Tier(val yBase: Float, val radius: Float, val height: Float, val type: Int)
    /**
     * xBase and zBase give the candle's axis and yBase its bottom; the wick and the flame are
     * placed above yBase + height.
     */
    @Keep
    private data class Candle(val xBase: Float, val yBase: Float, val zBase: Float, val height: Float, val radius: Float)

    @Volatile
    var textDirty = false

    /**
     * Texts rasterised into the STATE_ONE, STATE_TWO and STATE_THREE targets; a change reaches the
     * particles only when buildShapeTargets runs again.
     */
    var labelOne = "1"
    var labelTwo = "2"
    var labelThree = "3"

    /**
     * Used for both the finger labels and the idle text; like the labels, a new typeface reaches
     * the shape targets only through buildShapeTargets.
     */
    var typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

    private val mvpMatrix = FloatArray(16)
    /**
     * Direct staging buffers for glBufferSubData, keyed by VBO id. Each is reused across frames
     * and replaced only when a group holds more floats than it can take.
     */
    private val positionBuffers = HashMap<Int, FloatBuffer>()

    private var program = 0
    private var mvpHandle = 0
    private var pointSizeHandle = 0
    private var colorHandle = 0
    private var starDegreeHandle = 0
    private var textureHandle = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    /**
     * Round point-sprite texture made in onSurfaceCreated and bound to unit 0 for every particle
     * draw.
     */
    private var textureId = 0

    @Volatile
    var gestureState = STATE_IDLE
    /**
     * Y rotation in degrees, applied to the cake and passed to the photo ring. It grows without
     * wrapping, and the snap code reduces it modulo 360 when it needs an angle.
     */
    private var rotation = 0f
    /**
     * Degrees added to rotation per frame in STATE_FLOW; swipes set it within ±1.5 and onDrawFrame
     * decays it.
     */
    var angularVelocity = 0f
    /**
     * Sign of the last non-zero spin (1 or -1), or 0 after a reset; it decides which way the ring
     * snaps once the spin dies out.
     */
    var direction = 0

    private var photoRing: SpriteDrawer? = null
    /**
     * Rotation that STATE_FLOW eases toward once a spin has died out; null while the ring spins
     * freely. Swipes clear it, so a new spin overrides a snap in progress.
     */
    var snapTarget: Float? = null

    /**
     * Eased each frame toward targetScaleFactor, which is 1 in idle and 8 while the particles are
     * scattered, so the scatter positions spread over a wider space.
     */
    private var currentScaleFactor = 1f
    private var currentPhotoRingScale = 1f

    /**
     * A change in the number of hands stops the ring's spin but keeps the current state.
     */
    override fun onHandCountChanged(count: Int) {
        angularVelocity = 0f
    }

    override fun onPanMoved(x: Float, y: Float) {
    }

    /**
     * Switches to the heart shape and stops the spin; calling it again while already on the heart
     * changes nothing.
     */
    override fun onGestureReset() {
        if (gestureState != STATE_HEART) {
            gestureState = STATE_HEART
            angularVelocity = 0f
        }
    }

    /**
     * Returns everything to the idle pose at once. Rotation and both scales jump to their rest
     * values instead of easing, every ring sprite is deactivated and the highlight is cleared.
     */
    override fun onNoHands() {
        gestureState = STATE_IDLE
        rotation = 0f
        angularVelocity = 0f
        snapTarget = null
        direction = 0
        currentScaleFactor = 1f
        targetScaleFactor = 1f
        currentPhotoRingScale = 1f
        targetPhotoRingScale = 1f

        photoRing?.let { ring ->
            for (s in ring.sprites) s.active = false
            ring.highlightIndex = -1
        }
    }

    override fun onHandVisibilityChanged(visible: Boolean) {
    }

    /**
     * Number of points in the text cloud. While it is 0 nothing is drawn, and the lateinit text
     * arrays may not be initialised yet.
     */
    private var textPointCount = 0
    private var textPositionHandle = 0
    private var textProgramId = 0
    private var textMvpHandle = 0
    private var textColorHandle = 0
    private var textPointSizeHandle = 0
    private var textTimeHandle = 0
    private lateinit var textVertexBuffer: FloatBuffer
    /**
     * Flat xyz arrays of length textPointCount * 3: the glyph positions, the scattered start
     * positions and the positions drawn this frame.
     */
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    /**
     * Blend from textRandomPos (0) to textTargetPos (1). It rises 0.05 per frame, so a new text
     * gathers in 20 frames.
     */
    private var textProgress = 0f

    private val textMvpMatrix = FloatArray(16)
    private val textViewMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    /**
     * The text is always white; only its alpha follows textProgress.
     */
    private val textColorR = 1f
    private val textColorG = 1f
    private val textColorB = 1f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val worldMatrix = FloatArray(16)

    private var targetScaleFactor = 1f
    private var targetPhotoRingScale = 1f
    /**
     * Per-frame blend factors for particle positions: 0.08 toward the base or scatter targets and
     * 0.11 toward the shapes, so shapes form a little faster.
     */
    private val easeFactor = 0.08f
    private val easeFactorDecouple = 0.11f

    /**
     * One group per colour, built in onSurfaceCreated. The first group is the one sampled to
     * decide whether positions still need updating.
     */
    val particleGroups = ArrayList<ParticleGroup>()

    @Keep

    private data class ShapePoint(
        val x: Float,
        val y: Float
    )

    var emptyText: TextBlock = TextBlock()
    /**
     * displayedText supplies the main lines and their textSizes, and pendingText the smaller lines
     * under them. Both are read only when textDirty is set; displayedText starts as the same
     * object as emptyText.
     */
    var displayedText: TextBlock = emptyText
    var pendingText: TextBlock = TextBlock()

    /**
     * Replaces the text cloud with one point per entry of positions. Each point starts at a random
     * offset from BufferUtils.randomOffset and targets its glyph position. On an empty list only
     * the count is set to 0; the previous arrays stay but are not drawn.
     */
    fun setTextPositions(positions: ArrayList<FloatArray>) {
        textPointCount = positions.size
        if (textPointCount == 0) return
        val floatCount = textPointCount * 3
        textTargetPos = FloatArray(floatCount)
        textRandomPos = FloatArray(floatCount).apply {
            for (k in indices) this[k] = BufferUtils.randomOffset(Random.Default, 0.5f, 60f)
        }
        textCurrentPos = FloatArray(floatCount).apply {
            for (k in indices) this[k] = textRandomPos[k]
        }
        for (i in 0 until textPointCount) {
            val pos = positions[i]
            textTargetPos[i * 3] = pos[0]
            textTargetPos[i * 3 + 1] = pos[1]
            textTargetPos[i * 3 + 2] = pos[2]
        }
        // 4 bytes per float and 3 floats per point; e.g. 10,000 points need 120,000 bytes. The
        // buffer is refilled every frame.
        val byteBuffer = ByteBuffer.allocateDirect(textPointCount * 3 * 4)
        textVertexBuffer = BufferUtils.toFloatBuffer(byteBuffer)
    }

    override fun onRotateLeft(angle: Float) {
    }

    override fun onRotateRight(angle: Float) {
    }

    /**
     * Spins the ring only in STATE_FLOW. The velocity is scaled by 0.08 and subtracted; e.g. a
     * swipe of 5 from rest gives -0.4 degrees per frame, and the result is clamped to ±1.5.
     * Clearing snapTarget lets this spin override a snap in progress.
     */
    override fun onSwipeLeft(velocity: Float) {
        if (gestureState == STATE_FLOW) {
            snapTarget = null
            angularVelocity = (angularVelocity - velocity * 0.08f).coerceIn(-1.5f, 1.5f)
            if (angularVelocity < 0f) {
                direction = -1
            }
        }
    }

    /**
     * Mirror of onSwipeLeft: adds velocity * 0.08. A right swipe during a left spin first slows
     * it, and direction turns to 1 only once the sum is positive.
     */
    override fun onSwipeRight(velocity: Float) {
        if (gestureState == STATE_FLOW) {
            snapTarget = null
            angularVelocity = (velocity * 0.08f + angularVelocity).coerceIn(-1.5f, 1.5f)
            if (angularVelocity > 0f) {
                direction = 1
            }
        }
    }

    override fun onFarAwayClosedHand(value: Float) {
    }

    /**
     * A ratio under 0.2 counts as a closed hand and returns to idle, dropping any spin and pending
     * snap. Ratios from 0.2 to 0.8 change nothing here or in onHandOpened, so small changes in the
     * hand do not flip the state.
     */
    override fun onHandClosed(ratio: Float) {
        if (ratio < 0.2f && gestureState != STATE_IDLE) {
            gestureState = STATE_IDLE
            angularVelocity = 0f
            snapTarget = null
            direction = 0
        }
    }

    /**
     * Above 0.8 the hand counts as open, and the particles scatter around the photo ring. The spin
     * starts from rest.
     */
    override fun onHandOpened(ratio: Float) {
        if (ratio > 0.8f && gestureState != STATE_FLOW) {
            gestureState = STATE_FLOW
            angularVelocity = 0f
            snapTarget = null
            direction = 0
        }
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    /**
     * The finger states index ParticleGroup.shapeTargets directly, so STATE_ONE draws the targets
     * built from labelOne.
     */
    override fun onOneFinger() {
        if (gestureState != STATE_ONE) {
            gestureState = STATE_ONE
            angularVelocity = 0f
        }
    }

    override fun onTwoFingers() {
        if (gestureState != STATE_TWO) {
            gestureState = STATE_TWO
            angularVelocity = 0f
        }
    }

    override fun onThreeFingers() {
        if (gestureState != STATE_THREE) {
            gestureState = STATE_THREE
            angularVelocity = 0f
        }
    }

    override fun onCloserClosedHand(value: Float) {
    }

    override fun onHand2Closed(value: Float) {
    }

    override fun onHand2Opened(value: Float) {
    }

    override fun onHandCircle() {
    }

    /**
     * Works only in STATE_FLOW. It highlights the sprite with the greatest
     * SpriteDrawer.rotatedDepth at the current rotation and enters STATE_FOCUS. With no ring or no
     * sprites, highlightedIndex stays -1 and nothing changes. Only a strictly greater depth
     * replaces the best so far, so on a tie the first sprite wins.
     */
    override fun onPickImage() {
        if (gestureState == STATE_FLOW) {
            val ring = photoRing
            var highlightedIndex = -1
            if (ring != null) {
                val r = rotation
                var maxDepth = -Float.MAX_VALUE
                for (sprite in ring.sprites) {
                    val depth = SpriteDrawer.rotatedDepth(sprite, r)
                    if (depth > maxDepth) {
                        // The highlight is the sprite's groupId, which onSurfaceCreated sets to
                        // the photo's index in the ring.
                        highlightedIndex = sprite.groupId
                        maxDepth = depth
                    }
                }
            }
            if (highlightedIndex != -1) {
                photoRing?.highlightIndex = highlightedIndex
                gestureState = STATE_FOCUS
                angularVelocity = 0f
            }
        }
    }

    /**
     * Goes back to the spinning ring. The ring's highlightIndex is left as the pick set it, and
     * angularVelocity stays 0 from the pick.
     */
    override fun onUnPickImage() {
        if (gestureState == STATE_FOCUS) {
            gestureState = STATE_FLOW
        }
    }

    /**
     * Rasterises the three labels and a heart into 2D point lists and gives every particle group a
     * target array for STATE_ONE, TWO, THREE and HEART. particleGroups must already be filled,
     * since each array is sized by the group's vertexCount. A group with no shape targets is drawn
     * toward its basePositions in those states.
     */
    fun buildShapeTargets() {
        val render1PointList = renderTextPoints(labelOne)
        val render2PointList = renderTextPoints(labelTwo)
        val render3PointList = renderTextPoints(labelThree)

        // The heart is painted white on black in a 360 px bitmap, so extractBitmapPoints keeps
        // exactly the filled pixels.
        val heartBitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)
        val cHeart = DrawUtils.drawBitmapWithColor(heartBitmap, Color.BLACK)
        val paint = StringUtils.createPaint(Paint.ANTI_ALIAS_FLAG, Color.WHITE)
        paint.style = Paint.Style.FILL

        val heartPath = Path()
        val bitmapSize = 360f
        val centerX = bitmapSize / 2f
        // The heart is centred 15 px below the bitmap centre: centerX = 180, centerY = 195 and
        // size2 = 79.2, so the bottom tip is at y = 274.2.
        val centerY = 15f + centerX
        val size2 = bitmapSize * 0.22f

        val bottomY = centerY + size2
        heartPath.moveTo(centerX, bottomY)

        // The right lobe runs from the bottom tip out as far as x = 180 + 174.2 and up to the top
        // notch at y = 195 - 63.4 = 131.6. The next curve mirrors it back down to the tip.
        heartPath.cubicTo(
            centerX + size2 * 2.2f, centerY - 0.2f * size2,
            centerX + size2 * 1.6f, centerY - 2.1f * size2,
            centerX, centerY - size2 * 0.8f
        )
        heartPath.cubicTo(
            centerX - size2 * 1.6f, centerY - 2.1f * size2,
            centerX - size2 * 2.2f, centerY - 0.2f * size2,
            centerX, bottomY
        )
        heartPath.close()
        cHeart.drawPath(heartPath, paint)
        val heartPointList = extractBitmapPoints(heartBitmap)
        // The bitmap is needed only for sampling; recycling frees its pixels at once.
        heartBitmap.recycle()

        for (g in particleGroups) {
            g.shapeTargets[STATE_ONE] = createShapePositions(
                g.vertexCount,
                render1PointList
            )
            g.shapeTargets[STATE_TWO] = createShapePositions(
                g.vertexCount,
                render2PointList
            )
            g.shapeTargets[STATE_THREE] = createShapePositions(
                g.vertexCount,
                render3PointList
            )
            g.shapeTargets[STATE_HEART] = createShapePositions(g.vertexCount, heartPointList)
        }
    }

    // Part of the particles forms the shape, the rest scatters on a distant spherical shell.
    private fun createShapePositions(count: Int, points: ArrayList<ShapePoint>): FloatArray {
        // The first 30% of the particles take the shape points in order, cycling when there are
        // fewer points than particles; e.g. a count of 1,000 gives 300 shape particles. Pixel
        // coordinates are divided by 15, so a 320 px bitmap spans about ±10.7 units, and a z
        // jitter of ±0.175 adds depth. The other 70% get a random direction at radius 30 to 55;
        // acos(2u - 1) spreads the directions evenly over the sphere.
        val positions = FloatArray(count * 3)
        val shapeCount = (count * 0.3f).toInt()
        val size = points.size
        for (i in 0 until count) {
            val idx = i * 3
            if (i < shapeCount) {
                // size is never 0, because extractBitmapPoints always returns at least one point.
                val point = points[i % size]
                val jitterX = (Math.random().toFloat() - 0.5f) * 0.1f
                val jitterY = (Math.random().toFloat() - 0.5f) * 0.1f
                val jitterZ = (Math.random().toFloat() - 0.5f) * 0.35f
                positions[idx] = point.x / 15f + jitterX
                positions[idx + 1] = point.y / 15f + jitterY
                positions[idx + 2] = jitterZ
            } else {
                val radius = Math.random().toFloat() * 25f + 30f
                val theta = (Math.random() * 2 * PI).toFloat()
                val phi = acos(2f * Math.random().toFloat() - 1f)
                positions[idx] = sin(phi) * radius * cos(theta)
                positions[idx + 1] = sin(phi) * radius * sin(theta)
                positions[idx + 2] = radius * cos(phi)
            }
        }
        return positions
    }

    /**
     * Samples every third pixel and keeps those with alpha above 30 and red above 200, which is
     * the white drawing on the black fill. Coordinates are centred on the bitmap with y pointing
     * up, so in a 360 px bitmap pixel (0, 0) becomes (-180, 180). An empty result is replaced by
     * the single point (0, 0), so the callers' modulo by the size never divides by zero.
     */
    private fun extractBitmapPoints(bitmap: Bitmap): ArrayList<ShapePoint> {
        val pointList = ArrayList<ShapePoint>()
        val width = bitmap.width
        val height = bitmap.height
        val centerX = width / 2f
        val centerY = height / 2f

        val step = 3
        for (y in 0 until height step step) {
            for (x in 0 until width step step) {
                val pixelColor = bitmap.getPixel(x, y)
                val alpha = Color.alpha(pixelColor)
                val red = Color.red(pixelColor)

                if (alpha > 30 && red > 200) {
                    val centeredX = x - centerX
                    val centeredY = centerY - y
                    pointList.add(ShapePoint(centeredX, centeredY))
                }
            }
        }
        if (pointList.isEmpty()) {
            pointList.add(ShapePoint(0f, 0f))
        }
        return pointList
    }

    /**
     * Draws text in the current typeface at 250 px, centred in a 320 px bitmap, and returns its
     * bright pixels. A text wider than 256 px (80% of 320) first goes through
     * DrawUtils.setScaledTextSize.
     */
    private fun renderTextPoints(
        text: String,
    ): ArrayList<ShapePoint> {
        val size = 320
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val cRender1 = DrawUtils.drawBitmapWithColor(bitmap, Color.BLACK)
        val paint = StringUtils.createPaint(Paint.ANTI_ALIAS_FLAG, Color.WHITE)
        paint.style = Paint.Style.FILL
        paint.typeface = typeface
        paint.textAlign = Paint.Align.CENTER

        val maxWidth = size * 0.8f
        val baseTS = 250f

        paint.textSize = baseTS
        val tw = paint.measureText(text)

        if (tw > maxWidth && tw > 0) {
            DrawUtils.setScaledTextSize(paint, maxWidth, tw, baseTS)
        }

        val textX = size / 2f
        // Moving the baseline by half of descent + ascent puts the middle of the glyph box on the
        // bitmap centre. ascent is negative, so e.g. ascent -230 and descent 60 give 160 + 85 =
        // 245.
        val textY = (size / 2f) - ((paint.descent() + paint.ascent()) / 2f)

        cRender1.drawText(text, textX, textY, paint)

        val pointList = extractBitmapPoints(bitmap)
        bitmap.recycle()

        return pointList
    }

    /**
     * Returns null for an empty list, so colours that got no points make no group. The xyz list
     * becomes basePositions, each vertex also gets a scatter position inside a ball of radius 5.2,
     * and currentPositions starts as a copy of the base. It creates and fills a GL_DYNAMIC_DRAW
     * VBO, so it needs a current GL context. That VBO is still bound on return; onSurfaceCreated
     * unbinds it after the last group.
     */
    private fun createParticleGroup(
        positions: ArrayList<Float>, color: FloatArray, pointSize: Float
    ): ParticleGroup? {
        if (positions.isEmpty()) return null
        val base = positions.toFloatArray()
        val count = base.size / 3

        val explode = FloatArray(base.size)
        for (i in 0 until count) {
            val idx = i * 3

            // theta is a fraction from 0 to 1 that becomes an angle below; phi = acos(2u - 1)
            // makes the directions uniform over the sphere.
            val theta = Math.random().toFloat()
            val phi = acos(Math.random().toFloat() * 2f - 1f)

            // The cube root of a uniform value keeps the density even through the ball; e.g. u =
            // 0.125 gives radius 0.5 × 5.2 = 2.6.
            val r = cbrt(Math.random().toFloat()) * 2.6f * 2.0f

            val angle = theta * (2f * PI.toFloat())
            val eX = sin(phi) * r * cos(angle)
            val eY = sin(phi) * r * sin(angle)
            val eZ = r * cos(phi)

            explode[idx] = eX
            explode[idx + 1] = eY
            explode[idx + 2] = eZ
        }

        val current = base.copyOf()

        val ids = IntArray(1)
        glGenBuffers(1, ids, 0)
        glBindBuffer(GL_ARRAY_BUFFER, ids[0])
        val bb = ByteBuffer.allocateDirect(current.size * 4)
        val fb = BufferUtils.toFloatBuffer(bb)
        fb.put(current).position(0)
        glBufferData(GL_ARRAY_BUFFER, current.size * 4, fb, GL_DYNAMIC_DRAW)

        return ParticleGroup(
            vboId = ids[0],
            vertexCount = count,
            color = color,
            pointSize = pointSize,
            basePositions = base,
            explodePositions = explode,
            currentPositions = current
        )
    }

    /**
     * Runs once per frame. It sets the scale targets from gestureState, eases the scales and the
     * ring rotation, and builds the model matrices. Then it moves each group toward its state's
     * targets and draws it as points. Last come the photo ring in STATE_FLOW or STATE_FOCUS and
     * the text cloud in STATE_IDLE.
     */
    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(
            GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT
        )

        // Seconds of uptime wrapped to the range 0 to 100. It drives the phase of the wobble and
        // is passed to the ring.
        val elapsed = (SystemClock.uptimeMillis() % 100000L) / 1000f

        // Camera 45 units in front of the origin and 3 units up, looking at the origin.
        Matrix.setLookAtM(
            viewMatrix, 0,
            0f, 3f, 45f,
            0f, 0f, 0f,
            0f, 1f, 0f
        )

        glUseProgram(program)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)

        // Only idle and the scattered states set the scale targets. The shape states leave the
        // targets unchanged and stop the spin; shapes are drawn without rotation or scaling.
        when (gestureState) {
            STATE_IDLE -> {
                targetScaleFactor = 1.0f
                targetPhotoRingScale = 1.0f
            }

            STATE_FLOW, STATE_FOCUS -> {
                targetScaleFactor = 8.0f
            }

            STATE_ONE, STATE_TWO, STATE_THREE, STATE_HEART -> {
                angularVelocity = 0f
            }
        }

        // Both scales are eased each frame through MathUtils2.lerp with factor 0.1 instead of
        // being set, so a state change grows or shrinks the cloud over several frames.
        currentScaleFactor = MathUtils2.lerp(
            targetScaleFactor,
            currentScaleFactor,
            0.1f,
            currentScaleFactor
        )
        currentPhotoRingScale = MathUtils2.lerp(
            targetPhotoRingScale,
            currentPhotoRingScale,
            0.1f,
            currentPhotoRingScale
        )

        // Idle turns the cake 0.2 degrees a frame, about 12 degrees a second at 60 frames per
        // second, and drops any pending snap.
        if (gestureState == STATE_IDLE) {
            rotation += 0.2f
            angularVelocity = 0.2f
            snapTarget = null
        } else if (gestureState == STATE_FLOW) {
            // In STATE_FLOW a pending snap comes before the free spin. Rotation covers 15% of the
            // remaining gap each frame and lands exactly on the target once within 0.5 degrees;
            // e.g. from 100 toward 180 the first frame moves to 112.
            val sT = snapTarget
            if (sT != null) {
                val diff = sT - rotation
                if (abs(diff) < 0.5f) {
                    rotation = sT
                    snapTarget = null
                    angularVelocity = 0f
                } else {
                    rotation += diff * 0.15f
                }
            } else {
                // Without a snap the ring coasts: angularVelocity is added and then decays by 8% a
                // frame. From 1.5 it takes 61 frames to fall below 0.01, and then a snap target is
                // chosen.
                rotation += angularVelocity
                if (angularVelocity != 0f) {
                    angularVelocity *= 0.92f
                    direction = if (angularVelocity > 0f) 1 else if (angularVelocity < 0f) -1 else direction
                    if (abs(angularVelocity) < 0.01f) {
                        // direction is 0 only when no spin sign has been recorded, and then the
                        // snap goes forward.
                        val snapDir = if (direction != 0) direction else 1

                        // Snap the rotation to the next photo angle in the spin direction.
                        photoRing?.let { ring ->
                            var optimalRot = rotation
                            val sprites = ring.sprites
                            if (sprites.isNotEmpty() && snapDir != 0) {
                                // Kotlin's % keeps the sign of the dividend, so a negative
                                // rotation is moved into 0 to 360 by adding 360; e.g. -30 becomes
                                // 330.
                                var currentAngle = optimalRot % 360f
                                if (currentAngle < 0f) {
                                    currentAngle += 360f
                                }
                                // Each photo's angle in degrees comes from atan2(baseZ, baseX) and
                                // is normalised into 0 to 360. The angles are then deduplicated
                                // and sorted.
                                val angles = sprites.map { sprite ->
                                    var angle = Math.toDegrees(
                                        Math.atan2(sprite.baseZ.toDouble(), sprite.baseX.toDouble())
                                    ).toFloat() % 360f
                                    if (angle < 0f) {
                                        angle += 360f
                                    }
                                    angle
                                }.distinct().sorted()
                                if (angles.isNotEmpty()) {
                                    // Picks the first photo angle past the current one in the spin
                                    // direction, wrapping into the next or previous turn. With
                                    // photos at 0, 90, 180 and 270, a forward snap from rotation
                                    // 725 (current angle 5) targets 725 - 5 + 90 = 810. A backward
                                    // snap from rotation 0 finds no smaller angle and targets 270
                                    // - 360 = -90. The comparisons are strict, so a current angle
                                    // equal to a photo angle moves on to the next photo.
                                    val nearest = if (snapDir > 0) {
                                        angles.firstOrNull { it > currentAngle } ?: (angles.first() + 360f)
                                    } else {
                                        angles.lastOrNull { it < currentAngle } ?: (angles.last() - 360f)
                                    }
                                    optimalRot = optimalRot - currentAngle + nearest
                                }
                            }
                            // With an empty ring snapTarget becomes the current rotation, and the
                            // snap branch settles it on the next frame.
                            snapTarget = optimalRot
                        }
                        angularVelocity = 0f
                    }
                }
            }
        }

        Matrix.setIdentityM(modelMatrix, 0)

        // Outside idle the model gets a slow sway: up to 0.1, 0.08 and 0.1 units of translation
        // and up to 2.5 and 1.8 degrees of tilt about x and z, each on its own rate of elapsed.
        if (gestureState != STATE_IDLE) {
            val gx = sin(elapsed * 0.3f) * 0.1f
            val gy = cos(elapsed * 0.4f) * 0.08f
            val gz = sin(elapsed * 0.4f) * 0.1f

            Matrix.translateM(modelMatrix, 0, gx, gy, gz)

            val ax = sin(elapsed * 0.9f) * 2.5f
            val ay = cos(elapsed * 0.8f) * 1.8f
            Matrix.rotateM(modelMatrix, 0, ax, 1f, 0f, 0f)
            Matrix.rotateM(modelMatrix, 0, ay, 0f, 0f, 1f)
        }

        // True in the four shape states. There the cake is neither rotated nor scaled, so the
        // shape targets are drawn at their own size, facing the camera.
        val explodeMode = gestureState == STATE_ONE ||
            gestureState == STATE_TWO ||
            gestureState == STATE_THREE ||
            gestureState == STATE_HEART
        val rotationY =
            if (explodeMode) 0f else rotation
        Matrix.rotateM(modelMatrix, 0, rotationY, 0f, 1f, 0f)

        // cakeMatrix holds the sway, the turn and the 4× scale but not the eased scales. The photo
        // ring receives it, so the ring does not grow with currentScaleFactor.
        val cakeMatrix = FloatArray(16)
        System.arraycopy(modelMatrix, 0, cakeMatrix, 0, 16)

        if (!explodeMode) {
            Matrix.scaleM(cakeMatrix, 0, 4f, 4f, 4f)
        }

        // worldMatrix adds the eased scales and is used only for the particles. In STATE_FLOW the
        // total scale reaches 4 × 8 = 32, so scatter positions within radius 5.2 spread out to
        // about 166 units.
        System.arraycopy(cakeMatrix, 0, worldMatrix, 0, 16)

        if (!explodeMode) {
            Matrix.scaleM(
                worldMatrix, 0,
                currentScaleFactor,
                currentScaleFactor,
                currentScaleFactor
            )
            Matrix.scaleM(
                worldMatrix, 0,
                currentPhotoRingScale,
                currentPhotoRingScale,
                currentPhotoRingScale
            )
        }

        val modelView = FloatArray(16)
        Matrix.multiplyMM(modelView, 0, viewMatrix, 0, worldMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelView, 0)

        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(textureHandle, 0)

        // Shapes gather at factor 0.11 and other targets at 0.08.
        val lerpFactor = if (explodeMode) easeFactorDecouple else easeFactor
        // Skipping the update leaves currentPositions and the VBOs unchanged; the groups are still
        // drawn from their VBOs.
        var needsGpuUpdate = true

        // While the ring spins faster than 0.15 degrees a frame the particles are held in place.
        // Otherwise the first group's first, middle and last vertices are compared with the
        // state's target. When each summed xyz gap is under 0.05, every group skips the update
        // this frame.
        if (gestureState == STATE_FLOW && abs(angularVelocity) > 0.15f) {
            needsGpuUpdate = false
        } else if (particleGroups.isNotEmpty()) {
            val group = particleGroups[0]
            val target = when (val state = gestureState) {
                STATE_IDLE -> group.basePositions
                STATE_FLOW, STATE_FOCUS -> group.explodePositions
                STATE_ONE, STATE_TWO, STATE_THREE, STATE_HEART -> group.shapeTargets[state] ?: group.basePositions
                else -> group.basePositions
            }
            if (group.currentPositions.isNotEmpty() && target.isNotEmpty()) {
                // For a group of 1,001 vertices these are 0, 500 and 1000. An index whose xyz
                // would fall outside either array is skipped, so a shorter target cannot throw
                // here.
                val testIndices = intArrayOf(0, group.vertexCount / 2, group.vertexCount - 1)
                var converged = true
                for (idx in testIndices) {
                    val i3 = idx * 3
                    if (i3 + 2 < group.currentPositions.size && i3 + 2 < target.size) {
                        val diff =
                            abs(group.currentPositions[i3] - target[i3]) + abs(group.currentPositions[i3 + 1] - target[i3 + 1]) + abs(group.currentPositions[i3 + 2] - target[i3 + 2])
                        if (diff >= 0.05f) {
                            converged = false
                            break
                        }
                    }
                }
                if (converged) {
                    needsGpuUpdate = false
                }
            }
        }

        // For each group: ease every coordinate toward the target when an update is due, upload
        // the positions, then set attributes and uniforms and draw GL_POINTS from the group's VBO.
        for (g in particleGroups) {
            if (needsGpuUpdate) {
                val target = when (val state = gestureState) {
                    STATE_IDLE -> g.basePositions
                    STATE_FLOW, STATE_FOCUS -> g.explodePositions
                    STATE_ONE, STATE_TWO, STATE_THREE, STATE_HEART -> g.shapeTargets[state] ?: g.basePositions
                    else -> g.basePositions
                }

                val cur = g.currentPositions
                // Only the overlap of the two arrays is eased, so neither array is indexed past
                // its end. All target arrays here have vertexCount * 3 floats.
                val len = minOf(cur.size, target.size)

                var i = 0
                while (i < len) {
                    val tX = target[i]
                    val tY = target[i + 1]
                    val tZ = target[i + 2]

                    val cX = cur[i]
                    val cY = cur[i + 1]
                    val cZ = cur[i + 2]

                    var nX = MathUtils2.lerp(tX, cX, lerpFactor, cX)
                    var nY = MathUtils2.lerp(tY, cY, lerpFactor, cY)
                    var nZ = MathUtils2.lerp(tZ, cZ, lerpFactor, cZ)

                    // Within 0.005 of the target a coordinate is set to it exactly. Particles
                    // therefore come to rest, and the convergence check above can then stop the
                    // uploads.
                    if (abs(nX - tX) < 0.005f) {
                        nX = tX
                    }
                    if (abs(nY - tY) < 0.005f) {
                        nY = tY
                    }
                    if (abs(nZ - tZ) < 0.005f) {
                        nZ = tZ
                    }

                    cur[i] = nX
                    cur[i + 1] = nY
                    cur[i + 2] = nZ

                    i += 3
                }

                glBindBuffer(GL_ARRAY_BUFFER, g.vboId)
                var fb = positionBuffers[g.vboId]
                // One direct buffer per VBO is allocated once and reused; it is replaced only when
                // the group needs more floats than it holds.
                if (fb == null || fb.capacity() < g.currentPositions.size) {
                    fb =
                        BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(g.currentPositions.size * 4))
                    positionBuffers[g.vboId] = fb
                }
                fb.clear()
                fb.put(g.currentPositions)
                fb.position(0)
                // Overwrites the VBO in place. createParticleGroup sized it with glBufferData for
                // the same number of floats, so the sizes agree.
                glBufferSubData(GL_ARRAY_BUFFER, 0, g.currentPositions.size * 4, fb)
            } else {
                glBindBuffer(GL_ARRAY_BUFFER, g.vboId)
            }

            glEnableVertexAttribArray(positionHandle)
            glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 0, 0)
            // Points take no texture coordinates: the attribute array is disabled and the constant
            // (0, 0) is supplied instead.
            glDisableVertexAttribArray(texCoordHandle)
            glVertexAttrib2f(texCoordHandle, 0f, 0f)

            glUniform4fv(colorHandle, 1, g.color, 0)

            var pointSize = g.pointSize
            if (!explodeMode) {
                // Outside the shape states points are drawn 20% larger; e.g. 3.2 becomes 3.84.
                pointSize *= 1.2f
            }

            glUniform1f(pointSizeHandle, pointSize)
            glUniform1i(starDegreeHandle, 0)
            glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0)

            glDrawArrays(GL_POINTS, 0, g.vertexCount)
        }

        glBindBuffer(GL_ARRAY_BUFFER, 0)

        // Drawn after the particles with cakeMatrix, elapsed, the state and rotation, so its
        // sprites follow the cake's turn and sway.
        if (gestureState == STATE_FLOW || gestureState == STATE_FOCUS) {
            photoRing?.draw(
                viewMatrix,
                projectionMatrix,
                cakeMatrix,
                elapsed,
                gestureState,
                rotation
            )
        }

        // The text cloud exists only in idle; a rebuild requested in another state waits here for
        // the next idle frame.
        if (gestureState == STATE_IDLE) {
            if (textDirty) {
                // Cleared before the rebuild, so a request that arrives while this frame rebuilds
                // is kept for the next frame.
                textDirty = false
                val text = displayedText
                val bitmapWidth = 1024
                val bitmapHeight = 512
                // 85 bitmap pixels make one world unit, so the 1024 px width spans about ±6 units.
                val pixelDensity = 85f
                val textBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                val cText = Canvas(textBitmap)

                val textPaint = MathUtils2.newPaint(Color.WHITE)
                textPaint.typeface = typeface
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.isAntiAlias = true

                val bmpCenterX = 1024f / 2f
                val bmpCenterY = 512f / 2f

                var currentY = bmpCenterY

                val mainLineHeight = 90f
                // Each main line takes 90 px; e.g. three lines make a 270 px block.
                val mainBlockHeight = text.lines.size * mainLineHeight * 1f

                // Sub text is drawn only when pendingText has lines and its first line is not
                // empty.
                val hasSubText = pendingText.lines.isNotEmpty() && pendingText.lines[0].isNotEmpty()

                val subLineHeight = 72f
                val subBlockHeight = if (hasSubText) {
                    DrawUtils.multiplyAdd(
                        pendingText.lines.size.toFloat(),
                        subLineHeight,
                        1f,
                        mainBlockHeight + 30f
                    )
                } else {
                    mainBlockHeight
                }

                // The block is centred vertically on its total height and then moved 30 px down.
                currentY -= subBlockHeight / 2f
                currentY += 30f

                val targetWidth = bitmapWidth * 0.8f

                for (i in text.lines.indices) {
                    val line = text.lines[i]
                    // A line with no entry in textSizes uses 85 px.
                    val customTextSize = if (i in text.textSizes.indices) text.textSizes[i] else 85f
                    textPaint.textSize = customTextSize

                    val width = textPaint.measureText(line)
                    // A line wider than 80% of the bitmap (819.2 px) is shrunk through
                    // DrawUtils.setScaledTextSize.
                    if (width > targetWidth) {
                        DrawUtils.setScaledTextSize(
                            textPaint,
                            targetWidth,
                            width,
                            customTextSize
                        )
                    }
                    // Each line's baseline sits half a text size below currentY.
                    cText.drawText(line, bmpCenterX, currentY + textPaint.textSize / 2, textPaint)
                    currentY += mainLineHeight
                }

                if (hasSubText) {
                    currentY += 30f

                    // All sub lines share one size, 80% of the first main line's size; e.g. 85
                    // gives 68 px, and they are laid out 72 px apart.
                    val baseFontSize = if (text.textSizes.isNotEmpty()) text.textSizes[0] else 85f
                    val subFontSize = baseFontSize * 0.8f

                    for (i in pendingText.lines.indices) {
                        val subLine = pendingText.lines[i]
                        textPaint.textSize = subFontSize

                        val width = textPaint.measureText(subLine)
                        if (width > targetWidth) {
                            DrawUtils.setScaledTextSize(
                                textPaint,
                                targetWidth,
                                width,
                                subFontSize
                            )
                        }

                        cText.drawText(
                            subLine,
                            bmpCenterX,
                            currentY + textPaint.textSize / 2,
                            textPaint
                        )
                        currentY += subLineHeight
                    }
                }

                val maskPointList = ArrayList<FloatArray>()
                // The whole bitmap is copied once, so the sampling and the neighbour tests below
                // read an array instead of calling getPixel for each pixel.
                val pixels = IntArray(bitmapWidth * bitmapHeight)
                textBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)

                val maskStep = 2
                val baseZAmp = 0.2f

                // Every second pixel in both directions is tested; a red value above 128 marks
                // text.
                for (y in 0 until bitmapHeight step maskStep) {
                    for (x in 0 until bitmapWidth step maskStep) {
                        val idx = y * bitmapWidth + x
                        if (Color.red(pixels[idx]) > 128) {
                            // A text pixel counts as an edge when any neighbour two pixels away
                            // lies outside the bitmap or is dark.
                            val isEdge = listOf(
                                x - maskStep to y, x + maskStep to y, x to y - maskStep, x to y + maskStep
                            ).any { (nx, ny) ->
                                nx < 0 || nx >= bitmapWidth || ny < 0 || ny >= bitmapHeight || Color.red(
                                    pixels[ny * bitmapWidth + nx]
                                ) <= 128
                            }
                            // Pixels map to world units around the bitmap centre with y up; e.g.
                            // pixel (597, 171) gives (1.0, 1.0).
                            val eX = (x - bmpCenterX) / pixelDensity
                            val eY = -(y - bmpCenterY) / pixelDensity
                            // Edge pixels get more depth layers so the outline reads as solid.
                            val layers = if (isEdge) 15 else 2
                            // The layers span 0.2 units of depth. The 15 edge layers are about
                            // 0.0143 apart, and the 2 inner layers sit at -0.1 and +0.1. Each
                            // layer's z and the x and y scatter are shifted by
                            // BufferUtils.randomOffset.
                            val zStep = if (layers > 1) baseZAmp / (layers - 1) else 0f
                            val scatterStrength = if (isEdge) 0.025f else 0.02f
                            for (l in 0 until layers) {
                                val zJitter = BufferUtils.randomOffset(Random.Default, 0.5f, 0.05f)
                                maskPointList.add(
                                    floatArrayOf(
                                        BufferUtils.randomOffset(
                                            Random.Default,
                                            0.5f,
                                            scatterStrength
                                        ) + eX, BufferUtils.randomOffset(
                                            Random.Default,
                                            0.5f,
                                            scatterStrength
                                        ) + eY, l * zStep + -baseZAmp / 2f + zJitter
                                    )
                                )
                            }
                        }
                    }
                }
                textBitmap.recycle()

                // The new positions start from fresh random offsets, and resetting textProgress
                // restarts the gathering from them.
                setTextPositions(maskPointList)
                textProgress = 0f
            }
            // Draws only when there are points. textProgress rises 0.05 a frame, stops at 1, and
            // sets both the blend toward the glyphs and the alpha, up to 0.9.
            if (textPointCount != 0) {
                textProgress += 0.05f
                if (textProgress > 1f) textProgress = 1f
                glUseProgram(textProgramId)
                val timeSinceStart = (SystemClock.uptimeMillis() % 100000L) / 1000f
                glUniform1f(textTimeHandle, timeSinceStart)
                val move = 25f
                // The text has its own view from 25 units away with no rotation, and it sits 6.5
                // units below the centre. It shares projectionMatrix with the cake.
                Matrix.setLookAtM(
                    textViewMatrix, 0, 0f, 0f, move, 0f, 0f, 0f, 0f, 1f, 0f
                )
                Matrix.setIdentityM(textModelMatrix, 0)
                Matrix.translateM(textModelMatrix, 0, 0f, -6.5f, 0f)
                textVertexBuffer.position(0)
                val floatCount = textPointCount * 3
                // Each coordinate's goal is the point between its random start and its glyph at
                // textProgress. The drawn position is eased toward that goal with factor 0.15, so
                // the points trail behind it.
                for (i in 0 until floatCount) {
                    val value =
                        (textTargetPos[i] - textRandomPos[i]) * textProgress + textRandomPos[i]
                    textCurrentPos[i] =
                        MathUtils2.lerp(value, textCurrentPos[i], 0.15f, textCurrentPos[i])
                }
                // The buffer is refilled each frame and passed as a client-side array. That works
                // only while no buffer is bound to GL_ARRAY_BUFFER, which the unbind after the
                // particle loop provides.
                textVertexBuffer.put(textCurrentPos).position(0)
                val textModelView = FloatArray(16)
                Matrix.multiplyMM(textModelView, 0, textViewMatrix, 0, textModelMatrix, 0)
                Matrix.multiplyMM(textMvpMatrix, 0, projectionMatrix, 0, textModelView, 0)
                glUniformMatrix4fv(textMvpHandle, 1, false, textMvpMatrix, 0)
                glUniform4f(
                    textColorHandle,
                    textColorR,
                    textColorG,
                    textColorB,
                    textProgress * 0.9f
                )
                glUniform1f(textPointSizeHandle, 3f)
                glEnableVertexAttribArray(textPositionHandle)
                glVertexAttribPointer(
                    textPositionHandle, 3, GL_FLOAT, false, 0, textVertexBuffer
                )
                glDrawArrays(GL_POINTS, 0, textPointCount)
                glDisableVertexAttribArray(textPositionHandle)
            }
        }
    }

    /**
     * Sets a perspective frustum with near plane 2, far plane 200, ±ratio horizontally and ±1
     * vertically; e.g. a 1080 × 1920 surface gives ratio 0.5625. The ring receives the same ratio
     * as its intensity.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height
        Matrix.frustumM(
            projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 200f
        )

        photoRing?.intensity = ratio
    }

    /**
     * Builds every GL resource for a new context in a fixed order: the program and locations, the
     * point texture, the cake's groups, the shape targets (which need the groups), the photo ring,
     * and last the text program with an empty cloud.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 1f)

        // Shader sources for the CAKE scene come from NativeLib. The attribute and uniform
        // locations are looked up by name once here and used every frame.
        val vertexShader = BufferUtils.compileShader(
            GL_VERTEX_SHADER, NativeLib.getVertexShaderSource(NativeLib.CAKE)
        )
        val fragmentShader = BufferUtils.compileShader(
            GL_FRAGMENT_SHADER, NativeLib.getFragmentShaderSource(
                NativeLib.CAKE
            )
        )
        program = BufferUtils.linkProgram(vertexShader, fragmentShader)
        positionHandle = glGetAttribLocation(program, "vPosition")
        texCoordHandle = glGetAttribLocation(program, "aTexCoordinate")
        mvpHandle = glGetUniformLocation(program, "uMVPMatrix")
        pointSizeHandle = glGetUniformLocation(program, "uPointSize")
        colorHandle = glGetUniformLocation(program, "vColor")
        starDegreeHandle = glGetUniformLocation(program, "uIsStar")
        textureHandle = glGetUniformLocation(program, "uTexture")

        glDisable(GL_CULL_FACE)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)

        // Round point sprite: opaque disc with a short feathered edge.
        val texSize = 32
        val texBitmap = ByteArray(texSize * texSize * 4)

        // The centre is 15.5 in a 32 px texture. Alpha is 255 out to 13.64 px, falls linearly over
        // the next 2 px (127 at 14.64) and is 0 beyond.
        val center = (texSize - 1) / 2.0

        val sharp = 0.88 * center
        val feather = 2.0

        for (y in 0 until texSize) {
            for (x in 0 until texSize) {
                val dx = x - center
                val dy = y - center
                val dist = sqrt(dy * dy + dx * dx)

                val idx = (y * texSize + x) * 4
                val alpha = when {
                    dist <= sharp -> 255
                    dist <= sharp + feather -> (127.5 * (sharp + feather - dist)).toInt().coerceIn(0, 255)

                    else -> 0
                }
                // The texel colour is always white; the point's colour comes from the vColor
                // uniform.
                texBitmap[idx] = 255.toByte()
                texBitmap[idx + 1] = 255.toByte()
                texBitmap[idx + 2] = 255.toByte()
                texBitmap[idx + 3] = alpha.toByte()
            }
        }

        val texIds = IntArray(1)
        glGenTextures(1, texIds, 0)
        glBindTexture(GL_TEXTURE_2D, texIds[0])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        // Clamping keeps linear filtering at the border from blending in texels of the opposite
        // edge.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)

        val texBuffer =
            ByteBuffer.allocateDirect(texBitmap.size).order(ByteOrder.nativeOrder())
        texBuffer.put(texBitmap).position(0)
        glTexImage2D(
            GL_TEXTURE_2D,
            0,
            GL_RGBA,
            texSize,
            texSize,
            0,
            GL_RGBA,
            GL_UNSIGNED_BYTE,
            texBuffer
        )
        textureId = texIds[0]

        // Tiers from bottom to top. Each tier's base sits inside the one below: the bottom tier
        // ends at 0.8, above the middle tier's base at -0.3, and the middle one ends at 1.1, above
        // the top tier's base at 0.5. The top tier ends at 1.4.
        val tiers = listOf(
            Tier(-1.2f, 0.9f, 2.0f, 1),
            Tier(-0.3f, 0.8f, 1.4f, 2),
            Tier(0.5f, 0.7f, 0.9f, 3)
        )
        // Five candles, each 0.4 tall: four at the corners of a square 0.8 wide and one in the
        // centre. Their bases at y 1.2 lie 0.2 below the top tier's surface at 1.4.
        val candles = listOf(
            Candle(-0.4f, 1.2f, 0.4f, 0.4f, 0.08f),
            Candle(0.4f, 1.2f, 0.4f, 0.4f, 0.08f),
            Candle(0.4f, 1.2f, -0.4f, 0.4f, 0.08f),
            Candle(-0.4f, 1.2f, -0.4f, 0.4f, 0.08f),
            Candle(0f, 1.2f, 0f, 0.4f, 0.08f)
        )

        val whiteCreamColor = floatArrayOf(1f, 1f, 1f, 1f)
        val pinkColor = floatArrayOf(1f, 0.2f, 0.4f, 1f)
        val goldPeachColor = floatArrayOf(1f, 0.6667f, 0f, 1f)
        val caramelColor = floatArrayOf(1f, 0.9f, 0f, 1f)
        val candleStickColor = floatArrayOf(0.1f, 0.1f, 0.1f, 1f)
        val flameCoreColor = floatArrayOf(1f, 0.4f, 0f, 1f)
        val flameMidColor = floatArrayOf(1f, 0.7f, 0.2f, 1f)
        val flameTipColor = floatArrayOf(1f, 1f, 0.4f, 1f)

        val whiteCreamPositions = ArrayList<Float>()
        val pinkPositions = ArrayList<Float>()
        val goldPeachPositions = ArrayList<Float>()
        val caramelPositions = ArrayList<Float>()
        val candleStickPositions = ArrayList<Float>()
        val flameCorePositions = ArrayList<Float>()
        val flameMidPositions = ArrayList<Float>()
        val flameTipPositions = ArrayList<Float>()

        // Upper bound on the number of particles; cur counts them, and every loop below stops once
        // the bound is reached.
        val total = 78910
        var cur = 0
        // A tier's visible area is its side wall plus the ring of its top that the tier above
        // leaves uncovered; rb is the next tier up's radius, 0 for the top tier.
        val areas = DoubleArray(tiers.size)
        val radiiBelow = FloatArray(tiers.size)
        var totalPx = 0.0
        for (i in tiers.indices) {
            val t = tiers[i]
            val rb = if (i < tiers.size - 1) tiers[i + 1].radius else 0f
            radiiBelow[i] = rb
            val sideFrontSurface = 2.0 * PI * t.radius * t.height
            val sideDepthSurface = PI * (t.radius * t.radius - rb * rb)
            areas[i] = sideFrontSurface + sideDepthSurface
            // For these tiers the areas come to about 11.84, 7.51 and 5.50, 24.85 in all.
            totalPx += areas[i]
        }
        // Particle budget is split between tiers proportionally to their visible area.
        val totalAreaBudget = 51291
        for (i in tiers.indices) {
            val t = tiers[i]
            val area = areas[i]
            val rb = radiiBelow[i]

            // The bottom tier's share is 11.84 / 24.85 of 51,291, about 24,446 particles. It gives
            // up 1,820 of them, the 14 cap swirls of 130 points each added to its top later. The
            // top tier, type 3, has no swirls and keeps all of its about 11,347.
            var px = (area / totalPx * totalAreaBudget).toInt()

            val txtAreaBudget = if (t.type == 3) 0 else 1820
            // A share of 1,820 or less leaves the tier no side or top particles at all.
            px = if (px > txtAreaBudget) px - txtAreaBudget else 0

            val sideFrontSurfaceMeasure = 2.0 * PI * t.radius * t.height
            val sideDepthSurfaceMeasure = PI * (t.radius * t.radius - rb * rb)
            // What remains splits between side and top by area. For the bottom tier about 95% go
            // to the side (about 21,600) and about 1,020 to the top ring.
            val sh = ((sideFrontSurfaceMeasure / (sideFrontSurfaceMeasure + sideDepthSurfaceMeasure)) * px).toInt()
            val dpth = px - sh

            val yT = t.height + t.yBase
            val rsq = t.radius * t.radius

            // Side points lie in a shell that reaches inward from the full radius by up to 35% of
            // it, so the wall has thickness.
            val hole = t.radius * 0.35f

            for (j in 0 until sh) {
                if (cur >= total) break
                val layer = t.radius - Math.random().toFloat() * hole
                val ang = (Math.random() * 2.0 * PI).toFloat()
                val hPos = Math.random().toFloat()
                val hOffset = t.height * hPos

                val x = cos(ang) * layer
                val y = t.yBase + hOffset
                val z = layer * sin(ang)

                val hRatio = hOffset / t.height
                // Two thin bands, at 5–12% and at 50–58% of the tier's height, are all cream;
                // elsewhere a random draw picks from the tier's palette.
                val isCream = (hRatio > 0.05f && hRatio < 0.12f) || (hRatio > 0.50f && hRatio < 0.58f)

                if (isCream) {
                    DrawUtils.addFloatsToList(x, y, z, whiteCreamPositions)
                } else {
                    // Types 1 and 3 draw 45% gold-peach, 45% pink and 10% cream; type 2 draws 60%
                    // pink and 40% cream.
                    val rnd = Math.random().toFloat()
                    if (t.type == 1 || t.type == 3) {
                        if (rnd < 0.45f) {
                            DrawUtils.addFloatsToList(x, y, z, goldPeachPositions)
                        } else if (rnd < 0.90f) {
                            DrawUtils.addFloatsToList(x, y, z, pinkPositions)
                        } else {
                            DrawUtils.addFloatsToList(x, y, z, whiteCreamPositions)
                        }
                    } else {
                        if (rnd < 0.60f) DrawUtils.addFloatsToList(x, y, z, pinkPositions) else DrawUtils.addFloatsToList(
                            x,
                            y,
                            z,
                            whiteCreamPositions
                        )
                    }
                }
                cur++
            }

            for (j in 0 until dpth) {
                if (cur >= total) break
                val rbSq = rb * rb
                // The square root of a value uniform between rb² and r² spreads the top points
                // evenly by area over the ring between the upper tier's radius and this tier's.
                // They lie within 0.12 below the tier's top.
                val layer = sqrt(Math.random() * (rsq - rbSq) + rbSq).toFloat()
                val ang = (Math.random() * 2.0 * PI).toFloat()
                val y = yT - Math.random().toFloat() * 0.12f

                val x = cos(ang) * layer
                val z = layer * sin(ang)

                val rnd = Math.random().toFloat()

                // Top palette: types 1 and 3 draw 30% cream, 35% gold-peach and 35% pink; type 2
                // draws 40% cream and 60% pink.
                if (t.type == 1 || t.type == 3) {
                    if (rnd < 0.30f) {
                        DrawUtils.addFloatsToList(x, y, z, whiteCreamPositions)
                    } else if (rnd < 0.65f) {
                        DrawUtils.addFloatsToList(x, y, z, goldPeachPositions)
                    } else {
                        DrawUtils.addFloatsToList(x, y, z, pinkPositions)
                    }
                } else {
                    if (rnd < 0.40f) DrawUtils.addFloatsToList(x, y, z, whiteCreamPositions) else DrawUtils.addFloatsToList(
                        x,
                        y,
                        z,
                        pinkPositions
                    )
                }
                cur++
            }

            // Tiers other than type 3 get 14 cream swirls spaced evenly on a circle 0.24 inside
            // their edge, 130 points each, which is exactly the 1,820 held back above.
            if (t.type != 3) {
                val yTop = t.height + t.yBase
                val textureCapRadius = t.radius - 0.24f
                for (sIdx in 0 until 14) {
                    if (cur >= total) break
                    val ts = sIdx.toFloat() / 14 * (2f * PI.toFloat())
                    val sx = cos(ts) * textureCapRadius
                    val sz = sin(ts) * textureCapRadius
                    val offAngle = (Math.random() * 2.0 * PI).toFloat()
                    for (pointIdx in 0 until 130) {
                        if (cur >= total) break
                        val ratio = Math.random().toFloat()
                        // Each swirl is a cone. A point at height fraction ratio sits ratio × 0.18
                        // above the top, within radius 0.12 × (1 - ratio)^0.7, so the cone narrows
                        // to a tip 0.18 high. ratio^20, near 0 except close to the tip, goes with
                        // offAngle and 0.05 to DrawUtils.multiplyAdd for the final x and z.
                        val pR = 0.12f * Math.pow((1 - ratio).toDouble(), 0.7).toFloat()
                        // The square root of a uniform value spreads the points evenly over each
                        // disc.
                        val dist = sqrt(Math.random().toFloat()) * pR
                        val pointAngle = (Math.random() * 2.0 * PI).toFloat()
                        val powVal = Math.pow(ratio.toDouble(), 20.0).toFloat()
                        val px = cos(pointAngle) * dist + sx
                        val finalX = DrawUtils.multiplyAdd(cos(offAngle), powVal, 0.05f, px)
                        val pz = dist * sin(pointAngle) + sz
                        val finalZ = DrawUtils.multiplyAdd(sin(offAngle), powVal, 0.05f, pz)
                        whiteCreamPositions.add(finalX)
                        whiteCreamPositions.add(ratio * 0.18f + yTop)
                        whiteCreamPositions.add(finalZ)
                        cur++
                    }
                }
            }
        }

        // Each candle gets 220 body, 50 wick and 250 flame points, 520 in all and 2,600 for the
        // five. With the tier counts above, the total is about 53,900, below the 78,910 cap.
        for (c in candles) {
            for (ii in 0 until 220) {
                if (cur >= total) break
                val ang = (Math.random() * 2 * PI).toFloat()
                val rR = Math.random().toFloat()
                // The body radius is c.radius × u with no square root, so body points crowd toward
                // the candle's axis.
                val f1 = c.radius * rR
                val cxo = cos(ang) * f1 + c.xBase
                val tYg = c.height * Math.random().toFloat() + c.yBase
                val czo = f1 * sin(ang) + c.zBase
                caramelPositions.add(cxo)
                caramelPositions.add(tYg)
                caramelPositions.add(czo)
                cur++
            }

            // The wick is a thin column of radius 0.01 rising 0.05 above the candle top.
            for (ii in 0 until 50) {
                if (cur >= total) break
                val wR = Math.random().toFloat() * 0.01f
                val w = (Math.random() * 2 * PI).toFloat()
                val dx = cos(w) * wR + c.xBase
                val dy = Math.random().toFloat() * 0.05f + (c.height + c.yBase)
                val dz = wR * sin(w) + c.zBase
                candleStickPositions.add(dx)
                candleStickPositions.add(dy)
                candleStickPositions.add(dz)
                cur++
            }

            for (ii in 0 until 250) {
                if (cur >= total) break
                val h = Math.random().toFloat()
                // The flame radius (1 - h)√h × 0.12 is 0 at the base and at the tip, and largest
                // at h = 1/3 (about 0.046). That makes a teardrop 0.2 tall starting 0.05 above the
                // candle. Its lower, middle and upper thirds go to the core, mid and tip colours.
                val r = (1 - h) * sqrt(h) * 0.12f
                val th = (Math.random() * 2 * PI).toFloat()
                val fx = cos(th) * r + c.xBase
                val fy = h * 0.2f + (c.height + c.yBase + 0.05f)
                val fz = r * sin(th) + c.zBase
                when {
                    h < 0.33f -> DrawUtils.addFloatsToList(
                        fx,
                        fy,
                        fz,
                        flameCorePositions
                    )

                    h < 0.66f -> DrawUtils.addFloatsToList(
                        fx,
                        fy,
                        fz,
                        flameMidPositions
                    )

                    else -> DrawUtils.addFloatsToList(fx, fy, fz, flameTipPositions)
                }
                cur++
            }
        }

        // The groups are rebuilt from scratch for each new surface, and an empty colour list
        // yields no group. The order here is the draw order, and the first group (cream) is the
        // one sampled for convergence.
        particleGroups.clear()
        createParticleGroup(whiteCreamPositions, whiteCreamColor, 3f)?.let { particleGroups.add(it) }
        createParticleGroup(pinkPositions, pinkColor, 3.2f)?.let { particleGroups.add(it) }
        createParticleGroup(goldPeachPositions, goldPeachColor, 3.2f)?.let { particleGroups.add(it) }
        createParticleGroup(caramelPositions, caramelColor, 3.2f)?.let { particleGroups.add(it) }
        createParticleGroup(candleStickPositions, candleStickColor, 3.8f)?.let { particleGroups.add(it) }
        createParticleGroup(flameCorePositions, flameCoreColor, 2.1f)?.let { particleGroups.add(it) }
        createParticleGroup(flameMidPositions, flameMidColor, 2.2f)?.let { particleGroups.add(it) }
        createParticleGroup(flameTipPositions, flameTipColor, 2.1f)?.let { particleGroups.add(it) }

        // Unbinds the last group's VBO, which createParticleGroup leaves bound.
        glBindBuffer(GL_ARRAY_BUFFER, 0)

        // Runs after the groups exist, since the targets are sized by their vertex counts.
        buildShapeTargets()

        // The ring draws with the cake's program, so it gets that program's attribute and uniform
        // locations.
        val spriteDrawer = SpriteDrawer(context, initialPhotoSources, 0)
        spriteDrawer.mvpLocation = glGetUniformLocation(program, "uMVPMatrix")
        spriteDrawer.positionLocation = glGetAttribLocation(program, "vPosition")
        spriteDrawer.colorLocation = glGetUniformLocation(program, "vColor")
        spriteDrawer.textureLocation = glGetUniformLocation(program, "uTexture")
        spriteDrawer.pointSizeLocation = glGetUniformLocation(program, "uPointSize")
        spriteDrawer.isStarLocation = glGetUniformLocation(program, "uIsStar")
        spriteDrawer.texCoordLocation = glGetAttribLocation(program, "aTexCoordinate")

        // A unit quad as a triangle strip: top-left, bottom-left, top-right, bottom-right. The
        // texture coordinates below follow the same corner order.
        val quadCoords = floatArrayOf(
            -1f, 1f, 0f, -1f, -1f, 0f, 1f, 1f, 0f, 1f, -1f, 0f
        )
        val vbb = ByteBuffer.allocateDirect(quadCoords.size * 4)
        spriteDrawer.vertexBuffer = BufferUtils.toFloatBuffer(vbb)
        spriteDrawer.vertexBuffer.put(quadCoords).position(0)

        val texCoords = floatArrayOf(
            0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f
        )
        val tbb = ByteBuffer.allocateDirect(texCoords.size * 4)
        spriteDrawer.texCoordBuffer = BufferUtils.toFloatBuffer(tbb)
        spriteDrawer.texCoordBuffer.put(texCoords).position(0)

        // Placeholder texture for the ring. The !! turns a resource that fails to decode into an
        // immediate exception here.
        val defaultBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_gift)!!
        spriteDrawer.defaultTexture = TextureUploader.upload(defaultBitmap)
        defaultBitmap.recycle()

        // Decoded photos are appended to spriteDrawer.spareSprites as textures with their aspect
        // ratios. A source that throws or decodes to null is skipped.
        val validPhotos = spriteDrawer.spareSprites
        for (source in spriteDrawer.sources) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            options.inMutable = true
            val photoBitmap = try {
                when (source) {
                    is ResourceImageSource -> BitmapFactory.decodeResource(context.resources, source.resId, options)
                    is FileImageSource -> BitmapFactory.decodeFile(source.path, options)
                    is Asset -> context.assets.open(source.path).use {
                        BitmapFactory.decodeStream(it, null, options)
                    }

                    is ContentUriImageSource -> context.contentResolver.openInputStream(Uri.parse(source.uri)).use {
                        BitmapFactory.decodeStream(it, null, options)
                    }
                }
            } catch (e: Exception) {
                null
            }
            if (photoBitmap != null) {
                // Width over height; e.g. 1920 × 1080 gives 1.78. A bitmap of width 0 gets 1.
                val aspect = if (photoBitmap.width > 0) photoBitmap.width.toFloat() / photoBitmap.height else 1f
                val photoTextureId = TextureUploader.upload(photoBitmap)
                validPhotos.add(LoadedTexture4(photoTextureId, aspect, source))
                photoBitmap.recycle()
            }
        }

        val spriteList = spriteDrawer.sprites
        spriteList.clear()
        if (validPhotos.isNotEmpty()) {
            // Photos are spaced 2π / n apart at radius falloffScale, the first at π/2 and each
            // next one at a smaller angle; e.g. four photos sit at π/2, 0, -π/2 and -π. The index
            // i becomes the sprite's groupId, which onPickImage reports as the highlight.
            val degreeStep = (2.0 * PI / validPhotos.size).toFloat()
            for (i in validPhotos.indices) {
                val photo = validPhotos[i]
                val angle = 1.5707964f - i * degreeStep
                val startX = spriteDrawer.falloffScale * cos(angle)
                val startY = spriteDrawer.falloffScale * sin(angle)
                spriteList.add(
                    Spark(startX, startY, startX, startY, photo.textureId, i, photo.ratio)
                )
            }
        }

        photoRing = spriteDrawer
        // The text cloud has a separate program built from NativeLib's BASE_NO_TXT sources, with
        // its own locations.
        val textVert = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val textFrag = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)
        textProgramId = BufferUtils.linkProgram(
            BufferUtils.compileShader(GL_VERTEX_SHADER, textVert),
            BufferUtils.compileShader(GL_FRAGMENT_SHADER, textFrag)
        )
        textMvpHandle = glGetUniformLocation(textProgramId, "uMVPMatrix")
        textPositionHandle = glGetAttribLocation(textProgramId, "vPosition")
        textColorHandle = glGetUniformLocation(textProgramId, "vColor")
        textPointSizeHandle = glGetUniformLocation(textProgramId, "uPointSize")
        textTimeHandle = glGetUniformLocation(textProgramId, "uTime")
        // Starts with no text points, so nothing is drawn until textDirty is set and an idle frame
        // rebuilds the cloud.
        setTextPositions(ArrayList())
    }
}
