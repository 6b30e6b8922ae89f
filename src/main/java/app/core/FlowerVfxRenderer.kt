/*
 * Draws a hand-driven flower effect with OpenGL ES 2.0. Pan callbacks set a target point, and each
 * onDrawFrame eases a cursor toward it, spawns flower and petal point sprites along the cursor's
 * path, records and ages line-strip trails, and draws a glowing quad at the cursor.
 * onSurfaceCreated must run first: it links the four shader programs, looks up their locations and
 * uploads the textures. onSurfaceChanged then sizes the projections and the half extents that
 * spawning, culling and tracking all read. A separate text layer rasterizes text into a bitmap
 * whenever textPending is set, samples its lit pixels into 3D points and animates those points
 * from random positions into place.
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
import android.util.Log
import com.milevel.vippro.NativeLib
import com.example.baseproject.R
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Besides the surface callbacks and onDrawFrame, only onPanMoved, onHandCountChanged and setFont
 * change renderer state; every other override has an empty body.
 */
class FlowerVfxRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Each list holds one resource, so the random() calls in spawnParticles always pick that same
     * resource.
     */
    private val flowerTextureIds: List<Int> = listOf(R.drawable.ic_flower_trail_new_1)
    private val petalTextureIds: List<Int> = listOf(R.drawable.ic_petal_trail)
    /**
     * Maps a drawable resource ID to its GL texture name. Only textures that were generated and
     * decoded are stored, in load order: petals first, then flowers.
     */
    private val loadedTextures = LinkedHashMap<Int, Int>()

    /**
     * Set in onSurfaceCreated; every per-frame time is measured in seconds from this point.
     */
    private var startTimeNanos: Long = 0

    private var particleProgram: Int = 0
    private var particleMvpLocation: Int = 0
    private var particleTimeLocation: Int = 0
    private var particleGrowthLocation: Int = 0
    private var particleBaseSizeLocation: Int = 0
    private var particleTextureLocation: Int = 0
    private var particlePositionLocation: Int = 0
    private var particleColorLocation: Int = 0
    private var particleStartTimeLocation: Int = 0
    /**
     * Reused across texture groups and frames, and replaced only when a group needs more floats
     * than it holds.
     */
    private var particleBuffer: FloatBuffer? = null

    private var trailProgram: Int = 0
    private var trailMvpLocation: Int = 0
    private var trailTimeLocation: Int = 0
    private var trailSinAmplitudeLocation: Int = 0
    private var trailSinFrequencyLocation: Int = 0
    private var trailPositionLocation: Int = 0
    private var trailStartTimeLocation: Int = 0
    private var trailAngleLocation: Int = 0
    private var trailDistanceLocation: Int = 0
    private var trailBuffer: FloatBuffer? = null

    private var lightProgram: Int = 0
    private var lightMvpLocation: Int = 0
    private var lightColorLocation: Int = 0
    private var lightTimeLocation: Int = 0
    private var lightPositionLocation: Int = 0
    private var lightTexCoordLocation: Int = 0
    private var quadBuffer: FloatBuffer? = null

    private var textProgram: Int = 0
    private var textMvpLocation: Int = 0
    private var textPositionLocation: Int = 0
    private var textColorLocation: Int = 0
    private var textPointSizeLocation: Int = 0
    private var textTimeLocation: Int = 0

    /**
     * Only currentText is laid out, and its identity with primaryText decides whether nextText is
     * drawn beneath it as a second block.
     */
    var primaryText = TextContent()
    var secondaryText = TextContent()
    var currentText = primaryText
    var nextText = secondaryText

    /**
     * These four are assigned only when setTextTargets gets a non-empty point list; onDrawFrame
     * reads them only while textCount is non-zero, so they are never read uninitialized.
     */
    private lateinit var textVertexBuffer: FloatBuffer
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    var textTypeface: Typeface = Typeface.DEFAULT_BOLD
    private var textCount = 0
    /**
     * Fraction from 0 to 1 of how far each text point has moved from its random start toward its
     * target; reset to 0 whenever the text is laid out again.
     */
    private var textRevealProgress = 0f
    /**
     * Raised from outside the GL thread, for example by setFont, and consumed and cleared by
     * onDrawFrame, which then rebuilds the text points.
     */
    @Volatile var textPending = false
    private val textRed = 1f
    private val textGreen = 1f
    private val textBlue = 1f

    /**
     * Cap on live flowers plus petals; it also sizes the shared particle buffer at 20000 × 7
     * floats.
     */
    private val maxParticles = 20000
    /**
     * Cap on samples per trail, and the minimum trail buffer size of 200 × 6 floats.
     */
    private val maxTrailLength = 200

    /**
     * Live particles. Their positions are recomputed every frame from spawn data, and a particle
     * is dropped once it leaves the padded screen bounds.
     */
    private val particles = ArrayList<Flower>()
    /**
     * Source of each particle's spawnIndex. Petals and flowers share the counter, and a flower's
     * index is also its key in trailsByParticle.
     */
    private var nextParticleId = 0

    /**
     * With an interval of 1, frameCounter wraps every frame, so trail samples are taken each
     * frame.
     */
    private val spawnInterval = 1
    private var frameCounter = 0

    /**
     * Sent to the particle shader as u_BaseSize; petals get 0.2 of it, that is 9 instead of 45.
     */
    private val particleSize = 45.0f
    private val particleGrowth = 0.85f

    private val baseSpeedScale = 0.55f
    /**
     * Seconds a trail sample survives before onDrawFrame prunes it.
     */
    private val trailLifetime = 1.5f
    /** How long a trail point lives: DistanceFilter reads [trailLifetime] under this name. */
    val trailSpeed: Float get() = trailLifetime

    /**
     * Largest cursor step, in world units, before spawning is subdivided along the path; a move of
     * 0.1 gives 0.1 / 0.04 = 2 steps and 3 spawn points.
     */
    private val trailSampleSpacing = 0.04f

    private val lightColor = floatArrayOf(0.4f, 0.85f, 1.0f, 0.95f)

    /**
     * Samples of the cursor's own path, added only while the hand is active and moving; it is
     * cleared when the last hand goes away.
     */
    private val mainTrail = ArrayList<TrailSample>()
    /**
     * One trail per flower (never per petal), keyed by the flower's spawnIndex. An entry is
     * removed when its flower is culled or when all its samples have aged out.
     */
    private val trailsByParticle = LinkedHashMap<Int, ArrayList<TrailSample>>()

    private val trailSinAmplitude = 0.08f
    private val trailSinFrequency = 3.5f

    /**
     * Half the side of the light quad drawn at the cursor, in world units.
     */
    private val quadHalfSize = 0.05f

    /**
     * Set in onSurfaceChanged. The half extents are the visible world size at the z = 0 plane, and
     * they bound spawning steering, culling and pan tracking.
     */
    private var aspectRatio = 1.0f
    private var halfWidth = 1.0f
    private var halfHeight = 1.0f

    /**
     * Cursor and target positions are written by hand callbacks and read by the draw loop, hence
     * volatile; the prev* copies hold last frame's values for motion deltas.
     */
    @Volatile private var currentX = 0f
    @Volatile private var currentY = 0f
    private var prevX = 0f
    private var prevY = 0f
    @Volatile private var targetX = 0f
    @Volatile private var targetY = 0f
    private var prevTargetX = 0f
    private var prevTargetY = 0f
    /**
     * speed and angle are the magnitude and direction of the last target change, measured per
     * frame rather than per second; spawning reads angle as its base direction.
     */
    private var speed = 0f
    private var angle = 0f
    /**
     * True while at least one hand is tracked or a pan is in progress; it gates cursor easing,
     * spawning, the main trail and the light quad.
     */
    @Volatile private var handActive = false

    /**
     * Scratch matrices shared by the trail, particle and light passes; the text pass uses its own
     * set because it has a different camera and projection.
     */
    private val projectionMatrix = FloatArray(16)
    private val textProjectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    private val textViewMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textMvpMatrix = FloatArray(16)

    /**
     * Copies data into a direct, native-order buffer (4 bytes per float) and rewinds it, which is
     * the form glVertexAttribPointer reads from a client-side array.
     */
    private fun toFloatBuffer(data: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(data)
        buffer.position(0)
        return buffer
    }

    private fun applyTextConfig(textAndSizes: Pair<List<String>, List<String>>) {
        val texts = textAndSizes.first
        val sizesStr = textAndSizes.second
        val sizes = sizesStr.map { it.replace("f", "").toFloatOrNull() ?: 100f }
    }

    /** The text's typeface (FlowerTemplateFragment sets it on the GL thread): the text is laid out again with it. */
    fun setFont(typeface: Typeface) {
        textTypeface = typeface
        textPending = true
    }

    override fun onPickImage() {

    }

    /**
     * Sets alpha blending and LEQUAL depth testing, builds the shader programs, uploads textures
     * and prepares the light quad. It starts with no text points.
     */
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthFunc(GLES20.GL_LEQUAL)

        // Restarting the clock here makes onDrawFrame times and particle spawn times share one
        // origin; particle positions depend on that difference.
        startTimeNanos = SystemClock.elapsedRealtimeNanos()

        // A location lookup returns -1 when the linked program lacks that name, and GL ignores
        // uniform or attribute calls made with -1.
        particleProgram = ShaderLoader.linkProgram(NativeLib.getVertexShaderSource( NativeLib.FLOWER_VFX), NativeLib.getFragmentShaderSource( NativeLib.FLOWER_VFX))
        particleMvpLocation = GLES20.glGetUniformLocation(particleProgram, "u_Matrix")
        particleTimeLocation = GLES20.glGetUniformLocation(particleProgram, "u_Time")
        particleGrowthLocation = GLES20.glGetUniformLocation(particleProgram, "u_ScaleGrowth")
        particleBaseSizeLocation = GLES20.glGetUniformLocation(particleProgram, "u_BaseSize")
        particleTextureLocation = GLES20.glGetUniformLocation(particleProgram, "u_TextureUnit")
        particlePositionLocation = GLES20.glGetAttribLocation(particleProgram, "a_Position")
        particleColorLocation = GLES20.glGetAttribLocation(particleProgram, "a_Color")
        particleStartTimeLocation = GLES20.glGetAttribLocation(particleProgram, "a_ParticleStartTime")

        trailProgram = ShaderLoader.linkProgram(NativeLib.getVertexShaderSource( NativeLib.FLOWER_VFX_TRAIL), NativeLib.getFragmentShaderSource( NativeLib.FLOWER_VFX_TRAIL))
        trailMvpLocation = GLES20.glGetUniformLocation(trailProgram, "u_Matrix")
        trailTimeLocation = GLES20.glGetUniformLocation(trailProgram, "u_Time")
        trailSinAmplitudeLocation = GLES20.glGetUniformLocation(trailProgram, "u_SinAmplitude")
        trailSinFrequencyLocation = GLES20.glGetUniformLocation(trailProgram, "u_SinFrequency")
        trailPositionLocation = GLES20.glGetAttribLocation(trailProgram, "a_Position")
        trailStartTimeLocation = GLES20.glGetAttribLocation(trailProgram, "a_TrailStartTime")
        trailAngleLocation = GLES20.glGetAttribLocation(trailProgram, "a_DirectionAngle")
        trailDistanceLocation = GLES20.glGetAttribLocation(trailProgram, "a_DistanceFromSpawn")

        lightProgram = ShaderLoader.linkProgram(NativeLib.getVertexShaderSource( NativeLib.FLOWER_VFX_LIGHT), NativeLib.getFragmentShaderSource( NativeLib.FLOWER_VFX_LIGHT))
        lightMvpLocation = GLES20.glGetUniformLocation(lightProgram, "u_Matrix")
        lightColorLocation = GLES20.glGetUniformLocation(lightProgram, "u_Color")
        lightTimeLocation = GLES20.glGetUniformLocation(lightProgram, "u_Time")
        lightPositionLocation = GLES20.glGetAttribLocation(lightProgram, "a_Position")
        lightTexCoordLocation = GLES20.glGetAttribLocation(lightProgram, "a_TexCoord")

        // Petal resources are loaded before flower resources, so when loadedTextures falls back to
        // its first value it picks a petal texture.
        val allTextures = petalTextureIds + flowerTextureIds
        for (id in allTextures) {
            val textureHandle = IntArray(1)
            GLES20.glGenTextures(1, textureHandle, 0)
            val textureId = if (textureHandle[0] == 0) {
                Log.w("TextureHelper", "Could not generate a new OpenGL texture object.")
                0
            } else {
                val options = BitmapFactory.Options()
                // Turning density scaling off keeps the decoded bitmap at the resource's own pixel
                // size.
                options.inScaled = false
                val bitmap = BitmapFactory.decodeResource(context.resources, id, options)
                if (bitmap != null) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0])
                    // A mipmapped min filter needs the glGenerateMipmap call below; without mip
                    // levels the texture would be incomplete and would sample as black.
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR)
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
                    // The pixels are already copied into GL by texImage2D, so the bitmap can be
                    // freed before the texture is unbound.
                    bitmap.recycle()
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                    textureHandle[0]
                } else {
                    Log.w("TextureHelper", "Resource ID $id could not be decoded.")
                    // A texture that cannot be decoded is deleted and left out of loadedTextures,
                    // so sprites never bind an empty texture name.
                    GLES20.glDeleteTextures(1, textureHandle, 0)
                    0
                }
            }
            if (textureId != 0) {
                loadedTextures[id] = textureId
            }
        }

        // Four vertices of 5 floats each, position xyz then texture uv, in triangle-strip order,
        // making a square of side 0.1 centred on the origin.
        val s = quadHalfSize
        quadBuffer = toFloatBuffer(
            floatArrayOf(
                -s, -s, 0.0f, 0.0f, 0.0f,
                 s, -s, 0.0f, 1.0f, 0.0f,
                -s,  s, 0.0f, 0.0f, 1.0f,
                 s,  s, 0.0f, 1.0f, 1.0f
            )
        )

        textProgram = ShaderLoader.linkProgram(NativeLib.getVertexShaderSource( NativeLib.BASE_NO_TXT), NativeLib.getFragmentShaderSource( NativeLib.BASE_NO_TXT))
        textMvpLocation = GLES20.glGetUniformLocation(textProgram, "uMVPMatrix")
        textPositionLocation = GLES20.glGetAttribLocation(textProgram, "vPosition")
        textColorLocation = GLES20.glGetUniformLocation(textProgram, "vColor")
        textPointSizeLocation = GLES20.glGetUniformLocation(textProgram, "uPointSize")
        textTimeLocation = GLES20.glGetUniformLocation(textProgram, "uTime")
        // With an empty list textCount becomes 0, which keeps the text pass off until textPending
        // triggers a layout.
        setTextTargets(ArrayList())
    }

    /**
     * Keeps the vertical frustum fixed and widens it by the aspect ratio, so a portrait screen
     * shows less world in x than in y.
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // For example, 1080 × 1920 gives aspectRatio 0.5625.
        aspectRatio = width.toFloat() / height.toFloat()
        val nearZ = 3.0f
        val farZ = 10.0f
        // The eye sits 5 units from the z = 0 plane and the near plane is 3 units away with top 1,
        // so the visible half-height at z = 0 is 5 / 3 ≈ 1.6667. halfWidth is that times the
        // aspect, about 0.9375 for the example above.
        val top = 1.6666666f
        halfHeight = top
        halfWidth = top * aspectRatio
        Matrix.frustumM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, nearZ, farZ)

        // Same shape as the effect frustum but spanning 2 to 200, to fit the text camera placed 25
        // units from its scene.
        Matrix.frustumM(textProjectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, 2f, 200f)
    }

    /**
     * Uploads one trail as interleaved vertices (x, y, z = 0, sample time, direction angle,
     * cumulative length) and draws them as a connected line strip; the trail program and its
     * uniforms must already be active.
     */
    private fun drawTrails(trails: List<TrailSample>) {
        val vertexCount = trails.size
        val data = FloatArray(vertexCount * 6)
        for (i in trails.indices) {
            val sample = trails[i]
            val offset = i * 6
            data[offset] = sample.x
            data[offset + 1] = sample.y
            data[offset + 2] = 0.0f
            data[offset + 3] = sample.time
            data[offset + 4] = sample.angle
            data[offset + 5] = sample.length
        }
        // Grows to at least 1200 floats so that common trails reuse one allocation; a longer trail
        // gets a buffer exactly its size.
        val buffer = if (trailBuffer == null || trailBuffer!!.capacity() < data.size) {
            val newCapacity = maxOf(data.size, maxTrailLength * 6)
            toFloatBuffer(FloatArray(newCapacity)).also { trailBuffer = it }
        } else {
            trailBuffer!!
        }
        buffer.clear()
        buffer.put(data)
        buffer.position(0)
        // 6 floats × 4 bytes. Each attribute below reads the same memory through a duplicate view
        // whose position is its float offset in the vertex.
        val stride = 6 * 4
        GLES20.glEnableVertexAttribArray(trailPositionLocation)
        GLES20.glVertexAttribPointer(trailPositionLocation, 3, GLES20.GL_FLOAT, false, stride, buffer)
        GLES20.glEnableVertexAttribArray(trailStartTimeLocation)
        // The duplicate shares the contents but has its own position, so moving it to float 3 does
        // not disturb the position pointer passed above.
        buffer.duplicate().also { it.position(3) }.also {
            GLES20.glVertexAttribPointer(trailStartTimeLocation, 1, GLES20.GL_FLOAT, false, stride, it)
        }
        GLES20.glEnableVertexAttribArray(trailAngleLocation)
        buffer.duplicate().also { it.position(4) }.also {
            GLES20.glVertexAttribPointer(trailAngleLocation, 1, GLES20.GL_FLOAT, false, stride, it)
        }
        GLES20.glEnableVertexAttribArray(trailDistanceLocation)
        buffer.duplicate().also { it.position(5) }.also {
            GLES20.glVertexAttribPointer(trailDistanceLocation, 1, GLES20.GL_FLOAT, false, stride, it)
        }
        // A line strip joins consecutive samples in list order, which is the order they were
        // recorded in.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertexCount)
        GLES20.glDisableVertexAttribArray(trailPositionLocation)
        GLES20.glDisableVertexAttribArray(trailStartTimeLocation)
        GLES20.glDisableVertexAttribArray(trailAngleLocation)
        GLES20.glDisableVertexAttribArray(trailDistanceLocation)
    }

    /**
     * Adds up to two flowers per call, each with up to two petals, all starting at (spawnX,
     * spawnY) at currentTime. Directions are bent slightly toward the nearest screen edge and then
     * randomly spread.
     */
    private fun spawnParticles(currentTime: Float, spawnX: Float, spawnY: Float) {
        // At or over the cap nothing is spawned.
        if (particles.size >= maxParticles) return

        // At most two rounds, fewer when the cap is close. Only the petal adds check the cap, so
        // the flower added in each round is not limited by it.
        val spawnCount = minOf(2, maxParticles - particles.size)

        val baseAngle = angle
        val turnStrength = 0.22f
        val spreadAngle = 0.55f
        val angleVariation = 0.6f
        // Steer the emission slightly toward the nearest screen edge
        val centerDistances = floatArrayOf(
            halfWidth - currentX,
            halfWidth + currentX,
            halfHeight - currentY,
            halfHeight + currentY
        )
        // The array always has four entries, so minOrNull never yields null here.
        val minCenterDistance = centerDistances.minOrNull() ?: centerDistances[0]
        // Edge distances are tested in the order right, left, top, bottom; on a tie the first
        // match wins. For example, currentX 0.8 with halfWidth 0.9375 leaves 0.1375 to the right
        // edge, which selects angle 0, pointing along +x.
        val towardCentered = when (minCenterDistance) {
            centerDistances[0] -> 0.0f
            centerDistances[1] -> Math.PI.toFloat()
            centerDistances[2] -> (Math.PI / 2).toFloat()
            else -> -(Math.PI / 2).toFloat()
        }
        // The difference is wrapped into [-π, π] so that steering always turns the short way
        // around the circle.
        var angleDiff = towardCentered - baseAngle
        while (angleDiff > Math.PI.toFloat()) angleDiff -= (2 * Math.PI).toFloat()
        while (angleDiff < -Math.PI.toFloat()) angleDiff += (2 * Math.PI).toFloat()
        // Turns 22% of the way toward the edge direction. For example, base π/2 and target 0 give
        // a difference of -π/2, so the steer angle is about 1.571 - 0.346 = 1.225 radians.
        val steerAngle = baseAngle + angleDiff * turnStrength

        for (i in 0 until spawnCount) {
            val jitter = (Random.nextFloat() - 0.5f) * 2f
            val shootAngle = steerAngle + jitter * spreadAngle
            // Gives a flower speed between 0.75 × 0.55 = 0.4125 and 1.25 × 0.55 = 0.6875 world
            // units per second.
            val particleSpeed = (Random.nextFloat() * 0.5f + 0.75f) * baseSpeedScale
            val mainFlowerTextureId = flowerTextureIds.random()
            // If the picked resource failed to load, the first loaded texture is used, and 0 if
            // none loaded; the draw pass skips texture 0.
            val textureId = loadedTextures[mainFlowerTextureId] ?: loadedTextures.values.firstOrNull() ?: 0
            // Petals spread up to ±0.3 radians around their flower's direction and move at 0.7 to
            // 1.1 times its speed.
            for (p in 0 until 2) {
                if (particles.size < maxParticles) {
                    val petalTextureId = petalTextureIds.random()
                    val petalId = loadedTextures[petalTextureId] ?: loadedTextures.values.firstOrNull() ?: 0
                    val petalIndex = nextParticleId++
                    val petalAngle = (Random.nextFloat() - 0.5f) * angleVariation + shootAngle
                    val petalSpeed = (Random.nextFloat() * 0.4f + 0.7f) * particleSpeed
                    particles.add(
                        Flower(
                            spawnX,
                            spawnY,
                            spawnX,
                            spawnY,
                            petalSpeed,
                            petalAngle,
                            currentTime,
                            Random.nextFloat(),
                            floatArrayOf(1.0f, 1.0f, 1.0f),
                            petalIndex,
                            petalId,
                            true
                        )
                    )
                }
            }
            // The flower takes the ID after its petals; the trail entry below is keyed by that
            // same ID, nextParticleId - 1.
            particles.add(
                Flower(
                    spawnX,
                    spawnY,
                    spawnX,
                    spawnY,
                    particleSpeed,
                    shootAngle,
                    currentTime,
                    Random.nextFloat(),
                    floatArrayOf(1.0f, 1.0f, 1.0f),
                    nextParticleId++,
                    textureId,
                    false
                )
            )
            // Starts empty. Because this runs after the frame's pruning pass, the list survives
            // until the next frame's particle loop adds its first sample.
            trailsByParticle[nextParticleId - 1] = ArrayList()
        }
    }

    /**
     * Each input point is [x, y, z] and becomes a target. Every point also gets a random start in
     * the ±10 cube, which is copied as its current position, so the text assembles from scattered
     * points.
     */
    private fun setTextTargets(points: ArrayList<FloatArray>) {
        textCount = points.size
        // Empty input leaves the previous arrays in place but unused, because only textCount gates
        // drawing.
        if (textCount == 0) return
        textTargetPos = FloatArray(textCount * 3)
        textRandomPos = FloatArray(textCount * 3)
        textCurrentPos = FloatArray(textCount * 3)
        for (i in 0 until textCount) {
            val posDiff = points[i]
            val baseIndex = i * 3
            textTargetPos[baseIndex] = posDiff[0]
            textTargetPos[baseIndex + 1] = posDiff[1]
            textTargetPos[baseIndex + 2] = posDiff[2]
            textRandomPos[baseIndex] = (Math.random().toFloat() - 0.5f) * 20f
            textRandomPos[baseIndex + 1] = (Math.random().toFloat() - 0.5f) * 20f
            textRandomPos[baseIndex + 2] = (Math.random().toFloat() - 0.5f) * 20f
            textCurrentPos[baseIndex] = textRandomPos[baseIndex]
            textCurrentPos[baseIndex + 1] = textRandomPos[baseIndex + 1]
            textCurrentPos[baseIndex + 2] = textRandomPos[baseIndex + 2]
        }
        // 3 floats × 4 bytes per point; refilled from textCurrentPos every frame.
        textVertexBuffer = ByteBuffer.allocateDirect(textCount * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer()
    }

    /**
     * Runs in a fixed order: ease the cursor, move and cull particles while sampling flower
     * trails, prune trails, spawn along the cursor path, then draw trails, sprites, the light quad
     * and finally the text points.
     */
    override fun onDrawFrame(gl: GL10) {
        // Only the depth buffer is cleared at the start of the frame.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

        // Seconds since onSurfaceCreated, the same clock as the spawn and trail times stored in
        // particles and samples.
        val currentTime = (SystemClock.elapsedRealtimeNanos() - startTimeNanos) / 1_000_000_000f

        // The target's change since last frame gives speed and direction. The cursor then eases
        // toward the target pushed a little further along that change, so it slightly leads the
        // hand.
        if (handActive) {
            val targetDiffX = targetX - prevTargetX
            val targetDiffY = targetY - prevTargetY
            prevTargetX = targetX
            prevTargetY = targetY
            val diffMag = sqrt(targetDiffX * targetDiffX + targetDiffY * targetDiffY)
            // Below this change the heading is kept from earlier frames and only the speed drops
            // to 0.
            if (diffMag > 0.000001f) {
                speed = diffMag
                angle = atan2(targetDiffY, targetDiffX)
            } else {
                speed = 0f
            }

            // A larger push-ahead is used for slow moves (change ≤ 0.01) and a smaller one for
            // fast moves.
            val leadStrength = if (diffMag > 0.01f) 0.15f else 0.3f
            val leadX = targetX + leadStrength * targetDiffX
            val leadY = targetY + leadStrength * targetDiffY
            val lerpStrengthValue = if (diffMag > 0.01f) 0.45499998f else 0.35f
            val lerpStrength = RangeUtils.computeBlend(lerpStrengthValue, 0.6f)
            // Saved before moving so that the spawn pass can subdivide the path from prevX/prevY
            // to the new cursor.
            prevX = currentX
            prevY = currentY
            currentX = MathUtils2.lerp(leadX, currentX, lerpStrength, currentX)
            currentY = MathUtils2.lerp(leadY, currentY, lerpStrength, currentY)
        }

        // Particles are culled only after going 0.5 units beyond the visible half extents, so they
        // leave the screen before disappearing.
        val boundMinX = -halfWidth - 0.5f
        val boundMaxX = halfWidth + 0.5f
        val boundMinY = -halfHeight - 0.5f
        val boundMaxY = halfHeight + 0.5f

        // With spawnInterval 1 this is true every frame.
        val shouldSpawn = ++frameCounter >= spawnInterval
        if (shouldSpawn) frameCounter = 0

        val particleIter = particles.iterator()
        while (particleIter.hasNext()) {
            val flower = particleIter.next()
            // Position is computed directly from elapsed time, speed and angle rather than by
            // stepping, so it does not depend on frame rate or on earlier frames.
            val particleElapsed = currentTime - flower.spawnTime
            val distance = flower.speed * particleElapsed
            flower.x = flower.spawnX + distance * cos(flower.shootAngle)
            flower.y = flower.spawnY + distance * sin(flower.shootAngle)

            val outOfBoundsX = flower.x < boundMinX || flower.x > boundMaxX
            val outOfBoundsY = flower.y < boundMinY || flower.y > boundMaxY
            // A culled flower's trail is dropped along with it. For a petal the key matches no
            // trail, so the remove does nothing.
            if (outOfBoundsX || outOfBoundsY) {
                particleIter.remove()
                trailsByParticle.remove(flower.spawnIndex)
                continue
            }

            // Each flower gets at most one sample per frame, and none once its trail holds 200
            // samples or its entry is gone.
            if (shouldSpawn && !flower.isPetal) {
                val trail = trailsByParticle[flower.spawnIndex]
                if (trail != null && trail.size < maxTrailLength) {
                    // Each sample stores the path length so far: the previous sample's length plus
                    // the straight step from it. For example, samples at (0,0), (0.3,0.4),
                    // (0.6,0.8) get lengths 0, 0.5 and 1.0.
                    val prevLength = if (trail.isEmpty()) {
                        0f
                    } else {
                        val lastTrace = trail.last()
                        val segmentDx = flower.x - lastTrace.x
                        val segmentDy = flower.y - lastTrace.y
                        lastTrace.length + sqrt(segmentDx * segmentDx + segmentDy * segmentDy)
                    }
                    trail.add(TrailSample(flower.x, flower.y, currentTime, flower.shootAngle, prevLength))
                }
            }
        }

        // Drop trail samples that have outlived their lifetime
        mainTrail.removeAll { currentTime - it.time > trailLifetime }
        // Age-based pruning keeps each trail to about the last 1.5 seconds of samples.
        for (trail in trailsByParticle.values) {
            trail.removeAll { currentTime - it.time > trailLifetime }
        }
        // Removing emptied entries means a flower whose samples all aged out gets no new trail
        // samples, because the sampling step above skips missing entries.
        val trailIterator = trailsByParticle.entries.iterator()
        while (trailIterator.hasNext()) {
            val trail = trailIterator.next()
            if (trail.value.isEmpty()) {
                trailIterator.remove()
            }
        }

        // A sample is added only when the per-frame target change exceeds 0.015, so a near-still
        // hand neither extends the main trail nor spawns particles.
        if (handActive && speed > 0.015f) {
            if (mainTrail.size < maxTrailLength) {
                // speed is above 0.015 here, so this always takes angle.
                val sampleAngle = if (speed > 0.000001f) angle else 0f
                val trailLength = if (mainTrail.isEmpty()) {
                    0f
                } else {
                    val lastMain = mainTrail.last()
                    val distDx = currentX - lastMain.x
                    val distDy = currentY - lastMain.y
                    lastMain.length + sqrt(distDx * distDx + distDy * distDy)
                }
                mainTrail.add(TrailSample(currentX, currentY, currentTime, sampleAngle, trailLength))
            }
            val moveDx = currentX - prevX
            val moveDy = currentY - prevY
            val moveDist = sqrt(moveDx * moveDx + moveDy * moveDy)
            // Fast moves are split so that particles fill the path instead of clumping at frame
            // ends.
            if (moveDist > trailSampleSpacing) {
                val steps = (moveDist / trailSampleSpacing).toInt()
                val totalSteps = steps + 1
                for (i in 0 until totalSteps) {
                    // With steps = 2, t takes 0, 0.5 and 1, covering both ends. Here moveDist is
                    // above the spacing, so steps is at least 1 and the division is safe.
                    val t = if (totalSteps > 1) i.toFloat() / steps else 1f
                    spawnParticles(currentTime, prevX + moveDx * t, prevY + moveDy * t)
                }
            } else {
                // A slow move spawns only at the current cursor.
                spawnParticles(currentTime, currentX, currentY)
            }
        }

        // The eye is at z = -5 looking toward the origin with +y up, so world +x appears toward
        // the screen's left.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f)

        // Every trail uses the same uniforms, so they are set once before drawing the main trail
        // and then each flower's trail; a strip needs at least two samples.
        if (trailProgram != 0) {
            GLES20.glUseProgram(trailProgram)
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            // Passes a copy of mvpMatrix as input, because Matrix.multiplyMM gives undefined
            // results when the result array overlaps an input.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            GLES20.glUniformMatrix4fv(trailMvpLocation, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(trailTimeLocation, currentTime)
            GLES20.glUniform1f(trailSinAmplitudeLocation, trailSinAmplitude)
            GLES20.glUniform1f(trailSinFrequencyLocation, trailSinFrequency)
            // Sets the width for all trail line strips drawn this frame.
            GLES20.glLineWidth(4.0f)
            if (mainTrail.size >= 2) {
                drawTrails(mainTrail)
            }
            for (trail in trailsByParticle.values) {
                if (trail.size >= 2) {
                    drawTrails(trail)
                }
            }
        }

        // Sprites are drawn only when at least one texture loaded, since every group binds its own
        // texture.
        if (particles.isNotEmpty() && particleProgram != 0 && loadedTextures.isNotEmpty()) {
            // Grouping by texture and by petal flag lets each group be one GL_POINTS call with its
            // own texture and base size. LinkedHashMap keeps groups in first-seen order.
            val particlesByTexture = LinkedHashMap<Pair<Int, Boolean>, ArrayList<Flower>>()
            for (flower in particles) {
                val key = flower.textureId to flower.isPetal
                particlesByTexture.getOrPut(key) { ArrayList() }.add(flower)
            }
            GLES20.glUseProgram(particleProgram)
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            GLES20.glUniformMatrix4fv(particleMvpLocation, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(particleTimeLocation, currentTime)
            GLES20.glUniform1f(particleGrowthLocation, particleGrowth)
            GLES20.glUniform1f(particleBaseSizeLocation, particleSize)
            val stride = 7 * 4
            for ((key, list) in particlesByTexture) {
                val textureId = key.first
                val isPetal = key.second
                // Texture 0 means nothing loaded for these particles, so the group is skipped
                // instead of being drawn untextured.
                if (textureId == 0) continue
                val data = FloatArray(list.size * 7)
                for (i in list.indices) {
                    val particle = list[i]
                    val offset = i * 7
                    data[offset] = particle.x
                    data[offset + 1] = particle.y
                    data[offset + 2] = 0.0f
                    data[offset + 3] = particle.color[0]
                    data[offset + 4] = particle.color[1]
                    data[offset + 5] = particle.color[2]
                    data[offset + 6] = particle.spawnTime
                }
                // Sized for the full particle cap the first time, so later groups and frames reuse
                // it unless a group is larger.
                val buffer = if (particleBuffer == null || particleBuffer!!.capacity() < data.size) {
                    val newCapacity = maxOf(data.size, maxParticles * 7)
                    toFloatBuffer(FloatArray(newCapacity)).also { particleBuffer = it }
                } else {
                    particleBuffer!!
                }
                buffer.clear()
                buffer.put(data)
                buffer.position(0)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
                GLES20.glUniform1i(particleTextureLocation, 0)
                // Overrides the base size set above, group by group: 9 for petals and 45 for
                // flowers.
                val sizeScale = if (isPetal) 0.2f else 1.0f
                GLES20.glUniform1f(particleBaseSizeLocation, particleSize * sizeScale)
                GLES20.glEnableVertexAttribArray(particlePositionLocation)
                GLES20.glVertexAttribPointer(particlePositionLocation, 3, GLES20.GL_FLOAT, false, stride, buffer)
                GLES20.glEnableVertexAttribArray(particleColorLocation)
                buffer.duplicate().also { it.position(3) }.also {
                    GLES20.glVertexAttribPointer(particleColorLocation, 3, GLES20.GL_FLOAT, false, stride, it)
                }
                GLES20.glEnableVertexAttribArray(particleStartTimeLocation)
                buffer.duplicate().also { it.position(6) }.also {
                    GLES20.glVertexAttribPointer(particleStartTimeLocation, 1, GLES20.GL_FLOAT, false, stride, it)
                }
                // Each particle is one point whose colour is (1, 1, 1) and whose spawn time lets
                // the shader age it against u_Time.
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, list.size)
                GLES20.glDisableVertexAttribArray(particlePositionLocation)
                GLES20.glDisableVertexAttribArray(particleColorLocation)
                GLES20.glDisableVertexAttribArray(particleStartTimeLocation)
            }
        }

        // Requires loaded textures as well as an active hand, although the light pass itself binds
        // no texture.
        if (handActive && loadedTextures.isNotEmpty()) {
            if (lightProgram != 0) {
                GLES20.glUseProgram(lightProgram)
                Matrix.setIdentityM(modelMatrix, 0)
                // The quad is built around the origin, so translating the model matrix places it
                // at the cursor.
                Matrix.translateM(modelMatrix, 0, currentX, currentY, 0.0f)
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
                GLES20.glUniformMatrix4fv(lightMvpLocation, 1, false, mvpMatrix, 0)
                GLES20.glUniform4fv(lightColorLocation, 1, lightColor, 0)
                GLES20.glUniform1f(lightTimeLocation, currentTime)
                quadBuffer?.let { buffer ->
                    buffer.position(0)
                    GLES20.glEnableVertexAttribArray(lightPositionLocation)
                    // Each vertex is 5 floats, or 20 bytes; the uv view starts 3 floats in.
                    GLES20.glVertexAttribPointer(lightPositionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, buffer)
                    buffer.duplicate().also { it.position(3) }.also { texBuffer ->
                        GLES20.glEnableVertexAttribArray(lightTexCoordLocation)
                        GLES20.glVertexAttribPointer(lightTexCoordLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, texBuffer)
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    GLES20.glDisableVertexAttribArray(lightPositionLocation)
                    GLES20.glDisableVertexAttribArray(lightTexCoordLocation)
                }
            }
        }

        // Rebuilds the text points. The text is drawn white, centred, into a 1024 × 512 bitmap,
        // and the lit pixels become 3D targets.
        if (textPending) {
            val contentToRender = currentText
            val lineSpacing = 90f
            val textBomMargin = 30f
            // A new ARGB bitmap starts fully transparent, so untouched pixels read back with red 0
            // and are not sampled as text.
            val textBitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(textBitmap)

            val paint = MathUtils2.createPaint(Color.WHITE).apply {
                typeface = textTypeface
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }

            val centerX = 1024f / 2f
            val centerY = 512f / 2f
            var currentY = centerY

            // Each primary line takes 90 px, and each secondary line takes 0.8 × 90 = 72 px.
            val totalTextHeight = (contentToRender.lines.size * lineSpacing) * 1.0f
            var nextTextHeight = 0f

            // The secondary text is drawn below the primary one
            val isSwapping = contentToRender === primaryText && nextText.lines.isNotEmpty() && nextText.lines[0].isNotEmpty()

            if (isSwapping) {
                nextTextHeight = (nextText.lines.size * (lineSpacing * 0.8f)) * 1.0f
            }

            val vSpace = if (isSwapping) textBomMargin else 0f
            // Centres both blocks vertically. For example, two primary lines (180), one secondary
            // line (72) and the 30 px gap give 256 - 282 / 2 = 115; the first line then starts at
            // 145.
            val block1StartY = currentY - ((totalTextHeight + (nextTextHeight + vSpace)) / 2f)

            currentY = block1StartY + textBomMargin

            // Lines wider than 80% of the bitmap (819.2 px) are shrunk to fit. For example, a line
            // measuring 1000 px at size 85 drops to 85 × 0.8192 ≈ 69.6.
            val maxWidth = 1024f * 0.8f

            contentToRender.lines.forEachIndexed { index, text ->
                val size = contentToRender.sizes.getOrElse(index) { 85f }
                paint.textSize = size

                val targetWidth = paint.measureText(text)
                // The shrink is derived from the width measured at the requested size; for a given
                // font, text width grows linearly with text size.
                if (targetWidth > maxWidth) {
                    val scale = maxWidth / targetWidth
                    paint.textSize = size * scale
                }

                // drawText takes a baseline, so half the text size is added to place the glyphs
                // roughly around the slot's y.
                canvas.drawText(text, centerX, currentY + (paint.textSize / 2), paint)
                currentY += lineSpacing
            }
            currentY += vSpace

            if (isSwapping) {
                // The secondary lines use 0.8 of the primary's first size, or 68 when no size is
                // given.
                val type2Size = contentToRender.sizes.getOrElse(0) { 85f } * 0.8f

                nextText.lines.forEach { text ->
                    paint.textSize = type2Size

                    val targetWidth = paint.measureText(text)
                    if (targetWidth > maxWidth) {
                        val scale = maxWidth / targetWidth
                        paint.textSize = type2Size * scale
                    }

                    canvas.drawText(text, centerX, currentY + (paint.textSize / 2), paint)
                    currentY += lineSpacing * 0.8f
                }
            }

            // Reads the whole bitmap once as packed ARGB ints; the loops below index it as y ×
            // 1024 + x.
            val colors = IntArray(1024 * 512)
            textBitmap.getPixels(colors, 0, 1024, 0, 0, 1024, 512)
            val points = ArrayList<FloatArray>()
            val step = 2
            val coreDepthRange = 0.2f
            val coreYBase = -0.1f
            val scale = 85f
            val outlineSteps = 15
            val coreSteps = 2

            // Sample the rendered text; edge pixels get more depth layers than interior ones
            for (y in 0 until 512 step step) {
                // Sampling every second pixel in each direction checks 512 × 256 positions.
                for (x in 0 until 1024 step step) {
                    val pixel = colors[y * 1024 + x]
                    // The text is white on transparent, so a red channel above 128 marks a lit
                    // pixel.
                    val isText = Color.red(pixel) > 128
                    if (isText) {
                        // A lit sample is an edge when any neighbour one step away is outside the
                        // bitmap or unlit.
                        val isEdge = listOf(
                            x - step to y,
                            x + step to y,
                            x to y - step,
                            x to y + step
                        ).any { (px, py) ->
                            px !in 0 until 1024 ||
                            py !in 0 until 512 ||
                            Color.red(colors[py * 1024 + px]) <= 128
                        }

                        // 85 px per world unit, centred on the bitmap, with y flipped so that up
                        // is positive. x spans about ±6.02 and y about ±3.01.
                        val posX = (x - centerX) / scale
                        val posY = -(y - centerY) / scale

                        // Edge samples get 15 points spread in z and interior samples get 2, so
                        // outlines look thicker and deeper than fills.
                        val steps = if (isEdge) outlineSteps else coreSteps
                        // The layers span z from -0.1 to 0.1. With 15 layers the step is 0.2 / 14
                        // ≈ 0.0143; with 2 the layers sit at exactly -0.1 and 0.1.
                        val depthStep = if (steps > 1) coreDepthRange / (steps - 1) else 0f
                        val lipstickJitter = if (isEdge) 0.025f else 0.02f

                        for (i in 0 until steps) {
                            val z = coreYBase + (i * depthStep)
                            // Layers alternate their xy offset in sign, so stacked points zigzag
                            // instead of lining up exactly.
                            val jitterX = if (i % 2 == 0) lipstickJitter else -lipstickJitter
                            val jitterY = if (i % 2 == 0) -lipstickJitter else lipstickJitter
                            points.add(floatArrayOf(posX + jitterX, posY + jitterY, z))
                        }
                    }
                }
            }
            // The bitmap is freed as soon as its pixels are copied out.
            textBitmap.recycle()
            setTextTargets(points)

            // The flag is cleared only after new targets exist, so a font change made during
            // layout raises it again and the text is rebuilt next frame.
            textPending = false
            textRevealProgress = 0f
        }

        // The reveal grows by 0.05 per frame, so the points finish moving to their targets after
        // 20 frames. Alpha follows the same value up to 0.9.
        if (textCount != 0) {
            textRevealProgress += 0.05f
            if (textRevealProgress > 1f) textRevealProgress = 1f
            GLES20.glUseProgram(textProgram)
            // A separate time in seconds that wraps every 100 seconds, so the float keeps its
            // precision.
            val textTime = (android.os.SystemClock.uptimeMillis() % 100000L) / 1000.0f
            GLES20.glUniform1f(textTimeLocation, textTime)
            Matrix.setLookAtM(textViewMatrix, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1.0f, 0f)
            Matrix.setIdentityM(textModelMatrix, 0)
            // The whole text block is shifted 6.5 units down in its own scene, which the text
            // camera at z = 25 shows at about 12.5 units half-height.
            Matrix.translateM(textModelMatrix, 0, 0f, -6.5f, 0f)
            val buffer = textVertexBuffer
            buffer.position(0)
            val interpolationSpeed = 0.15f
            for (i in 0 until textCount * 3) {
                val target = textTargetPos[i]
                val start = textRandomPos[i]
                // jumpPos is where the point would be at this reveal fraction on a straight line
                // from its start to its target; MathUtils2.lerp then blends the current position
                // with it using 0.15.
                val jumpPos = start + (target - start) * textRevealProgress
                textCurrentPos[i] = MathUtils2.lerp(jumpPos, textCurrentPos[i], interpolationSpeed, textCurrentPos[i])
            }
            // The whole array is copied in each frame, so the buffer always holds exactly
            // textCount × 3 floats.
            buffer.put(textCurrentPos).position(0)
            Matrix.multiplyMM(textMvpMatrix, 0, textViewMatrix, 0, textModelMatrix, 0)
            Matrix.multiplyMM(textMvpMatrix, 0, textProjectionMatrix, 0, textMvpMatrix.copyOf(), 0)
            GLES20.glUniformMatrix4fv(textMvpLocation, 1, false, textMvpMatrix, 0)
            // Points stay white, and their alpha tracks the reveal from 0 up to 0.9.
            GLES20.glUniform4f(textColorLocation, textRed, textGreen, textBlue, textRevealProgress * 0.9f)
            GLES20.glUniform1f(textPointSizeLocation, 3.0f)
            GLES20.glEnableVertexAttribArray(textPositionLocation)
            GLES20.glVertexAttribPointer(textPositionLocation, 3, GLES20.GL_FLOAT, false, 0, buffer)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, textCount)
            GLES20.glDisableVertexAttribArray(textPositionLocation)
        }
    }

    override fun onNoHands() {
    }

    /**
     * On the transition to no hands, the cursor, target and history are reset to the origin and
     * the main trail is cleared. Flower trails and particles are left to age out.
     */
    override fun onHandCountChanged(handCount: Int) {
        val wasActive = handActive
        handActive = handCount > 0
        if (wasActive && !handActive) {
            val zero = 0f
            currentX = zero
            currentY = zero
            prevX = zero
            prevY = zero
            targetX = zero
            targetY = zero
            prevTargetX = zero
            prevTargetY = zero
            mainTrail.clear()
        }
    }

    override fun onHandVisibilityChanged(visible: Boolean) {
    }

    override fun onHandOpened(value: Float) {}
    override fun onHandClosed(value: Float) {}
    /**
     * Turns a normalized pan position into world coordinates and stores it as the target. On the
     * first pan after inactivity, the cursor and its history snap to the target so that no streak
     * is drawn from the old position.
     */
    override fun onPanMoved(x: Float, y: Float) {
        val wasHandActive = handActive
        handActive = true
        // An input of 0..1 maps to -1..1. For example, x = 0.75 gives 0.5, then 0.5 × halfWidth.
        val normalizedX = (x - 0.5f) * 2f
        val normalizedY = (y - 0.5f) * 2f
        val baseX = normalizedX * halfWidth
        // Screen y grows downward and world y upward, hence the negation.
        val baseY = -normalizedY * halfHeight
        val trackingBoundMinX = -halfWidth * 1.1f
        val trackingBoundMaxX = halfWidth * 1.1f
        val trackingBoundMinY = -halfHeight * 1.1f
        val trackingBoundMaxY = halfHeight * 1.1f
        // The bounds allow 10% beyond the visible half extents, so the cursor can reach slightly
        // past the screen edge.
        val clampedX = RangeUtils.clamp(baseX, trackingBoundMinX, trackingBoundMaxX)
        val clampedY = RangeUtils.clamp(baseY, trackingBoundMinY, trackingBoundMaxY)

        // Without this snap, easing from the old cursor would draw a trail and spawn particles
        // across the screen.
        if (!wasHandActive) {
            currentX = clampedX
            currentY = clampedY
            prevX = clampedX
            prevY = clampedY
            prevTargetX = clampedX
            prevTargetY = clampedY
        }
        targetX = clampedX
        targetY = clampedY
    }
    override fun onRotateLeft(value: Float) {}
    override fun onIndexAndMiddleFingersCross() {

    }
    override fun onRotateRight(value: Float) {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {

    }

    override fun onOneFinger() {

    }
    override fun onHandCircle() {
    }
    override fun onSwipeLeft(value: Float) {
    }

    override fun onSwipeRight(value: Float) {
    }

    override fun onUnPickImage() {

    }

    override fun onCloserClosedHand(value: Float) {
    }

    override fun onFarAwayClosedHand(value: Float) {
    }

    override fun onGestureReset() {
    }

    override fun onHand2Opened(value: Float) {
    }

    override fun onHand2Closed(value: Float) {
    }

}
