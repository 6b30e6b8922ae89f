package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.glBindTexture
import android.opengl.GLES20.glGenTextures
import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glTexParameteri
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The ring of photos a renderer shows around its own scene: it loads the photo sources into
 * textures, places one star (a photo quad) per loaded photo evenly on a ring of [ringRadius] in
 * the xz plane, and hands the host renderer the uniform/attribute locations of the host's own
 * program and a unit quad to draw each photo with. The host moves the stars and draws them.
 */
class StarFieldRenderer(private val context: Context, private val photoSources: List<Any>) {

    /** One photo on the ring: its photo [index], current place and scale (eased by the host). */
    class Star(
        val index: Int,
        val textureId: Int,
        val aspectRatio: Float,
        val ringX: Float,
        val ringZ: Float,
        val baseX: Float,
        val baseY: Float,
        val baseZ: Float
    ) {
        var x = baseX
        var y = baseY
        var z = baseZ
        var scale = 0f
    }

    /** A photo uploaded as a texture, with its width / height. */
    class LoadedPhoto(val textureId: Int, val aspectRatio: Float)

    var ringRadius = 1f

    /** The photo the host brings to the front, or -1 for none. */
    var targetIndex = -1

    val loadedPhotos = ArrayList<LoadedPhoto>()
    val stars = ArrayList<Star>()

    var positionLocation = -1
    var texCoordLocation = -1
    var mvpMatrixLocation = -1
    var textureLocation = -1
    var textureUnitLocation = -1
    var isStarLocation = -1
    var pointSizeLocation = -1
    var colorLocation = -1
    var timeLocation = -1

    /** A unit quad centred on the origin, drawn as a 4-vertex triangle strip. */
    val vertexBuffer: FloatBuffer = floatBuffer(
        floatArrayOf(-0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, -0.5f, 0.5f, 0f, 0.5f, 0.5f, 0f)
    )
    val texCoordBuffer: FloatBuffer = floatBuffer(floatArrayOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f))

    /**
     * Reads the locations the photo pass uses from the host's [program], uploads the photos and
     * lays the stars out on the ring. Runs on the GL thread.
     */
    fun initPhotoRing(program: Int) {
        positionLocation = glGetAttribLocation(program, "vPosition")
        texCoordLocation = glGetAttribLocation(program, "aTexCoordinate")
        mvpMatrixLocation = glGetUniformLocation(program, "uMVPMatrix")
        textureLocation = glGetUniformLocation(program, "uTexture")
        textureUnitLocation = textureLocation
        isStarLocation = glGetUniformLocation(program, "uIsStar")
        pointSizeLocation = glGetUniformLocation(program, "uPointSize")
        colorLocation = glGetUniformLocation(program, "vColor")
        timeLocation = glGetUniformLocation(program, "uTime")

        loadedPhotos.clear()
        for (source in photoSources) {
            val bitmap = decode(source) ?: continue
            val aspectRatio = if (bitmap.height > 0) bitmap.width.toFloat() / bitmap.height else 1f
            val ids = IntArray(1)
            glGenTextures(1, ids, 0)
            glBindTexture(GL_TEXTURE_2D, ids[0])
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
            glBindTexture(GL_TEXTURE_2D, 0)
            bitmap.recycle()
            loadedPhotos.add(LoadedPhoto(ids[0], aspectRatio))
        }

        stars.clear()
        loadedPhotos.forEachIndexed { i, photo ->
            val angle = (2.0 * PI * i / loadedPhotos.size).toFloat()
            val x = cos(angle) * ringRadius
            val z = sin(angle) * ringRadius
            stars.add(Star(i, photo.textureId, photo.aspectRatio, x, z, x, 0f, z))
        }
    }

    /** A source that cannot be read gives null and is left off the ring. */
    private fun decode(source: Any): Bitmap? = try {
        when (source) {
            is Bitmap -> source.copy(Bitmap.Config.ARGB_8888, false)
            is ResourceImageSource -> BitmapFactory.decodeResource(context.resources, source.resId)
            is FileImageSource -> BitmapFactory.decodeFile(source.path)
            is Asset -> context.assets.open(source.path).use { BitmapFactory.decodeStream(it) }
            is ContentUriImageSource ->
                context.contentResolver.openInputStream(Uri.parse(source.uri)).use { BitmapFactory.decodeStream(it) }
            else -> null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun floatBuffer(values: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(values)
            position(0)
        }
}
