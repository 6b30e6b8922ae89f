/*
 * Draws a heart outline of particles above a text cloud and moves it between three looks by mode:
 * the heart, a scattered cloud around a photo ring, and three finger labels. Gesture callbacks
 * only write mode, angularVelocity, pendingAngle and spinDirection, mostly through enterMode and
 * spin. onDrawFrame runs updateSpin, eases each group toward the mode's target array, uploads it
 * through one shared staging buffer and draws it. Then it draws the text in idle and the ring in
 * MODE_OPEN and MODE_FOCUS.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.SystemClock
import app.core.Asset
import app.core.BufferUtils
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.MathUtils2
import app.core.ResourceImageSource
import app.core.Smoke
import app.core.SpriteDrawer
import app.core.TextContent3
import app.core.TextureUploader
import com.example.baseproject.R
import com.example.baseproject.model.ParticleGroup
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

// Gesture modes; the finger modes double as keys into ParticleGroup.shapeTargets.
private const val MODE_IDLE = 0
private const val MODE_OPEN = 1
private const val MODE_FOCUS = 2
private const val MODE_ONE = 3
private const val MODE_TWO = 4
private const val MODE_THREE = 5

/**
 * The linear heart template (linear_heart_01): a heart drawn as a line of particles turns slowly
 * over the texts; an open hand scatters it and shows the photos on a ring that swipes spin and that
 * stops with a photo in front; a picked photo comes forward; one, two or three fingers gather the
 * particles into their labels. Gesture callbacks only set fields; onDrawFrame applies them.
 */
class LinearHeartRenderer(
    private val context: Context,
    private val photoSources: List<ImageSource>,
) : GlRendererCallbacks {
    @Keep
    private data class ShapePoint(val x: Float, val y: Float)

    var textTypeface: Typeface = Typeface.DEFAULT_BOLD
    /**
     * Read only on idle frames; onSurfaceCreated sets it, so the first idle frame builds the text
     * once the text VBO exists.
     */
    @Volatile
    var needsTextRebuild = false
    @Volatile
    var mode = MODE_IDLE
    var angularVelocity = 0f
    /** Ring rotation in degrees that MODE_OPEN eases to once a spin dies down; null while free. */
    var pendingAngle: Float? = null
    /**
     * Sign of the last non-zero spin; it decides whether updateSpin snaps up or down.
     */
    var spinDirection = 0
    var headlineText = "1"
    var secondaryText = "2"
    var tertiaryText = "3"
    /**
     * textStateFront starts as the same object as textStateMain; rebuildText reads textStateFront
     * and textStatePending.
     */
    var textStateMain = TextContent3()
    var textStateFront = textStateMain
    var textStatePending = TextContent3(emptyList(), emptyList())
    val particleGroups = ArrayList<ParticleGroup>()

    private var program = 0
    private var mvpHandle = 0
    private var positionHandle = 0
    private var texCoordHandle = 0
    private var colorHandle = 0
    private var pointSizeHandle = 0
    private var isStarHandle = 0
    private var textureHandle = 0
    private var dotTexture = 0
    private var rotation = 0f
    private var photoRing: SpriteDrawer? = null
    private var textVbo = 0
    private var textPointCount = 0
    /**
     * One staging buffer for every group's upload, grown when needed in onDrawFrame.
     */
    private var staging: FloatBuffer? = null
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    /**
     * Above 0.8 the hand counts as open and below 0.2 as closed; values in between change nothing.
     */
    override fun onHandOpened(value: Float) {
        if (value > 0.8f && mode != MODE_OPEN) enterMode(MODE_OPEN)
    }

    override fun onHandClosed(value: Float) {
        if (value < 0.2f && mode != MODE_IDLE) enterMode(MODE_IDLE)
    }

    /**
     * Unlike the open and closed callbacks, these call enterMode every time, so repeating a
     * gesture also clears spin and snap.
     */
    override fun onOneFinger() = enterMode(MODE_ONE)
    override fun onTwoFingers() = enterMode(MODE_TWO)
    override fun onThreeFingers() = enterMode(MODE_THREE)

    /**
     * Returns to idle and puts the heart back at rotation 0, deactivating every sprite and
     * clearing the highlight.
     */
    override fun onNoHands() {
        enterMode(MODE_IDLE)
        rotation = 0f
        photoRing?.let { ring -> ring.sprites.forEach { it.active = false }; ring.highlightIndex = -1 }
    }

    /** A swipe adds 0.08 degrees per frame per unit of velocity to the ring's spin, up to ±1.5. */
    override fun onSwipeLeft(distance: Float) = spin(-distance)
    override fun onSwipeRight(distance: Float) = spin(distance)

    /** Brings forward the photo nearest the viewer on the spinning ring. */
    override fun onPickImage() {
        val ring = photoRing ?: return
        if (mode != MODE_OPEN || ring.sprites.isEmpty()) return
        // The sprite list is not empty here, so maxByOrNull has a result; the highest rotatedDepth
        // wins, the first one on a tie.
        ring.highlightIndex = ring.sprites.maxByOrNull { SpriteDrawer.rotatedDepth(it, rotation) }!!.groupId
        mode = MODE_FOCUS
        angularVelocity = 0f
    }

    override fun onUnPickImage() {
        if (mode == MODE_FOCUS) mode = MODE_OPEN
    }

    /**
     * Every mode change drops the spin and any pending snap.
     */
    private fun enterMode(newMode: Int) {
        mode = newMode
        angularVelocity = 0f
        pendingAngle = null
        spinDirection = 0
    }

    /**
     * E.g. a swipe of 10 from rest gives 0.8 degrees per frame.
     */
    private fun spin(velocity: Float) {
        if (mode != MODE_OPEN) return
        pendingAngle = null
        angularVelocity = (angularVelocity + velocity * 0.08f).coerceIn(-1.5f, 1.5f)
        if (angularVelocity != 0f) spinDirection = if (angularVelocity > 0f) 1 else -1
    }

    /** Rasterises the three finger labels in the current typeface into every group's targets. */
    fun rebuildShapeTargets() {
        val shapes = mapOf(MODE_ONE to headlineText, MODE_TWO to secondaryText, MODE_THREE to tertiaryText)
            .mapValues { (_, label) -> textPoints(label) }
        for (g in particleGroups) {
            for ((key, points) in shapes) {
                // A third of the particles draws the label; the rest rests on a distant shell.
                g.shapeTargets[key] = FloatArray(g.vertexCount * 3) { i ->
                    val p = i / 3
                    // With 6,000 particles, the first 2,000 draw the label at 1/15 unit per pixel
                    // with a z jitter of ±0.15. The rest wait at eight times their scatter
                    // position, 32 to 48 units out.
                    if (p < g.vertexCount / 3) {
                        val pt = points[p % points.size]
                        when (i % 3) { 0 -> pt.x / 15f; 1 -> pt.y / 15f; else -> (Math.random().toFloat() - 0.5f) * 0.3f }
                    } else g.explodePositions[i] * 8f
                }
            }
        }
    }

    /**
     * The label is drawn at 250 px, scaled down to 256 px when wider, and centred. Every third
     * pixel with red above 128 is kept, or the origin alone when none are.
     */
    private fun textPoints(text: String): List<ShapePoint> {
        val bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)
        val paint = MathUtils2.newPaint(Color.WHITE).apply {
            typeface = textTypeface
            textAlign = Paint.Align.CENTER
            textSize = 250f
        }
        val width = paint.measureText(text)
        if (width > 256f) paint.textSize = 250f * 256f / width
        Canvas(bitmap).drawText(text, 160f, 160f - (paint.descent() + paint.ascent()) / 2f, paint)
        val points = litPoints(bitmap, 3).map { (x, y) -> ShapePoint(x, y) }
        bitmap.recycle()
        return points.ifEmpty { listOf(ShapePoint(0f, 0f)) }
    }

    /** Centre-relative (x, y up) of the bright pixels of [bitmap], sampled every [step] pixels. */
    private fun litPoints(bitmap: Bitmap, step: Int): List<Pair<Float, Float>> {
        val points = ArrayList<Pair<Float, Float>>()
        for (y in 0 until bitmap.height step step) for (x in 0 until bitmap.width step step) {
            if (Color.red(bitmap.getPixel(x, y)) > 128) points.add(x - bitmap.width / 2f to bitmap.height / 2f - y)
        }
        return points
    }

    /** The front and pending texts (the latter at 80% size) as points 85 px to the unit, under the heart. */
    private fun rebuildText() {
        val bitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = MathUtils2.newPaint(Color.WHITE).apply { typeface = textTypeface; textAlign = Paint.Align.CENTER }
        val base = textStateFront.sizes.firstOrNull() ?: 85f
        val lines = textStateFront.lines.mapIndexed { i, line -> line to (textStateFront.sizes.getOrNull(i) ?: 85f) } +
            textStatePending.lines.map { it to base * 0.8f }
        // Lines are 90 px apart in a block centred on y = 256; e.g. three lines start at 121.
        var y = 256f - lines.size * 45f
        for ((line, size) in lines) {
            paint.textSize = size
            val width = paint.measureText(line)
            // A line wider than 819 px is scaled down to fit.
            if (width > 819f) paint.textSize = size * 819f / width
            canvas.drawText(line, 512f, y + paint.textSize / 2f, paint)
            y += 90f
        }
        val points = litPoints(bitmap, 2)
        bitmap.recycle()
        textPointCount = points.size
        // With no bright pixels the VBO keeps its earlier data, but nothing is drawn.
        if (textPointCount == 0) return
        val buffer = floatBuffer(textPointCount * 3)
        // 85 px per unit, then 17 units down, so the text lies below the heart; x spans about ±6
        // units.
        for ((x, py) in points) buffer.put(x / 85f).put(py / 85f - 17f).put(0f)
        buffer.position(0)
        glBindBuffer(GL_ARRAY_BUFFER, textVbo)
        // Static usage, since the text changes only on request.
        glBufferData(GL_ARRAY_BUFFER, textPointCount * 12, buffer, GL_STATIC_DRAW)
    }

    /**
     * Creates the program, the dot texture, the two heart groups, the text VBO, the shape targets
     * and the photo ring; the text itself is built on the first idle frame.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 1f)
        program = BufferUtils.linkProgram(
            BufferUtils.compileShader(GL_VERTEX_SHADER, NativeLib.getVertexShaderSource(NativeLib.LINEAR_HEART)),
            BufferUtils.compileShader(GL_FRAGMENT_SHADER, NativeLib.getFragmentShaderSource(NativeLib.LINEAR_HEART))
        )
        positionHandle = glGetAttribLocation(program, "vPosition")
        texCoordHandle = glGetAttribLocation(program, "aTexCoordinate")
        mvpHandle = glGetUniformLocation(program, "uMVPMatrix")
        pointSizeHandle = glGetUniformLocation(program, "uPointSize")
        colorHandle = glGetUniformLocation(program, "vColor")
        isStarHandle = glGetUniformLocation(program, "uIsStar")
        textureHandle = glGetUniformLocation(program, "uTexture")

        // Round point sprite: a white disc on transparent.
        val dot = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        // A white disc of radius 14, centred in a 32 px bitmap.
        Canvas(dot).drawCircle(16f, 16f, 14f, MathUtils2.newPaint(Color.WHITE))
        dotTexture = TextureUploader.upload(dot)
        dot.recycle()

        // The heart curve x = 16 sin³t, y = 13 cos t - 5 cos 2t - 2 cos 3t - cos 4t as a thin line:
        // a bright core and a wider pink glow around it.
        particleGroups.clear()
        for ((count, spread, color) in listOf(
            Triple(6000, 0.06f, floatArrayOf(1f, 0.15f, 0.3f, 1f)),
            Triple(3000, 0.3f, floatArrayOf(1f, 0.6f, 0.75f, 0.6f))
        )) {
            val base = FloatArray(count * 3)
            for (i in 0 until count) {
                val t = (i.toFloat() / count * 2f * PI).toFloat()
                // The curve is scaled by 1/4: t = 0 gives the top notch at (0, 1.25) and t = π the
                // bottom point at (0, -4.25). spread adds random thickness, 0.06 for the core and
                // 0.3 for the glow.
                base[i * 3] = 16f * sin(t) * sin(t) * sin(t) / 4f + (Math.random().toFloat() - 0.5f) * spread
                base[i * 3 + 1] = (13f * cos(t) - 5f * cos(2 * t) - 2f * cos(3 * t) - cos(4 * t)) / 4f + (Math.random().toFloat() - 0.5f) * spread
                base[i * 3 + 2] = (Math.random().toFloat() - 0.5f) * spread
            }
            // Scattered, the particles fill a shell of radius 4 to 6 about the photos' ring (radius 4.5).
            val explode = FloatArray(count * 3)
            for (i in 0 until count) {
                val r = 4f + Math.random().toFloat() * 2f
                val theta = (Math.random() * 2 * PI).toFloat()
                val phi = acos(2f * Math.random().toFloat() - 1f)
                explode[i * 3] = r * sin(phi) * cos(theta)
                explode[i * 3 + 1] = r * sin(phi) * sin(theta)
                explode[i * 3 + 2] = r * cos(phi)
            }
            val vbo = IntArray(1).also { glGenBuffers(1, it, 0) }[0]
            glBindBuffer(GL_ARRAY_BUFFER, vbo)
            glBufferData(GL_ARRAY_BUFFER, count * 12, floatBuffer(count * 3).put(base).position(0), GL_DYNAMIC_DRAW)
            particleGroups.add(ParticleGroup(vboId = vbo, vertexCount = count, color = color, pointSize = 3f,
                basePositions = base, explodePositions = explode, currentPositions = base.copyOf()))
        }
        // Empty until rebuildText fills it.
        textVbo = IntArray(1).also { glGenBuffers(1, it, 0) }[0]
        glBindBuffer(GL_ARRAY_BUFFER, 0)
        // Needs the groups and their explodePositions.
        rebuildShapeTargets()
        textPointCount = 0
        needsTextRebuild = true

        photoRing = SpriteDrawer(context, photoSources, 2).apply {
            mvpLocation = mvpHandle
            positionLocation = positionHandle
            colorLocation = colorHandle
            textureLocation = textureHandle
            pointSizeLocation = pointSizeHandle
            isStarLocation = isStarHandle
            texCoordLocation = texCoordHandle
            vertexBuffer = floatBuffer(12).put(floatArrayOf(-1f, 1f, 0f, -1f, -1f, 0f, 1f, 1f, 0f, 1f, -1f, 0f)).position(0) as FloatBuffer
            texCoordBuffer = floatBuffer(8).put(floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)).position(0) as FloatBuffer
            val placeholder = BitmapFactory.decodeResource(context.resources, R.drawable.img_gift)
            defaultTexture = TextureUploader.upload(placeholder)
            placeholder.recycle()
            // A photo that fails to decode is left out; the rest share the ring evenly, the first
            // one in front.
            val textures = sources.mapNotNull { source -> decode(source)?.let { bmp ->
                (TextureUploader.upload(bmp) to bmp.width.toFloat() / bmp.height).also { bmp.recycle() }
            } }
            // E.g. three photos sit at π/2, π/2 - 2π/3 and π/2 - 4π/3, at radius falloffScale; the
            // index becomes the sprite's groupId.
            textures.forEachIndexed { i, (texture, ratio) ->
                val angle = PI.toFloat() / 2f - i * 2f * PI.toFloat() / textures.size
                val x = falloffScale * cos(angle)
                val z = falloffScale * sin(angle)
                sprites.add(Smoke(x, z, x, z, texture, i, ratio))
            }
        }
    }

    /**
     * Decodes with default options; any exception yields null.
     */
    private fun decode(source: ImageSource): Bitmap? = try {
        when (source) {
            is ResourceImageSource -> BitmapFactory.decodeResource(context.resources, source.resId)
            is FileImageSource -> BitmapFactory.decodeFile(source.path)
            is Asset -> context.assets.open(source.path).use { BitmapFactory.decodeStream(it) }
            is ContentUriImageSource -> context.contentResolver.openInputStream(Uri.parse(source.uri)).use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: Exception) {
        null
    }

    private fun floatBuffer(floats: Int): FloatBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(floats * 4))

    /**
     * Frustum with near plane 2 and far plane 200; the ring receives the aspect ratio as its
     * intensity.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 200f)
        photoRing?.intensity = ratio
    }

    override fun onDrawFrame(gl: GL10?) {
        glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000f
        // mode is read once, so the whole frame uses one mode even if a callback changes it
        // meanwhile.
        val currentMode = mode
        updateSpin(currentMode)

        Matrix.setLookAtM(viewMatrix, 0, 0f, 3f, 45f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(modelMatrix, 0)
        // The finger labels face the camera in world units; otherwise the heart (or the ring and
        // the scattered particles) turns with rotation, three times its own size.
        if (currentMode < MODE_ONE) {
            Matrix.rotateM(modelMatrix, 0, rotation, 0f, 1f, 0f)
            Matrix.scaleM(modelMatrix, 0, 3f, 3f, 3f)
        }
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        glUseProgram(program)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, dotTexture)
        glUniform1i(textureHandle, 0)
        glUniform1i(isStarHandle, 0)
        glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0)
        glDisableVertexAttribArray(texCoordHandle)
        glVertexAttrib2f(texCoordHandle, 0f, 0f)

        for (g in particleGroups) {
            val target = when (currentMode) {
                MODE_IDLE -> g.basePositions
                MODE_OPEN, MODE_FOCUS -> g.explodePositions
                else -> g.shapeTargets[currentMode] ?: g.basePositions
            }
            val cur = g.currentPositions
            // Every coordinate eases toward its target with factor 0.08 through MathUtils2.lerp,
            // with no snapping. The target is read at currentPositions' indices, so it must be at
            // least as long; every array here has vertexCount * 3 floats.
            for (i in cur.indices) cur[i] = MathUtils2.lerp(target[i], cur[i], 0.08f, cur[i])
            glBindBuffer(GL_ARRAY_BUFFER, g.vboId)
            // One staging buffer serves every group; it grows when a group needs more room.
            val buffer = staging?.takeIf { it.capacity() >= cur.size } ?: floatBuffer(cur.size).also { staging = it }
            buffer.clear()
            glBufferSubData(GL_ARRAY_BUFFER, 0, cur.size * 4, buffer.put(cur).position(0))
            drawPoints(g.color, g.pointSize, g.vertexCount)
        }

        if (currentMode == MODE_IDLE) {
            if (needsTextRebuild) {
                needsTextRebuild = false
                rebuildText()
            }
            if (textPointCount > 0) {
                // The text uses projection × view only, so it neither turns nor scales with the
                // heart.
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0)
                glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0)
                glBindBuffer(GL_ARRAY_BUFFER, textVbo)
                drawPoints(floatArrayOf(1f, 1f, 1f, 0.9f), 2f, textPointCount)
            }
        }
        glBindBuffer(GL_ARRAY_BUFFER, 0)

        if (currentMode == MODE_OPEN || currentMode == MODE_FOCUS) {
            // The ring gets modelMatrix, so it turns with rotation and carries the 3× scale.
            photoRing?.draw(viewMatrix, projectionMatrix, modelMatrix, time, currentMode, rotation)
        }
    }

    /**
     * Draws from whatever buffer is bound to GL_ARRAY_BUFFER, so callers bind the VBO first.
     */
    private fun drawPoints(color: FloatArray, size: Float, count: Int) {
        glEnableVertexAttribArray(positionHandle)
        glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 0, 0)
        glUniform4fv(colorHandle, 1, color, 0)
        glUniform1f(pointSizeHandle, size)
        glDrawArrays(GL_POINTS, 0, count)
    }

    /**
     * Idle turns the heart 0.2 degrees a frame. An open hand lets a swipe's spin decay by 8% a
     * frame; once it is below 0.01 the ring eases (15% of the gap a frame) to the next photo in the
     * spin direction, photos sitting every 360 / n degrees.
     */
    private fun updateSpin(currentMode: Int) {
        if (currentMode == MODE_IDLE) {
            rotation += 0.2f
            return
        }
        if (currentMode != MODE_OPEN) return
        val target = pendingAngle
        if (target != null) {
            if (abs(target - rotation) < 0.5f) {
                rotation = target
                pendingAngle = null
            } else {
                rotation += (target - rotation) * 0.15f
            }
        } else if (angularVelocity != 0f) {
            rotation += angularVelocity
            angularVelocity *= 0.92f
            if (abs(angularVelocity) < 0.01f) {
                angularVelocity = 0f
                val photos = photoRing?.sprites?.size ?: 0
                if (photos > 0) {
                    val step = 360f / photos
                    // E.g. five photos give a step of 72: from rotation 100 a forward snap goes to
                    // 144 and a backward one to 72. A rotation already on a multiple moves on to
                    // the next one forward but stays put backward.
                    pendingAngle = (if (spinDirection < 0) floor(rotation / step) else floor(rotation / step) + 1) * step
                }
            }
        }
    }
}
