/*
 * Draws a grid of coloured points that start hidden and light up when the user pinches the index
 * fingertip and thumb tip together over them, with the first detected hand's skeleton drawn on
 * top. onSurfaceCreated builds the point and line shader programs, and onSurfaceChanged sizes the
 * grid to the aspect ratio and fills the CPU arrays. onHandLandmarks stores the latest hand. Each
 * onDrawFrame hit-tests the pinch, copies changed arrays into direct buffers only when their dirty
 * flag is set, and then draws points, lines and landmark dots. onNoHands hides every point again;
 * the other gesture callbacks do nothing.
 */
package app.core

import android.opengl.GLES20
import android.opengl.Matrix
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * =====================================================================
 * HandOverlayRenderer
 *
 * شبكة نقاط مخفية تضيء النقطة الأقرب عند تقريب السبابة من الإبهام،
 * مع رسم هيكل اليد فوقها.
 *
 * landmarks[8] = رأس الإصبع السبابة
 */

/**
 * ── ثوابت الشبكة ──
 */
private const val GRID_STEP   = 0.052f
/**
 * Inset of the first row and column from the left and bottom edges, half of GRID_STEP; GRID_STEP
 * is the spacing between neighbouring points in view units, where the full height spans 2.
 */
private const val GRID_MARGIN = 0.026f
/**
 * Upper bound on grid points; the direct buffers are sized for it once, so a larger grid is cut
 * short in onSurfaceChanged.
 */
private const val MAX_CIRCLES = 12000

class HandOverlayRenderer : GlRendererCallbacks {

    /**
     * Program handle and attribute/uniform locations for the point shader, filled in
     * onSurfaceCreated and read every frame.
     */
    private var circleProgram = 0
    private var circlePosLoc  = 0
    private var circleColorLoc = 0
    private var circleAlphaLoc = 0
    private var circleSizeLoc  = 0
    private var circleMvpLoc   = 0

    private var lineProgram   = 0
    private var linePosLoc    = 0
    private var lineColorLoc  = 0
    private var lineMvpLoc    = 0

    // ── Matrix ──
    private val mvpMatrix  = FloatArray(16)
    /**
     * Width divided by height; x in view space runs from -aspectRatio to +aspectRatio, so one unit
     * is the same pixel length on both axes.
     */
    private var aspectRatio = 1f

    // ── أزواج landmarks لليد ──
    private val handConnections = intArrayOf(
        0,1, 1,2, 2,3, 3,4,
        0,5, 5,6, 6,7, 7,8,
        5,9, 9,10, 10,11, 11,12,
        9,13, 13,14, 14,15, 15,16,
        13,17, 17,18, 18,19, 19,20,
        0,17
    )

    // ── بيانات الدوائر ──
    /** The four colours a grid circle lights up in: red, yellow, green and blue. */
    private val palette2 = arrayOf(
        floatArrayOf(1f, 0.25f, 0.3f),
        floatArrayOf(1f, 0.85f, 0.2f),
        floatArrayOf(0.3f, 0.9f, 0.4f),
        floatArrayOf(0.25f, 0.55f, 1f)
    )

    /**
     * Number of points actually stored, at most gridCols × gridRows and at most MAX_CIRCLES; point
     * (row, col) lives at index row × gridCols + col.
     */
    private var circleCount  = 0
    private var gridCols     = 0
    private var gridRows     = 0
    private var gridOriginX  = 0f
    private var gridOriginY  = 0f

    /**
     * Allocated in onSurfaceChanged with circleCount entries (×2 for x,y, ×3 for r,g,b); onNoHands
     * checks initialisation because it can arrive before the first surface size.
     */
    private lateinit var circlePositions: FloatArray
    private lateinit var circleColors:    FloatArray
    private lateinit var circleAlphas:    FloatArray

    /** حجم عشوائي لكل دائرة. */
    private lateinit var circleSizes: FloatArray


    /**
     * Direct, native-order storage so GL can read it as a client-side vertex array: 2 floats of 4
     * bytes per point.
     */
    private val circlePositionBuffer = ByteBuffer
        .allocateDirect(MAX_CIRCLES * 2 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    private val circleColorBuffer = ByteBuffer
        .allocateDirect(MAX_CIRCLES * 3 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    private val circleAlphaBuffer = ByteBuffer
        .allocateDirect(MAX_CIRCLES * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    // ── Buffer للأحجام ──────────────────────────────────────────────
    private val circleSizeBuffer = ByteBuffer
        .allocateDirect(MAX_CIRCLES * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * Room for 21 hand connections × 2 endpoints × (x,y) floats, 4 bytes each.
     */
    private val lineBuffer = ByteBuffer
        .allocateDirect(42 * 2 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * Room for 21 landmarks × (x,y) floats, 4 bytes each.
     */
    private val landmarkBuffer = ByteBuffer
        .allocateDirect(42 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()

    /**
     * Landmarks of the first hand only, replaced on each onHandLandmarks; null until the first
     * call.
     */
    private var landmarks: List<NormalizedLandmark>? = null
    /**
     * positionsDirty covers positions, colours and sizes, which are rebuilt together; alphasDirty
     * covers the alpha array alone, which changes on pinch and on onNoHands.
     */
    private var positionsDirty = true
    private var alphasDirty    = true

    override fun onHandCountChanged(mode: Int) {}

    override fun onPanMoved(dx: Float, dy: Float) {}

    override fun onHandedness(handednesses: List<*>) {}

    override fun onTurnBack() {}

    override fun onHandWorldLandmarks(worldLandmarks: List<*>) {}

    override fun onGestures(gestures: List<*>) {}

    /** يخفي كل الدوائر من جديد. */
    override fun onNoHands() {
        // Before the first onSurfaceChanged there is no grid to hide.
        if (!::circleAlphas.isInitialized) return
        for (i in 0 until circleCount) {
            circleAlphas[i] = 0f
        }
        // The cleared alphas reach the GPU buffer on the next onDrawFrame.
        alphasDirty = true
    }

    override fun onHandVisibilityChanged(tracking: Boolean) {}

    override fun onPoseLandmarks(detections: List<*>) {}

    override fun onHandLandmarks(landmarksRaw: List<*>) {
        // Expects one landmark list per detected hand; an empty outer list stores null, which
        // stops both hit-testing and skeleton drawing.
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        this.landmarks = landmarks.firstOrNull()
    }

    /** يحوّل x المعياري إلى NDC مع عكس أفقي ومراعاة نسبة العرض. */
    fun toNdcX(x: Float): Float = -(x - 0.5f) * 2f * aspectRatio

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Standard alpha blending, so hidden points with alpha 0 leave the black background
        // untouched.
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // ── Circle Shader ──
        val cVs = compileShader(GLES20.GL_VERTEX_SHADER,   NativeLib.getVertexShaderSource(NativeLib.COLORED_PIXEL))
        val cFs = compileShader(GLES20.GL_FRAGMENT_SHADER, NativeLib.getFragmentShaderSource(NativeLib.COLORED_PIXEL))

        circleProgram = GLES20.glCreateProgram()
        GLES20.glAttachShader(circleProgram, cVs)
        GLES20.glAttachShader(circleProgram, cFs)
        GLES20.glLinkProgram(circleProgram)
        checkProgramLinked(circleProgram, "circleProgram")

        circlePosLoc   = GLES20.glGetAttribLocation(circleProgram,  "aPos")
        circleColorLoc = GLES20.glGetAttribLocation(circleProgram,  "aColor")
        circleAlphaLoc = GLES20.glGetAttribLocation(circleProgram,  "aAlpha")
        circleSizeLoc  = GLES20.glGetAttribLocation(circleProgram,  "aSize")
        circleMvpLoc   = GLES20.glGetUniformLocation(circleProgram, "uMVPMatrix")

        // ── Line Shader ──
        val lVs = compileShader(GLES20.GL_VERTEX_SHADER,   NativeLib.getVertexShaderSource(NativeLib.COLORED_PIXEL_LINE))
        val lFs = compileShader(GLES20.GL_FRAGMENT_SHADER, NativeLib.getFragmentShaderSource(NativeLib.COLORED_PIXEL_LINE))

        lineProgram = GLES20.glCreateProgram()
        GLES20.glAttachShader(lineProgram, lVs)
        GLES20.glAttachShader(lineProgram, lFs)
        GLES20.glLinkProgram(lineProgram)
        checkProgramLinked(lineProgram, "lineProgram")

        linePosLoc   = GLES20.glGetAttribLocation(lineProgram,  "aPos")
        // The line program takes one colour as a uniform, whereas the point program takes colour
        // per vertex as an attribute.
        lineColorLoc = GLES20.glGetUniformLocation(lineProgram, "uColor")
        lineMvpLoc   = GLES20.glGetUniformLocation(lineProgram, "uMVPMatrix")
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        aspectRatio   = width.toFloat() / height.toFloat()
        // Orthographic projection onto x in [-aspectRatio, aspectRatio] and y in [-1, 1], matching
        // the coordinates produced by toNdcX and the y flip.
        Matrix.orthoM(mvpMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, -1f, 1f)

        gridOriginX   = -aspectRatio + GRID_MARGIN
        gridOriginY   = -1f + GRID_MARGIN

        // Portrait example with aspect 0.5: originX = -0.474, so cols = int(0.948 / 0.052) + 1 =
        // 19. With originY = -0.974, rows = int(1.948 / 0.052) + 1 = 38, giving 722 points.
        gridCols    = ((aspectRatio - GRID_MARGIN - gridOriginX) / GRID_STEP).toInt() + 1
        gridRows    = ((1f - GRID_MARGIN - gridOriginY) / GRID_STEP).toInt() + 1
        gridCols    = gridCols.coerceAtLeast(0)
        gridRows    = gridRows.coerceAtLeast(0)
        // Caps the point count so the fixed-size buffers never overflow.
        circleCount = minOf(gridCols * gridRows, MAX_CIRCLES)

        circlePositions = FloatArray(circleCount * 2)
        circleColors    = FloatArray(circleCount * 3)
        circleAlphas    = FloatArray(circleCount)
        circleSizes     = FloatArray(circleCount)

        var index = 0
        for (row in 0 until gridRows) {
            // Once the cap is reached the remaining rows and columns are skipped, leaving the top
            // of the grid empty.
            if (index >= circleCount) break
            val y = row * GRID_STEP + gridOriginY
            for (col in 0 until gridCols) {
                if (index >= circleCount) break
                val x = col * GRID_STEP + gridOriginX

                circlePositions[index * 2]     = x
                circlePositions[index * 2 + 1] = y

                // ── Color ──
                val color = palette2[Random.Default.nextInt(4)]
                val colorBase = index * 3
                circleColors[colorBase]     = color[0]
                circleColors[colorBase + 1] = color[1]
                circleColors[colorBase + 2] = color[2]

                // ── Alpha (hidden until touched) ──
                circleAlphas[index] = 0f

                // ── Size ──
                circleSizes[index] =
                    BufferUtils.randomFloat(Random.Default, 2f, 42f)

                index++
            }
        }

        // Forces a full upload on the next frame, since every array was just reallocated.
        positionsDirty = true
        alphasDirty    = true
    }

    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onRotateLeft( value: Float) {}
    override fun onRotateRight( value: Float) {}

    override fun onHandOpened( value: Float) {}

    override fun onHandClosed(value: Float) {
    }

    override fun onCloserClosedHand(value: Float) {
    }

    override fun onFarAwayClosedHand(value: Float) {

    }

    override fun onOneFinger() {
    }

    override fun onTwoFingers() {
    }


    override fun onThreeFingers() {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onHand2Opened(value: Float) {
    }

    override fun onHand2Closed(value: Float) {
    }

    override fun onHandCircle() {
    }

    override fun onSwipeLeft( value: Float){
    }

    override fun onSwipeRight( value: Float){
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // Local copies keep this frame on one landmark list and one point count.
        val lms     = landmarks
        val cc      = circleCount

        // Landmark indices up to 20 are read, so 21 are required; cc of 0 means the surface has
        // not been sized yet.
        if (lms != null && lms.size >= 21 && cc != 0) {
            val indexFinger = lms[8]   // رأس السبابة
            val thumb       = lms[4]   // طرف الأبهام

            // ── Convert to NDC ──
            val ix = toNdcX(indexFinger.x())
            // Normalized y grows downward, so it is negated to make up positive; x is also
            // mirrored by toNdcX.
            val iy = -(indexFinger.y() - 0.5f) * 2f

            val tx = toNdcX(thumb.x())
            val ty = -(thumb.y() - 0.5f) * 2f

            // ── pinch: distance between index tip and thumb tip ──
            val dx = ix - tx
            val dy = iy - ty
            // A pinch counts when the tips are within 0.11 view units. Example: tips at (0.10,
            // 0.30) and (0.02, 0.25) give dx 0.08, dy 0.05, distance ≈ 0.094, so the pinch counts.
            val isSelected = hypot(dx, dy) <= 0.11f

            if (isSelected) {
                // The midpoint between the two tips is the point being touched.
                val midX = (ix + tx) * 0.5f
                val midY = (iy + ty) * 0.5f

                // ── nearest grid cell ──
                val col = ((midX - gridOriginX) / GRID_STEP).roundToInt().coerceIn(0, gridCols - 1)
                val row = ((midY - gridOriginY) / GRID_STEP).roundToInt().coerceIn(0, gridRows - 1)

                val index = row * gridCols + col
                // The bound check covers a grid truncated by MAX_CIRCLES. An already lit point is
                // skipped to avoid a needless re-upload. Lit points stay at alpha 1 until
                // onNoHands.
                if (index >= 0 && index < cc && circleAlphas[index] != 1f) {
                    circleAlphas[index] = 1f
                    alphasDirty = true
                }
            }
        }

        if (positionsDirty) {
            // After the put, the buffer is rewound to position 0 so GL reads from the first
            // element.
            circlePositionBuffer.clear(); circlePositionBuffer.put(circlePositions, 0, circleCount * 2); circlePositionBuffer.position(0)
            circleColorBuffer   .clear(); circleColorBuffer   .put(circleColors,    0, circleCount * 3); circleColorBuffer   .position(0)
            circleSizeBuffer.clear(); circleSizeBuffer.put(circleSizes, 0, circleCount); circleSizeBuffer.position(0)
            positionsDirty = false
        }

        if (alphasDirty) {
            // Uploads with cc, the same count used for the hit test in this frame.
            circleAlphaBuffer.clear(); circleAlphaBuffer.put(circleAlphas, 0, cc); circleAlphaBuffer.position(0)
            alphasDirty = false
        }

        // All four attributes come from client-side buffers; one GL_POINTS call draws the whole
        // grid.
        if (cc != 0) {
            val mvp = mvpMatrix
            GLES20.glUseProgram(circleProgram)
            GLES20.glUniformMatrix4fv(circleMvpLoc, 1, false, mvp, 0)

            GLES20.glEnableVertexAttribArray(circlePosLoc)
            GLES20.glVertexAttribPointer(circlePosLoc,   2, GLES20.GL_FLOAT, false, 0, circlePositionBuffer)

            GLES20.glEnableVertexAttribArray(circleColorLoc)
            GLES20.glVertexAttribPointer(circleColorLoc, 3, GLES20.GL_FLOAT, false, 0, circleColorBuffer)

            GLES20.glEnableVertexAttribArray(circleAlphaLoc)
            GLES20.glVertexAttribPointer(circleAlphaLoc, 1, GLES20.GL_FLOAT, false, 0, circleAlphaBuffer)

            GLES20.glEnableVertexAttribArray(circleSizeLoc)
            GLES20.glVertexAttribPointer(circleSizeLoc,  1, GLES20.GL_FLOAT, false, 0, circleSizeBuffer)

            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, circleCount)

            // Disabled so the line program that follows does not keep these attribute arrays
            // enabled.
            GLES20.glDisableVertexAttribArray(circlePosLoc)
            GLES20.glDisableVertexAttribArray(circleColorLoc)
            GLES20.glDisableVertexAttribArray(circleAlphaLoc)
            GLES20.glDisableVertexAttribArray(circleSizeLoc)
        }


        val lms2 = landmarks
        // Drawn after the grid so the skeleton appears on top of the points.
        if (lms2 != null && lms2.size >= 21) {
            val mvp = mvpMatrix

            // ── skeleton lines ──
            GLES20.glUseProgram(lineProgram)
            GLES20.glUniformMatrix4fv(lineMvpLoc,   1, false, mvp, 0)
            GLES20.glUniform4f(lineColorLoc, 0f, 0.95f, 1f, 1f)
            GLES20.glEnableVertexAttribArray(linePosLoc)
            GLES20.glLineWidth(3f)

            lineBuffer.clear()
            val n = handConnections.size
            // Each connection pair adds two vertices; 21 pairs give n = 42 vertices, which
            // GL_LINES draws as 21 segments.
            for (i in 0 until n step 2) {
                val p1 = lms2[handConnections[i]]
                val p2 = lms2[handConnections[i + 1]]
                lineBuffer.put(toNdcX(p1.x()))
                lineBuffer.put(-(p1.y() - 0.5f) * 2f)
                lineBuffer.put(toNdcX(p2.x()))
                lineBuffer.put(-(p2.y() - 0.5f) * 2f)
            }
            lineBuffer.position(0)
            GLES20.glVertexAttribPointer(linePosLoc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer)
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, n)

            // ── landmarks كنقاط ──
            landmarkBuffer.clear()
            // Writes every landmark in the list; only the first 21 are drawn as points below.
            for (lm in lms2) {
                landmarkBuffer.put(toNdcX(lm.x()))
                landmarkBuffer.put(-(lm.y() - 0.5f) * 2f)
            }
            landmarkBuffer.position(0)
            // Reuses the line program and its colour to draw the joints as dots over the skeleton.
            GLES20.glVertexAttribPointer(linePosLoc, 2, GLES20.GL_FLOAT, false, 0, landmarkBuffer)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 21)

            GLES20.glDisableVertexAttribArray(linePosLoc)
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    companion object {
        @JvmStatic
        fun checkProgramLinked(program: Int, name: String) {
            // On link failure, reads the info log, deletes the program and throws with that log.
            val status = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetProgramInfoLog(program)
                GLES20.glDeleteProgram(program)
                throw IllegalStateException("$name link failed: $log")
            }
        }

        @JvmStatic
        fun compileShader(type: Int, source: String): Int {
            // Compiles through BufferUtils.loadShader; on failure, deletes the shader and throws
            // with its log.
            val shader = BufferUtils.loadShader(type, source)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw IllegalStateException("Shader compile failed: $log")
            }
            return shader
        }
    }
}
