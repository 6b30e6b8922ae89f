/*
 * Builds a scene of particle groups and moves it with hand gestures. The scene has two red rounded
 * plates with walls, a tilted slab, a warm white wavy sheet, and two tilted gold rings with gems
 * and sparkles. Callbacks set state (0 swinging, 1 open with photos, 2 one photo picked, 3 to 6
 * labels and heart) and the text animation state. onDrawFrame reads them each frame to move every
 * group toward its base, scatter or shape targets, upload and draw it. It then draws the
 * StarFieldRenderer photos in states 1 and 2 and the text cloud unless it is hidden.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.util.Log
import com.milevel.vippro.NativeLib
import com.example.baseproject.model.ParticleGroup
import core.FloorCorner
import core.FloorWall
import app.core.GlRendererCallbacks
import app.core.MessageLayout
import core.SlabCorner
import core.SlabWall
import app.core.StarFieldRenderer
import core.compileShader
import core.createProgram
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.HashMap
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * initialPhotoSources is handed to StarFieldRenderer in onSurfaceCreated.
 */
class CoupleRingRenderer(
    private val context: Context,
    initialPhotoSources: List<Any>
) : GlRendererCallbacks {

    private val photoSources = initialPhotoSources

    /** OpenGL text rendering for onHandClosed */
    @Volatile
    var textDirty = false
    private var textProgram = 0
    private var textMvpLocation = 0
    private var textPositionLocation = 0
    private var textColorLocation = 0
    private var textPointSizeLocation = 0
    private var textTimeLocation = 0
    /**
     * Number of points in the text cloud. While it is 0 the lateinit text arrays are not read.
     */
    private var textVertexCount = 0
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    private lateinit var textVertexBuffer: FloatBuffer
    private var textProgress = 0f
    private val textMvpMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textViewMatrix = FloatArray(16)
    private val textColorR = 1.0f
    private val textColorG = 1.0f
    private val textColorB = 1.0f
    var textTypeface: Typeface = Typeface.DEFAULT_BOLD

    /**
     * HIDDEN draws nothing. COLLAPSING gathers the points from their random starts into the glyphs
     * and then turns VISIBLE. DISPERSING scatters them back while fading and then turns HIDDEN.
     */
    private enum class TextAnimState {
        HIDDEN,
        COLLAPSING,
        VISIBLE,
        DISPERSING
    }
    /**
     * Starts as COLLAPSING, so the first text built in state 0 gathers in.
     */
    private var textState = TextAnimState.COLLAPSING

    /** Dispersal animation for OpenHand (2-state blend) */
    private var dispersalProgress = 0f

    /** Shared star field renderer to render image around ring */
    private var photoRing: StarFieldRenderer? = null
    /**
     * Index of the photo last picked; -1 means none. The first pick selects photo 0, and each
     * later pick moves on by one, wrapping at the photo count.
     */
    private var selectedPhotoIndex = -1

    /** Current interaction state */
    @Volatile
    private var state = 0

    /** Spin speeds for different states */
    private val spinFast = 0.03f
    /**
     * All three speeds are in degrees. States 1 and 2 step at least spinFast and spinMedium, and
     * spinSlow is the speed below which the velocity is restored.
     */
    private val spinMedium = 0.015f
    private val spinSlow = 0.005f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    /**
     * Built like modelMatrix but without pulseScale, so the photos sway and spin with the rings
     * without the 8× growth.
     */
    private val photoModelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    private var program = 0
    private var mvpLocation = 0
    private var pointSizeLocation = 0
    private var colorLocation = 0
    private var isStarLocation = 0
    private var textureLocation = 0
    private var positionLocation = 0
    private var texCoordLocation = 0
    private var textureId = 0

    /** Current animation transform */
    private var spinAngle = 0f
    /**
     * Degrees per frame. State 0 uses ±0.2 and reverses at ±75 degrees; in states 1 and 2 swipes
     * set it and it decays.
     */
    private var spinVelocity = 0f
    /**
     * overallScale eases back toward 1 each frame. pulseScale eases toward targetScale: 1 in state
     * 0, 8 in states 1 and 2.
     */
    private var overallScale = 1f
    private var pulseScale = 1f
    private var targetScale = 1f

    /** Text drawn as particle shapes for the finger gestures */
    var line1 = "1"
    var line2 = "2"
    var line3 = "3"

    /**
     * setLabels compares layouts with == and sets textDirty only on a change. onHandClosed puts
     * idleLabels in as current and activeLabels as pending.
     */
    var idleLabels = MessageLayout()
    var activeLabels = MessageLayout()
    private var currentLabels: MessageLayout = idleLabels
    private var pendingLabels: MessageLayout = activeLabels

    // Represent a single shape particle for transitions
    private class ShapePoint(val x: Float, val y: Float)

    /**
     * Keeps every second pixel with alpha above 30 and red above 200, centred on the bitmap with y
     * up. It returns (0, 0) when no pixel qualifies, so callers can always index modulo the size.
     */
    private fun pointsFromBitmap(bitmap: Bitmap): ArrayList<ShapePoint> {
        val pts = ArrayList<ShapePoint>()
        val w = bitmap.width
        val h = bitmap.height
        val centerX = w / 2f
        val centerY = h / 2f
        // Sample the mask on a coarse grid
        for (y in 0 until h step 2) {
            for (x in 0 until w step 2) {
                val pixel = bitmap.getPixel(x, y)
                val alpha = android.graphics.Color.alpha(pixel)
                val red = android.graphics.Color.red(pixel)
                if (alpha > 30 && red > 200) {
                    pts.add(ShapePoint(x - centerX, centerY - y))
                }
            }
        }
        if (pts.isEmpty()) {
            pts.add(ShapePoint(0f, 0f))
        }
        return pts
    }

    private val particleGroups = ArrayList<ParticleGroup>()

    private val groupBoundaries = ArrayList<Int>()
    /**
     * Fixed number of sparkle points, split between the two gems: 75 on the left, 75 on the right.
     */
    private val sparkleCount = 150
    private val shapeSparkleTargets = HashMap<Int, FloatArray>()
    private lateinit var sparklePositions: FloatArray
    private lateinit var sparkleBasePositions: FloatArray
    private lateinit var sparkleCurrentPositions: FloatArray
    private lateinit var sparkleExplodePositions: FloatArray
    private var sparkleVbo = 0

    /**
     * Adds a slow sway: up to 0.18, 0.12 and 0.10 units of translation and up to 2.5 and 1.8
     * degrees of tilt about x and z, each on its own rate of time. It is applied to both
     * modelMatrix and photoModelMatrix, so the photos move with the rings.
     */
    private fun applyIdleMotion(time: Float, matrix: FloatArray) {
        val amplitude = 0.18f
        val tiltX = sin(time * 0.55f) * amplitude
        val tiltY = cos(time * 0.7f) *  0.12f
        val tiltZ = sin(time * 0.4f) * 0.10f
        android.opengl.Matrix.translateM(matrix, 0, tiltX, tiltY, tiltZ)
        val rotatePrimary = sin(time * 0.9f) * 2.5f
        val rotateSecondary = cos(time * 0.8f) * 1.8f
        android.opengl.Matrix.rotateM(matrix, 0, rotatePrimary, 1f, 0f, 0f)
        android.opengl.Matrix.rotateM(matrix, 0, rotateSecondary, 0f, 0f, 1f)
    }

    /**
     * 85 pixels per unit: the ±160 px of a 320 px bitmap map to about ±1.88 units.
     */
    private fun ShapePoint.scaledPosition(dx: Float = 0f, dy: Float = 0f, z: Float = 0f) =
        Triple(x / 85f + dx, y / 85f + dy, z)

    /**
     * Unlike a split between shape and shell, every particle takes a shape point, cycling through
     * the points in order. E.g. 3,800 particles on 2,000 points use the first 1,800 points twice,
     * each time with its own jitter of ±0.04 in x and y and ±0.175 in depth.
     */
    private fun buildTargetPositions(count: Int, points: List<ShapePoint>): FloatArray {
        val targets = FloatArray(count * 3)
        val pointCount = points.size
        for (i in 0 until count) {
            val pt = points[i % pointCount]
            val jitterX = (Math.random().toFloat() - 0.5f) * 0.08f
            val jitterY = (Math.random().toFloat() - 0.5f) * 0.08f
            val depth = (Math.random().toFloat() - 0.5f) * 0.35f
            val (px, py, pz) = pt.scaledPosition(jitterX, jitterY, depth)
            val idx = i * 3
            targets[idx] = px
            targets[idx + 1] = py
            targets[idx + 2] = pz
        }
        return targets
    }

    /** Generate random sphere point */
    private fun randomSpherePoint(): Triple<Float, Float, Float> {
        // The direction is uniform, but the radius is uniform in 0 to 0.8 with no cube root, so
        // the points gather toward the centre.
        val theta = Math.random().toFloat() * (2f * PI.toFloat())
        val phi = acos(Math.random().toFloat() * 2f - 1f)
        val radius = 0.8f * Math.random().toFloat()
        val x = radius * sin(phi) * cos(theta)
        val y = radius * sin(phi) * sin(theta)
        val z = radius * cos(phi)
        return Triple(x, y, z)
    }

    /** Rotate point around X axis */
    private fun rotateAroundX(
        point: Triple<Float, Float, Float>,
        angle: Float
    ): Triple<Float, Float, Float> {
        // A rotation in the y-z plane; e.g. (0, 1, 0) turned by π/2 becomes (0, 0, 1).
        val (x, y, z) = point
        val cosA = cos(angle)
        val sinA = sin(angle)
        val rotY = y * cosA - z * sinA
        val rotZ = y * sinA + z * cosA
        return Triple(x, rotY, rotZ)
    }

    /** Generate points for a torus cloud with specified count */
    private fun generateTorusPoints(count: Int): List<Triple<Float, Float, Float>> {
        // Splits count into a major × minor grid on a torus of radii 0.6 and 0.11 around the y
        // axis. E.g. 3,800 gives minorSegments = 26 and majorSegments = 146, or 3,796 grid points.
        val minorSegments =
            max(
                8,
                sqrt(count / 5.4545455f)
                    .toInt()
            )
        val majorSegments = max(8, count / minorSegments)
        val totalPoints = majorSegments * minorSegments

        val positions =
            ArrayList<Triple<Float, Float, Float>>(totalPoints)
        for (i in 0 until majorSegments) {
            val u = (i.toFloat() / majorSegments) * 2f * PI.toFloat()
            for (j in 0 until minorSegments) {
                val v = (j.toFloat() / minorSegments) * 2f * PI.toFloat()
                val R = 0.6f
                val r = 0.11f
                val x = (R + r * cos(v)) * cos(u)
                val z = (R + r * cos(v)) * sin(u)
                val y = r * sin(v)
                positions.add(Triple(x, y, z))
            }
        }

        // Second grid shifted by half a segment in both directions
        val shuffled =
            ArrayList<Triple<Float, Float, Float>>(totalPoints)
        for (i in 0 until majorSegments) {
            val u = ((i + 0.5f) / majorSegments) * 2f * PI.toFloat()
            for (j in 0 until minorSegments) {
                val v = ((j + 0.5f) / minorSegments) * 2f * PI.toFloat()
                val R = 0.6f
                val r = 0.11f
                val x = (R + r * cos(v)) * cos(u)
                val z = (R + r * cos(v)) * sin(u)
                val y = r * sin(v)
                shuffled.add(Triple(x, y, z))
            }
        }
        // The grid shifted by half a step comes first and the plain grid second, so the list holds
        // twice the grid; e.g. 7,592 points for 3,800 requested. A caller reading 3,800 of them in
        // order gets the whole shifted grid and the start of the plain one.
        return shuffled + positions
    }

    /** Create VBO buffers and randomized explode targets for a particle group */
    private fun createParticleGroup(
        rawVertices: ArrayList<Float>,
        color: FloatArray,
        pointSize: Float
    ): ParticleGroup? {
        // Returns null for no points. Scatter targets fill a ball of radius 3.5 × 2.6 = 9.1 evenly
        // by volume. The VBO is filled with the base positions and unbound before returning.
        if (rawVertices.isEmpty()) return null
        val baseArray = rawVertices.toFloatArray()
        val vertexCount = baseArray.size / 3

        val explode = FloatArray(baseArray.size)
        for (i in 0 until vertexCount) {
            val idx = i * 3
            val theta = Math.random().toFloat() * (2f * PI.toFloat())
            val phi = acos(Math.random().toFloat() * 2f - 1f)
            val radius = Math.cbrt(Math.random().toFloat().toDouble()).toFloat() * 3.5f * 2.6f

            explode[idx] = radius * sin(phi) * cos(theta)
            explode[idx + 1] = radius * sin(phi) * sin(theta)
            explode[idx + 2] = radius * cos(phi)
        }

        val current = baseArray.copyOf()
        val vboArray = IntArray(1)
        glGenBuffers(1, vboArray, 0)
        val vboId = vboArray[0]

        glBindBuffer(GL_ARRAY_BUFFER, vboId)
        val initialBuffer =
            ByteBuffer.allocateDirect(current.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(current)
        initialBuffer.position(0)
        glBufferData(GL_ARRAY_BUFFER, current.size * 4, initialBuffer, GL_DYNAMIC_DRAW)
        glBindBuffer(GL_ARRAY_BUFFER, 0)

        return ParticleGroup(
            vboId = vboId,
            vertexCount = vertexCount,
            color = color,
            pointSize = pointSize,
            basePositions = baseArray,
            explodePositions = explode,
            currentPositions = current
        )
    }

    /** Find the top point of a ring after applying tilt rotation (used to place the gems) */
    private fun findTopPoint(
        rotAngle: Float,
        center: FloatArray
    ): Triple<Float, Float, Float> {
        // Scans a 90 × 90 grid over the same torus as generateTorusPoints, tilts each point about
        // x by rotAngle, adds center and keeps the point highest in y. The gems are set at that
        // point.
        var best = Triple(0f, 0f, 0f)
        var bestY = -Float.MAX_VALUE
        val segU = 90
        val segV = 90
        for (i in 0 until segU) {
            val u = (i / segU.toFloat()) * (2f * PI.toFloat())
            for (j in 0 until segV) {
                val v = (j / segV.toFloat()) * (2f * PI.toFloat())
                val R = 0.6f
                val r = 0.11f
                val x = (R + r * cos(v)) * cos(u)
                val y = r * sin(v)
                val z = (R + r * cos(v)) * sin(u)
                val rotated = rotateAroundX(Triple(x, y, z), rotAngle)
                val worldY = rotated.second + center[1]
                if (worldY > bestY) {
                    best = Triple(
                        rotated.first + center[0],
                        worldY,
                        rotated.third + center[2]
                    )
                    bestY = worldY
                }
            }
        }
        return best
    }

    /** Add point without boosting particle counter */
    private fun MutableList<Float>.addPoint(x: Float, y: Float, z: Float) {
        add(x)
        add(y)
        add(z)
    }

    /** Smoothly move current positions toward targets */
    private fun moveTowardTargets(
        current: FloatArray,
        targets: FloatArray,
        moveSpeed: Float
    ) {
        // Moves each coordinate by a fraction moveSpeed of its remaining gap; with 0.08 a gap of
        // 1.0 becomes 0.92, then about 0.85, and halves in about 9 frames. Only the overlap of the
        // two arrays moves, and positions approach their targets without being set to them.
        val limit = min(current.size, targets.size)
        var i = 0
        while (i < limit) {
            current[i] += (targets[i] - current[i]) * moveSpeed
            current[i + 1] += (targets[i + 1] - current[i + 1]) * moveSpeed
            current[i + 2] += (targets[i + 2] - current[i + 2]) * moveSpeed
            i += 3
        }
    }

    fun parseLabelSizes(labels: Pair<List<String>, List<String>>) {
        val (lines, stringSizes) = labels
        val floatSizes = stringSizes.map { value ->
            value.replace("f", "").toFloatOrNull() ?: 100f
        }
        MessageLayout(lines, floatSizes)
    }

    /**
     * Draws text at 250 px in its own bold default font, not textTypeface. A text wider than 256
     * px is scaled down to fit, and the text is centred vertically with the same baseline shift as
     * the other scenes.
     */
    private fun textToPoints(text: String): ArrayList<ShapePoint> {
        val size = 320
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.BLACK) }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        val maxWidth = size.toFloat() * 0.8f
        val testSize = 250f
        paint.textSize = testSize
        val measured = paint.measureText(text)
        if (measured > maxWidth && measured > 0f) {
            val scale = maxWidth / measured
            paint.textSize = testSize * scale
        }
        val cx = size / 2f
        val baseY =
            (size / 2f) - ((paint.descent() + paint.ascent()) / 2f)
        canvas.drawText(text, cx, baseY, paint)
        val pts = pointsFromBitmap(bitmap)
        bitmap.recycle()
        return pts
    }

    /** Prepare rasterized glyph targets for OpenGL rendering */
    private fun initTextTargets(points: ArrayList<FloatArray>) {
        // Stores the glyph targets and gives each point a random start within ±30 units on each
        // axis, which is also where it is first drawn. On an empty list only the count is set to
        // 0.
        textVertexCount = points.size
        if (textVertexCount == 0) return
        textTargetPos = FloatArray(textVertexCount * 3)
        textRandomPos = FloatArray(textVertexCount * 3)
        textCurrentPos = FloatArray(textVertexCount * 3)
        for (i in 0 until textVertexCount) {
            val p = points[i]
            val idx = i * 3
            val ix = idx
            val iy = idx + 1
            val iz = idx + 2
            textTargetPos[ix] = p[0]
            textTargetPos[iy] = p[1]
            textTargetPos[iz] = p[2]
            textRandomPos[ix] = (Random.nextFloat() - 0.5f) * 60f
            textRandomPos[iy] = (Random.nextFloat() - 0.5f) * 60f
            textRandomPos[iz] = (Random.nextFloat() - 0.5f) * 60f
            textCurrentPos[ix] = textRandomPos[ix]
            textCurrentPos[iy] = textRandomPos[iy]
            textCurrentPos[iz] = textRandomPos[iz]
        }
        textVertexBuffer = ByteBuffer.allocateDirect(textVertexCount * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
    }

    /**
     * A null pending becomes an empty layout. The pair is stored, and textDirty set, only when
     * either layout differs from the stored one by ==, so repeating the same labels does not
     * rebuild the text.
     */
    fun setLabels(labels: MessageLayout, pending: MessageLayout? = null) {
        val sanitizedPending = pending ?: MessageLayout(emptyList(), emptyList())
        val current = this.currentLabels
        val currentPending = this.pendingLabels
        if (current != labels || currentPending != sanitizedPending) {
            this.currentLabels = labels
            this.pendingLabels = sanitizedPending
            textDirty = true
        }
    }

    /** Builds the two rings, their gems and the sparkles sitting on the gems. */
    private fun buildParticlesShapes() {
        val gold = floatArrayOf(1f, 0.843f, 0f, 1f)
        val goldLight = floatArrayOf(1f, 0.8f, 0.333f, 1f)
        val gemBlue = floatArrayOf(0.725f, 0.949f, 1f, 1f)
        val gemWhite = floatArrayOf(1f, 1f, 1f, 1f)
        val ringLight = ArrayList<Float>(5000)
        val ringPow = ArrayList<Float>(5000)
        val gemLight = ArrayList<Float>(1000)
        val gemPow = ArrayList<Float>(1000)
        val leftSparkleSource = ArrayList<Float>()
        val rightSparkleSource = ArrayList<Float>()

        // Counts only points that go into groups; sparkle sources are added without counting. With
        // 7,600 ring and 2,400 gem points it reaches the 10,000 the log line expects.
        var generatedCount = 0
        fun addCounted(list: ArrayList<Float>, x: Float, y: Float, z: Float) {
            list.addPoint(x, y, z)
            generatedCount++
        }

        val leftCenter = floatArrayOf(-0.45f, -1.19f, 0f)
        val rightCenter = floatArrayOf(0.45f, -1.19f, 0f)
        // 7,600 ring points and 2,400 gem points, split evenly: 3,800 per ring and 1,200 per gem.
        val ringParticles = floor(7600.0).toInt()
        val gemParticles = 10000 - ringParticles
        val leftRingCount = floor(ringParticles * 0.5).toInt()
        val rightRingCount = ringParticles - leftRingCount
        val leftGemCount = floor(gemParticles * 0.5).toInt()
        val rightGemCount = gemParticles - leftGemCount
        val leftTorus = generateTorusPoints(leftRingCount)
        val rightTorus = generateTorusPoints(rightRingCount)

        var torusIndex = 0
        var torus = leftTorus
        // Reads torus in order and wraps with modulo; torus and torusIndex are swapped and reset
        // between the two rings.
        fun nextTorusPoint(): Triple<Float, Float, Float> {
            val point = torus[torusIndex % torus.size]
            torusIndex++
            return point
        }

        // Double cone forming the gem
        val gemSamples = floor(1200.0).toInt()
        // For 1,200 samples gemRings = 17 and gemSegments = 35. The upper cone has 18 rings of 35
        // points (630), from radius 0.28 at y 0 to its apex at 0.18. The lower cone has 17 more
        // rings (595) down to -0.18, for 1,225 points in all.
        val gemRings = max(6, sqrt(gemSamples / 4f).toInt())
        val gemSegments = max(12, gemSamples / (gemRings * 2))
        val gemShape = ArrayList<Triple<Float, Float, Float>>()
        for (i in 0..gemRings) {
            val t = i.toFloat() / gemRings
            val radius = (1f - t) * 0.28f
            val y = 0.18f * t
            for (j in 0 until gemSegments) {
                val angle = j.toFloat() / gemSegments * (2f * PI.toFloat())
                gemShape.add(Triple(cos(angle) * radius, y, sin(angle) * radius))
            }
        }
        // The lower cone starts at ring 1, so the widest ring at y 0 is not added twice.
        for (i in 1..gemRings) {
            val t = i.toFloat() / gemRings
            val radius = (1f - t) * 0.28f
            val y = -0.18f * t
            for (j in 0 until gemSegments) {
                val angle = j.toFloat() / gemSegments * (2f * PI.toFloat())
                gemShape.add(Triple(cos(angle) * radius, y, sin(angle) * radius))
            }
        }

        var gemIndex = 0
        fun nextGemPoint(): Triple<Float, Float, Float> {
            val point = gemShape[gemIndex % gemShape.size]
            gemIndex++
            return point
        }

        // Each torus point is tilted about x by 1.3659098 and moved to the left centre; half of
        // the points, chosen at random, go to each gold group.
        for (i in 0 until leftRingCount) {
            val (px, py, pz) = nextTorusPoint()
            val rotated = rotateAroundX(Triple(px, py, pz), 1.3659098f)
            val x = rotated.first + leftCenter[0]
            val y = rotated.second + leftCenter[1]
            val z = rotated.third + leftCenter[2]
            if (Math.random() < 0.5) {
                addCounted(ringLight, x, y, z)
            } else {
                addCounted(ringPow, x, y, z)
            }
        }
        torusIndex = 0
        torus = rightTorus
        // The right ring uses the opposite tilt, so the two rings lean as mirror images.
        for (i in 0 until rightRingCount) {
            val (px, py, pz) = nextTorusPoint()
            val rotated = rotateAroundX(Triple(px, py, pz), -1.3659098f)
            val x = rotated.first + rightCenter[0]
            val y = rotated.second + rightCenter[1]
            val z = rotated.third + rightCenter[2]
            if (Math.random() < 0.5) {
                addCounted(ringLight, x, y, z)
            } else {
                addCounted(ringPow, x, y, z)
            }
        }

        // The gems sit on the highest point of each tilted ring.
        val leftTop = findTopPoint(1.3659098f, leftCenter)
        val rightTop = findTopPoint(-1.3659098f, rightCenter)

        // The 1,200 gem points read the 1,225-point shape in order, so the whole upper cone and
        // the first 570 points of the lower cone are used. Each point is lowered by 0.12, tilted
        // about x and placed at the ring's top, and 75% go to the blue group. The lower-cone
        // points (gy < 0) also become sparkle sources, 570 per gem.
        for (i in 0 until leftGemCount) {
            val (gx, gy, gz) = nextGemPoint()
            val rotated = rotateAroundX(Triple(gx, -0.12f + gy, gz), 2.936706f)
            val x = rotated.first + leftTop.first
            val y = rotated.second + leftTop.second
            val z = rotated.third + leftTop.third
            if (Math.random() < 0.75) {
                addCounted(gemLight, x, y, z)
            } else {
                addCounted(gemPow, x, y, z)
            }
            if (gy < 0f) {
                leftSparkleSource.addPoint(x, y, z)
            }
        }
        gemIndex = 0
        for (i in 0 until rightGemCount) {
            val (gx, gy, gz) = nextGemPoint()
            val rotated = rotateAroundX(Triple(gx, gy + -0.12f, gz), -2.936706f)
            val x = rotated.first + rightTop.first
            val y = rotated.second + rightTop.second
            val z = rotated.third + rightTop.third
            if (Math.random() < 0.75) {
                addCounted(gemLight, x, y, z)
            } else {
                addCounted(gemPow, x, y, z)
            }
            if (gy < 0f) {
                rightSparkleSource.addPoint(x, y, z)
            }
        }

        Log.d("CoupleRingRenderer", "Generated $generatedCount particles for CoupleRing (expected 10000)")

        // Ring points are drawn at size 1.5 in two golds, gem points at 1.0 in blue and white.
        createParticleGroup(ringLight, gold, 1.5f)?.let(particleGroups::add)
        createParticleGroup(ringPow, goldLight, 1.5f)?.let(particleGroups::add)
        groupBoundaries.clear()
        groupBoundaries.add(particleGroups.size)
        createParticleGroup(gemLight, gemBlue, 1.0f)?.let(particleGroups::add)
        groupBoundaries.add(particleGroups.size)
        createParticleGroup(gemPow, gemWhite, 1.0f)?.let(particleGroups::add)

        val leftSparkles = leftSparkleSource.size / 3
        val rightSparkles = rightSparkleSource.size / 3
        // Sparkles are made only if a gem produced sources. Each side's 75 slots take sources
        // spread along the list: with 570 sources the stride is 7.6, so slot 10 takes source 76.
        // Slots of a side without sources stay at the origin.
        if (leftSparkles != 0 || rightSparkles != 0) {
            sparklePositions = FloatArray(sparkleCount * 3)
            val leftSlots = sparkleCount / 2
            val rightSlots = sparkleCount - leftSlots
            if (leftSparkles > 0) {
                val stride = leftSparkles.toFloat() / leftSlots
                for (i in 0 until leftSlots) {
                    val source = (i * stride).toInt().coerceIn(0, leftSparkles - 1)
                    val dst = i * 3
                    val src = source * 3
                    sparklePositions[dst] = leftSparkleSource[src]
                    sparklePositions[dst + 1] = leftSparkleSource[src + 1]
                    sparklePositions[dst + 2] = leftSparkleSource[src + 2]
                }
            }
            if (rightSparkles > 0) {
                val stride = rightSparkles.toFloat() / rightSlots
                for (i in 0 until rightSlots) {
                    val source = (i * stride).toInt().coerceIn(0, rightSparkles - 1)
                    val dst = (leftSlots + i) * 3
                    val src = source * 3
                    sparklePositions[dst] = rightSparkleSource[src]
                    sparklePositions[dst + 1] = rightSparkleSource[src + 1]
                    sparklePositions[dst + 2] = rightSparkleSource[src + 2]
                }
            }
            // The base and current arrays start as copies of the sampled positions. The VBO holds
            // sparkleCount × 12 bytes and is overwritten every frame.
            sparkleBasePositions = sparklePositions.copyOf()
            sparkleCurrentPositions = sparklePositions.copyOf()
            val ids = IntArray(1)
            glGenBuffers(1, ids, 0)
            sparkleVbo = ids[0]
            val byteCount = sparkleCount * 12
            val buffer = ByteBuffer.allocateDirect(byteCount)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
            buffer.put(sparklePositions).position(0)
            glBindBuffer(GL_ARRAY_BUFFER, sparkleVbo)
            glBufferData(GL_ARRAY_BUFFER, byteCount, buffer, GL_DYNAMIC_DRAW)
            glBindBuffer(GL_ARRAY_BUFFER, 0)
        }
    }

    /**
     * Builds the scene in order: the program and locations, the point texture, the plates, walls,
     * slab and sheet as groups, then the rings and gems. After them come the shape targets for
     * every group and the sparkles, the photo ring, a small inward scatter for a few particles,
     * and last the text program. particleGroups is cleared before the plates are added, so each
     * new surface rebuilds every group.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 1f)
        val vertexShader = compileShader(
            GL_VERTEX_SHADER,
            NativeLib.getVertexShaderSource(NativeLib.COUPLE_RING)
        )
        val fragmentShader = compileShader(
            GL_FRAGMENT_SHADER,
            NativeLib.getFragmentShaderSource(NativeLib.COUPLE_RING)
        )
        program = createProgram(vertexShader, fragmentShader)
        positionLocation = glGetAttribLocation(program, "vPosition")
        texCoordLocation = glGetAttribLocation(program, "aTexCoordinate")
        mvpLocation = glGetUniformLocation(program, "uMVPMatrix")
        pointSizeLocation = glGetUniformLocation(program, "uPointSize")
        colorLocation = glGetUniformLocation(program, "vColor")
        isStarLocation = glGetUniformLocation(program, "uIsStar")
        textureLocation = glGetUniformLocation(program, "uTexture")

        glDisable(GL_CULL_FACE)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)

        // Soft round point sprite
        val size = 32
        val texData = ByteArray(size * size * 4)
        // Alpha falls off as exp(-d²/50): 255 at the centre, about 154 at 5 px and about 22 at 11
        // px, so the dot fades with no hard rim.
        val cx = (size - 1) / 2.0
        val cy = (size - 1) / 2.0
        val space = 50.0f
        for (y in 0 until size) {
            for (x in 0 until size) {
                val dx = x - cx
                val dy = y - cy
                val dist2 = dy * dy + dx * dx
                val a = exp(-dist2 / space)
                val alpha = (a * 255).toInt().coerceIn(0, 255).toByte()
                val idx = (y * size + x) * 4
                // -1 as a byte is 0xFF, so the colour channels are white.
                texData[idx] = -1
                texData[idx + 1] = -1
                texData[idx + 2] = -1
                texData[idx + 3] = alpha
            }
        }
        val texIds = IntArray(1)
        glGenTextures(1, texIds, 0)
        glBindTexture(GL_TEXTURE_2D, texIds[0])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        val bb = ByteBuffer.allocateDirect(texData.size).order(ByteOrder.nativeOrder())
        bb.put(texData).position(0)
        glTexImage2D(
            GL_TEXTURE_2D,
            0,
            GL_RGBA,
            size,
            size,
            0,
            GL_RGBA,
            GL_UNSIGNED_BYTE,
            bb
        )
        textureId = texIds[0]

        particleGroups.clear()
        val powderRed = floatArrayOf(0.608f, 0f, 0f, 1f)     // #9B0000
        val lightRed = floatArrayOf(0.702f, 0f, 0f, 1f)      // #B30000
        val warmWhite = floatArrayOf(0.902f, 0.827f, 0.694f, 1f) // #E6D3B1
        val warmWhitePow = floatArrayOf(0.847f, 0.761f, 0.616f, 1f) // #D8C29D

        val leftRingLight = ArrayList<Float>()
        val leftRingPow = ArrayList<Float>()
        val sheetLight = ArrayList<Float>()
        val sheetPow = ArrayList<Float>()

        // Two flat plates of hex-packed points, each with a filler grid
        val rowStep = sqrt(3f) / 2f * 0.0344f
        val plateFill = ArrayList<Float>()
        // Two plates at y -1.6 and -2.4, each covering -1.6 to 1.6 in x and z before clampToCircle
        // rounds the corners. Rows are 0.0344 × √3/2 ≈ 0.0298 apart, and the second pass is
        // shifted half a column and half a row, so its points fall between the first pass's as in
        // a hexagonal packing.
        for (plateY in floatArrayOf(-1.6f, -2.4f)) {
            for (pass in 0 until 2) {
                val xOffset = if (pass == 1) 0.0172f else 0f
                var z = -1.6f + (if (pass == 1) rowStep / 2f else 0f)
                var row = 0
                while (z <= 1.6f) {
                    var x = -1.6f + xOffset
                    var col = 0
                    while (x <= 1.6f) {
                        val (clx, clz) = clampToCircle(x, z)
                        // The parity of row + col + pass deals the points between the two red
                        // groups in a checker pattern.
                        if ((row + col + pass) % 2 == 0) {
                            leftRingLight.addPoint(clx, plateY, clz)
                        } else {
                            leftRingPow.addPoint(clx, plateY, clz)
                        }
                        x += 0.0344f
                        col++
                    }
                    z += rowStep
                    row++
                }
            }
            // A third grid, a sixth of a row off and starting 0.0172 in, goes to its own group,
            // drawn with smaller points, to fill the gaps.
            var fillZ = rowStep / 6f + -1.6f
            while (fillZ <= 1.6f) {
                var x = -1.5828f
                while (x <= 1.6f) {
                    val (clx, clz) = clampToCircle(x, fillZ)
                    plateFill.addPoint(clx, plateY, clz)
                    x += 0.0344f
                }
                fillZ += rowStep
            }
        }

        // Straight walls hanging below the upper plate
        val wallRowStep = sqrt(3f) / 2f * 0.0384f
        val wallFill = ArrayList<Float>()
        // Walls use a coarser spacing of 0.0384, with rows about 0.0333 apart, and hang from y
        // -1.6 down to -2.4.
        for (wall in listOf(
            FloorWall(-1.6f, true),
            FloorWall(1.6f, true),
            FloorWall(-1.6f, false),
            FloorWall(1.6f, false)
        )) {
            // Each wall has four layers, each 0.0192 further inward: walls at -1.6 step toward +,
            // walls at 1.6 toward -. clampToCircle then pulls the points near the corners onto the
            // rounded edge.
            val inward = if (wall.offset < 0f) 1f else -1f
            for (layer in 0 until 4) {
                val inset = layer * 0.0192f
                val stagger = layer * 0.0096f
                for (pass in 0 until 2) {
                    val alongStart = (if (pass == 1) 0.0192f else 0f) + stagger
                    var depth = if (pass == 1) wallRowStep / 2f else 0f
                    var row = 0
                    while (depth <= 0.8f) {
                        val y = -1.6f - depth
                        var along = -1.6f + alongStart
                        var col = 0
                        while (along <= 1.6f) {
                            val px: Float
                            val pz: Float
                            if (wall.vertical) {
                                px = inward * inset + wall.offset
                                pz = along
                            } else {
                                px = along
                                pz = inward * inset + wall.offset
                            }
                            val (clx, clz) = clampToCircle(px, pz)
                            if ((row + col + pass + layer) % 2 == 0) {
                                leftRingLight.addPoint(clx, y, clz)
                            } else {
                                leftRingPow.addPoint(clx, y, clz)
                            }
                            along += 0.0384f
                            col++
                        }
                        depth += wallRowStep
                        row++
                    }
                }
            }
            // The wall filler rows lie on the outer face only, with no inward layers.
            var fillDepth = wallRowStep / 6f
            while (fillDepth <= 0.8f) {
                val y = -1.6f - fillDepth
                var along = -1.5808f
                while (along <= 1.6f) {
                    val (clx, clz) = if (wall.vertical) {
                        clampToCircle(wall.offset, along)
                    } else {
                        clampToCircle(along, wall.offset)
                    }
                    wallFill.addPoint(clx, y, clz)
                    along += 0.0384f
                }
                fillDepth += wallRowStep
            }
        }

        // Rounded corners of the walls
        for (corner in listOf(
            FloorCorner(-1.1f, -1.1f, 3.1415927f),
            FloorCorner(1.1f, -1.1f, 4.712389f),
            FloorCorner(1.1f, 1.1f, 0f),
            FloorCorner(-1.1f, 1.1f, 1.5707964f)
        )) {
            // Each corner is a quarter arc of radius 0.5 around (±1.1, ±1.1), the same rounding
            // clampToCircle gives the plates. The four layers shrink the radius by 0.025 each, and
            // each arc runs from startAngle to one 0.0768 step past a quarter turn.
            for (layer in 0 until 4) {
                val radius = 0.5f - layer * 0.025f
                val angleOffset = layer * 0.0192f
                for (pass in 0 until 2) {
                    val angleStart = (if (pass == 1) 0.0384f else 0f) + angleOffset
                    var depth = if (pass == 1) wallRowStep / 2f else 0f
                    var row = 0
                    while (depth <= 0.8f) {
                        val y = -1.6f - depth
                        var angle = corner.startAngle + angleStart
                        var col = 0
                        while (angle <= corner.startAngle + 1.5707964f + 0.0768f) {
                            val x = cos(angle) * radius + corner.centerX
                            val z = sin(angle) * radius + corner.centerZ
                            if ((row + col + pass + layer) % 2 == 0) {
                                leftRingLight.addPoint(x, y, z)
                            } else {
                                leftRingPow.addPoint(x, y, z)
                            }
                            angle += 0.0768f
                            col++
                        }
                        depth += wallRowStep
                        row++
                    }
                }
            }
        }

        // Wavy sheet of random points
        val sheetCount = (99400 * 0.2f).toInt()
        // (99,400 × 0.2) = 19,880 points at random x and z within ±1.2, dealt at random between
        // two warm white groups.
        for (i in 0 until sheetCount) {
            val x = (Math.random().toFloat() * 2f - 1f) * 1.2f
            val z = (Math.random().toFloat() * 2f - 1f) * 1.2f
            // A broad bump minus a narrow dip around z = 0. y is -1.50 at z = 0, rises to about
            // -1.34 near z = ±0.4 and falls back to about -1.48 at z = ±1.2.
            val y = exp(-(z / 0.9f).pow(2)) * 0.24f - exp(-(z / 0.25f).pow(2)) * 0.22f + -1.52f
            if (Math.random() < 0.5) {
                sheetLight.addPoint(x, y, z)
            } else {
                sheetPow.addPoint(x, y, z)
            }
        }

        // Tilted slab in front of the plates
        val tiltAngle = 1.3089969f
        // Every slab point passes through rotateAndProject with this angle's cosine and sine.
        val tiltCos = cos(tiltAngle)
        val tiltSin = sin(tiltAngle)
        val darkRed = floatArrayOf(0.47f, 0f, 0f, 1f)  // #780000
        val darkPow = floatArrayOf(0.54f, 0f, 0f, 1f)    // #8A0000
        val tiltedLight = ArrayList<Float>()
        val tiltedPow = ArrayList<Float>()
        val tiltedFill = ArrayList<Float>()
        val tiltedPlateFill = ArrayList<Float>()
        val tiltedWallFill = ArrayList<Float>()
        val slabRowStep = sqrt(3f) / 2f * 0.0344f

        // The same hexagonal plate as above at height slabDepth, turned by rotateAndProject. The
        // two checker halves go to lightList and powList and the filler grid to fillList.
        fun addTiltedPlate(
            slabDepth: Float,
            lightList: ArrayList<Float>,
            powList: ArrayList<Float>,
            fillList: ArrayList<Float>
        ) {
            for (pass in 0 until 2) {
                val xOffset = if (pass == 1) 0.0172f else 0f
                var z = -1.6f + (if (pass == 1) slabRowStep / 2f else 0f)
                var row = 0
                while (z <= 1.6f) {
                    var x = -1.6f + xOffset
                    var col = 0
                    while (x <= 1.6f) {
                        val (clx, clz) = clampToCircle(x, z)
                        val (rx, ry, rz) = rotateAndProject(tiltCos, tiltSin, clx, slabDepth, clz)
                        if ((row + col + pass) % 2 == 0) {
                            lightList.addPoint(rx, ry, rz)
                        } else {
                            powList.addPoint(rx, ry, rz)
                        }
                        x += 0.0344f
                        col++
                    }
                    z += slabRowStep
                    row++
                }
            }
            var fillZ = slabRowStep / 6f + -1.6f
            while (fillZ <= 1.6f) {
                var x = -1.5828f
                while (x <= 1.6f) {
                    val (clx, clz) = clampToCircle(x, fillZ)
                    val (rx, ry, rz) = rotateAndProject(tiltCos, tiltSin, clx, slabDepth, clz)
                    fillList.addPoint(rx, ry, rz)
                    x += 0.0344f
                }
                fillZ += slabRowStep
            }
        }

        // The plate at -0.4 joins the main red groups; the one at -0.2 goes to the darker red
        // groups.
        addTiltedPlate(-0.4f, leftRingLight, leftRingPow, tiltedPlateFill)
        addTiltedPlate(-0.2f, tiltedLight, tiltedPow, tiltedFill)

        // The slab's walls are 0.4 deep, half as deep as the plates' walls, and go to the main red
        // groups; their filler goes to tiltedWallFill.
        val slabWallStep = sqrt(3f) / 2f * 0.0384f
        for (wall in listOf(
            SlabWall(-1.6f, true),
            SlabWall(1.6f, true),
            SlabWall(-1.6f, false),
            SlabWall(1.6f, false)
        )) {
            val inward = if (wall.offset < 0f) 1f else -1f
            for (layer in 0 until 4) {
                val inset = layer * 0.0192f
                val stagger = layer * 0.0096f
                for (pass in 0 until 2) {
                    val alongStart = (if (pass == 1) 0.0192f else 0f) + stagger
                    var row = 0
                    var depth = if (pass == 1) slabWallStep / 2f else 0f
                    while (depth <= 0.4f) {
                        val negDepth = -depth
                        var along = -1.6f + alongStart
                        var col = 0
                        while (along <= 1.6f) {
                            val px: Float
                            val pz: Float
                            if (wall.vertical) {
                                px = inward * inset + wall.offset
                                pz = along
                            } else {
                                px = along
                                pz = inward * inset + wall.offset
                            }
                            val (clx, clz) = clampToCircle(px, pz)
                            val (rx, ry, rz) = rotateAndProject(tiltCos, tiltSin, clx, negDepth, clz)
                            if ((row + col + pass + layer) % 2 == 0) {
                                leftRingLight.addPoint(rx, ry, rz)
                            } else {
                                leftRingPow.addPoint(rx, ry, rz)
                            }
                            along += 0.0384f
                            col++
                        }
                        depth += slabWallStep
                        row++
                    }
                }
            }
            var fillDepth = slabWallStep / 6f
            while (fillDepth <= 0.4f) {
                val negDepth = -fillDepth
                var along = -1.5808f
                while (along <= 1.6f) {
                    val (clx, clz) = if (wall.vertical) {
                        clampToCircle(wall.offset, along)
                    } else {
                        clampToCircle(along, wall.offset)
                    }
                    val (rx, ry, rz) = rotateAndProject(tiltCos, tiltSin, clx, negDepth, clz)
                    tiltedWallFill.addPoint(rx, ry, rz)
                    along += 0.0384f
                }
                fillDepth += slabWallStep
            }
        }

        for (corner in listOf(
            SlabCorner(-1.1f, -1.1f, 3.1415927f),
            SlabCorner(1.1f, -1.1f, 4.712389f),
            SlabCorner(1.1f, 1.1f, 0f),
            SlabCorner(-1.1f, 1.1f, 1.5707964f)
        )) {
            for (layer in 0 until 4) {
                val radius = 0.5f - layer * 0.025f
                val angleOffset = layer * 0.0192f
                for (pass in 0 until 2) {
                    val angleStart = (if (pass == 1) 0.0384f else 0f) + angleOffset
                    var row = 0
                    var depth = if (pass == 1) slabWallStep / 2f else 0f
                    while (depth <= 0.4f) {
                        val negDepth = -depth
                        var angle = corner.startAngle + angleStart
                        var col = 0
                        while (angle <= corner.startAngle + 1.5707964f + 0.0768f) {
                            val (rx, ry, rz) = rotateAndProject(
                                tiltCos,
                                tiltSin,
                                cos(angle) * radius + corner.centerX,
                                negDepth,
                                sin(angle) * radius + corner.centerZ
                            )
                            if ((row + col + pass + layer) % 2 == 0) {
                                leftRingLight.addPoint(rx, ry, rz)
                            } else {
                                leftRingPow.addPoint(rx, ry, rz)
                            }
                            col++
                            angle += 0.0768f
                        }
                        row++
                        depth += slabWallStep
                    }
                }
            }
        }

        // The slab fillers join the plate and wall fillers, so each pair shares one group and one
        // point size.
        plateFill.addAll(tiltedPlateFill)
        wallFill.addAll(tiltedWallFill)

        // Point sizes: 1.72 for the grid points, 1.03 for the plate fillers, 1.15 for the wall
        // fillers and 1.2 for the sheet.
        createParticleGroup(leftRingLight, powderRed, 1.72f)
            ?.let(particleGroups::add)
        createParticleGroup(leftRingPow, lightRed, 1.72f)
            ?.let(particleGroups::add)
        createParticleGroup(plateFill, powderRed, 1.03f)
            ?.let(particleGroups::add)
        createParticleGroup(wallFill, lightRed, 1.15f)
            ?.let(particleGroups::add)
        createParticleGroup(tiltedLight, darkRed, 1.72f)
            ?.let(particleGroups::add)
        createParticleGroup(tiltedPow, darkPow, 1.72f)
            ?.let(particleGroups::add)
        createParticleGroup(tiltedFill, darkRed, 1.03f)
            ?.let(particleGroups::add)
        createParticleGroup(sheetLight, warmWhite, 1.2f)
            ?.let(particleGroups::add)
        createParticleGroup(sheetPow, warmWhitePow, 1.2f)
            ?.let(particleGroups::add)

        // Rings and gems are added after the plates, so their groups come last in draw order.
        buildParticlesShapes()

        // ========== Generate shape targets for animation ==========
        val line1Points = textToPoints(line1)
        // line1 to line3 are read only here, so a change to them takes effect only when the
        // surface is created again.
        val line2Points = textToPoints(line2)
        val line3Points = textToPoints(line3)
        // Same heart as the other scenes, in a 360 px bitmap: centre (180, 195), size 79.2.
        val heartBitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)
        val heartCanvas = Canvas(heartBitmap).apply { drawColor(Color.BLACK) }
        val heartPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        val path = Path()
        val centerX = heartBitmap.width / 2f
        val centerY = heartBitmap.height / 2f + 15f
        val heartSize = heartBitmap.width * 0.22f
        path.moveTo(centerX, centerY + heartSize)
        path.cubicTo(
            centerX + heartSize * 2.2f,
            centerY - heartSize * 0.2f,
            centerX + heartSize * 1.6f,
            centerY - heartSize * 2.1f,
            centerX,
            centerY - heartSize * 0.8f
        )
        path.cubicTo(
            centerX - heartSize * 1.6f,
            centerY - heartSize * 2.1f,
            centerX - heartSize * 2.2f,
            centerY - heartSize * 0.2f,
            centerX,
            centerY + heartSize
        )
        path.close()
        heartCanvas.drawPath(path, heartPaint)
        val heartShapePointsFixed = pointsFromBitmap(heartBitmap)
        heartBitmap.recycle()

        // Generate targets for each particle group
        for (group in particleGroups) {
            // Keys 3 to 6 match the state values for one, two and three fingers and the heart.
            group.shapeTargets[3] =
                buildTargetPositions(group.vertexCount, line1Points)
            group.shapeTargets[4] = buildTargetPositions(
                group.vertexCount,
                line2Points
            )
            group.shapeTargets[5] = buildTargetPositions(
                group.vertexCount,
                line3Points
            )
            group.shapeTargets[6] = buildTargetPositions(
                group.vertexCount,
                heartShapePointsFixed
            )
        }

        // Sparkle shape targets exist only if sparkles were built.
        if (::sparkleBasePositions.isInitialized) {
            shapeSparkleTargets[3] = buildTargetPositions(sparkleCount, line1Points)
            shapeSparkleTargets[4] = buildTargetPositions(
                sparkleCount,
                line2Points
            )
            shapeSparkleTargets[5] = buildTargetPositions(
                sparkleCount,
                line3Points
            )
            shapeSparkleTargets[6] =
                buildTargetPositions(sparkleCount, heartShapePointsFixed)
        }

        // Initialize shared photo ring renderer
        val ring = StarFieldRenderer(context, photoSources)
        // ringRadius is set before initPhotoRing, which gets the scene's program so the photos use
        // its locations.
        ring.ringRadius = 18f
        ring.initPhotoRing(program)
        photoRing = ring

        // Scatter a few explode positions into a small sphere around the center
        val starData = ring.stars.map { Triple(it.baseX, it.baseY, it.baseZ) }
        // Only when the ring has stars: about 0.8% of each group's scatter targets are moved into
        // a ball of radius 0.8, and every sparkle gets a scatter target there. Without stars the
        // sparkles keep their base positions in states 1 and 2.
        if (starData.isNotEmpty()) {
            for (group in particleGroups) {
                val explode = group.explodePositions
                val vertexCount = group.vertexCount
                for (i in 0 until vertexCount) {
                    val index = i * 3
                    if (Math.random() < 0.008f) {
                        val (sx, sy, sz) = randomSpherePoint()
                        explode[index] = sx
                        explode[index + 1] = sy
                        explode[index + 2] = sz
                    }
                }
            }
            if (::sparkleBasePositions.isInitialized) {
                sparkleExplodePositions =
                    FloatArray(sparkleCount * 3)
                for (i in 0 until sparkleCount) {
                    val base = i * 3
                    val (sx, sy, sz) = randomSpherePoint()
                    sparkleExplodePositions[base] = sx
                    sparkleExplodePositions[base + 1] = sy
                    sparkleExplodePositions[base + 2] = sz
                }
            }
        }

        // Create shader program for text rendering
        val vertexShaderCode =
            NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val fragmentShaderCode =
            NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)

        val vShader = compileShader(GL_VERTEX_SHADER, vertexShaderCode)
        val fShader = compileShader(GL_FRAGMENT_SHADER, fragmentShaderCode)
        textProgram = createProgram(vShader, fShader)

        textMvpLocation = glGetUniformLocation(textProgram, "uMVPMatrix")
        textPositionLocation = glGetAttribLocation(textProgram, "vPosition")
        textColorLocation = glGetUniformLocation(textProgram, "vColor")
        textPointSizeLocation = glGetUniformLocation(textProgram, "uPointSize")
        textTimeLocation = glGetUniformLocation(textProgram, "uTime")

        // Starts with no text; the first build happens on a frame with textDirty set.
        initTextTargets(ArrayList())
    }

    /**
     * Frustum with near plane 2 and far plane 200 and the surface's aspect ratio horizontally.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()

        android.opengl.Matrix.frustumM(
            projectionMatrix,
            0,
            -ratio,
            ratio,
            -1f,
            1f,
            2f,
            200f
        )
    }

    /**
     * Each frame it advances spin and scales for the state and builds modelMatrix and
     * photoModelMatrix. It eases, uploads and draws every group and the sparkles, then draws the
     * photos in states 1 and 2. Last, it rebuilds the text when textDirty is set and draws it
     * unless it is hidden.
     */
    override fun onDrawFrame(gl: GL10?) {
        glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)

        val currentTime = android.os.SystemClock.uptimeMillis() % 100000L
        val time = currentTime / 1000f

        // Camera at (0, 2, 10), looking at the origin.
        android.opengl.Matrix.setLookAtM(
            viewMatrix,
            0,
            0f,
            2f,
            10f,
            0f,
            0f,
            0f,
            0f,
            1f,
            0f
        )

        glUseProgram(program)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)

        when (state) {
            0 -> { // ClosedHand: swing to ±75 degrees and reverse
                targetScale = 1.0f
                // A zero velocity, as left by any state change, restarts the swing at 0.2 degrees
                // a frame; from 0 it reaches 75 after 375 frames.
                if (spinVelocity == 0f) {
                    spinVelocity = 0.2f
                }
                spinAngle += spinVelocity
                if (spinAngle >= 75f) {
                    spinAngle = 75f
                    spinVelocity = -0.2f
                } else if (spinAngle <= -75f) {
                    spinAngle = -75f
                    spinVelocity = 0.2f
                }
            }

            1 -> { // OpenHand: tự động quay đến khi người dùng ảnh hưởng
                targetScale = 8.0f
                // The spin never steps below spinFast: a velocity under 0.03 steps 0.03 in its
                // direction, and the angle moves by half the step. Once the velocity has decayed
                // below spinSlow it is reset to ±spinFast, so the photos keep drifting. From rest
                // the drift is 0.015 degrees a frame; a swipe up to 1.5 moves 0.75 a frame.
                val dir = if (spinVelocity >= 0f) 1f else -1f
                val maxStep = abs(spinVelocity).let { velocity ->
                    if (velocity < spinFast) spinFast * dir else spinVelocity
                }
                spinAngle += maxStep * 0.5f
                spinVelocity *= 0.95f // giảm dần
                if (abs(spinVelocity) < spinSlow) {
                    spinVelocity = dir * spinFast
                }
            }

            2 -> { // PickImage: focus ảnh đang chọn
                targetScale = 8.0f
                val dir = if (spinVelocity >= 0f) 1f else -1f
                // Same as state 1 with spinMedium and 70% of the step, so the picked state drifts
                // at least 0.0105 degrees a frame.
                val maxStep = abs(spinVelocity).let { velocity ->
                    if (velocity < spinMedium) spinMedium * dir else spinVelocity
                }
                spinAngle += maxStep * 0.7f
                spinVelocity *= 0.95f // giảm dần
                if (abs(spinVelocity) < spinSlow) {
                    spinVelocity = dir * spinMedium
                }
            }

            3, 4, 5, 6 -> { // Shapes: stop spinning
                spinVelocity = 0f
            }
        }

        // pulseScale closes 10% of its gap each frame; e.g. from 1 toward 8 it reaches 1.7 after
        // one frame.
        pulseScale += (targetScale - pulseScale) * 0.1f
        overallScale += (1f - overallScale) * 0.1f

        // Both model matrices get the same sway. In the shape states they get no spin and no
        // scale, so labels face the camera at their own size.
        android.opengl.Matrix.setIdentityM(modelMatrix, 0)
        applyIdleMotion(time, modelMatrix)
        val isShapeState = state == 3 || state == 4 || state == 5 || state == 6

        if (!isShapeState) {
            // Order: pulseScale, then the spin about y, then overallScale.
            android.opengl.Matrix.scaleM(modelMatrix, 0, pulseScale, pulseScale, pulseScale)
            android.opengl.Matrix.rotateM(modelMatrix, 0, spinAngle, 0f, 1f, 0f)
            android.opengl.Matrix.scaleM(modelMatrix, 0, overallScale, overallScale, overallScale)
        }

        android.opengl.Matrix.setIdentityM(photoModelMatrix, 0)
        applyIdleMotion(time, photoModelMatrix)
        if (!isShapeState) {
            android.opengl.Matrix.rotateM(photoModelMatrix, 0, spinAngle, 0f, 1f, 0f)
            android.opengl.Matrix.scaleM(photoModelMatrix, 0, overallScale, overallScale, overallScale)
        }

        val tempModelViewMatrix = FloatArray(16)
        android.opengl.Matrix.multiplyMM(tempModelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempModelViewMatrix, 0)

        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(textureLocation, 0)

        // Shapes gather at 11% of the gap per frame, other targets at 8%.
        val baseMoveSpeed =
            if (isShapeState) 0.11f else 0.08f

        // Every group is eased and uploaded every frame, through a new direct buffer each time.
        for (group in particleGroups) {
            // States 3 to 6 read shapeTargets and fall back to the base for a group that has none.
            val targetPositions = when (state) {
                0 -> group.basePositions
                1, 2 -> group.explodePositions
                3, 4, 5, 6 -> group.shapeTargets[state]
                    ?: group.basePositions

                else -> group.basePositions
            }

            moveTowardTargets(
                group.currentPositions,
                targetPositions,
                baseMoveSpeed
            )

            glBindBuffer(GL_ARRAY_BUFFER, group.vboId)
            val buffer =
                ByteBuffer.allocateDirect(group.currentPositions.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(group.currentPositions)
            buffer.position(0)
            glBufferSubData(
                GL_ARRAY_BUFFER,
                0,
                group.currentPositions.size * 4,
                buffer
            )

            glEnableVertexAttribArray(positionLocation)
            glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0)
            glDisableVertexAttribArray(texCoordLocation)
            glVertexAttrib2f(texCoordLocation, 0f, 0f)
            glUniform4fv(colorLocation, 1, group.color, 0)
            glUniform1f(pointSizeLocation, group.pointSize)
            glUniform1i(isStarLocation, 0)

            glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
            glDrawArrays(GL_POINTS, 0, group.vertexCount)
        }

        // Drawn only when the sparkle VBO and arrays exist. In state 0, and in any state not
        // listed, the sparkles return to their base.
        if (sparkleVbo != 0 && ::sparkleCurrentPositions.isInitialized) {
            val particleTargets = when (state) {
                1, 2 -> if (::sparkleExplodePositions.isInitialized) {
                    sparkleExplodePositions
                } else {
                    sparkleBasePositions
                }

                3, 4, 5, 6 -> shapeSparkleTargets[state]
                    ?: sparkleBasePositions

                else -> sparkleBasePositions
            }
            moveTowardTargets(
                sparkleCurrentPositions,
                particleTargets,
                baseMoveSpeed
            )

            val sparkleBuffer = ByteBuffer.allocateDirect(sparkleCount * 4 * 3)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(sparkleCurrentPositions)
            sparkleBuffer.position(0)

            // Depth is tested but not written, so the translucent sparkles (alpha 0.95, size 4) do
            // not hide what is drawn after them; depth writes are turned back on afterwards.
            glEnable(GL_DEPTH_TEST)
            glDepthMask(false)
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
            glBindBuffer(GL_ARRAY_BUFFER, sparkleVbo)
            glBufferSubData(
                GL_ARRAY_BUFFER,
                0,
                sparkleCount * 4 * 3,
                sparkleBuffer
            )
            glEnableVertexAttribArray(positionLocation)
            glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0)
            glDisableVertexAttribArray(texCoordLocation)
            glUniform4f(colorLocation, 1f, 1f, 1f, 0.95f)
            glUniform1f(pointSizeLocation, 4f)
            glUniform1i(isStarLocation, 0)
            glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
            glDrawArrays(GL_POINTS, 0, sparkleCount)
            glBindBuffer(GL_ARRAY_BUFFER, 0)

            glDepthMask(true)
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        }

        // Draw photo ring
        if (state == 1 || state == 2) {
            // The photos use the same program through the locations held by StarFieldRenderer.
            glUseProgram(program)

            photoRing?.let { photo ->
                val drawState = state
                val screenModel = FloatArray(16)

                // Bật depth test + blending trước khi vẽ ảnh
                glEnable(GL_DEPTH_TEST)
                glEnable(GL_BLEND)
                glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)

                // Cấu hình uniform dùng chung cho tất cả ảnh
                glUniform1i(photo.textureUnitLocation, 0) // texture unit = 0
                glUniform1i(photo.isStarLocation, 1) // bật isStar flag
                glUniform1f(photo.pointSizeLocation, 0f)
                glUniform4f(photo.colorLocation, 1f, 1f, 1f, 1f)

                if (photo.timeLocation != -1) {
                    // Chỉ truyền time nếu shader có uniform uTime
                    glUniform1f(photo.timeLocation, time)
                }

                // Binding buffer model vertices / texcoord
                glEnableVertexAttribArray(photo.positionLocation)
                glVertexAttribPointer(
                    photo.positionLocation,
                    3,
                    GL_FLOAT,
                    false,
                    0,
                    photo.vertexBuffer
                )

                glEnableVertexAttribArray(photo.texCoordLocation)
                glVertexAttribPointer(
                    photo.texCoordLocation,
                    2,
                    GL_FLOAT,
                    false,
                    0,
                    photo.texCoordBuffer
                )

                // drawIndex counts every star, drawn or not, so each photo keeps a fixed turn of
                // 30 degrees × its place in the list.
                var index = 0
                photo.stars.forEach { star ->
                    val drawIndex = index++
                    val isTarget = drawState == 2 && star.index == photo.targetIndex

                    // The picked star moves to (0, 0, 2), in front of the rings. It grows to 2,
                    // or, while its x-y distance from the axis is under 5, to 1.8 divided by its
                    // aspect ratio for wide photos (e.g. 1.8 / 1.5 = 1.2). Other stars go to their
                    // base positions at scale 0.2 in state 1 and shrink toward 0 in state 2.
                    val targetScale: Float
                    val targetX: Float
                    val targetY: Float
                    val targetZ: Float
                    if (isTarget) {
                        val radius = sqrt(star.y * star.y + star.x * star.x)
                        targetScale = if (radius < 5f) {
                            if (star.aspectRatio > 1f) 1.8f / star.aspectRatio else 1.8f
                        } else {
                            2f
                        }
                        targetX = 0f
                        targetY = 0f
                        targetZ = 2f
                    } else if (drawState != 1 && drawState != 2) {
                        targetX = star.ringX
                        targetZ = star.ringZ
                        targetScale = 0f
                        targetY = 0f
                    } else {
                        targetX = star.baseX
                        targetScale = if (drawState == 2) 0f else 0.2f
                        targetY = star.baseY
                        targetZ = star.baseZ
                    }

                    // Stars cover 8% of their gap a frame, the picked one 12%, and scale eases
                    // 10%. A star under scale 0.1 is skipped, which hides the unpicked photos once
                    // they shrink in state 2.
                    val smooth = if (isTarget) 0.12f else 0.08f
                    star.x += (targetX - star.x) * smooth
                    star.y += (targetY - star.y) * smooth
                    star.z += (targetZ - star.z) * smooth
                    star.scale += (targetScale - star.scale) * 0.1f
                    if (star.scale < 0.1f) return@forEach

                    android.opengl.Matrix.setIdentityM(screenModel, 0)

                    if (isTarget) {
                        // The picked photo is only translated, without photoModelMatrix, so it
                        // neither sways nor spins with the rings.
                        android.opengl.Matrix.translateM(screenModel, 0, star.x, star.y, star.z)
                    } else if (drawState == 1 || drawState == 2) {
                        // Apply the photo ring's model matrix so transforms inherit the parent motion
                        android.opengl.Matrix.multiplyMM(screenModel, 0, photoModelMatrix, 0, screenModel.copyOf(), 0)

                        val angleOffset = 0f
                        android.opengl.Matrix.translateM(
                            screenModel,
                            0,
                            star.x * cos(angleOffset) - star.z * sin(angleOffset),
                            star.y,
                            star.z * cos(angleOffset) + star.x * sin(angleOffset)
                        )
                        // Each photo is turned by 30 degrees × its place in the list about a fixed
                        // tilted axis.
                        android.opengl.Matrix.rotateM(screenModel, 0, (drawIndex * 30f), 0.5f, 1f, 0.2f)
                    } else {
                        // Các state khác: theo mô hình chính
                        android.opengl.Matrix.multiplyMM(screenModel, 0, photoModelMatrix, 0, screenModel.copyOf(), 0)
                        android.opengl.Matrix.translateM(screenModel, 0, star.x, star.y, star.z)

                        // Để nội dung ảnh luôn đối diện camera
                        android.opengl.Matrix.rotateM(screenModel, 0, -spinAngle, 0f, 1f, 0f)
                    }

                    val baseScale = star.scale
                    // The quad is stretched by the aspect ratio in x; e.g. a 1.5 photo at scale
                    // 0.2 has half-sizes 0.3 by 0.2 in its own frame.
                    android.opengl.Matrix.scaleM(
                        screenModel,
                        0,
                        star.aspectRatio * baseScale,
                        baseScale,
                        1f
                    )

                    // View × model first, then projection; copyOf gives multiplyMM a separate
                    // input, since its result must not share an array with an input.
                    val finalProjection = FloatArray(16)
                    android.opengl.Matrix.multiplyMM(finalProjection, 0, viewMatrix, 0, screenModel, 0)
                    android.opengl.Matrix.multiplyMM(finalProjection, 0, projectionMatrix, 0, finalProjection.copyOf(), 0)

                    glActiveTexture(GL_TEXTURE0)
                    glBindTexture(GL_TEXTURE_2D, star.textureId)
                    glUniform1i(photo.textureLocation, 0)
                    glUniformMatrix4fv(photo.mvpMatrixLocation, 1, false, finalProjection, 0)
                    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
                }

                glDisableVertexAttribArray(photo.positionLocation)
                glDisableVertexAttribArray(photo.texCoordLocation)
                glDisable(GL_DEPTH_TEST)
                glUniform1i(photo.isStarLocation, 0)
            }

        }

        // Rebuilds the text cloud from currentLabels and pendingLabels whenever textDirty is set,
        // in any state.
        if (textDirty) {
            textDirty = false
            val msg1 = currentLabels.lines
            val sizes = currentLabels.sizes

            val cacheSizes = sizes
            val texW = 1024
            val texH = 512
            val bmp = Bitmap.createBitmap(texW, texH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textAlign = Paint.Align.CENTER
            }
            paint.typeface = textTypeface

            val centerX = texW / 2f
            val centerY = texH / 2f

            val baseGapTw = 90f

            val lineGap = 1f * baseGapTw

            val block1Height = msg1.size * lineGap
            val hasMsg2 = pendingLabels.lines.isNotEmpty() && pendingLabels.lines[0].isNotEmpty()
            val block2Height = if (hasMsg2)
                pendingLabels.lines.size * 72f * 1f else 0f
            val gap = if (hasMsg2) 30f else 0f
            val totalHeight = block1Height + gap + block2Height

            // The block is centred on its total height and pushed 30 px down; e.g. two main lines
            // and one pending line give 180 + 30 + 72 = 282 px, starting at 256 - 141 + 30 = 145.
            var startY = centerY - (totalHeight / 2f) + 30f

            // === Draw message 1 ===
            val maxLineWidth = texW * 0.8f
            msg1.forEachIndexed { i, line ->
                val fontSize = cacheSizes.getOrNull(i) ?: 85f

                // Lines with no size use 85 px, and a line wider than 80% of 1024 (819.2 px) is
                // scaled down to fit.
                paint.textSize = fontSize
                val w = paint.measureText(line)

                if (w > maxLineWidth) {
                    val scale = maxLineWidth / w
                    paint.textSize = fontSize * scale
                }
                val textY = startY + paint.textSize / 2
                canvas.drawText(line, centerX, textY, paint)
                startY += lineGap
            }

            // === Draw message 2 ===
            if (hasMsg2) {
                startY += gap
                val msg2 = pendingLabels.lines
                // Pending lines use 80% of the first main line's size and are spaced 72 px apart.
                val msg2Size = (cacheSizes.getOrNull(0) ?: 85f) * 0.8f
                var y = startY

                msg2.forEach { line ->
                    paint.textSize = msg2Size
                    val w = paint.measureText(line)

                    if (w > maxLineWidth) {
                        val scale = maxLineWidth / w
                        paint.textSize = msg2Size * scale
                    }

                    val textY = y + paint.textSize / 2
                    canvas.drawText(line, centerX, textY, paint)
                    y += 72f
                }
            }

            val pixels = IntArray(texW * texH)
            bmp.getPixels(pixels, 0, texW, 0, 0, texW, texH)
            val points = ArrayList<FloatArray>()
            // Sampled on a 2 px grid; a red value above 128 marks text.
            for (y in 0 until texH step 2) {
                for (x in 0 until texW step 2) {
                    val c = Color.red(pixels[y * texW + x])
                    if (c > 128) {
                        var isBorder = false
                        for ((nx, ny) in listOf(
                            x - 2 to y, x + 2 to y, x to y - 2, x to y + 2
                        )) {
                            // A sample is a border when any neighbour 2 px away is outside the
                            // bitmap or dark.
                            if (nx !in 0 until texW || ny !in 0 until texH || Color.red(
                                    pixels[ny * texW + nx]
                                ) <= 128
                            ) {
                                isBorder = true
                                break
                            }
                        }
                        // Edge pixels get a deeper column of points than inner ones
                        val countL = if (isBorder) 15 else 2
                        // Border samples get 15 points spread over 0.2 units of depth, about
                        // 0.0143 apart; inner samples get 2, at -0.1 and +0.1. Each point is
                        // jittered up to ±0.025 in z and up to ±0.0125 (border) or ±0.01 (inner)
                        // in x and y.
                        val zStep = if (countL > 1) 0.20f / (countL - 1) else 0f
                        // 85 px per unit around the bitmap centre with y up; e.g. pixel (597, 171)
                        // maps to (1.0, 1.0).
                        val baseXL =
                            (x - centerX) / 85f
                        val baseYL = -(y - centerY) / 85f
                        val xysL =
                            if (isBorder) 0.025f else 0.02f
                        for (il in 0 until countL) {
                            val zJitter = (Random.nextFloat() - 0.5f) * 0.05f
                            val xl = (Random.nextFloat() - 0.5f) * xysL + baseXL
                            val yl = (Random.nextFloat() - 0.5f) * xysL + baseYL
                            val zl = il * zStep + -0.1f + zJitter
                            points.add(
                                floatArrayOf(
                                    xl,
                                    yl,
                                    zl
                                )
                            )
                        }
                    }
                }
            }
            bmp.recycle()

            initTextTargets(points)

            textProgress = 0f
            dispersalProgress = 0f
            // The new text gathers only in state 0; in any other state it stays hidden until
            // onHandClosed starts it.
            textState = if (state == 0) TextAnimState.COLLAPSING else TextAnimState.HIDDEN
        }

        // Draws unless there are no points or the text is hidden.
        if (textVertexCount != 0 && textState != TextAnimState.HIDDEN) {
            glUseProgram(textProgram)

            val currentTimeTw = android.os.SystemClock.uptimeMillis() % 100000L
            val nowTw = currentTimeTw / 1000f
            glUniform1f(textTimeLocation, nowTw)

            android.opengl.Matrix.setLookAtM(
                textViewMatrix,
                0,
                0f,
                0f,
                25f,
                0f,
                0f,
                0f,
                0f,
                1f,
                0f
            )
            android.opengl.Matrix.setIdentityM(textModelMatrix, 0)
            android.opengl.Matrix.translateM(textModelMatrix, 0, 0f, -6.5f, 0f)

            // For OpenHand (DISPERSING), opacity goes from 0.9 to 0
            val finalOpacity = when (textState) {
                TextAnimState.HIDDEN -> return

                // Progress rises 0.05 a frame, so the text gathers in 20 frames and then turns
                // VISIBLE; alpha follows as 0.9 × progress.
                TextAnimState.COLLAPSING -> {
                    // Gather from the random cloud into the glyphs
                    textProgress += 0.05f
                    if (textProgress > 1f) textProgress = 1f
                    val progress = textProgress
                    if (progress >= 1f) {
                        textState = TextAnimState.VISIBLE
                    }
                    0.9f * progress
                }

                TextAnimState.VISIBLE -> 0.9f

                // Progress rises 0.08 a frame. On the 13th frame it reaches 1, the state turns
                // HIDDEN and onDrawFrame returns before drawing.
                TextAnimState.DISPERSING -> {
                    // Reverse animation: fade out and scatter back
                    dispersalProgress += 0.08f
                    if (dispersalProgress > 1f) dispersalProgress = 1f
                    if (dispersalProgress >= 1f) {
                        textState = TextAnimState.HIDDEN
                        return
                    }
                    0.9f * (1f - dispersalProgress)
                }
            }

            textVertexBuffer.position(0)
            val vertexDataLength = textVertexCount * 3

            // Each coordinate's goal is set on the line between glyph and random start by the
            // state's progress. The drawn position moves 15% of the way to it each frame, so it
            // trails behind.
            for (i in 0 until vertexDataLength) {
                var targetVal = textTargetPos[i]
                val rndVal = textRandomPos[i]

                // Apply transformation based on state
                targetVal = when (textState) {
                    TextAnimState.HIDDEN -> rndVal

                    TextAnimState.COLLAPSING -> {
                        // From random positions to the glyph
                        rndVal + (targetVal - rndVal) * textProgress
                    }

                    TextAnimState.VISIBLE -> targetVal

                    TextAnimState.DISPERSING -> {
                        // Reverse: from glyph back to random positions
                        targetVal + (rndVal - targetVal) * dispersalProgress
                    }
                }
                textCurrentPos[i] += (targetVal - textCurrentPos[i]) * 0.15f
            }

            textVertexBuffer.put(textCurrentPos).position(0)

            android.opengl.Matrix.multiplyMM(
                textMvpMatrix,
                0,
                textViewMatrix,
                0,
                textModelMatrix,
                0
            )
            android.opengl.Matrix.multiplyMM(
                textMvpMatrix,
                0,
                projectionMatrix,
                0,
                textMvpMatrix.copyOf(),
                0
            )

            glUniformMatrix4fv(textMvpLocation, 1, false, textMvpMatrix, 0)

            // The text is drawn over everything: depth test and depth writes are off for it and
            // restored afterwards.
            glDisable(GL_DEPTH_TEST)
            glDepthMask(false)
            glUniform4f(textColorLocation, textColorR, textColorG, textColorB, finalOpacity)

            glUniform1f(textPointSizeLocation, 3.0f)

            glEnableVertexAttribArray(textPositionLocation)
            glVertexAttribPointer(
                textPositionLocation,
                3,
                GL_FLOAT,
                false,
                0,
                textVertexBuffer
            )

            glDrawArrays(GL_POINTS, 0, textVertexCount)
            glDisableVertexAttribArray(textPositionLocation)

            glDepthMask(true)
            glEnable(GL_DEPTH_TEST)
        }
    }

    override fun onHandLandmarks(value: List<*>) {}

    /**
     * Switches to the heart (state 6) and stops the spin.
     */
    override fun onGestureReset() {
        if (state != 6) {
            state = 6
            spinVelocity = 0f
        }
    }

    override fun onHandVisibilityChanged(value: Boolean) {}

    override fun onHandWorldLandmarks(value: List<*>) {}

    override fun onHandedness(value: List<*>) {}

    override fun onGestures(value: List<*>) {}

    override fun onPoseLandmarks(value: List<*>) {}

    override fun onHandCircle() {

    }

    override fun onFarAwayClosedHand(confidence: Float) {

    }

    override fun onCloserClosedHand(confidence: Float) {

    }

    /**
     * Below 0.2 it enters state 0 if not already there, with idleLabels as current and
     * activeLabels as pending; if that changes the labels, a rebuild follows. The text restarts
     * even in state 0: existing points jump back to their random starts and gather again. With no
     * points yet, a build is requested instead.
     */
    override fun onHandClosed(confidence: Float) {
        if (confidence < 0.2f) {
            if (state != 0) {
                Log.d("CoupleRingRenderer", "State: ClosedHand")
                state = 0
                spinVelocity = 0f
                setLabels(idleLabels, activeLabels)
            }
            if (textVertexCount > 0) {
                // Reset to collapsed state
                for (i in textCurrentPos.indices) {
                    textCurrentPos[i] = textRandomPos[i]
                }
                textProgress = 0f
                dispersalProgress = 0f
                textState = TextAnimState.COLLAPSING
            } else {
                textDirty = true
                textProgress = 0f
                dispersalProgress = 0f
                textState = TextAnimState.COLLAPSING
            }
        }
    }

    override fun onIndexAndMiddleFingersCross() {

    }

    /**
     * Above 0.8, and only when not already open, it enters state 1 with the spin reset. The angle
     * is reset too when a photo ring exists. Existing text scatters out; with no points the text
     * is hidden.
     */
    override fun onHandOpened(confidence: Float) {
        if (confidence > 0.8f && state != 1) {
            state = 1
            spinVelocity = 0f
            if (photoRing != null) {

                spinAngle = 0f
            }
            if (textVertexCount > 0) {

                dispersalProgress = 0f
                textState = TextAnimState.DISPERSING
            } else {

                textState = TextAnimState.HIDDEN
            }
        }
    }

    /**
     * The finger states are 3, 4 and 5, matching the shapeTargets keys.
     */
    override fun onOneFinger() {
        if (state != 3) {
            state = 3
            spinVelocity = 0f
        }
    }

    override fun onPanMoved(dx: Float, dy: Float) {
    }

    /**
     * Works only from state 1 with photos loaded. It advances selectedPhotoIndex, wrapping at the
     * count, and tells the ring which photo to bring forward; e.g. with 3 photos, picks from a
     * fresh start select 0, 1, 2, then 0 again.
     */
    override fun onPickImage() {
        if (state == 1) {
            val total = photoRing?.loadedPhotos?.size ?: 0
            if (total > 0) {
                selectedPhotoIndex = (selectedPhotoIndex + 1) % total
                photoRing?.targetIndex = selectedPhotoIndex
                state = 2
                spinVelocity = 0f

                if (textVertexCount > 0) {
                    dispersalProgress = 0f
                    textState = TextAnimState.DISPERSING
                } else {
                    textState = TextAnimState.HIDDEN
                }
            }
        }
    }

    override fun onRotateLeft(speedDegPerFrame: Float) {

    }

    override fun onRotateRight(speedDegPerFrame: Float) {

    }

    /**
     * Works only in state 1: the swipe speed is subtracted straight from spinVelocity and clamped
     * to -1 to 1. onSwipeRight adds it and clamps to -1 to 1.5.
     */
    override fun onSwipeLeft(speedNdcPerFrame: Float) {
        if (state != 1) return

        val amount = speedNdcPerFrame * 1.0f
        spinVelocity =
            (spinVelocity - amount).coerceIn(-1.0f, 1.0f)
    }

    override fun onSwipeRight(speedNdcPerFrame: Float) {
        if (state != 1) return

        val amount = speedNdcPerFrame * 1.0f
        spinVelocity =
            (spinVelocity + amount).coerceIn(-1.0f, 1.5f)
    }

    override fun onThreeFingers() {
        if (state != 5) {
            state = 5
            spinVelocity = 0f
        }
    }

    override fun onTwoFingers() {
        if (state != 4) {
            state = 4
            spinVelocity = 0f
        }
    }

    override fun onHand2Closed(confidence: Float) {
    }

    override fun onHand2Opened(confidence: Float) {
    }

    /**
     * Resets to state 0 with angle, spin and selection cleared and the scales set to 1 at once;
     * the text animation state is left as it was.
     */
    override fun onNoHands() {
        state = 0
        spinAngle = 0f
        spinVelocity = 0f
        selectedPhotoIndex = -1

        pulseScale = 1f
        targetScale = 1f
        overallScale = 1f

    }

    /**
     * A change in the number of hands stops the spin but keeps the state.
     */
    override fun onHandCountChanged(count: Int) {
        spinVelocity = 0f
    }

    /** UnPinch: Thoát khỏi state pickImage (2) về OpenHand (1) */
    override fun onUnPickImage() {
        if (state == 2) {
            Log.d("CoupleRingRenderer", "UnPinch -> Back to OpenHand")
            state = 1

            // The text stays hidden on the way back to the ring; onHandClosed brings it back.
            textState = TextAnimState.HIDDEN
        }
    }

    /** Keeps a point inside the 1.1 square grown by a rounded margin of 0.5. */
    private fun clampToCircle(x: Float, y: Float): Pair<Float, Float> {
        val rectW = 1.10f
        val rectH = 1.10f
        val circleR = 0.5f

        val clampedX = x.coerceIn(-rectW, rectW)
        val clampedY = y.coerceIn(-rectH, rectH)

        val dx = x - clampedX
        val dy = y - clampedY
        val dist = sqrt(dx * dx + dy * dy)

        // Points within 0.5 of the square are kept as they are, and farther ones are pulled back
        // onto the rounded edge. E.g. (1.6, 0) is exactly 0.5 out and stays, while (1.6, 1.6) is
        // 0.707 from the corner (1.1, 1.1) and becomes about (1.454, 1.454).
        if (dist > circleR) {
            val scale = circleR / dist
            return Pair(clampedX + dx * scale, clampedY + dy * scale)
        }
        return Pair(x, y)
    }

    /** Rotates a point of the tilted slab around the X axis and moves it into place. */
    private fun rotateAndProject(
        cosA: Float,
        sinA: Float,
        x: Float,
        y: Float,
        z: Float
    ): Triple<Float, Float, Float> {
        val negY = -y
        val negZ = -z
        // Written out, z' = -z cos + y sin - 1.1 and y' = -z sin - y cos - 0.15, so the slab's
        // origin (0, 0, 0) lands at (0, -0.15, -1.1).
        val rotatedZ = negZ * cosA + -negY * sinA + -1.1f
        val rotatedY = -0.1500001f + (negZ * sinA + negY * cosA)

        return Triple(x, rotatedY, rotatedZ)
    }
}
