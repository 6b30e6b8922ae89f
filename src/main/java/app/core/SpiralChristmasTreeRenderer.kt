/*
 * Renders an animated particle Christmas tree with OpenGL ES 2.0 that morphs into a flat galaxy
 * disc and back in response to hand gestures. Over it sit a spiral of twinkling decorations, a
 * spinning star sprite, a ParticleEffect scene and 3D point-cloud text. onSurfaceCreated must run
 * first: it links every shader program, generates the tree and galaxy point targets, builds the
 * star texture and allocates the direct buffers that onDrawFrame reads. Gesture callbacks only
 * change shared state (mode, targetZoom, rotation velocity and target). onDrawFrame eases
 * currentZoom toward targetZoom, blends each particle between its galaxy and tree positions by
 * that zoom, and advances rotation according to the mode. Text is rasterised into a bitmap on the
 * render thread whenever textDirty is set, then sampled into point targets that fly in from random
 * positions over the following frames.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import core.DrawUtils.setScaledTextSize
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

class SpiralChristmasTreeRenderer(
    private val context: Context,
    private val initialPhotoSources: List<Any>,
) : GlRendererCallbacks {

    // =============================================================================
    // 1. CẤU HÌNH HIỆU ỨNG LÁ THÔNG (TREE SCENE)
    // =============================================================================
    lateinit var quadBuffer: FloatBuffer

    /**
     * Direct buffers that carry the per-frame decoration data to the deco shader; onSurfaceCreated
     * allocates each one at MAX_DECO times its component count in floats.
     */
    lateinit var decoPosBuffer: FloatBuffer
    lateinit var decoSizeBuffer: FloatBuffer
    lateinit var decoAlphaBuffer: FloatBuffer
    /**
     * CPU-side arrays holding one xyz triple, one size and one alpha per decoration; each frame in
     * which the tree is visible refills them and copies them into the matching deco buffers.
     */
    private val decoPositions = FloatArray(MAX_DECO * DECO_POS_COMPONENTS)
    private val decoSizes = FloatArray(MAX_DECO * DECO_SIZE_COMPONENTS)
    private val decoAlphas = FloatArray(MAX_DECO * DECO_ALPHA_COMPONENTS)
    @Volatile
    private var mode = MODE_TREE
    /**
     * Y-axis angle in degrees, passed to Matrix.rotateM for the tree and the second scene and used
     * for the ParticleEffect lookups; it is not wrapped into 0..360, so it keeps growing in tree
     * mode.
     */
    private var rotation = 0.0f
    /**
     * Degrees added per frame while coasting in galaxy mode; swipes add to it and clamp it to
     * ±0.5.
     */
    private var rotationVelocity = 0.0f
    /**
     * Angle the galaxy rotation eases toward once coasting stops; null means free coasting, and
     * any swipe or mode switch clears it.
     */
    private var rotationTarget: Float? = null
    /**
     * Sign of the last travel, 1 or -1, or 0 after a reset; it picks the direction in which the
     * nearest stop is searched, with 0 treated as 1.
     */
    private var rotationDirection = 0
    private val projMatrix = FloatArray(16)
    private val lookAtMatrix = FloatArray(16)
    private val treeMatrix = FloatArray(16)
    private val starMatrix = FloatArray(16)
    /**
     * Set when the text must be rebuilt; onDrawFrame clears it before rasterising, so a change
     * made during a rebuild triggers another rebuild on the next frame.
     */
    @Volatile
    private var textDirty = false
    private var typeface = Typeface.DEFAULT_BOLD
    private val textColorR = 1f
    private val textColorG = 1f
    private val textColorB = 1f
    /**
     * Camera distance along +Z for the text pass; the text model is then shifted down by
     * textOffsetY, 6.5 world units.
     */
    private val textCamZ = 25f
    private val textOffsetY = -6.5f
    private val pointSize = 3.0f

    private var program = 0
    private var posLocation = 0
    private var colorLocation = 0
    private var sizeLocation = 0
    private var mvMatrixLocation = 0
    private var projMatrixLocation = 0
    private var timeLocation = 0
    private var pixelRatioLocation = 0

    /**
     * Per-particle xyz goals for the cone-shaped tree and the flat galaxy disc, filled once in
     * onSurfaceCreated; onDrawFrame draws nothing but a clear until treeTarget is initialised.
     */
    private lateinit var treeTarget: FloatArray
    private lateinit var galaxyTarget: FloatArray
    /**
     * Recomputed every frame as galaxy + (tree - galaxy) * currentZoom, so zoom 1 shows the tree
     * and zoom 0 the galaxy.
     */
    private lateinit var currentPositions: FloatArray
    private lateinit var colors: FloatArray
    private lateinit var sizes: FloatArray
    private lateinit var positionBuffer: FloatBuffer
    private lateinit var colorBuffer: FloatBuffer
    private lateinit var sizeBuffer: FloatBuffer

    private var treeProgram = 0
    var decoMvpLocation = 0
    var decoProjLocation = 0
    var decoAlphaLocation = 0
    private var decoPosLocation = 0
    private var decoSizeLocation = 0
    private var decoProgram = 0

    // =============================================================================
    // 3. BIẾN CHUNG
    @Volatile
    private var currentZoom = 1f
    /**
     * Goal for currentZoom: 1 for the tree shape and 0 for the galaxy shape, set by the hand open
     * and close callbacks.
     */
    private var targetZoom = 1f
    private var textProgram = 0
    private var textMvpLocation = 0
    private var textPosLocation = 0
    private var textColorLocation = 0
    private var pointSizeLocation = 0
    private var textTimeLocation = 0

    private var starTexture = 0
    /**
     * Uptime in milliseconds at surface creation; the time t in onDrawFrame is the number of
     * seconds since then.
     */
    private var startTime = 0L
    private var aspectRatio = 1f

    // Bộ ba ma trận
    private val viewMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textMvpMatrix = FloatArray(16)

    // =============================================================================
    // 4. CÁC BIẾN QUẢN LÝ TEXT
    // =============================================================================
    private var textCount = 0
    private lateinit var textVertexBuffer: FloatBuffer
    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    /**
     * Fly-in progress of the text from 0 to 1, advanced by 0.05 per drawn frame, so a new text
     * reaches its final goals after 20 frames.
     */
    private var textProgress = 0f

    /**
     * Text sets used when the text is rebuilt; the sub-lines are drawn beneath activeLines only
     * when activeLines is the primary set and the first sub-line is non-empty.
     */
    private var primaryLines = TextContent()
    private var secondaryLines = TextContent()
    private var activeLines = primaryLines
    private var activeSubLines = secondaryLines

    /**
     * Second scene, created in onSurfaceCreated; every use goes through ?., so a call made before
     * creation does nothing.
     */
    private var treeScene: ParticleEffect? = null

    companion object {
        private const val MAX_DECO = 220
        private const val DECO_POS_COMPONENTS = 3
        private const val DECO_SIZE_COMPONENTS = 1
        private const val DECO_ALPHA_COMPONENTS = 1
        /**
         * Number of tree/galaxy particles; every per-particle array holds this many entries, times
         * three for positions and colours.
         */
        private const val CHRISTMAS_PARTICLE_TOTAL = 13000
        /**
         * Camera distance along +Z for the tree view; the eye sits at height distNear and looks at
         * y = 1.6.
         */
        private const val distFar: Float = 6.1f
        private const val MODE_TREE = 0
        private const val MODE_GALAXY = 1
        private const val MODE_IMAGE = 2
        /**
         * Compiles a vertex shader and a fragment shader from source and links them through
         * BufferUtils, returning the program handle later passed to glUseProgram.
         */
        private fun linkProgram(vs: String, fs: String): Int {
            return BufferUtils.linkShaders(
                BufferUtils.compileShader(GLES20.GL_VERTEX_SHADER, vs),
                BufferUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fs),
            )
        }

        // Cỡ chữ dạng "120f" được đọc thành số, mặc định 100
        fun parseTextContent(content: Pair<List<String>, List<String>>): TextContent {
            val lines = content.first
            // Every "f" character is removed before parsing, so "120f" gives 120; an entry that
            // still fails to parse, such as "12px", falls back to 100.
            val sizes = content.second.map { it.replace("f", "").toFloatOrNull() ?: 100f }
            return TextContent(lines, sizes)
        }
    }

    // Hàm thiết lập điểm đến cho chữ
    private fun setTextTargets(pixels: ArrayList<FloatArray>) {
        // Replaces the text point cloud, where each entry of pixels is one xyz goal. textCount is
        // updated even for an empty list, which turns off the text pass in onDrawFrame and leaves
        // any old arrays in place.
        val count = pixels.size
        textCount = count
        if (count == 0) return

        textTargetPos = FloatArray(count * 3)
        textRandomPos = FloatArray(count * 3)
        textCurrentPos = FloatArray(count * 3)

        for (i in 0 until count) {
            val p = pixels[i]
            val i3 = i * 3

            textTargetPos[i3] = p[0]
            textTargetPos[i3 + 1] = p[1]
            textTargetPos[i3 + 2] = p[2]

            // Each point starts at a random spot in a cube from -10 to 10 on each axis, and
            // textCurrentPos begins at that same spot.
            textRandomPos[i3] = (Math.random().toFloat() - 0.5f) * 20f
            textRandomPos[i3 + 1] = (Math.random().toFloat() - 0.5f) * 20f
            textRandomPos[i3 + 2] = (Math.random().toFloat() - 0.5f) * 20f

            textCurrentPos[i3] = textRandomPos[i3]
            textCurrentPos[i3 + 1] = textRandomPos[i3 + 1]
            textCurrentPos[i3 + 2] = textRandomPos[i3 + 2]
        }

        // Holds count × 3 floats at 4 bytes each; onDrawFrame rewrites it from textCurrentPos
        // every frame.
        val bb = ByteBuffer.allocateDirect(textCount * 3 * 4)
        textVertexBuffer = BufferUtils.toFloatBuffer(bb)
    }

    /**
     * Takes effect on the next drawn frame, where the dirty flag triggers a full rebuild of the
     * text point targets with this typeface.
     */
    fun setCustomTypeface(typeface: Typeface) {
        this.typeface = typeface
        textDirty = true
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        if (!::treeTarget.isInitialized) return

        val t = (SystemClock.uptimeMillis() - startTime) / 1000.0f
        val baseSpeed = 0.0004f
        // Smoothing factor 1 - 0.0004^(1/60) ≈ 0.122, so each frame currentZoom closes about 12%
        // of its remaining gap. Going from 1 to 0, it passes 0.88, 0.77 and so on, then snaps to
        // the target once within 0.001.
        val factor = 1f - baseSpeed.pow(0.016666668f)

        currentZoom += (targetZoom - currentZoom) * factor

        if (abs(currentZoom - targetZoom) < 0.001f) {
            currentZoom = targetZoom
        }

        // Lerp Shape (Leaf -> Galaxy)
        for (i in 0 until CHRISTMAS_PARTICLE_TOTAL * 3) {
            // Linear interpolation per coordinate; for example, galaxy x 4.0 and tree x 0.5 at
            // zoom 0.25 give 4.0 + (0.5 - 4.0) × 0.25 = 3.125.
            currentPositions[i] = galaxyTarget[i] + (treeTarget[i] - galaxyTarget[i]) * currentZoom
        }
        positionBuffer.position(0)
        positionBuffer.put(currentPositions)
        positionBuffer.position(0)

        // In tree mode the model turns 0.5 degrees every frame, velocity is held at 0.5 and any
        // snap target is dropped.
        if (mode == MODE_TREE) {
            rotation += 0.5f
            rotationVelocity = 0.5f
            rotationTarget = null
        } else if (mode == MODE_GALAXY) {
            val target = rotationTarget

            if (target != null) {
                // Easing moves 15% of the remaining angle per frame and lands exactly on the
                // target once within 0.5 degrees; a 10 degree gap shrinks to 8.5, then 7.2, and
                // snaps after 19 frames.
                val diff = target - rotation

                if (abs(diff) < 0.5f) {
                    rotation = target
                    rotationTarget = null
                    rotationVelocity = 0f
                } else {
                    rotation += diff * 0.15f
                }
            } else {
                // Free coasting: velocity decays by 5% per frame, and a full 0.5 drops below 0.01
                // after 77 frames. At that point the scene is asked for the nearest stop in the
                // last travel direction; with no treeScene the target stays null and rotation
                // simply stops.
                rotation += rotationVelocity
                if (rotationVelocity != 0f) {
                    rotationVelocity *= 0.95f
                    if (rotationVelocity > 0f) rotationDirection = 1 else if (rotationVelocity < 0f) rotationDirection = -1

                    if (abs(rotationVelocity) < 0.01f) {
                        val dir = if (rotationDirection == 0) 1 else rotationDirection
                        rotationTarget = treeScene?.findNearestTarget(rotation, dir)
                        rotationVelocity = 0f
                    }
                }
            }
        }
        // Eye at (0, 1.65, 6.1) looking at (0, 1.6, 0) with +Y up, so the camera looks almost
        // level at mid-height of the 3.25-tall tree.
        val distNear = 1.65f
        Matrix.setLookAtM(lookAtMatrix, 0, 0f, distNear, distFar, 0f, 1.6f, 0f, 0f, 1f, 0f)

        // The Y rotation reaches both the particle pass and the decoration pass through mv; those
        // shaders receive mv and projMatrix as separate uniforms.
        val modelMatrix = FloatArray(16)
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.rotateM(modelMatrix, 0, rotation, 0f, 1f, 0f)
        Matrix.multiplyMM(treeMatrix, 0, lookAtMatrix, 0, modelMatrix, 0)
        // The product is read from a copy because Matrix.multiplyMM does not allow the result
        // array to overlap an input.
        Matrix.multiplyMM(treeMatrix, 0, projMatrix, 0, treeMatrix.copyOf(), 0)

        val mv = FloatArray(16)
        Matrix.multiplyMM(mv, 0, lookAtMatrix, 0, modelMatrix, 0)
        GLES20.glUseProgram(program)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending with the depth test off: overlapping points add their colours, so
        // dense areas brighten and draw order does not matter.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

        val density = context.resources.displayMetrics.density
        // The pixel ratio sent to the shaders is the display density, but never less than 2.
        val scale = maxOf(density, 2.0f)

        GLES20.glUniform1f(timeLocation, t)
        GLES20.glUniform1f(pixelRatioLocation, scale)
        GLES20.glUniformMatrix4fv(mvMatrixLocation, 1, false, mv, 0)
        GLES20.glUniformMatrix4fv(projMatrixLocation, 1, false, projMatrix, 0)

        positionBuffer.position(0)
        GLES20.glEnableVertexAttribArray(posLocation)
        GLES20.glVertexAttribPointer(posLocation, 3, GLES20.GL_FLOAT, false, 0, positionBuffer)

        colorBuffer.position(0)
        GLES20.glEnableVertexAttribArray(colorLocation)
        GLES20.glVertexAttribPointer(colorLocation, 3, GLES20.GL_FLOAT, false, 0, colorBuffer)

        sizeBuffer.position(0)
        GLES20.glEnableVertexAttribArray(sizeLocation)
        GLES20.glVertexAttribPointer(sizeLocation, 1, GLES20.GL_FLOAT, false, 0, sizeBuffer)

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, CHRISTMAS_PARTICLE_TOTAL)

        GLES20.glDisableVertexAttribArray(posLocation)
        GLES20.glDisableVertexAttribArray(colorLocation)
        GLES20.glDisableVertexAttribArray(sizeLocation)

        // Decorations and the star are drawn only while currentZoom is at least 0.01, and their
        // alpha and colour also scale with currentZoom, so they fade out with the morph.
        if (!(currentZoom < 0.01f)) {
            val maxR = 3.25f
            val bottomY = 0.25f
            for (i in 0 until MAX_DECO) {
                val fi = i.toFloat()
                // progress runs from 0 for the first decoration to 1 for the last (i = 219), which
                // places decorations from y 0.25 up to y 3.2.
                val progress = fi / (MAX_DECO - 1)

                val y = 2.95f * progress + bottomY
                // The cone radius shrinks linearly with height, from 1.43 at y 0.25 to 0.02 at y
                // 3.2. rWave scales it by a sine of progress between -0.7 and 1.0, and a negative
                // value puts the point on the opposite side.
                val rBase = (1.0f - y / maxR) * 1.55f
                val rWave = (0.15f + 0.85f * sin(progress * 10.0f)) * rBase
                val swayFreq = 8.2f
                // Angle in radians: the spiral makes 8.2 turns from bottom to top, and the whole
                // spiral drifts at 0.12 radians per second.
                val a = swayFreq * progress * Math.PI * 2 + 0.12f * t

                val base = i * 3
                decoPositions[base + 0] = (cos(a) * rWave).toFloat()
                decoPositions[base + 1] = y * 1.0f
                decoPositions[base + 2] = (sin(a) * rWave).toFloat()

                // By operator precedence, % applies only to fi * 13.7f, so each decoration gets a
                // fixed phase in 0..2π; t * 3.1f is then added without wrapping.
                val phaseJitter = t * 3.1f + fi * 13.7f % 6.2831855f
                val twinkle = sin(progress * 8.0f + phaseJitter) * 0.28f + 0.72f
                val edgeK = (1f - progress) * 0.15f + 0.17f
                // twinkle ranges from 0.44 to 1.0, and the size factor grows from 0.85 to about
                // 1.05 as twinkle dims. edgeK shrinks sizes from 0.32 at the bottom to 0.17 at the
                // top; for example, the bottom decoration at full twinkle with scale 2 gets 0.85 ×
                // 0.32 × 24 × 2 ≈ 13.1.
                val sizeScale = ((1f - twinkle) * 0.35f + 0.85f) * edgeK

                decoSizes[i] = sizeScale * 24.0f * scale
                // Alpha stays between 0.748 and 1.0 before it is multiplied by currentZoom.
                decoAlphas[i] = (twinkle * 0.45f + 0.55f) * currentZoom
            }

            decoPosBuffer.position(0)
            // put leaves the position at the end, so each buffer is rewound to 0, because
            // glVertexAttribPointer reads from the buffer's current position.
            decoPosBuffer.put(decoPositions).position(0)
            decoSizeBuffer.position(0)
            decoSizeBuffer.put(decoSizes).position(0)
            decoAlphaBuffer.position(0)
            decoAlphaBuffer.put(decoAlphas).position(0)

            GLES20.glUseProgram(decoProgram)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
            GLES20.glDisable(GLES20.GL_DEPTH_TEST)

            GLES20.glUniformMatrix4fv(decoMvpLocation, 1, false, mv, 0)
            GLES20.glUniformMatrix4fv(decoProjLocation, 1, false, projMatrix, 0)

            GLES20.glEnableVertexAttribArray(decoPosLocation)
            GLES20.glVertexAttribPointer(decoPosLocation, DECO_POS_COMPONENTS, GLES20.GL_FLOAT, false, 0, decoPosBuffer)
            GLES20.glEnableVertexAttribArray(decoSizeLocation)
            GLES20.glVertexAttribPointer(decoSizeLocation, DECO_SIZE_COMPONENTS, GLES20.GL_FLOAT, false, 0, decoSizeBuffer)
            GLES20.glEnableVertexAttribArray(decoAlphaLocation)
            GLES20.glVertexAttribPointer(decoAlphaLocation, DECO_ALPHA_COMPONENTS, GLES20.GL_FLOAT, false, 0, decoAlphaBuffer)

            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, MAX_DECO)

            GLES20.glDisableVertexAttribArray(decoPosLocation)
            GLES20.glDisableVertexAttribArray(decoSizeLocation)
            GLES20.glDisableVertexAttribArray(decoAlphaLocation)

            GLES20.glUseProgram(treeProgram)
            // The tree program's attribute and uniform locations are looked up by name on every
            // frame; uIsStar is set to 1 for this quad.
            val aPosIdx = GLES20.glGetAttribLocation(treeProgram, "vPosition")
            val aTexIdx = GLES20.glGetAttribLocation(treeProgram, "aTexCoordinate")
            val uMvpIdx = GLES20.glGetUniformLocation(treeProgram, "uMVPMatrix")
            val uSamIdx = GLES20.glGetUniformLocation(treeProgram, "uTexture")
            val vColIdx = GLES20.glGetUniformLocation(treeProgram, "vColor")
            GLES20.glUniform1i(GLES20.glGetUniformLocation(treeProgram, "uIsStar"), 1)

            quadBuffer.position(0)
            GLES20.glEnableVertexAttribArray(aPosIdx)
            // quadBuffer interleaves five floats per vertex (xyz, then uv), so the stride is 20
            // bytes and the texture coordinates start three floats in, which position(3) selects.
            GLES20.glVertexAttribPointer(aPosIdx, 3, GLES20.GL_FLOAT, false, 20, quadBuffer)

            quadBuffer.position(3)
            GLES20.glEnableVertexAttribArray(aTexIdx)
            GLES20.glVertexAttribPointer(aTexIdx, 2, GLES20.GL_FLOAT, false, 20, quadBuffer)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glUniform1i(uSamIdx, 0)
            // -----------------------------------------------------------------
            // 1. TÍNH TOÁN MA TRẬN SAO
            // -----------------------------------------------------------------
            Matrix.setIdentityM(starMatrix, 0)
            // The star is placed at y 3.36 without the tree's model rotation, so it does not turn
            // with the tree. It spins in its own plane at 100 degrees per second and is scaled to
            // 0.567 units across.
            Matrix.translateM(starMatrix, 0, 0f, 3.36f, 0f)
            val starMvMatrix = FloatArray(16)
            Matrix.multiplyMM(starMvMatrix, 0, lookAtMatrix, 0, starMatrix, 0)
            Matrix.rotateM(starMvMatrix, 0, -t * 100f, 0f, 0f, 1f)
            Matrix.scaleM(starMvMatrix, 0, 0.56700003f, 0.56700003f, 1.0f)
            Matrix.multiplyMM(starMvMatrix, 0, projMatrix, 0, starMvMatrix.copyOf(), 0)

            // -----------------------------------------------------------------
            // 2. CẬP NHẬT UNIFORM (MATRIX & MÀU) ĐỂ VẼ
            // -----------------------------------------------------------------
            GLES20.glUniformMatrix4fv(uMvpIdx, 1, false, starMvMatrix, 0)
            // vColor gets currentZoom in all four channels, so under additive blending the star
            // fades together with the tree shape.
            GLES20.glUniform4f(vColIdx, currentZoom, currentZoom, currentZoom, currentZoom)
            // -----------------------------------------------------------------
            // 3. VẼ
            // -----------------------------------------------------------------
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, starTexture)
            // The four vertices form a triangle strip (top-left, bottom-left, top-right,
            // bottom-right) that makes up the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            GLES20.glDisableVertexAttribArray(aPosIdx)
            GLES20.glDisableVertexAttribArray(aTexIdx)
        }

        val viewMatrix2 = FloatArray(16)
        val projMatrix2 = FloatArray(16)
        // The second pass uses its own camera at (0, 5, 90) looking at the origin. Its frustum's
        // near plane at 2 spans ±1 vertically, a vertical field of view of about 53 degrees.
        Matrix.setLookAtM(viewMatrix2, 0, 0f, 5f, 90f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.frustumM(projMatrix2, 0, -aspectRatio, aspectRatio, -1f, 1f, 2f, 200f)

        val modelMatrix2 = FloatArray(16)
        Matrix.setIdentityM(modelMatrix2, 0)
        // rotateM, translateM and scaleM each post-multiply, so a vertex is rotated first, then
        // moved down 8, then scaled by 1.1, which puts the scene origin at y -8.8.
        Matrix.scaleM(modelMatrix2, 0, 1.1f, 1.1f, 1.1f)
        Matrix.translateM(modelMatrix2, 0, 0f, -8f, 0f)
        Matrix.rotateM(modelMatrix2, 0, rotation, 0f, 1f, 0f)

        GLES20.glUseProgram(treeProgram)
        // The ParticleEffect receives the tree program already bound, along with the current mode
        // and the same rotation angle the tree uses.
        treeScene?.draw(viewMatrix2, projMatrix2, modelMatrix2, t, mode, rotation)

        if (textDirty) {
            textDirty = false
            val tc = activeLines

            // Text is laid out white on a transparent 1024 by 512 bitmap centred at (512, 256):
            // main lines sit 90 pixels apart, and sub-lines sit 72 pixels apart after an extra 30
            // pixel gap.
            val bitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = MathUtils2.createPaint(Color.WHITE)
            paint.typeface = typeface
            paint.textAlign = Paint.Align.CENTER
            paint.isAntiAlias = true

            val cx = 1024f / 2f
            val cy = 512f / 2f
            val baseLines = tc.lines
            val gap = 90f
            val extraGap = 30f
            val totalH = baseLines.size * gap + (if (tc === primaryLines && activeSubLines.lines.isNotEmpty() && activeSubLines.lines[0].isNotEmpty()) activeSubLines.lines.size * 72f + extraGap else 0f)
            // The block is centred vertically, then moved down by a third of the gap; two lines
            // with no sub-lines give totalH 180 and a first line at y 256 - 90 + 30 = 196, plus
            // half the text size.
            var curY = cy - totalH / 2f + gap / 3f

            val maxW = 1024f * 0.8f

            for (i in baseLines.indices) {
                val line = baseLines[i]
                // A line with no matching size uses 85; a line wider than 80% of the bitmap (819.2
                // pixels) goes to setScaledTextSize with its measured width.
                val defaultSize = if (i in tc.sizes.indices) tc.sizes[i] else 85f
                paint.textSize = defaultSize
                val w = paint.measureText(line)
                if (w > maxW) setScaledTextSize(paint, maxW, w, defaultSize)
                canvas.drawText(line, cx, curY + paint.textSize / 2, paint)
                curY += gap
            }

            if (tc === primaryLines && activeSubLines.lines.isNotEmpty() && activeSubLines.lines[0].isNotEmpty()) {
                curY += extraGap
                val subLines = activeSubLines.lines
                // Every sub-line uses 80% of the first line's size, or 68 when no sizes are given.
                val baseSubSize = (if (tc.sizes.isNotEmpty()) tc.sizes[0] else 85f) * 0.8f
                for (line in subLines) {
                    paint.textSize = baseSubSize
                    val w = paint.measureText(line)
                    if (w > maxW) setScaledTextSize(paint, maxW, w, baseSubSize)
                    canvas.drawText(line, cx, curY + paint.textSize / 2, paint)
                    curY += 72f
                }
            }

            val pixels = ArrayList<FloatArray>()
            val pixelsData = IntArray(1024 * 512)
            bitmap.getPixels(pixelsData, 0, 1024, 0, 0, 1024, 512)

            // Every second pixel is sampled in each direction. A pixel counts as ink when its red
            // channel exceeds 128, and as an edge when any neighbour two pixels away lies outside
            // the bitmap or is not ink.
            val step = 2
            for (py in 0 until 512 step step) {
                for (px in 0 until 1024 step step) {
                    if (Color.red(pixelsData[py * 1024 + px]) > 128) {
                        // Kiểm tra pixel lân cận để kết hợp đường viền
                        val neighbors = arrayOf(
                            Pair(px - 2, py), Pair(px + 2, py),
                            Pair(px, py - 2), Pair(px, py + 2),
                        )
                        var isEdge = false
                        for ((nx, ny) in neighbors) {
                            if (nx !in 0 until 1024 || ny !in 0 until 512 ||
                                Color.red(pixelsData[ny * 1024 + nx]) <= 128
                            ) {
                                isEdge = true
                                break
                            }
                        }

                        // 85 bitmap pixels map to one world unit with y flipped, so the bitmap
                        // spans about ±6.02 units horizontally and ±3.01 units vertically.
                        val worldX = (px - cx) / 85f
                        val worldY = -(py - cy) / 85f
                        // Edge samples get 15 depth slices and interior samples get 2, spread
                        // evenly over depth -0.1..0.1. Edge slices are 0.2 / 14 ≈ 0.0143 apart,
                        // and interior ones sit at -0.1 and 0.1.
                        val sliceCount = if (isEdge) 15 else 2

                        val depthSpacing = if (sliceCount > 1) 0.2f / (sliceCount - 1).toFloat() else 0f
                        val isEdgeSize = if (isEdge) 0.025f else 0.020f

                        for (s in 0 until sliceCount) {
                            val depth = -0.1f + s * depthSpacing
                            // Lệch xen kẽ theo chéo giữa các lớp
                            val ox = if (s % 2 == 0) isEdgeSize else -isEdgeSize
                            // Even slices shift by (+d, -d) and odd slices by (-d, +d), where d is
                            // 0.025 on edges and 0.020 inside.
                            val oy = if (s % 2 == 0) -isEdgeSize else isEdgeSize

                            pixels.add(floatArrayOf(worldX + ox, worldY + oy, depth))
                        }
                    }
                }
            }
            bitmap.recycle()
            // The new cloud starts from random positions with progress reset, so every rebuild
            // replays the fly-in.
            setTextTargets(pixels)
            textProgress = 0f
        }

        if (textCount > 0) {
            textProgress += 0.05f
            if (textProgress > 1.0f) textProgress = 1.0f

            GLES20.glUseProgram(textProgram)
            // Time for the text shader wraps every 100 seconds, so it takes values from 0 up to
            // just below 100.
            val timeThree = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
            GLES20.glUniform1f(textTimeLocation, timeThree)

            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, textCamZ, 0f, 0f, 0f, 0f, 1f, 0f)
            Matrix.setIdentityM(textModelMatrix, 0)
            Matrix.translateM(textModelMatrix, 0, 0f, textOffsetY, 0f)

            textVertexBuffer.position(0)
            // Each point's goal slides from its random start to its final spot as textProgress
            // grows, and the drawn position closes 15% of the gap to that goal per frame, trailing
            // slightly behind it.
            for (i in 0 until textCount * 3) {
                val target = textRandomPos[i] + (textTargetPos[i] - textRandomPos[i]) * textProgress
                textCurrentPos[i] += (target - textCurrentPos[i]) * 0.15f
            }
            textVertexBuffer.put(textCurrentPos).position(0)

            Matrix.multiplyMM(textMvpMatrix, 0, viewMatrix, 0, textModelMatrix, 0)
            Matrix.multiplyMM(textMvpMatrix, 0, projMatrix, 0, textMvpMatrix.copyOf(), 0)

            GLES20.glUniformMatrix4fv(textMvpLocation, 1, false, textMvpMatrix, 0)
            // Text alpha grows with progress up to 0.9.
            GLES20.glUniform4f(textColorLocation, textColorR, textColorG, textColorB, 0.9f * textProgress)
            GLES20.glUniform1f(pointSizeLocation, pointSize)

            GLES20.glEnableVertexAttribArray(textPosLocation)
            GLES20.glVertexAttribPointer(textPosLocation, 3, GLES20.GL_FLOAT, false, 0, textVertexBuffer)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, textCount)
            GLES20.glDisableVertexAttribArray(textPosLocation)
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // The second pass's frustum reuses this aspect ratio; the shared perspective uses a 55
        // degree vertical field of view with near and far planes at 0.5 and 150.
        aspectRatio = width.toFloat() / height

        // Tính toán ma trận chiếu (Projection Matrix)
        Matrix.perspectiveM(projMatrix, 0, 55f, aspectRatio, 0.5f, 150f)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        program = linkProgram(
            NativeLib.getVertexShaderSource(NativeLib.SPIRAL_CHRISTMAS_PARTICLE),
            NativeLib.getFragmentShaderSource(NativeLib.SPIRAL_CHRISTMAS_PARTICLE),
        )
        // These locations are read once after linking and used by onDrawFrame on every frame.
        posLocation = GLES20.glGetAttribLocation(program, "aPosition")
        colorLocation = GLES20.glGetAttribLocation(program, "aColor")
        sizeLocation = GLES20.glGetAttribLocation(program, "aSize")
        mvMatrixLocation = GLES20.glGetUniformLocation(program, "uMVMatrix")
        projMatrixLocation = GLES20.glGetUniformLocation(program, "uProjMatrix")
        timeLocation = GLES20.glGetUniformLocation(program, "uTime")
        pixelRatioLocation = GLES20.glGetUniformLocation(program, "uPixelRatio")
        treeTarget = FloatArray(CHRISTMAS_PARTICLE_TOTAL * 3)
        galaxyTarget = FloatArray(CHRISTMAS_PARTICLE_TOTAL * 3)
        colors = FloatArray(CHRISTMAS_PARTICLE_TOTAL * 3)
        sizes = FloatArray(CHRISTMAS_PARTICLE_TOTAL)
        // Seeded from the clock, so each surface creation builds a different random tree and
        // galaxy.
        val rng = Random(System.currentTimeMillis())

        for (i in 0 until CHRISTMAS_PARTICLE_TOTAL) {
            val idx = i * 3

            // Vị trí trên thân cây dạng xoắn ốc
            val height = rng.nextDouble().pow(0.82) * 3.25
            var ratio = 1.0
            // Height is u^0.82 × 3.25, which shifts points slightly upward (mean 0.549 of the
            // height instead of 0.5); radiusNoise = u^0.28 pushes most points toward the cone's
            // surface.
            val radiusNoise = rng.nextDouble().pow(0.28)
            // Cone of height 3.25 and base radius 1.65; the 0.15 floor keeps each point at least
            // 15% of the local radius away from the axis.
            val radius = (0.85 * radiusNoise + 0.15) * ((1.0 - height / 3.25) * 1.65)
            val angle = rng.nextDouble() * Math.PI * 2.0
            val twist = 2.15 * height
            val baseX = cos(angle) * radius
            val baseZ = sin(angle) * radius
            // The base point is rotated about the Y axis by twist = 2.15 × height radians.
            val x = cos(twist) * baseX - sin(twist) * baseZ
            val z = cos(twist) * baseZ + sin(twist) * baseX

            // A small jitter is added: up to ±0.025 on x and z, and up to ±0.015 on y.
            treeTarget[idx + 0] = ((rng.nextDouble() - 0.5) * 0.05 + x).toFloat()
            treeTarget[idx + 1] = ((rng.nextDouble() - 0.5) * 0.03 + height).toFloat()
            treeTarget[idx + 2] = ((rng.nextDouble() - 0.5) * 0.05 + z).toFloat()

            // 1. Chọn màu sắc theo phân phối ngẫu nhiên có trọng số
            val colSelect = rng.nextDouble()
            var r: Double
            var g: Double
            var b: Double

            // One uniform draw picks the colour band: below 0.14 white, 0.14–0.26 red, 0.26–0.36
            // green, and warm yellow otherwise.
            if (colSelect < 0.14) {
                // 14% Trắng
                r = 1.0
                g = 1.0
                b = 1.0
            } else if (colSelect < 0.26) {
                // 12% Đỏ
                r = 1.0
                g = 0.28
                b = 0.25
            } else if (colSelect < 0.36) {
                // 10% Xanh lá
                r = 0.55
                g = 0.95
                b = 0.65
            } else {
                // 64% Vàng ấm
                r = 1.0
                g = 0.82
                b = 0.45
            }

            // Giảm độ sáng dần về phía ngọn cây
            if (height > 2.0) {
                // Above height 2, brightness falls linearly toward the tip with a floor of 0.25;
                // height 2.5 gives 0.6, and any height above 2.9375 gives 0.25.
                ratio = ((3.25 - height) / 1.25).coerceAtLeast(0.25)
            }
            colors[idx + 0] = (r * ratio).toFloat()
            colors[idx + 1] = (g * ratio).toFloat()
            colors[idx + 2] = (b * ratio).toFloat()

            // Size grows with radiusNoise and a random factor: (0.55..1.3) × (0.7..2.0), so sizes
            // fall between 0.385 and 2.6.
            val sJitter = (0.55f + 0.75f * radiusNoise.toFloat()) * (rng.nextFloat() * 1.3f + 0.7f)
            sizes[i] = sJitter
        }

        for (i in 0 until CHRISTMAS_PARTICLE_TOTAL) {
            val idx = i * 3

            // Galaxy disc: radius up to 7.5, with exponent 0.45 favouring outer radii, ±0.6 jitter
            // on x and z, and y spread from 0.1 to 2.3 around 1.2.
            val r = rng.nextDouble().pow(0.45) * 7.5
            val theta = rng.nextDouble() * Math.PI * 2.0
            val sx = r * cos(theta)
            val randOffsetX = (rng.nextDouble() - 0.5) * 1.2
            val sz = r * sin(theta)
            val randOffsetZ = (rng.nextDouble() - 0.5) * 1.2
            val sy = (rng.nextDouble() - 0.5) * 2.2

            galaxyTarget[idx + 0] = (randOffsetX + sx).toFloat()
            galaxyTarget[idx + 1] = (sy + 1.2).toFloat()
            galaxyTarget[idx + 2] = (randOffsetZ + sz).toFloat()
        }

        // Particles start in the tree shape, which matches the currentZoom of 1 set at the end of
        // this method.
        currentPositions = treeTarget.clone()
        positionBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(currentPositions.size * 4))
            .apply { put(currentPositions); position(0) }

        colorBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(colors.size * 4))
            .apply { put(colors); position(0) }
        sizeBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(sizes.size * 4))
            .apply { put(sizes); position(0) }
        treeProgram = linkProgram(
            NativeLib.getVertexShaderSource(NativeLib.TREE_CHRISTMAS),
            NativeLib.getFragmentShaderSource(NativeLib.TREE_CHRISTMAS),
        )
        // The ParticleEffect gets initialPhotoSources and shares the tree program, which
        // onDrawFrame also uses to draw the star.
        treeScene = ParticleEffect(context, initialPhotoSources)
        treeScene?.initProgram(treeProgram)
        textProgram = linkProgram(
            NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT),
            NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT),
        )
        textMvpLocation = GLES20.glGetUniformLocation(textProgram, "uMVPMatrix")
        textPosLocation = GLES20.glGetAttribLocation(textProgram, "vPosition")
        textColorLocation = GLES20.glGetUniformLocation(textProgram, "vColor")
        pointSizeLocation = GLES20.glGetUniformLocation(textProgram, "uPointSize")
        textTimeLocation = GLES20.glGetUniformLocation(textProgram, "uTime")

        // Starts with no text, so the text pass is skipped until a rebuild.
        setTextTargets(ArrayList<FloatArray>())
        decoProgram = linkProgram(
            NativeLib.getVertexShaderSource(NativeLib.SPIRAL_CHRISTMAS_DECO),
            NativeLib.getFragmentShaderSource(NativeLib.SPIRAL_CHRISTMAS_DECO),
        )
        decoPosLocation = GLES20.glGetAttribLocation(decoProgram, "aPosition")
        decoSizeLocation = GLES20.glGetAttribLocation(decoProgram, "aSize")
        decoAlphaLocation = GLES20.glGetAttribLocation(decoProgram, "aAlpha")
        decoMvpLocation = GLES20.glGetUniformLocation(decoProgram, "uMVMatrix")
        decoProjLocation = GLES20.glGetUniformLocation(decoProgram, "uProjMatrix")
        // The star texture is drawn on a 256 pixel bitmap: first a radial white glow fading to
        // transparent at the full radius, then a yellow five-pointed star on top.
        val starSize = 256
        val starBitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(starBitmap)
        val cx = starSize / 2f
        val cy = starSize / 2f
        val paintGlow = Paint().apply {
            shader = RadialGradient(
                cx,
                cy,
                cx,
                intArrayOf(
                    Color.WHITE,
                    Color.argb(100, 255, 255, 255),
                    Color.TRANSPARENT,
                ),
                floatArrayOf(0.0f, 0.65f, 1.0f),
                Shader.TileMode.CLAMP,
            )
            isAntiAlias = true
        }
        canvas.drawCircle(cx, cy, cx, paintGlow)
        val paintStar = Paint().apply {
            color = Color.YELLOW
            style = Paint.Style.FILL
            isAntiAlias = true
            setShadowLayer(10f, 0f, 0f, Color.parseColor("#FFFACD"))
        }
        val rOuter = starSize * 0.35f
        // Outer radius 89.6 pixels, inner 35.84. Outer points sit at 18° + 72°·i and inner ones
        // 36° later, with y flipped for bitmap coordinates, so i = 1 (90°) gives the top point.
        val rInner = starSize * 0.14f
        val points = 5
        val pathStar = Path()
        for (i in 0 until points) {
            var angle = (i * (360 / points) + 18) * Math.PI / 180
            val xOut = (cos(angle) * rOuter + cx).toFloat()
            val yOut = (cy - sin(angle) * rOuter).toFloat()
            if (i == 0) pathStar.moveTo(xOut, yOut) else pathStar.lineTo(xOut, yOut)
            angle = (i * (360 / points) + 54) * Math.PI / 180
            val xIn = (cos(angle) * rInner + cx).toFloat()
            val yIn = (cy - sin(angle) * rInner).toFloat()
            pathStar.lineTo(xIn, yIn)
        }
        pathStar.close()
        canvas.drawPath(pathStar, paintStar)
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        // Linear filtering without mipmaps, because only level 0 is uploaded.
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR,
        )
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, starBitmap, 0)
        // texImage2D copies the pixels into the texture, so the bitmap can be recycled right
        // after.
        starBitmap.recycle()
        starTexture = textures[0]
        // Unit quad centred on the origin, with one row of x, y, z, u, v per vertex; v is 0 at the
        // top, so the bitmap appears upright.
        val quadData = floatArrayOf(
            -0.5f,
            0.5f,
            0f,
            0f,
            0f,
            -0.5f,
            -0.5f,
            0f,
            0f,
            1f,
            0.5f,
            0.5f,
            0f,
            1f,
            0f,
            0.5f,
            -0.5f,
            0f,
            1f,
            1f,
        )
        quadBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(quadData.size * 4)).apply { put(quadData); position(0) }
        // The deco buffers are only allocated here; onDrawFrame fills them every frame.
        decoPosBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(decoPositions.size * 4))
        decoSizeBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(decoSizes.size * 4))
        decoAlphaBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(decoAlphas.size * 4))
        // Starting state: tree shape fully formed, tree mode, and time measured from this point.
        currentZoom = 1.0f
        targetZoom = 1.0f
        mode = MODE_TREE
        startTime = SystemClock.uptimeMillis()
    }

    /**
     * Opening a hand sends the particles toward the galaxy shape. Rotation state is reset only on
     * an actual switch from tree or image mode, so repeated events keep any coasting in progress.
     */
    override fun onHandOpened(value: Float) {
        targetZoom = 0.0f
        if (mode != MODE_GALAXY) {
            mode = MODE_GALAXY
            rotationVelocity = 0f
            rotationTarget = null
            rotationDirection = 0
        }
    }

    /**
     * Closing a hand sends the particles back to the tree shape; on a switch into tree mode the
     * motion state is cleared and the ParticleEffect is reset.
     */
    override fun onHandClosed(value: Float) {
        targetZoom = 1.0f
        if (mode != MODE_TREE) {
            mode = MODE_TREE
            rotationVelocity = 0f
            rotationTarget = null
            rotationDirection = 0
            val scene = treeScene
            scene?.reset()
        }
    }

    /**
     * Losing all hands forces tree mode, zero rotation and a scene reset whatever the current
     * mode, but leaves targetZoom at its last value.
     */
    override fun onNoHands() {
        mode = MODE_TREE
        rotation = 0f
        rotationVelocity = 0f
        rotationTarget = null
        rotationDirection = 0
        val scene = treeScene
        scene?.reset()
    }

    /**
     * Swipes steer only in galaxy mode. Each one cancels any pending snap and changes velocity by
     * value × 0.03, clamped to ±0.5; a value of 10 changes velocity by 0.3, and left swipes
     * subtract.
     */
    override fun onSwipeLeft(value: Float) {
        if (mode == MODE_GALAXY) {
            rotationTarget = null
            rotationVelocity -= value * 0.03f
            rotationVelocity = rotationVelocity.coerceIn(-0.5f, 0.5f)
            if (rotationVelocity < 0.0f) rotationDirection = -1
        }
    }

    override fun onSwipeRight(value: Float) {
        if (mode == MODE_GALAXY) {
            rotationTarget = null
            rotationVelocity += value * 0.03f
            rotationVelocity = rotationVelocity.coerceIn(-0.5f, 0.5f)
            if (rotationVelocity > 0.0f) rotationDirection = 1
        }
    }

    /**
     * The remaining gesture callbacks have empty bodies and leave the scene unchanged.
     */
    override fun onRotateLeft(value: Float) {
    }

    override fun onRotateRight(value: Float) {
    }

    override fun onHand2Opened(value: Float) {
    }

    override fun onHand2Closed(value: Float) {
    }

    /**
     * Picking works only in galaxy mode: the scene maps the current rotation to an index, and -1
     * or a missing scene leaves the mode unchanged. In image mode onDrawFrame stops changing
     * rotation.
     */
    override fun onPickImage() {
        if (mode == MODE_GALAXY) {
            val index = treeScene?.indexAt(rotation) ?: -1
            if (index != -1) {
                treeScene?.selectedIndex = index
                mode = MODE_IMAGE
                rotationVelocity = 0f
            }
        }
    }

    /**
     * Returns to galaxy mode; velocity was zeroed when picking, so rotation moves again only
     * through a pending snap target or a new swipe.
     */
    override fun onUnPickImage() {
        if (mode == MODE_IMAGE) {
            mode = MODE_GALAXY
        }
    }

    override fun onPanMoved(dx: Float, dy: Float) {
    }

    override fun onGestureReset() {
    }

    override fun onHandCountChanged(count: Int) {
    }

    override fun onHandVisibilityChanged(active: Boolean) {
    }

    override fun onCloserClosedHand(value: Float) {
    }

    override fun onFarAwayClosedHand(value: Float) {
    }

    override fun onHandCircle() {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onOneFinger() {
    }

    override fun onTwoFingers() {
    }

    override fun onThreeFingers() {
    }
}
