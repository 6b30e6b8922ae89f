package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.example.baseproject.R
import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The ring of user photos the particle scenes share with their program: the photos rest on a
 * circle and are drawn by a [SpriteDrawer] (hidden in mode 0, on the ring in mode 1, the selected
 * one in front in mode 2). The scene picks the photo facing the viewer for a rotation
 * ([indexAt]), selects it ([selectedIndex]) and snaps its spin to the next photo ([findNearestTarget]).
 * [sources] are [ImageSource]s (or drawable resource ids).
 */
class ParticleEffect(context: Context, private val sources: List<Any?>) : TextureUploader(context) {
    private val ring = SpriteDrawer(context, emptyList(), 0)

    /** Index of the photo shown in front in mode 2; -1 for none. */
    var selectedIndex: Int
        get() = ring.highlightIndex
        set(value) {
            ring.highlightIndex = value
        }

    /** Reads the locations from the scene's [program] and loads the photos onto the ring. */
    override fun initProgram(program: Int) {
        ring.mvpLocation = android.opengl.GLES20.glGetUniformLocation(program, "uMVPMatrix")
        ring.positionLocation = android.opengl.GLES20.glGetAttribLocation(program, "vPosition")
        ring.colorLocation = android.opengl.GLES20.glGetUniformLocation(program, "vColor")
        ring.textureLocation = android.opengl.GLES20.glGetUniformLocation(program, "uTexture")
        ring.pointSizeLocation = android.opengl.GLES20.glGetUniformLocation(program, "uPointSize")
        ring.isStarLocation = android.opengl.GLES20.glGetUniformLocation(program, "uIsStar")
        ring.texCoordLocation = android.opengl.GLES20.glGetAttribLocation(program, "aTexCoordinate")

        val quad = floatArrayOf(-1f, 1f, 0f, -1f, -1f, 0f, 1f, 1f, 0f, 1f, -1f, 0f)
        ring.vertexBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(quad.size * 4))
        ring.vertexBuffer.put(quad).position(0)
        val uv = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)
        ring.texCoordBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(uv.size * 4))
        ring.texCoordBuffer.put(uv).position(0)

        val fallback = BitmapFactory.decodeResource(context.resources, R.drawable.img_gift)
        if (fallback != null) {
            ring.defaultTexture = upload(fallback)
            fallback.recycle()
        }

        // A photo that does not decode is skipped; the ring holds the loaded ones in order.
        ring.sprites.clear()
        val loaded = ArrayList<Pair<Int, Float>>()
        for (source in sources) {
            val bitmap = try {
                decode(source)
            } catch (e: Exception) {
                null
            } ?: continue
            val aspect = if (bitmap.width > 0) bitmap.width.toFloat() / bitmap.height else 1f
            loaded.add(upload(bitmap) to aspect)
            bitmap.recycle()
        }
        if (loaded.isEmpty()) return
        // The first photo sits at 90 degrees and the rest step the other way round the ring.
        val step = (2.0 * PI / loaded.size).toFloat()
        for ((i, photo) in loaded.withIndex()) {
            val angle = 1.5707964f - i * step
            val x = ring.falloffScale * cos(angle)
            val z = ring.falloffScale * sin(angle)
            ring.sprites.add(Spark(x, z, x, z, photo.first, i, photo.second))
        }
    }

    private fun decode(source: Any?): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inMutable = true
        }
        return when (source) {
            is Int -> BitmapFactory.decodeResource(context.resources, source, options)
            is ResourceImageSource -> BitmapFactory.decodeResource(context.resources, source.resId, options)
            is FileImageSource -> BitmapFactory.decodeFile(source.path, options)
            is Asset -> context.assets.open(source.path).use { BitmapFactory.decodeStream(it, null, options) }
            is ContentUriImageSource -> context.contentResolver.openInputStream(Uri.parse(source.uri))
                ?.use { BitmapFactory.decodeStream(it, null, options) }
            else -> null
        }
    }

    /** Clears the selection: no photo in front, every photo back to the default texture. */
    fun reset() {
        for (sprite in ring.sprites) sprite.active = false
        ring.highlightIndex = -1
    }

    /**
     * The photo nearest the viewer when the ring is turned by [rotation] degrees (largest rotated
     * depth; the first wins a tie), or -1 with no photos.
     */
    fun indexAt(rotation: Float): Int {
        var index = -1
        var maxDepth = -Float.MAX_VALUE
        for (sprite in ring.sprites) {
            val depth = SpriteDrawer.rotatedDepth(sprite, rotation)
            if (depth > maxDepth) {
                index = sprite.groupId
                maxDepth = depth
            }
        }
        return index
    }

    /**
     * The rotation that brings the next photo angle in [direction] (1 forward, -1 back, wrapping)
     * to rest, keeping the full turns of [rotation]; null with no photos.
     */
    fun findNearestTarget(rotation: Float, direction: Int): Float? {
        if (ring.sprites.isEmpty()) return null
        var current = rotation % 360f
        if (current < 0f) current += 360f
        val angles = ring.sprites.map { sprite ->
            var angle = Math.toDegrees(Math.atan2(sprite.baseZ.toDouble(), sprite.baseX.toDouble())).toFloat() % 360f
            if (angle < 0f) angle += 360f
            angle
        }.distinct().sorted()
        val next = if (direction > 0) {
            angles.firstOrNull { it > current } ?: (angles.first() + 360f)
        } else {
            angles.lastOrNull { it < current } ?: (angles.last() - 360f)
        }
        return rotation - current + next
    }

    override fun draw(
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray,
        modelMatrix: FloatArray,
        time: Float,
        mode: Int,
        rotation: Float
    ) {
        ring.draw(viewMatrix, projectionMatrix, modelMatrix, time, mode, rotation)
    }
}
