/*
 * Renders a hand-gesture-driven particle scene with OpenGL ES 2.0. onSurfaceCreated builds a
 * gift-box point cloud split into red, white and gold groups, uploads photo textures onto a ring
 * of cards, and compiles a second program for text particles. The gesture callbacks only write
 * gestureState and a few motion fields. Each frame, onDrawFrame reads those fields to pick zoom,
 * spin, the layout each group moves toward, whether cards are drawn and whether the text overlay
 * is re-rasterised. Digit and heart layouts come from drawing into bitmaps and sampling the lit
 * pixels.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.opengl.GLES20.*
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import app.core.Asset
import app.core.BufferUtils
import app.core.CommonUtils2
import app.core.ContentUriImageSource
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.ImageTextLayout
import app.core.ListValidators
import app.core.MathUtils2
import app.core.ResourceImageSource
import app.core.StringUtils
import com.milevel.vippro.NativeLib
import com.example.baseproject.model.ParticleGroup
import com.example.baseproject.presentation.template_record.rederer.has_image.GiftRenderer.PhotoCard
import com.example.baseproject.presentation.template_record.rederer.has_image.GiftRenderer.ShapePoint
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.Landmark
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cbrt
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * initialPhotoSources is read once, in onSurfaceCreated. Every source must decode to a bitmap or
 * surface creation throws.
 */
class GiftParticleRenderer(
    val context: Context,
    private val initialPhotoSources: List<ImageSource>
) : GlRendererCallbacks {

    /**
     * The program handle and every location below are zero until onSurfaceCreated fills them. They
     * are only valid on the GL thread that owns the context.
     */
    private var particleProgram = 0
    /**
     * Holds up to three groups (red, white, gold), in that order. buildShapeTargets writes into
     * whatever groups are here, so it must run after they are created.
     */
    val particleGroups = ArrayList<ParticleGroup>()
    private var mvpLocation = 0
    private var pointSizeLocation = 0
    private var colorLocation = 0
    private var isStarLocation = 0
    private var textureLocation = 0
    private var positionLocation = 0
    private var texCoordLocation = 0
    /**
     * Names the 32x32 round-dot texture. It is bound to unit 0 for the point pass and rebound
     * after the card pass replaces it.
     */
    private var dotTextureId = 0

    // Matrices
    private val projectionMatrix = FloatArray(16)
    /**
     * Recomputed by setLookAtM at the start of every frame, so any earlier change to it is lost.
     */
    private val viewMatrix = FloatArray(16)
    /**
     * Reset to identity each frame, then built from wobble, zoom, rotation and sizeScale.
     */
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    // Animation
    private var zoom = 1f
    /**
     * Only the state branches in onDrawFrame set this. zoom follows it through MathUtils2.approach
     * at rate 0.1 per frame.
     */
    private var targetZoom = 1f
    private var rotationAngle = 0f
    /**
     * Public and shared with the gesture callbacks. Swipes change it only in state 1. States 1 and
     * 2 multiply it by 0.95 each frame and refill it once it drops below minVelocity.
     */
    var angularVelocity = 0f

    // ═══════════════════════════════════════
    // GESTURE STATES
    // 0 = ClosedHand    → rotate normally + small size
    // 1 = OpenHand      → zoom + free spin
    // 2 = Pinch         → zoom + free spin
    // 3 = OneFinger     → shape: "1"
    // 4 = TwoFingers    → shape: "2"
    // 5 = ThreeFingers  → shape: "3"
    // 6 = Reset         → shape: heart
    // ═══════════════════════════════════════
    @Volatile var gestureState = 0
    /**
     * Only eased back toward 1 each frame and reset to 1 in onNoHands. No shown code moves it away
     * from 1.
     */
    private var sizeScale = 1f
    /**
     * Angle in radians for the card ring. Only state 1 advances it; onPickImage overwrites it and
     * onNoHands zeroes it.
     */
    private var orbitAngle = 0f

    // Custom text
    @Volatile var textDirty = false

    /**
     * The smallest spin magnitude state 1 applies. A velocity of 0.01 is treated as 0.03 with the
     * same sign.
     */
    private val openThreshold = 0.03f
    /**
     * The smallest spin magnitude for state 2, which is half of openThreshold.
     */
    private val closeThreshold = 0.015f
    /**
     * Decay floor. Starting from 0.2, angularVelocity falls below 0.03 after about 37 frames and
     * below 0.005 after about 72, and is then reset to the state's threshold.
     */
    private val minVelocity = 0.005f

    // Photo cards
    private val photoCards = ArrayList<PhotoCard>()
    /**
     * -1 means no card is chosen. onPickImage sets it, onNoHands clears it, and onUnPickImage
     * leaves it unchanged.
     */
    private var selectedCardIndex = -1

    private val orthoProjMatrix = FloatArray(16)

    // Text renderer — screen-space text with particle formation
    private var textProgram = 0
    /**
     * These locations belong to textProgram and must not be used while particleProgram is active.
     */
    private var textMvpLocation = 0
    private var textPositionLocation = 0
    private var textColorLocation = 0
    private var textPointSizeLocation = 0
    private var textTimeLocation = 0

    /**
     * Assigned only by setTextTargets when it receives at least one point. onDrawFrame touches it
     * only when textVertexCount is above zero.
     */
    private lateinit var textVertexBuffer: FloatBuffer
    private var textVertexCount = 0
    /**
     * Target, random start and current arrays each hold three floats per text point and are always
     * replaced together.
     */
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    /**
     * Ranges from 0 to 1. It is reset to 0 whenever the text is rebuilt and grows by 0.05 per
     * drawn frame, so the text forms fully in 20 frames.
     */
    private var textProgress = 0f
    private val textMvpMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textViewMatrix = FloatArray(16)

    // Text state
    var initialTextLines = ImageTextLayout()
    /**
     * Starts as the same object as initialTextLines. It is rasterised only on a frame where
     * textDirty is true and gestureState is 0.
     */
    var displayText: ImageTextLayout = initialTextLines
    /**
     * Drawn under displayText at 0.8 of the first line's size, but only when its first entry is a
     * non-empty string.
     */
    var pendingText: ImageTextLayout = ImageTextLayout()
    /**
     * The text colour is fixed white; only the alpha channel animates.
     */
    private val textColorR = 1f
    private val textColorG = 1f
    private val textColorB = 1f
    /**
     * Read only by buildShapeTargets. Changing a label has no visible effect until that method
     * runs again and rebuilds the shapeTargets for states 3 to 5.
     */
    var firstLabel = "1"
    var secondLabel = "2"
    var thirdLabel = "3"
    /**
     * Applies only to the overlay text. renderTextPoints always uses its own bold default
     * typeface.
     */
    var textTypeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

    /**
     * The setup order matters: the particle program and dot texture come first, then the groups
     * and their shape targets, then the photo cards, then the text program. Finally an empty text
     * target leaves textVertexCount at 0.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f)

        // The attribute and uniform names looked up below must exist in these shader sources,
        // otherwise the lookups return -1.
        val vShader = NativeLib.getVertexShaderSource(NativeLib.GIFT)
        val fShader = NativeLib.getFragmentShaderSource(NativeLib.GIFT)
        particleProgram = BufferUtils.linkProgram(
            BufferUtils.compileShader(GL_VERTEX_SHADER, vShader),
            BufferUtils.compileShader(GL_FRAGMENT_SHADER, fShader)
        )

        // Positions come from each group's VBO; texture coordinates are used only by the card
        // quads.
        positionLocation = glGetAttribLocation(particleProgram, "vPosition")
        texCoordLocation = glGetAttribLocation(particleProgram, "aTexCoordinate")
        mvpLocation = glGetUniformLocation(particleProgram, "uMVPMatrix")
        pointSizeLocation = glGetUniformLocation(particleProgram, "uPointSize")
        colorLocation = glGetUniformLocation(particleProgram, "vColor")
        isStarLocation = glGetUniformLocation(particleProgram, "uIsStar")
        textureLocation = glGetUniformLocation(particleProgram, "uTexture")

        glDisable(GL_CULL_FACE)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        // Depth testing is on for particles. The card pass turns it off and the next frame turns
        // it back on.
        glEnable(GL_DEPTH_TEST)

        // Generate Dot texture
        val size = 32
        // Four bytes per pixel (RGBA), laid out row by row through MathUtils2.pixelIndex.
        val pixelData = ByteArray(size * size * 4)
        // center is 15.5 and radius is 13.5625, so the dot nearly fills the 32-pixel texture.
        val center = (size - 1) / 2.0
        val radius = center * 0.875

        for (y in 0 until size) {
            for (x in 0 until size) {
                val distance = sqrt(((x - center) * (x - center) + (y - center) * (y - center)).toDouble())
                val index = MathUtils2.pixelIndex(y, size, x, 4)
                // Pixels are fully opaque inside the radius and fade linearly over one pixel
                // outside it. A distance of 14.0 gives (14.5625 - 14) * 255, which is 143.
                val alpha = if (distance <= radius) 255
                else if (distance <= radius + 1) ((radius + 1 - distance) * 255).toInt().coerceIn(0, 255)
                else 0
                // RGB is always 255; only alpha carries the round shape.
                pixelData[index] = 255.toByte()
                pixelData[index + 1] = 255.toByte()
                pixelData[index + 2] = 255.toByte()
                pixelData[index + 3] = alpha.toByte()
            }
        }
        val textures = IntArray(1)
        glGenTextures(1, textures, 0)
        glBindTexture(GL_TEXTURE_2D, textures[0])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)

        // glTexImage2D needs a direct buffer in native byte order, rewound to position 0.
        val dotBufferImg = ByteBuffer.allocateDirect(pixelData.size).order(ByteOrder.nativeOrder())
        dotBufferImg.put(pixelData).position(0)
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, size, size, 0, GL_RGBA, GL_UNSIGNED_BYTE, dotBufferImg)
        dotTextureId = textures[0]

        // Particle colors
        val colorRed = floatArrayOf(0.69f, 0.1176f, 0.1882f, 1.0f)
        val colorWhite = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
        val colorGold = floatArrayOf(0.8f, 0.478f, 0.078f, 1.0f)

        // Tests a point against six fixed circles of radius 0.14 in face coordinates. The circle
        // centres are (sin(1.5i) * 2, cos(2.5i) * 0.6); i = 0 gives (0, 0.6), so the point (0.05,
        // 0.6) is inside.
        fun isInsideBlob(nx: Float, ny: Float): Boolean {
            for (i in 0 until 6) {
                val cx = sin(i * 1.5f) * 2.0f
                val cy = cos(i * 2.5f) * 0.6f
                val dx = nx - cx; val dy = ny - cy
                if (dx * dx + dy * dy < 0.14f * 0.14f) return true
            }
            return false
        }

        var pointCount = 0
        // Appends one xyz triple to the given list, keeping three floats per point.
        fun addPoint(list: ArrayList<Float>, vx: Float, vy: Float, vz: Float) {
            CommonUtils2.addFloatsToList(vx, vy, vz, list); pointCount++
        }

        // Each of the 140000 samples adds exactly one point. About 75% go to the box body (red or
        // white) and 25% to the lid or bow (gold or white).
        val posRed = ArrayList<Float>(70000); val posWhite = ArrayList<Float>(70000); val posGold = ArrayList<Float>(35000)
        for (i in 0 until 140000) {
            if (Math.random() < 0.75) {
                // ═══════════════════════════════════════
                // GIFT BOX — ribbon + dotted faces
                // ═══════════════════════════════════════
                var vx = (Math.random().toFloat() - 0.5f) * 3.2f
                val vy = Math.random().toFloat() * 3.7f + -2.0f
                var vz = (Math.random().toFloat() - 0.5f) * 3.2f
                val isWhite: Boolean

                // Samples within 0.15 of the x = 0 or z = 0 plane become the ribbon bands. If both
                // hold, the x test wins.
                if (abs(vx) < 0.15f || abs(vz) < 0.15f) {
                    // Ribbon: pushed out to the box surface, tapering at the bottom edge
                    val rise = vy + 2.0f
                    // w grows with height from 1.6 at the bottom. At vy = 0, rise is 2, so w = 1.6
                    // + 0.2 * 2 / 6.1, about 1.666, which is just outside the face.
                    val w = max(0f, min(1f, rise / 6.1000004f)) * 0.19999993f + 1.6f
                    if (abs(vx) < 0.15f) {
                        vz = if (vz > 0f) w else -w
                    } else {
                        vx = if (vx > 0f) w else -w
                    }
                    // The lowest 0.096 units scale the pushed coordinate toward 0 so the ribbon
                    // closes under the box. At vy = -1.952, p is 0.5. After the push, abs(vx) <
                    // 0.15 still identifies which axis was pushed.
                    if (vy < -1.904f) {
                        val p = max(0f, min(1f, rise / 0.096f))
                        if (abs(vx) < 0.15f) vz *= p else vx *= p
                    }
                    isWhite = true
                } else {
                    // Dots on the box faces
                    val nearZFace = abs(vz - 1.6f) < 0.9f || abs(vz + 1.6f) < 0.9f
                    // Face coordinates are normalised by 1.6 across the face and by 1.5 around a
                    // height of -0.5, so the same blob layout repeats on every face.
                    val isDot = if (nearZFace) isInsideBlob(vx / 1.6f, (vy + 0.5f) / 1.5f)
                    else (abs(vx - 1.6f) < 0.9f || abs(vx + 1.6f) < 0.9f) && isInsideBlob(vz / 1.6f, (vy + 0.5f) / 1.5f)
                    // Non-dot samples keep their sampled position, so red points fill the box
                    // volume rather than just its surface.
                    if (!isDot) {
                        isWhite = false
                    } else if (abs(vz - 1.6f) < 0.9f) {
                        vz = 1.6f
                        isWhite = true
                    } else {
                        if (abs(vz + 1.6f) < 0.9f) vz = -1.6f
                        else if (abs(vx - 1.6f) < 0.9f) vx = 1.6f
                        else if (abs(1.6f + vx) < 0.9f) vx = -1.6f
                        isWhite = true
                    }
                }
                if (isWhite) addPoint(posWhite, vx, vy, vz)
                else addPoint(posRed, vx, vy, vz)
            } else {
                // LID + BOW
                var vx: Float; var vy: Float; var vz: Float
                var isWhite: Boolean

                // 70% of lid samples lie on the flat top at y = 1.7, and 30% on the four sides.
                if (Math.random() < 0.70) {
                    // Flat lid top with a ribbon cross
                    vx = (Math.random().toFloat() - 0.5f) * 1.8f * 2f * 0.95f
                    vz = (Math.random().toFloat() - 0.5f) * 1.8f * 2f * 0.95f
                    vy = 1.7f
                    isWhite = abs(vx) < 0.15f || abs(vz) < 0.15f
                } else {
                    // 4 lid sides
                    val y1 = Math.random().toFloat() * 0.70000005f + 1.0f
                    var x1: Float; var z1: Float
                    if(Math.random()<0.5){ x1=if(Math.random()<0.5)-1.6919999f else 1.6919999f; z1=(Math.random().toFloat()-0.5f)*1.8f*2f*0.95f }
                    else{ z1=if(Math.random()<0.5)-1.6919999f else 1.6919999f; x1=(Math.random().toFloat()-0.5f)*1.8f*2f*0.95f }
                    vx = x1; vy = y1; vz = z1
                    isWhite = false
                }
                // Bow
                if (Math.random() < 0.10f) {
                    val type = Math.random().toFloat()
                    if (type < 0.2f) {
                        // Knot
                        val tt = Math.random().toFloat()*6.2831855f; val pp = acos(2f*Math.random().toFloat()-1f)
                        val cr = cbrt(Math.random().toFloat())
                        val rr = 0.25f*cr
                        vx = 0f+rr*sin(pp)*cos(tt);vy = 1.8000001f+cr*0.12f*cos(pp);vz = 0f+rr*sin(pp)*sin(tt);isWhite=true
                    } else if(type<0.8f){
                        // Loops
                        val face=floor(Math.random()*4).toInt()
                        val lean=(Math.random().toFloat()*2f-1f)*0.2f
                        val angle=Math.PI.toFloat()/2f+Math.random().toFloat()*3.1415925f
                        val ox: Float; val oy: Float; val oz: Float
                        when(face){
                            0 -> { ox=cos(3.1415927f-angle)*0.4f+2f*0.4f;oy=sin(angle)*0.4f;oz=lean }
                            1 -> { oy=sin(angle)*0.4f;oz=lean;ox=0f }
                            2 -> { oy=sin(angle)*0.4f;oz=cos(angle-3.1415927f)*0.4f+2f*0.4f;ox=lean }
                            3 -> { oy=sin(angle)*0.4f;oz=-0.4f*2f+cos(angle)*0.4f;ox=lean }
                            else -> { ox=0f;oy=0f;oz=0f }
                        }
                        // Loops sit 0.3 above the knot centre, so they rise over it.
                        vx=0f+ox;vy=1.8000001f+oy+0.3f;vz=oz+0f;isWhite=true
                    } else if(type<0.96f){
                        // Tails
                        val face=floor(Math.random()*4).toInt()
                        val t=Math.random().toFloat()
                        val lleanX=(Math.random().toFloat()-0.5f)*0.3f
                        var tx=0f;var tz=0f
                        when(face){
                            0 -> { tx=MathUtils2.mulAddAdd(cos(1.5707964f),0.4f,0.4f,0.4f) }
                            1 -> { tx=cos(1.5707964f)*0.4f+-0.4f-0.4f }
                            2 -> { tz=MathUtils2.mulAddAdd(cos(-1.5707964f),0.4f,0.4f,0.4f) }
                            3 -> { tz=cos(1.5707964f)*0.4f+-0.4f-0.4f }
                        }
                        val dir=sin(1.5707964f)*0.4f
                        // Tails are based at height 2.1. Each coordinate is blended through
                        // MathUtils2.approach with t.
                        vx=0f+MathUtils2.approach(0f,tx,t,tx);vy=2.1000001f+MathUtils2.approach(-0.25f,dir,t,dir);vz=0f+MathUtils2.approach(0f,tz,t,tz)
                        if(face==0||face==1)vz+=lleanX else if(face==2||face==3)vx+=lleanX
                        isWhite=true
                    }
                }
                // Lid and bow samples that are not white become gold, never red.
                if(isWhite)addPoint(posWhite,vx,vy,vz)
                else addPoint(posGold,vx,vy,vz)
            }
        }

        // Clearing stops a repeated onSurfaceCreated from stacking groups. A colour list with no
        // points yields null and is skipped, so there can be fewer than three groups.
        particleGroups.clear()
        val groupRed = createParticleGroup(posRed, colorRed); if (groupRed != null) particleGroups.add(groupRed)
        val groupWhite = createParticleGroup(posWhite, colorWhite); if (groupWhite != null) particleGroups.add(groupWhite)
        val groupGold = createParticleGroup(posGold, colorGold); if (groupGold != null) particleGroups.add(groupGold)

        // Pre-generate shape targets
        buildShapeTargets()

        // Buffers
        val squareSize = 0.9f; val left = -squareSize/2; val front = squareSize/2; val bottom = -0.82f; val top = 2 * 0.25f + bottom
        val verts = floatArrayOf(left,bottom,0f, front,bottom,0f, left,top,0f, front,top,0f)
        ByteBuffer.allocateDirect(verts.size*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(verts).position(0)
        val texCoords = floatArrayOf(0f,1f, 1f,1f, 0f,0f, 1f,0f)
        ByteBuffer.allocateDirect(texCoords.size*4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(texCoords).position(0)
        Matrix.orthoM(orthoProjMatrix, 0, -1f, 1f, -1f, 1f, -1f, 1f)

        // The card list is rebuilt from the sources on every surface creation.
        val photoCardsLoaded = photoCards
        photoCardsLoaded.clear()
        if (initialPhotoSources.isNotEmpty()) {
            val loadedTextures = mutableListOf<Pair<Int, Float>>()

            // A null bitmap, or a content URI that fails to open, throws RuntimeException and
            // aborts the rest of setup. Failures opening an asset are not caught here.
            initialPhotoSources.forEach { source ->
                val bitmap = when (source) {
                    is ResourceImageSource -> BitmapFactory.decodeResource(context.resources, source.resId)
                    is FileImageSource -> BitmapFactory.decodeFile(source.path)
                    is Asset -> context.assets.open(source.path).use { BitmapFactory.decodeStream(it) }
                    is ContentUriImageSource -> try {
                        context.contentResolver.openInputStream(Uri.parse(source.uri)).use { BitmapFactory.decodeStream(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } ?: throw RuntimeException("Cannot decode bitmap from $source")
                // The aspect ratio is width over height, falling back to 1 for a zero height. It
                // later scales card width only.
                val aspectRatio = if (bitmap.height > 0) bitmap.width.toFloat() / bitmap.height.toFloat() else 1f
                val textures = IntArray(1)
                glGenTextures(1, textures, 0)
                val textureId = textures[0]
                if (textureId != 0) {
                    glBindTexture(GL_TEXTURE_2D, textureId)
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
                    // After upload the bitmap is recycled and unit 0 is unbound, so the later
                    // dot-texture bind is not affected.
                    GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0); glBindTexture(GL_TEXTURE_2D, 0); bitmap.recycle()
                    loadedTextures.add(Pair(textureId, aspectRatio))
                } else { throw RuntimeException("Failed to generate texture") }
            }

            // minTotalCards is 9, so the ring has at least nine cards.
            val minTotalCards = Math.ceil(3.0 * 3.0).toInt()
            val sequence = mutableListOf<Int>()
            var currentCount = 0
            // The whole texture list repeats until there are at least 9 entries. 4 photos give 12
            // cards, 1 photo gives 9 and 10 photos give 10. The loop ends because every source
            // either adds a texture or throws, so loadedTextures is not empty here.
            while (currentCount < minTotalCards || currentCount < loadedTextures.size) {
                for (i in loadedTextures.indices) { sequence.add(i); currentCount++ }
            }
            // Spaces the cards evenly around a full circle; 12 cards are pi/6 apart.
            val angleStep = (2 * Math.PI / sequence.size).toFloat()
            sequence.indices.forEach { i ->
                val (tId, ar) = loadedTextures[sequence[i]]
                // The first card sits at pi/2 and the rest follow with decreasing angle on a ring
                // of radius 24 in the xz plane, at height 0.
                val angle = Math.PI.toFloat() / 2f - i * angleStep
                val x = 3f * 8f * cos(angle); val z = 3f * 8f * sin(angle)
                photoCardsLoaded.add(PhotoCard(angle, x, 0f, z, 0f, tId, ar))
            }
        }

        // Text renderer — uses the BASE_NO_TXT shader
        val txtV = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val txtF = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)
        textProgram = BufferUtils.linkProgram(
            BufferUtils.compileShader(GL_VERTEX_SHADER, txtV),
            BufferUtils.compileShader(GL_FRAGMENT_SHADER, txtF)
        )
        // Only these five locations are used when drawing text particles.
        textMvpLocation = glGetUniformLocation(textProgram, "uMVPMatrix")
        textPositionLocation = glGetAttribLocation(textProgram, "vPosition")
        textColorLocation = glGetUniformLocation(textProgram, "vColor")
        textPointSizeLocation = glGetUniformLocation(textProgram, "uPointSize")
        textTimeLocation = glGetUniformLocation(textProgram, "uTime")

        // Initialize empty text
        setTextTargets(ArrayList())
    }

    /**
     * The frustum spans plus or minus the width-to-height ratio horizontally, with near 2 and far
     * 200. A 1080x1920 surface gives plus or minus 0.5625.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 200f)
    }
    /**
     * Draws in this order: the state update, the particle groups, the cards in states 1 and 2,
     * then the text in state 0.
     */
    override fun onDrawFrame(gl: GL10?) {
        glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)

        // Seconds that wrap every 100 s and drive the wobble and card bobbing.
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000f

        // The camera sits at (0, 4, 12) looking at the origin with y up.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 4f, 12f, 0f, 0f, 0f, 0f, 1f, 0f)

        glUseProgram(particleProgram)

        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)

        when (gestureState) {
            0 -> {
                // Closed hand: rotate normally + small size
                targetZoom = 1f
                // rotateM takes degrees, so state 0 turns 0.2 degrees per frame, which is 12
                // degrees per second at 60 frames per second.
                rotationAngle += 0.2f
                angularVelocity = 0.2f
            }
            1 -> {
                // Open hand: zoom + free spin
                targetZoom = 8.0f
                val sign = if (angularVelocity >= 0) 1f else -1f
                // Keeps the sign, with 0 counted as positive, and raises the magnitude to at least
                // openThreshold. Half of the result turns the model and 0.03 of it advances the
                // card ring.
                val effectiveVelocity = if (abs(angularVelocity) < openThreshold) openThreshold * sign else angularVelocity
                rotationAngle += effectiveVelocity * 0.5f
                orbitAngle += effectiveVelocity * 0.03f
                angularVelocity *= 0.95f
                if (abs(angularVelocity) < minVelocity) angularVelocity = openThreshold * sign
            }
            2 -> {
                // Pinch: zoom + free spin
                targetZoom = 8.0f
                val sign = if (angularVelocity >= 0) 1f else -1f
                val effectiveVelocity = if (abs(angularVelocity) < closeThreshold) closeThreshold * sign else angularVelocity
                rotationAngle += effectiveVelocity * 0.35f
                angularVelocity *= 0.95f
                if (abs(angularVelocity) < minVelocity) angularVelocity = closeThreshold * sign
            }
            // Shape states stop spin input but keep rotationAngle, so a return to state 0 resumes
            // from the same heading.
            3, 4, 5, 6 -> {
                // Shape states — no rotation, no swipe sensitivity
                angularVelocity = 0f
            }
        }

        // Zoom and sizeScale are eased each frame, so a state change takes several frames to show.
        zoom = MathUtils2.approach(targetZoom, zoom, 0.1f, zoom)
        sizeScale = MathUtils2.approach(1f, sizeScale, 0.1f, sizeScale)

        Matrix.setIdentityM(modelMatrix, 0)

        // Wobble when NOT in default state
        if (gestureState != 0) {
            val wobbleX = sin(time * 0.55f) * 0.18f
            val wobbleY = cos(time * 0.7f) * 0.12f
            val wobbleZ = sin(time * 0.4f) * 0.10f
            Matrix.translateM(modelMatrix, 0, wobbleX, wobbleY, wobbleZ)
            val tiltX = sin(time * 0.9f) * 2.5f
            val tiltZ = cos(time * 0.8f) * 1.8f
            Matrix.rotateM(modelMatrix, 0, tiltX, 1f, 0f, 0f)
            Matrix.rotateM(modelMatrix, 0, tiltZ, 0f, 0f, 1f)
        }

        // Shape states: no rotation transform (particles morph freely)
        val isShapeState = gestureState in 3..6
        // Shape states skip zoom, rotation and sizeScale so the digits and heart face the camera
        // unrotated.
        if (!isShapeState) {
            Matrix.scaleM(modelMatrix, 0, zoom, zoom, zoom)
            Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f)
            Matrix.scaleM(modelMatrix, 0, sizeScale, sizeScale, sizeScale)
        }

        // Combine matrices
        val mvMatrix = FloatArray(16)
        Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0)

        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, dotTextureId)
        glUniform1i(textureLocation, 0)

        // Shapes use a rate of 0.11 against 0.08 for the explode and base layouts.
        val lerpSpeed = if (isShapeState) 0.11f else 0.08f

        particleGroups.forEach { group ->
            val target = when (val state = gestureState) {
                1, 2 -> group.explodePositions
                3, 4, 5, 6 -> group.shapeTargets[state] ?: group.basePositions
                else -> group.basePositions
            }
            val vbo = group.currentPositions
            // All layouts hold vertexCount * 3 floats, so limit normally covers every point. The
            // min guards against a shorter target array.
            val limit = minOf(vbo.size, target.size)
            var i = 0
            while (i < limit) {
                vbo[i] = MathUtils2.approach(target[i], vbo[i], lerpSpeed, vbo[i])
                vbo[i+1] = MathUtils2.approach(target[i+1], vbo[i+1], lerpSpeed, vbo[i+1])
                vbo[i+2] = MathUtils2.approach(target[i+2], vbo[i+2], lerpSpeed, vbo[i+2])
                i += 3
            }

            glBindBuffer(GL_ARRAY_BUFFER, group.vboId)
            // The current positions are copied into a new direct buffer and overwrite the whole
            // VBO. Its size was fixed in createParticleGroup with the same length.
            val tempBuffer = BufferUtils.nativeFloatBuffer(ByteBuffer.allocateDirect(vbo.size * 4)).also { it.put(vbo).position(0) }
            glBufferSubData(GL_ARRAY_BUFFER, 0, vbo.size * 4, tempBuffer)

            glEnableVertexAttribArray(positionLocation)
            // With the group's VBO bound, the last argument is a byte offset into it, not a client
            // pointer.
            glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0)

            // Points have no texture-coordinate stream, so a constant value is supplied instead.
            glDisableVertexAttribArray(texCoordLocation)
            glVertexAttrib2f(texCoordLocation, 0.0f, 0.0f)

            glUniform4fv(colorLocation, 1, group.color, 0)
            glUniform1f(pointSizeLocation, group.pointSize)
            glUniform1i(isStarLocation, 0)
            glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
            glDrawArrays(GL_POINTS, 0, group.vertexCount)
        }

        // The buffer must be unbound here, otherwise the card pass's client-side Buffer pointers
        // would be read as VBO offsets.
        glBindBuffer(GL_ARRAY_BUFFER, 0)

        // Draw photo cards in the OpenHand and Pinch states
        val shouldDrawCards = gestureState == 1 || gestureState == 2

        if (shouldDrawCards) {
            val vMatrix = viewMatrix
            val pMatrix = projectionMatrix
            // With depth testing off, cards draw over the particles in list order, whatever their
            // depth.
            glDisable(GL_DEPTH_TEST)
            glEnable(GL_BLEND)
            glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)

            // A unit quad in plus or minus 1, drawn as a four-vertex triangle strip. The texture
            // coordinates put v = 0 at the top.
            val squareVertices = floatArrayOf(-1f,1f,0f, -1f,-1f,0f, 1f,1f,0f, 1f,-1f,0f)
            val squareBuf = BufferUtils.nativeFloatBuffer(ByteBuffer.allocateDirect(squareVertices.size*4)).also { it.put(squareVertices).position(0) }
            val squareTexCoords = floatArrayOf(0f,0f, 0f,1f, 1f,0f, 1f,1f)
            val squareTexBuf = BufferUtils.nativeFloatBuffer(ByteBuffer.allocateDirect(squareTexCoords.size*4)).also { it.put(squareTexCoords).position(0) }

            photoCards.forEachIndexed { index, card ->
                val active = selectedCardIndex >= 0 && index == selectedCardIndex
                val effectActive = gestureState == 2 && active
                val targetScale = when { gestureState == 1 -> 3.2f; effectActive -> 5.5f; else -> 0f }
                card.scale += (targetScale - card.scale) * 0.1f
                // Cards below 0.05 are not drawn unless they are the active card in state 2.
                if (!effectActive && card.scale < 0.05f) return@forEachIndexed

                // Rotate card position by orbitAngle
                val cosA = cos(orbitAngle); val sinA = sin(orbitAngle)
                val rx = card.x * cosA - card.z * sinA
                val rz = card.x * sinA + card.z * cosA

                // Create per-card model matrix
                val cardModelMatrix = FloatArray(16)
                Matrix.setIdentityM(cardModelMatrix, 0)

                // Adding card.angle to the phase makes each card bob up to 0.22 out of step with
                // its neighbours.
                val wobbleY = sin(time * 1.2f + card.angle) * 0.22f
                Matrix.translateM(cardModelMatrix, 0, rx, card.y + wobbleY, rz)
                // Width is scaled by aspectRatio; depth scale stays 1 because the quad is flat.
                Matrix.scaleM(cardModelMatrix, 0, card.scale * card.aspectRatio, card.scale, 1f)

                // Create MVP matrix for this card
                val cardMvp = FloatArray(16)
                val cardMv = FloatArray(16)
                Matrix.multiplyMM(cardMv, 0, vMatrix, 0, cardModelMatrix, 0)
                Matrix.multiplyMM(cardMvp, 0, pMatrix, 0, cardMv, 0)

                // Set uniforms for this card
                glUniformMatrix4fv(mvpLocation, 1, false, cardMvp, 0)
                glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
                glUniform1f(pointSizeLocation, 0f)
                glUniform1i(isStarLocation, 1)

                glEnableVertexAttribArray(positionLocation); glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, squareBuf)
                glEnableVertexAttribArray(texCoordLocation); glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, squareTexBuf)
                glBindTexture(GL_TEXTURE_2D, card.textureId); glUniform1i(textureLocation, 0)
                glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)
            }
            // Restores the point-path uniforms and the dot texture so the next frame's particle
            // pass starts from the same state.
            glDisableVertexAttribArray(texCoordLocation); glUniform1i(isStarLocation, 0); glUniform1f(pointSizeLocation, 1f)
            glActiveTexture(GL_TEXTURE0); glBindTexture(GL_TEXTURE_2D, dotTextureId); glUniform1i(textureLocation, 0)
        }

        // ─── Text rendering ───
        if (gestureState == 0) {
            // textDirty is set outside this class's draw path and cleared below once new targets
            // exist.
            if (textDirty) {
                val tl = displayText
                // Rasterize lines to bitmap — each line with its own font size
                val bmpW = 1024; val bmpH = 512
                val bmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                val paint = MathUtils2.newPaint(Color.WHITE)
                paint.typeface = textTypeface
                paint.textAlign = Paint.Align.CENTER; paint.isAntiAlias = true
                val cx = bmpW / 2f; val cy = bmpH / 2f
                val sz = tl.sizes
                // Each displayText line takes 90 px of height.
                val totalH = tl.texts.size * 90f * 1f
                val pendHas = pendingText.texts.isNotEmpty() && pendingText.texts[0].isNotEmpty()
                // Centres the whole block vertically; pending lines add 72 px each plus a 30 px
                // gap. Two lines without pending text give totalH = 180 and startY = 256 - 90 + 30
                // = 196.
                var startY = if (pendHas) cy - CommonUtils2.scaleMultiplyAdd(pendingText.texts.size.toFloat(), 72f, 1f, totalH + 30f) / 2f + 30f
                             else cy - totalH / 2f + 30f
                // Lines wider than 819.2 px get their size reduced through
                // CommonUtils2.setScaledTextSize.
                val maxPixelWidth = bmpW * 0.8f
                tl.texts.forEachIndexed { i, line ->
                    // Per-line font size
                    val lineSize = if (i <= sz.lastIndex) sz[i] else 85f
                    paint.textSize = lineSize
                    val textWidth = paint.measureText(line)
                    if (textWidth > maxPixelWidth) CommonUtils2.setScaledTextSize(paint, maxPixelWidth, textWidth, lineSize)
                    // The baseline sits half a text size below startY, so startY marks roughly the
                    // line's vertical middle.
                    canvas.drawText(line, cx, startY + paint.textSize / 2, paint)
                    startY += 90f
                }
                if (pendHas) {
                    startY += 30f
                    val pendTexts = pendingText.texts
                    // Pending text uses 0.8 of the first line size, which is 68 when no sizes are
                    // given.
                    val pendSize = (if (sz.isNotEmpty()) sz[0] else 85f) * 0.8f
                    pendTexts.forEach { line ->
                        paint.textSize = pendSize
                        val textWidth = paint.measureText(line)
                        if (textWidth > maxPixelWidth) CommonUtils2.setScaledTextSize(paint, maxPixelWidth, textWidth, pendSize)
                        canvas.drawText(line, cx, startY + paint.textSize / 2, paint)
                        startY += 72f
                    }
                }
                // Extract points
                val allPixels = IntArray(bmpW * bmpH)
                bmp.getPixels(allPixels, 0, bmpW, 0, 0, bmpW, bmpH)
                val pts = ArrayList<FloatArray>()
                val step = 2
                for (py in 0 until bmpH step step) {
                    for (px in 0 until bmpW step step) {
                        if (Color.red(allPixels[py * bmpW + px]) > 128) {
                            // A lit sample is an edge if it is within 2 px of the bitmap border or
                            // any 2 px neighbour is dark.
                            var isEdge = (px-step<0||px+step>=bmpW||py-step<0||py+step>=bmpH)
                            if (!isEdge) { if(Color.red(allPixels[py*bmpW+(px-step)])<=128)isEdge=true
                                else if(Color.red(allPixels[py*bmpW+(px+step)])<=128)isEdge=true
                                else if(Color.red(allPixels[(py-step)*bmpW+px])<=128)isEdge=true
                                else if(Color.red(allPixels[(py+step)*bmpW+px])<=128)isEdge=true }
                            // 85 px maps to one world unit, with y flipped to point up. px = 597
                            // gives nx = (597 - 512) / 85 = 1.0.
                            val nx = (px - cx) / 85f; val ny = -(py - cy) / 85f
                            // Edge pixels get more depth layers so the outline reads as solid 3D text
                            if(isEdge){ val layers=15;val zMin=-0.1f;val zMax=0.1f;val step2=(zMax-zMin)/(layers-1).toFloat()
                                repeat(layers){l->val zOff=BufferUtils.randomAround(Random.Default,0.5f,0.05f);pts.add(floatArrayOf(nx+BufferUtils.randomAround(Random.Default,0.5f,0.025f),ny+BufferUtils.randomAround(Random.Default,0.5f,0.025f),l*step2+zMin+zOff)) }}
                            else { val layers=2;val step2=0.2f/(layers-1).toFloat();repeat(layers){l->val zOff=BufferUtils.randomAround(Random.Default,0.5f,0.05f);pts.add(floatArrayOf(nx+BufferUtils.randomAround(Random.Default,0.5f,0.02f),ny+BufferUtils.randomAround(Random.Default,0.5f,0.02f),l*step2+-0.1f+zOff)) } }
                        }
                    }
                }
                // setTextTargets restarts every point at a random position. Resetting textProgress
                // makes the text form again from scatter.
                bmp.recycle(); setTextTargets(pts); textDirty = false; textProgress = 0f
            }
            // Draw text particles
            if (textVertexCount == 0) {
                // skip drawing
            } else {
                // Progress is capped at 1, after which the points hold their target shape.
                textProgress += 0.05f; if (textProgress > 1f) textProgress = 1f
                glUseProgram(textProgram)
                val nowText = (SystemClock.uptimeMillis() % 100000L) / 1000f
                glUniform1f(textTimeLocation, nowText)
                // The text camera looks from z = 25 with no tilt, and the model is shifted down by
                // 6.5. The projection is shared with the particles.
                Matrix.setLookAtM(textViewMatrix, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1f, 0f)
                Matrix.setIdentityM(textModelMatrix, 0)
                val textY = -6.5f
                Matrix.translateM(textModelMatrix, 0, 0f, textY, 0f)
                textVertexBuffer.position(0)
                var i = 0
                // Each coordinate blends from its random start toward its target by textProgress,
                // then current follows that value through MathUtils2.approach at rate 0.15.
                while (i < textVertexCount * 3) {
                    val tv = textTargetPos[i]; val rv = textRandomPos[i]
                    val v = rv + (tv - rv) * textProgress
                    textCurrentPos[i] = MathUtils2.approach(v, textCurrentPos[i], 0.15f, textCurrentPos[i]); i++
                }
                textVertexBuffer.put(textCurrentPos).position(0)
                val textMvMatrix = FloatArray(16)
                Matrix.multiplyMM(textMvMatrix, 0, textViewMatrix, 0, textModelMatrix, 0)
                Matrix.multiplyMM(textMvpMatrix, 0, projectionMatrix, 0, textMvMatrix, 0)
                glUniformMatrix4fv(textMvpLocation, 1, false, textMvpMatrix, 0)
                // Alpha rises with textProgress up to 0.9, fading the text in as it forms.
                glUniform4f(textColorLocation, textColorR, textColorG, textColorB, textProgress * 0.9f)
                glUniform1f(textPointSizeLocation, 3.0f)
                glEnableVertexAttribArray(textPositionLocation)
                glVertexAttribPointer(textPositionLocation, 3, GL_FLOAT, false, 0, textVertexBuffer)
                glDrawArrays(GL_POINTS, 0, textVertexCount)
                glDisableVertexAttribArray(textPositionLocation)
            }
        }
    }
    // Gesture callbacks
    override fun onHandedness(categories: List<*>) { ListValidators.checkHandednesses(categories) }
    /**
     * Switches to state 6, the heart layout, and stops any spin.
     */
    override fun onGestureReset() {
        if (gestureState != 6) {
            gestureState = 6; angularVelocity = 0f
        }
    }
    override fun onHandLandmarks(landmarks: List<*>) { ListValidators.checkFaces(landmarks) }
    override fun onHandWorldLandmarks(worldLandmarks: List<*>) { ListValidators.checkPoses(worldLandmarks) }
    override fun onHandCircle() {}
    /**
     * Returns every motion field to its start value, so the next hand begins from the default box.
     */
    override fun onNoHands() {
        gestureState = 0; rotationAngle = 0f; angularVelocity = 0f
        selectedCardIndex = -1; orbitAngle = 0f
        zoom = 1f; targetZoom = 1f
        sizeScale = 1f
    }
    /**
     * A closure below 0.2 returns to state 0 from any other state.
     */
    override fun onHandClosed(percent: Float) {
        if (percent < 0.2f && gestureState != 0) {
            Log.d("Gift", "State: ClosedHand")
            gestureState = 0; angularVelocity = 0f
        }
    }
    /**
     * Each finger-count callback enters its shape state 3, 4 or 5 only if not already in it.
     */
    override fun onOneFinger() {
        if (gestureState != 3) {
            gestureState = 3; angularVelocity = 0f
        }
    }
    override fun onTwoFingers() {
        if (gestureState != 4) {
            gestureState = 4; angularVelocity = 0f
        }
    }
    override fun onThreeFingers() {
        if (gestureState != 5) {
            gestureState = 5; angularVelocity = 0f
        }
    }
    /**
     * An openness above 0.8 enters state 1 with zero velocity, so the spin starts at
     * openThreshold.
     */
    override fun onHandOpened(percent: Float) {
        if (percent > 0.8f && gestureState != 1) {
            Log.d("Gift", "State: OpenHand")
            gestureState = 1; angularVelocity = 0f
        }
    }
    override fun onHandVisibilityChanged(open: Boolean) {}
    /**
     * A change in hand count stops any spin without changing the state.
     */
    override fun onHandCountChanged(count: Int) {
        angularVelocity = 0f
    }
    override fun onCloserClosedHand(percent: Float) {}
    override fun onFarAwayClosedHand(percent: Float) {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onGestures(actions: List<*>) { ListValidators.checkLandmarkList(actions) }
    override fun onHand2Closed(percent: Float) {}
    override fun onHand2Opened(percent: Float) {}
    override fun onPoseLandmarks(landmarks: List<*>) { ListValidators.checkLandmarks(landmarks) }
    /**
     * Only acts in state 1. It picks the card with the largest rotated z, the one nearest the +z
     * camera. It then enters state 2, where only that card grows.
     */
    override fun onPickImage() {
        if (gestureState == 1) {
            var bestIndex = -1; var bestZ = -Float.MAX_VALUE
            photoCards.forEachIndexed { index, card -> val rz=card.z*cos(orbitAngle)+card.x*sin(orbitAngle);if(rz>bestZ){bestZ=rz;bestIndex=index} }
            if (bestIndex != -1) { selectedCardIndex = bestIndex; val card = photoCards[bestIndex]; orbitAngle = atan2(card.x, card.z) + Math.PI.toFloat(); gestureState = 2; angularVelocity = 0f }
        }
    }
    /**
     * Returns to state 1 without clearing selectedCardIndex.
     */
    override fun onUnPickImage() {
        if (gestureState == 2) { Log.d("Gift", "UnPinch -> Back to OpenHand"); gestureState = 1 }
    }
    override fun onPanMoved(dx: Float, dy: Float) {}
    override fun onRotateLeft(percent: Float) {}
    override fun onRotateRight(percent: Float) {}
    /**
     * Swipes only steer the spin in state 1. Each call adds percent * 0.03, so percent 1 adds
     * 0.03. The result is clamped to plus or minus 0.5 for left swipes and plus or minus 0.25 for
     * right swipes.
     */
    override fun onSwipeLeft(percent: Float) {
        if (gestureState == 1) angularVelocity = (angularVelocity - percent * 0.03f).coerceIn(-0.5f, 0.5f)
    }
    override fun onSwipeRight(percent: Float) {
        if (gestureState == 1) angularVelocity = (angularVelocity + percent * 0.03f).coerceIn(-0.25f, 0.25f)
    }

    // Helper functions
    private fun createParticleGroup(points: ArrayList<Float>, color: FloatArray): ParticleGroup? {
        // An empty list returns null, so the caller skips that colour and no VBO is created.
        if (points.isEmpty()) return null
        val basePositions = points.toFloatArray()
        val vertexCount = basePositions.size / 3
        // Explode targets fill a ball of radius 9.1 (3.5 * 2.6) evenly, using a cube-root radius
        // and an acos latitude.
        val explodePositions = FloatArray(basePositions.size)
        for (i in 0 until vertexCount) {
            val idx = i * 3
            val u = Math.random().toFloat()
            val v = Math.random().toFloat()
            val theta = u * 6.2831855f
            val phi = acos(v * 2.0f - 1.0f)
            val r = cbrt(Math.random().toFloat()) * 3.5f * 2.6f
            explodePositions[idx] = r * sin(phi) * cos(theta)
            explodePositions[idx + 1] = r * sin(phi) * sin(theta)
            explodePositions[idx + 2] = r * cos(phi)
        }
        // Points start at their base positions. This array is later both animated and uploaded.
        val currentPositions = basePositions.copyOf()
        val vbos = IntArray(1)
        glGenBuffers(1, vbos, 0)
        glBindBuffer(GL_ARRAY_BUFFER, vbos[0])
        val buf = BufferUtils.nativeFloatBuffer(ByteBuffer.allocateDirect(currentPositions.size * 4))
        buf.put(currentPositions).position(0)
        // DYNAMIC_DRAW suits a buffer that onDrawFrame rewrites completely every frame.
        glBufferData(GL_ARRAY_BUFFER, currentPositions.size * 4, buf, GL_DYNAMIC_DRAW)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
        return ParticleGroup(
            vboId = vbos[0], vertexCount = vertexCount, color = color, pointSize = 1.0f,
            basePositions = basePositions, explodePositions = explodePositions, currentPositions = currentPositions
        )
    }

    /**
     * Makes no GL calls; it only draws bitmaps. It replaces keys 3 to 6 in each existing group's
     * shapeTargets with new samples from the current labels and a heart.
     */
    fun buildShapeTargets() {
        val shapePoints1 = renderTextPoints(firstLabel)
        val shapePoints2 = renderTextPoints(secondLabel)
        val shapePoints3 = renderTextPoints(thirdLabel)
        val heartPoints: ArrayList<ShapePoint>
        run {
            val heartSz = 360
            val bmp = Bitmap.createBitmap(heartSz, heartSz, Bitmap.Config.ARGB_8888)
            val canvas = CommonUtils2.drawBitmapWithColor(bmp, Color.BLACK)
            val paint = StringUtils.newPaint(Paint.ANTI_ALIAS_FLAG, Color.WHITE); paint.style = Paint.Style.FILL
            val hPath = Path()
            // On a 360 px bitmap h is 79.2. The heart's bottom tip is at cy + h and its upper dip
            // is at cy - 0.8h, with the centre moved down 15 px.
            val cx = heartSz / 2f; val cy = heartSz / 2f + 15f; val h = heartSz * 0.22f
            hPath.moveTo(cx, cy + h); hPath.cubicTo(cx + h * 2.2f, cy - h * 0.2f, cx + h * 1.6f, cy - h * 2.1f, cx, cy - h * 0.8f)
            hPath.cubicTo(cx - h * 1.6f, cy - h * 2.1f, cx - h * 2.2f, cy - h * 0.2f, cx, cy + h); hPath.close()
            canvas.drawPath(hPath, paint)
            heartPoints = extractBitmapPoints(bmp); bmp.recycle()
        }
        // Each group samples its own vertexCount of points, so a group's target array always
        // matches its position arrays.
        particleGroups.forEach { group -> group.shapeTargets[3] = sampleShapePoints(group.vertexCount, shapePoints1); group.shapeTargets[4] = sampleShapePoints(group.vertexCount, shapePoints2); group.shapeTargets[5] = sampleShapePoints(group.vertexCount, shapePoints3); group.shapeTargets[6] = sampleShapePoints(group.vertexCount, heartPoints) }
    }

    /**
     * An empty list sets the count to 0 and returns before the lateinit arrays and buffer are
     * touched, so earlier arrays stay as they were.
     */
    fun setTextTargets(points: ArrayList<FloatArray>) {
        textVertexCount = points.size; if (textVertexCount == 0) return
        textTargetPos = FloatArray(textVertexCount * 3); textRandomPos = FloatArray(textVertexCount * 3); textCurrentPos = FloatArray(textVertexCount * 3)
        points.forEachIndexed { i, pt ->
            val idx = i * 3; textTargetPos[idx] = pt[0]; textTargetPos[idx + 1] = pt[1]; textTargetPos[idx + 2] = pt[2]
            // Start positions are produced by BufferUtils.randomAround with the arguments 0.5 and
            // 60 on each axis, and current positions begin there.
            textRandomPos[idx] = BufferUtils.randomAround(Random.Default, 0.5f, 60f); textRandomPos[idx + 1] = BufferUtils.randomAround(Random.Default, 0.5f, 60f); textRandomPos[idx + 2] = BufferUtils.randomAround(Random.Default, 0.5f, 60f)
            textCurrentPos[idx] = textRandomPos[idx]; textCurrentPos[idx + 1] = textRandomPos[idx + 1]; textCurrentPos[idx + 2] = textRandomPos[idx + 2]
        }
        // 12 bytes per point, three floats of 4 bytes. The buffer is refilled from textCurrentPos
        // every drawn frame.
        textVertexBuffer = BufferUtils.nativeFloatBuffer(ByteBuffer.allocateDirect(textVertexCount * 12))
    }
    companion object {
        /**
         * Draws the text centred on a 320 px square at size 250, shrunk to fit 256 px of width.
         * The ascent and descent correction centres the glyphs vertically.
         */
        fun renderTextPoints(text: String): ArrayList<ShapePoint> {
            val fontSize = 250f; val bmpSize = 320
            val bmp = Bitmap.createBitmap(bmpSize, bmpSize, Bitmap.Config.ARGB_8888)
            val canvas = CommonUtils2.drawBitmapWithColor(bmp, Color.BLACK)

            val paint = StringUtils.newPaint(Paint.ANTI_ALIAS_FLAG, Color.WHITE)
            paint.style = Paint.Style.FILL; paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textAlign = Paint.Align.CENTER
            val maxWidth = bmpSize * 0.8f; paint.textSize = fontSize
            val measured = paint.measureText(text)
            if (measured > maxWidth && measured > 0f) CommonUtils2.setScaledTextSize(paint, maxWidth, measured, fontSize)
            val cx = bmpSize / 2f; val cy = bmpSize / 2f
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint)
            val points = extractBitmapPoints(bmp)
            bmp.recycle(); return points
        }

        /**
         * Scans every second pixel row by row from the top. A pixel counts when alpha is above 30
         * and red is above 200. Points are in pixels from the centre, with y up.
         */
        fun extractBitmapPoints(bitmap: Bitmap): ArrayList<ShapePoint> {
            val points = ArrayList<ShapePoint>(); val w = bitmap.width; val h = bitmap.height
            val step = 2; val cx = w / 2f; val cy = h / 2f
            for (py in 0 until h step step) { for (px in 0 until w step step) {
                val col = bitmap.getPixel(px, py)
                if (Color.alpha(col) > 30 && Color.red(col) > 200) points.add(ShapePoint((px - cx), (cy - py)))
            } }
            // The result is never empty, so sampleShapePoints can always take i % size.
            if (points.isEmpty()) points.add(ShapePoint(0f, 0f)); return points
        }

        /**
         * Vertices cycle through the shape points in scan order: 100 vertices over 40 points use
         * each point 2 or 3 times. With fewer vertices than points, only the earliest scanned rows
         * are used.
         */
        fun sampleShapePoints(vertexCount: Int, shapePoints: ArrayList<ShapePoint>): FloatArray {
            val result = FloatArray(vertexCount * 3); val size = shapePoints.size
            for (i in 0 until vertexCount) {
                val pt = shapePoints[i % size]
                val jitterX = (Math.random().toFloat() - 0.5f) * 0.08f; val jitterY = (Math.random().toFloat() - 0.5f) * 0.08f; val jitterZ = (Math.random().toFloat() - 0.5f) * 0.35f
                val idx = i * 3
                // Pixels become world units at 85 per unit, so a 320 px bitmap spans about plus or
                // minus 1.88. The jitter is up to 0.04 in x and y and 0.175 in z.
                result[idx] = pt.x / 85f + jitterX; result[idx + 1] = pt.y / 85f + jitterY; result[idx + 2] = jitterZ
            }
            return result
        }
    }
}
