/*
 * Builds a cloud of point particles from the opaque pixels of an offscreen bitmap and draws them
 * with OpenGL ES 2.0. initProgram must run first. It looks up shader locations, uploads two
 * generated glow textures and seven flower icons, and gives each texture an empty particle list
 * and a blend mode. It then rasterizes either a parametric heart plus a text line, or the shape
 * from customDrawer, and spawns particles from it. Each draw call updates every particle's
 * position, builds the MVP matrix and issues one GL_POINTS draw per texture group; both
 * collections hold the same particle objects, so positions updated in one are the ones rendered
 * from the other.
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
import android.opengl.Matrix
import com.example.baseproject.R
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

/**
 * A reusable particle cloud that forms shapes (text / heart) from bitmap pixels.
 */
class LoveParticleRenderer(
    ctx: Context,
    /** When true, particles form a pulsing heart with an "I LOVE YOU" text overlay */
    private val heartMode: Boolean,
    /** Optional drawer for the shape the particles are spawned from */
    private val customDrawer: ((Canvas, Paint) -> Unit)?
) : TextureUploader(ctx) {

    /**
     * Every spawned particle; the position update in draw walks this list, while rendering walks
     * particlesByTexture.
     */
    private val particles = ArrayList<TargetedParticle>()
    /**
     * Set by initProgram to the red glow texture, which is also the texture of every heart-mode
     * text particle.
     */
    var glowTextureId: Int = 0

    // Maps texture ID to its corresponding set of particles
    private val particlesByTexture = HashMap<Int, MutableList<TargetedParticle>>()
    // Maps texture ID to its blend mode (true = Additive/Glow, false = Alpha/Emoji)
    private val texBlendModes = HashMap<Int, Boolean>()

    /**
     * Adds one particle with target (x, y, z) and a start point taken per axis from
     * BufferUtils.randomInRange with bounds 0.5 and 60. If texId has no list in
     * particlesByTexture, the particle is still updated in draw but never rendered, which is why
     * initProgram creates the lists before spawning.
     */
    private fun addParticle(x: Float, y: Float, z: Float, texId: Int) {
        // Start at random origin
        val rx = BufferUtils.randomInRange(Random.Default, 0.5f, 60f)
        val ry = BufferUtils.randomInRange(Random.Default, 0.5f, 60f)
        val rz = BufferUtils.randomInRange(Random.Default, 0.5f, 60f)
        val p = TargetedParticle(rx, ry, rz, x, y, z, rx, ry, rz)
        particles.add(p)
        particlesByTexture[texId]?.add(p)
    }

    override fun draw(viewMatrix: FloatArray, projectionMatrix: FloatArray, modelMatrix: FloatArray, time: Float, frame: Int, aspect: Float) {
        // Heartbeat pulse in heart mode
        val heartScale = if (heartMode) {
            // |sin(6t)| repeats every π/6 time units, so heartScale swings between 1 and 1.08; at
            // time 0.26 it is about 1 + 1.0 × 0.08 = 1.08.
            val pulse = abs(sin((time * 6f)))
            1f + pulse * 0.08f
        } else 1f

        // Update particle physics
        particles.forEach { p ->
            var tx = p.targetX
            var ty = p.targetY
            var tz = p.targetZ
            if (heartMode) {
                // Scale the target around heart center (0,0,30)
                tx *= heartScale
                ty *= heartScale
                tz = MathUtils2.lerp(tz, 30f, heartScale, 30f)
            }
            // Each axis passes the target, the current position and factor 0.08 to MathUtils2.lerp
            // and stores the result, so in heart mode the pulsed target is used every frame.
            p.x = MathUtils2.lerp(tx, p.x, 0.08f, p.x)
            p.y = MathUtils2.lerp(ty, p.y, 0.08f, p.y)
            p.z = MathUtils2.lerp(tz, p.z, 0.08f, p.z)
        }

        Matrix.setIdentityM(transformMatrix, 0)
        // multiplyMM gives undefined results when the output array overlaps an input, hence
        // copyOf; with identity on the right, transformMatrix ends equal to modelMatrix.
        Matrix.multiplyMM(transformMatrix, 0, modelMatrix, 0, transformMatrix.copyOf(), 0)

        val mvp = FloatArray(16)
        if (frame >= 3) {
            // From frame 3 on the model transform is ignored
            val identity = FloatArray(16)
            Matrix.setIdentityM(identity, 0)
            // View × identity is just the view matrix, so from this frame on the MVP is projection
            // × view.
            Matrix.multiplyMM(mvp, 0, viewMatrix, 0, identity, 0)
        } else {
            Matrix.multiplyMM(mvp, 0, viewMatrix, 0, modelMatrix, 0)
        }
        // Projection is applied last, giving P × V × M or P × V, again reading from a copy because
        // mvp is also the output.
        Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, mvp.copyOf(), 0)
        android.opengl.GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0)

        // Ensure correct shader state for glow particles
        android.opengl.GLES20.glUniform1i(isStarLocation, 0)
        // glGetUniformLocation returns -1 when the linked program lacks the uniform, so uIsPicture
        // is optional while uIsStar is set unconditionally.
        if (isPictureLocation != -1) {
            android.opengl.GLES20.glUniform1i(isPictureLocation, 0)
        }

        android.opengl.GLES20.glEnable(android.opengl.GLES20.GL_BLEND)

        // Render particles by texture to support dual blending modes
        for ((texId, texParticles) in particlesByTexture) {
            if (texParticles.isEmpty()) continue

            // Textures missing from texBlendModes fall back to additive; initProgram marks both
            // glow textures true and every flower icon false.
            val isGlow = texBlendModes[texId] ?: true
            if (isGlow) {
                // Additive blending for glow textures
                android.opengl.GLES20.glBlendFunc(android.opengl.GLES20.GL_SRC_ALPHA, android.opengl.GLES20.GL_ONE)
            } else {
                // Standard alpha blending for icon textures
                android.opengl.GLES20.glBlendFunc(android.opengl.GLES20.GL_SRC_ALPHA, android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA)
            }

            android.opengl.GLES20.glActiveTexture(android.opengl.GLES20.GL_TEXTURE0)
            android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, texId)
            android.opengl.GLES20.glUniform1i(textureLocation, 0)
            android.opengl.GLES20.glUniform4f(colorLocation, 1f, 1f, 1f, 1f)

            // Larger points for icon textures
            var ps = if (isGlow) 14f else 50f
            // Resulting sizes are 14 or 50 normally, and 12.6 or 45 in heart mode.
            if (heartMode) ps *= 0.9f // Slightly smaller points in heart mode
            android.opengl.GLES20.glUniform1f(pointSizeLocation, ps)

            // Three floats of four bytes per particle, e.g. 1,000 particles need a 12,000-byte
            // direct buffer; a new one is allocated for each group on each frame.
            val buf = BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(texParticles.size * 3 * 4))
            texParticles.forEach { buf.put(it.x).put(it.y).put(it.z) }
            // Rewinds after the puts so glVertexAttribPointer reads from the first vertex.
            buf.position(0)

            android.opengl.GLES20.glEnableVertexAttribArray(positionLocation)
            android.opengl.GLES20.glVertexAttribPointer(positionLocation, 3, android.opengl.GLES20.GL_FLOAT, false, 0, buf)
            android.opengl.GLES20.glDrawArrays(android.opengl.GLES20.GL_POINTS, 0, texParticles.size)
            android.opengl.GLES20.glDisableVertexAttribArray(positionLocation)
        }
    }

    /**
     * Samples every skip-th pixel in both directions; each pixel whose alpha exceeds 100 yields
     * four particles at the same x/y, with z from MathUtils2.lerp(farZ, nearZ, i/3, nearZ) for i =
     * 0 to 3. Icon mode samples more sparsely and scales smaller than text mode.
     */
    private fun spawnFromBitmap(bmp: Bitmap, textures: List<Int>, isEmoji: Boolean) {
        val w = bmp.width; val h = bmp.height
        // Pixel sampling step
        val skip = if (isEmoji) 6 else 4
        // Scale from bitmap pixels to scene units
        val sizeFactor = if (isEmoji) 0.12f else 0.175f
        val nearZ = if (isEmoji) 20f else 15f
        val farZ = if (isEmoji) 35f else 30f

        for (y in 0 until h step skip) {
            for (x in 0 until w step skip) {
                val pixel = bmp.getPixel(x, y)
                if (Color.alpha(pixel) > 100) {
                    // Scale position relative to bitmap center
                    val px = (x - w / 2f) * sizeFactor
                    // Bitmap y grows downward, so it is negated to put the top of the shape at
                    // positive scene y. Example: a 400-pixel bitmap in icon mode maps x = 0 to (0
                    // − 200) × 0.12 = −24 and x = 396 to 23.52.
                    val py = -(y - h / 2f) * sizeFactor

                    // Four particles per pixel, spread in depth
                    for (i in 0 until 4) {
                        val lerpZ = MathUtils2.lerp(farZ, nearZ, i.toFloat() / 3, nearZ)
                        // Assign a random texture from the provided list
                        val selectedTex = textures.random()
                        addParticle(px, py, lerpZ, selectedTex)
                    }
                }
            }
        }
    }

    override fun initProgram(program: Int) {
        // Fills the inherited location fields that draw relies on, so this must run before the
        // first draw.
        mvpLocation = android.opengl.GLES20.glGetUniformLocation(program, "uMVPMatrix")
        positionLocation = android.opengl.GLES20.glGetAttribLocation(program, "vPosition")
        colorLocation = android.opengl.GLES20.glGetUniformLocation(program, "vColor")
        textureLocation = android.opengl.GLES20.glGetUniformLocation(program, "uTexture")
        pointSizeLocation = android.opengl.GLES20.glGetUniformLocation(program, "uPointSize")
        isStarLocation = android.opengl.GLES20.glGetUniformLocation(program, "uIsStar")
        isPictureLocation = android.opengl.GLES20.glGetUniformLocation(program, "uIsPicture")

        // Load glow texture (white circle)
        val glowSize = 64
        val glowBmp = Bitmap.createBitmap(glowSize, glowSize, Bitmap.Config.ARGB_8888)
        val glowCanvas = Canvas(glowBmp)
        val glowPaint = Paint()
        val cx = glowSize / 2f; val cy = glowSize / 2f; val r = glowSize / 2f
        // Opaque white from the centre to half the radius, then fading to fully transparent at the
        // rim.
        glowPaint.shader = RadialGradient(cx, cy, r,
            intArrayOf(Color.WHITE, Color.WHITE, Color.argb(0, 255, 255, 255)),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        glowCanvas.drawCircle(cx, cy, r, glowPaint)
        val wTex = upload(glowBmp)

        // Red-tinted glow texture
        val redBmp = Bitmap.createBitmap(glowSize, glowSize, Bitmap.Config.ARGB_8888)
        val redCanvas = Canvas(redBmp)
        val redPaint = Paint()
        // White core, pure red at half the radius, transparent red at the rim.
        redPaint.shader = RadialGradient(cx, cy, r,
            intArrayOf(Color.WHITE, Color.RED, Color.argb(0, 255, 0, 0)),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        redCanvas.drawCircle(cx, cy, r, redPaint)
        val rTex = upload(redBmp)

        // Flower icon textures
        val reactionResIds = listOf(
            R.drawable.ic_rose_pink,
            R.drawable.ic_daisy,
            R.drawable.ic_rose,
            R.drawable.ic_rose_blue,
            R.drawable.ic_rose_yellow,
            R.drawable.ic_daisy_navy,
            R.drawable.ic_daisy_orange
        )
        val emojiTexIds = reactionResIds.map { resId ->
            val emBmp = BitmapFactory.decodeResource(context.resources, resId)!!
            upload(emBmp)
        }

        glowTextureId = rTex
        val allTextures = mutableListOf<Int>().apply {
            add(wTex)
            add(rTex)
            addAll(emojiTexIds)
        }
        
        // Pre-mark blending modes
        texBlendModes[wTex] = true // Glow: Additive
        texBlendModes[rTex] = true // Red Glow: Additive
        emojiTexIds.forEach { id -> texBlendModes[id] = false } // Emojis: Standard Alpha
        
        // Must run before any spawning, since addParticle only appends to an existing list.
        allTextures.forEach { id ->
            particlesByTexture[id] = mutableListOf()
        }

        if (heartMode) {
            val size = 400
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            val paint = MathUtils2.createPaint(Color.WHITE).apply { style = Paint.Style.FILL; isAntiAlias = true }
            val cx2 = size / 2f; val cy2 = size / 2f; val sc = 9f
            val heartPath = Path()
            for (i in 0..360) {
                val t = Math.toRadians(i.toDouble())
                // Heart curve x = 16 sin³t, y = 13 cos t − 5 cos 2t − 2 cos 3t − cos 4t, scaled by
                // 9, with y subtracted because canvas y points down. At t = 0 the point is (200,
                // 155); at 180° it is the bottom tip (200, 353); x spans 200 ± 144, so the shape
                // fits the 400-pixel bitmap.
                val hx = (cx2 + sc * 16 * sin(t).pow(3)).toFloat()
                val hy = (cy2 - sc * (13 * cos(t) - 5 * cos(2 * t) - 2 * cos(3 * t) - cos(4 * t))).toFloat()
                if (i == 0) heartPath.moveTo(hx, hy) else heartPath.lineTo(hx, hy)
            }
            heartPath.close()
            canvas.drawPath(heartPath, paint)
            // Heart particles use icon sampling (step 6, factor 0.12, nearZ 20, farZ 35) and any
            // of the nine textures.
            spawnFromBitmap(bmp, allTextures, true)
            bmp.recycle()
            
            // ---- "I LOVE YOU" Text Overlay ----
            val textW = 600
            val textH = 220
            val textBmp = Bitmap.createBitmap(textW, textH, Bitmap.Config.ARGB_8888)
            val textCanvas = Canvas(textBmp)
            val textPaint = android.graphics.Paint().apply {
                color = Color.parseColor("#FFDA2F6D") // Soft rose
                isAntiAlias = true
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                textSize = 140f
                textAlign = android.graphics.Paint.Align.CENTER
                style = android.graphics.Paint.Style.FILL
            }
            // Center the text
            val bounds = android.graphics.Rect()
            textPaint.getTextBounds("I LOVE YOU", 0, 10, bounds)
            val tx = textW / 2f
            // Text bounds are measured from the baseline with a negative top, so subtracting their
            // centre y puts the glyphs' vertical middle at textH / 2.
            val ty = (textH / 2f) - bounds.exactCenterY()
            textCanvas.drawText("I LOVE YOU", tx, ty, textPaint)
            
            // Every third pixel with alpha above 80 becomes one particle at z 32; scale 0.045 maps
            // the 600 × 220 bitmap to about 27 × 9.9 scene units.
            for (y in 0 until textH step 3) {
                for (x in 0 until textW step 3) {
                    val p = textBmp.getPixel(x, y)
                    if (Color.alpha(p) > 80) {
                        val scale = 0.045f
                        val posX = (x - textW / 2f) * scale
                        val posY = -(y - textH / 2f) * scale
                        addParticle(posX, posY, 32f, glowTextureId)
                    }
                }
            }
            textBmp.recycle()
        } else {
            // With no customDrawer, no particles are created outside heart mode and draw skips
            // every empty group.
            customDrawer?.let { draw ->
                val size = 300
                val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                val paint = Paint()
                paint.color = Color.WHITE
                paint.isAntiAlias = true
                paint.typeface = android.graphics.Typeface.DEFAULT_BOLD
                paint.textSize = 280f
                paint.textAlign = android.graphics.Paint.Align.CENTER
                paint.style = android.graphics.Paint.Style.FILL
                // The drawer gets a 300-pixel canvas and a paint preset to white, bold, centred
                // 280-pixel text, which it may change; only pixels with alpha above 100 spawn
                // particles.
                draw(canvas, paint)
                spawnFromBitmap(bmp, allTextures, false)
                bmp.recycle()
            }
        }
    }

    fun reset() {
        // Moves every particle directly to its end coordinates; the next draw updates positions
        // from there.
        particles.forEach { it.x = it.endX; it.y = it.endY; it.z = it.endZ }
    }
}
