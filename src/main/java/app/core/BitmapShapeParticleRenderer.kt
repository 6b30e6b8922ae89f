/*
 * Builds a cloud of GL point particles that drift from random starting positions toward target
 * points sampled from a bitmap shape, then draws them grouped by texture. initProgram looks up
 * shader locations and creates the textures. It then fills the particles by rasterizing either a
 * heart plus a text line (star mode) or whatever drawCallback paints. Each particle goes into the
 * flat list and into its texture's group. Every draw call eases each particle toward its target,
 * builds the MVP matrix, and issues one GL_POINTS draw per non-empty texture group with that
 * group's blend mode and point size.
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
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix

import com.example.baseproject.R

import java.nio.ByteBuffer

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

/**
 * starMode picks the heart-and-text layout and the pulsing draw; drawCallback is consulted only
 * when starMode is false.
 */
class BitmapShapeParticleRenderer(
    ctx: Context,
    private val starMode: Boolean,
    private val drawCallback: ((Canvas, Paint) -> Unit)?
) : TextureUploader(ctx) {

    private val particles = ArrayList<Particle>()
    /**
     * Holds the same Particle objects as particles, split by GL texture name; only textures
     * registered in initProgram get a group.
     */
    private val particlesByTexture = HashMap<Int, ArrayList<Particle>>()
    /**
     * true means additive blending (GL_ONE) and smaller points.
     */
    private val additiveByTexture = HashMap<Int, Boolean>()
    /**
     * Texture used for every sparse heart particle and every text particle.
     */
    private var redTexture: Int = 0

    override fun initProgram(program: Int) {
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
        colorLocation = GLES20.glGetUniformLocation(program, "vColor")
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture")
        pointSizeLocation = GLES20.glGetUniformLocation(program, "uPointSize")
        isStarLocation = GLES20.glGetUniformLocation(program, "uIsStar")
        isPictureLocation = GLES20.glGetUniformLocation(program, "uIsPicture")
        rotationLocation = GLES20.glGetAttribLocation(program, "aRotation")
        val ctx = context
        val whiteTex = createGradientTexture(
            intArrayOf(Color.WHITE, Color.WHITE, Color.TRANSPARENT),
            floatArrayOf(0.3f, 0.6f, 0.8f)
        )
        val redTex = createGradientTexture(
            intArrayOf(
                Color.WHITE,
                Color.RED,
                Color.TRANSPARENT
            ),
            floatArrayOf(0.3f, 0.6f, 0.8f)
        )

        val tex = createParticleTexture(ctx, R.drawable.ic_gift)

        val starTex: Int
        starTex = createParticleTexture(ctx, R.drawable.ic_candy)
        val giftTex = PickupSprite(ctx, 1).loadTexture()
        // Must be set before any spawning below, because the heart and text passes read redTexture
        // when they spawn particles.
        redTexture = redTex
        val allTextures = listOf(whiteTex, redTex, tex, starTex, giftTex)
        additiveByTexture[whiteTex] = true
        additiveByTexture[redTex] = true
        additiveByTexture[giftTex] = true
        additiveByTexture[tex] = false
        additiveByTexture[starTex] = false
        // Groups must exist before spawning, since spawnParticle silently skips the group for an
        // unregistered texture and keeps the particle only in the flat list.
        for (t in allTextures) particlesByTexture[t] = ArrayList()
        if (starMode) {
            val sz = 400
            val bmp = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888)
            val cnv = Canvas(bmp)
            val pnt = MathUtils2.solidPaint(-1)
            pnt.style = Paint.Style.FILL
            pnt.isAntiAlias = true
            val pth = Path()
            val h = sz / 2f

            // Heart curve, scaled by 9 around the bitmap center
            for (i in 0..360) {
                val r = Math.toRadians(i.toDouble())
                // x reaches 16*9=144 either side of the center 200, so the curve fits the 400 px
                // bitmap; y is subtracted because canvas y grows downward, e.g. i=0 gives y = 200
                // - 9*5 = 155.
                val x =
                    (h + 9 * (16 * sin(r).pow(3))).toFloat()
                val y =
                    (h - 9 * (13 * cos(r) - 5 * cos(2 * r) - 2 * cos(3 * r) - cos(4 * r))).toFloat()
                if (i == 0) pth.moveTo(x, y) else pth.lineTo(x, y)
            }
            pth.close()
            cnv.drawPath(pth, pnt)
            spawnFromBitmap(bmp, allTextures, true)
            bmp.recycle()
            val w2 = 500
            val h2 = 150
            val b2 = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888)
            val cv2 = Canvas(b2)
            val p2 = Paint()
            p2.color = Color.RED
            p2.isAntiAlias = true
            p2.typeface = Typeface.DEFAULT_BOLD
            p2.textSize = 80f
            p2.textAlign = Paint.Align.CENTER
            p2.style = Paint.Style.FILL
            val r2 = Rect()
            p2.getTextBounds("I LOVE YOU", 0, 10, r2)
            val cy = h2 / 2f
            // Centers the text bounds vertically, then lifts the text 40 px; the length 10 passed
            // to getTextBounds covers the whole string.
            val y2 = cy - r2.exactCenterY() - 40f
            val cx = w2 / 2f
            cv2.drawText("I LOVE YOU", cx, y2, p2)
            // Text particles sit slightly below the heart
            for (y in 0 until h2 step 3) {
                for (x in 0 until w2 step 3) {
                    // Samples every third pixel with alpha above 80; pixel (250, 75) maps to (0,
                    // -2, 30), and the 500 px width spans about ±7.5 units.
                    if (Color.alpha(b2.getPixel(x, y)) > 80) {
                        spawnParticle((x - cx) * 0.03f, -(y - cy) * 0.03f - 2f, 30f, redTexture)
                    }
                }
            }
            b2.recycle()
        } else if (drawCallback != null) {
            val sz = 300
            val b3 = Bitmap.createBitmap(sz, sz, Bitmap.Config.ARGB_8888)
            val c3 = Canvas(b3)
            val p3 = Paint().apply {
                color = Color.WHITE
                isAntiAlias = true
                typeface = Typeface.DEFAULT_BOLD
                textSize = 200f
                textAlign = Paint.Align.CENTER
                style = Paint.Style.FILL
            }
            // The prepared white, bold, 200 px, centered paint is handed to the callback; with
            // neither starMode nor a callback no particles are spawned and draw renders nothing.
            drawCallback.invoke(c3, p3)
            spawnFromBitmap(b3, allTextures, false)
            b3.recycle()
        }

    }

    /**
     * Paints a 64 px radial gradient disk: the first colour is solid to 30% of the radius, blends
     * to the second by 60% and to the last by 80%, and CLAMP keeps the last colour beyond that.
     */
    private fun createGradientTexture(colors: IntArray, positions: FloatArray): Int {
        val size = 64
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val cnv = Canvas(bmp)
        val pnt = Paint()
        val center = size / 2f
        pnt.shader = RadialGradient(center, center, center, colors, positions, Shader.TileMode.CLAMP)
        cnv.drawCircle(center, center, center, pnt)
        return TextureUploader.upload(bmp)
    }

    /**
     * Needs a current GL context; the !! throws if the resource does not decode to a bitmap.
     */
    private fun createParticleTexture(ctx: Context, resId: Int): Int {
        val bmp = BitmapFactory.decodeResource(ctx.resources, resId)!!
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0)
        return ids[0]
    }

    /**
     * Sparse mode samples every 6th pixel at scale 0.08 and spawns one red particle; dense mode
     * samples every 3rd at 0.175 and spawns seven particles, each with a random texture from texs
     * and a depth derived from the index. Only pixels with alpha above 100 count. For example,
     * sparse pixel (200, 100) in a 400 px bitmap maps to (0, 8).
     */
    private fun spawnFromBitmap(bmp: Bitmap, texs: List<Int>, sparse: Boolean) {
        val w = bmp.width
        val h = bmp.height
        val step = if (sparse) 6 else 3

        for (y in 0 until h step step) {
            for (x in 0 until w step step) {
                if (Color.alpha(bmp.getPixel(x, y)) > 100) {
                    val scl = if (sparse) 0.08f else 0.175f
                    val x2 = (x - w / 2f) * scl
                    val y2 = -(y - h / 2f) * scl
                    if (sparse) spawnParticle(x2, y2, CommonUtils2.scaleMultiplyAdd(Random.nextFloat() - .5f, 2f, 5f, 30f), redTexture)
                    else {
                        for (i in 0 until 7) {
                            spawnParticle(x2, y2, CommonUtils2.computeScaledValue(i.toFloat(), 6f, 30f, 15f), texs.random())
                        }
                    }
                }
            }
        }
    }

    /**
     * The three random start values are passed to Particle twice, as the first three and the last
     * three arguments.
     */
    private fun spawnParticle(tx: Float, ty: Float, tz: Float, tex: Int) {
        val random = Random.Default
        val startX = BufferUtils.randomFloat(random, .5f, 60f)
        val startY = BufferUtils.randomFloat(random, .5f, 60f)
        val startZ = BufferUtils.randomFloat(random, .5f, 60f)
        val p = Particle(startX, startY, startZ, tx, ty, tz, startX, startY, startZ)
        particles.add(p)
        particlesByTexture[tex]?.add(p)
    }

    /** Sends every particle back to its scattered start, so the shape forms again. */
    fun reset() {
        for (p in particles) {
            p.x = p.endX
            p.y = p.endY
            p.z = p.endZ
        }
    }

    override fun draw(viewMatrix: FloatArray, projectionMatrix: FloatArray, modelMatrix: FloatArray, angle: Float, mode: Int, starScale: Float) {
        var sf = 1f
        if (starMode) {
            // sf pulses between 1 and 1.08; for example, angle = π/12 gives sin(π/2) = 1, so sf =
            // 1.08 and the targets spread 8% wider.
            sf = 1f + abs(sin(angle * 6f)) * .08f
        }
        for (p in particles) {
            var tx = p.targetX
            var ty = p.targetY
            var tz = p.targetZ
            if (starMode) {
                tx *= sf; ty *= sf; tz = MathUtils2.lerp(tz, 30f, sf, 30f)
            }
            // Each frame moves the positions only part of the way toward the targets, using factor
            // .08, so the shape assembles over many frames.
            p.x = MathUtils2.lerp(tx, p.x, .08f, p.x)
            p.y = MathUtils2.lerp(ty, p.y, .08f, p.y)
            p.z = MathUtils2.lerp(tz, p.z, .08f, p.z)
        }
        val m = transformMatrix
        Matrix.setIdentityM(m, 0)
        Matrix.multiplyMM(m, 0, modelMatrix, 0, m.copyOf(), 0)
        val mv = FloatArray(16)
        // Mode 3 and above ignore modelMatrix and use the view matrix alone as model-view.
        if (mode >= 3) {
            val id = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }
            Matrix.multiplyMM(mv, 0, viewMatrix, 0, id, 0)
        } else {
            Matrix.multiplyMM(mv, 0, viewMatrix, 0, modelMatrix, 0)
        }
        val mvp = FloatArray(16)
        Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, mv, 0)
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0)
        GLES20.glUniform1i(isStarLocation, 0)
        // glGetAttribLocation gives -1 when the shader has no aRotation; otherwise a constant 0 is
        // supplied, since no array is enabled for it.
        if (rotationLocation >= 0) GLES20.glVertexAttrib1f(
            rotationLocation,
            0f
        )
        GLES20.glEnable(GLES20.GL_BLEND)
        for ((tex, list) in particlesByTexture) {
            if (list.isEmpty()) continue
            // A texture with no flag is treated as additive.
            val isA = additiveByTexture[tex] ?: true
            if (isA) GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
            else GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex)
            GLES20.glUniform1i(textureLocation, 0)
            // Additive groups draw at 10 px and the others at 15; star mode shrinks these to 7 and
            // 10.5.
            var ps = if (isA) 10f else 15f
            if (starMode) ps *= 0.7f
            GLES20.glUniform1f(pointSizeLocation, ps)
            // Three 4-byte floats per particle, e.g. 100 particles need 1200 bytes; a fresh direct
            // buffer is built for each group on every frame.
            val allocateDirect =
                ByteBuffer.allocateDirect(list.size * 3 * 4)
            val fb = BufferUtils.asFloatBuffer(allocateDirect)
            for (p in list) fb.put(p.x).put(p.y).put(p.z)
            fb.position(0)
            GLES20.glEnableVertexAttribArray(positionLocation)
            GLES20.glVertexAttribPointer(
                positionLocation,
                3,
                GLES20.GL_FLOAT,
                false,
                0,
                fb
            )
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, list.size)
            GLES20.glDisableVertexAttribArray(positionLocation)
        }
    }
}
