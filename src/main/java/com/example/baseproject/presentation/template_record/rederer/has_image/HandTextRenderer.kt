/*
 * Renders the string in textContent as a cloud of GL points that can burst into a random sphere
 * and settle back, driven by hand-gesture callbacks. onSurfaceCreated builds the shader program
 * and the two VBOs, draws the text into a bitmap and samples its lit pixels into textPositions.
 * onSurfaceChanged sets the projection and the sphere radius. Each onDrawFrame picks a target: the
 * sphere while poseActive is set and currentPose is nonzero, otherwise the text. It eases
 * currentPositions toward that target, sizes each point by how far it moved, then uploads and
 * draws. Finger-count callbacks choose currentPose and its color, and two-hand open/close toggles
 * poseActive.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import app.core.BufferUtils
import app.core.GlRendererCallbacks
import app.core.MathUtils2
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.random.Random

/**
 * Holds all particle state in fixed arrays sized for MAX_POINTS. Only the first pointCount entries
 * are live, and every pass over positions or sizes stops at pointCount.
 */
class HandTextRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Set once at the end of onSurfaceCreated. At most MAX_POINTS. Zero if no sampled pixel passed
     * the alpha and red tests, and then no particles are moved or drawn.
     */
    private var pointCount = 0

    // buffer vị trí
    private lateinit var positionBuffer: FloatBuffer


    // kích thước hạt
    private lateinit var sizeBuffer: FloatBuffer

    /**
     * Volatile so that writes from the gesture callbacks are visible to the frame loop that reads
     * these flags.
     */
    @Volatile private var twoHandsVisible = false
    @Volatile private var poseActive = false
    /**
     * One-shot trigger. While it is true and a pose is active, the next frame regenerates
     * scatterPositions, then clears it so the sphere stays fixed until the trigger is set again.
     */
    private var poseStarted = false

    /**
     * Radius of the scatter sphere. It is zero until onSurfaceChanged runs, and the frame loop
     * floors it at 1.
     */
    private var sceneScale = 0f
    private var aspectRatio = 1f
    private var textScale = 1f

    // mảng vị trí
    private val textPositions = FloatArray(35000 * 3)     // đích
    /**
     * Positions actually drawn each frame. They start equal to textPositions and move a fraction
     * toward the current target every frame.
     */
    private val currentPositions = FloatArray(35000 * 3)  // đang tween
    /**
     * Random points inside a sphere, regenerated each time a pose starts.
     */
    private val scatterPositions = FloatArray(35000 * 3)  // đích pose

    private val pointSizes = FloatArray(35000)

    private val bufferIds = IntArray(2)

    // Text
    private val typeface = Typeface.DEFAULT_BOLD
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
        textSize = 70f
    }

    private val bitmapWidth = 512
    private val bitmapHeight = 256
    private val pixels = IntArray(bitmapWidth * bitmapHeight)
    private val textContent = "HELLO"

    // 0 none, 1 pose1, 2 pose2, 3 pose3
    private var currentPose = 0
    private val pointSpacing = 0.08f

    // Màu theo từng pose
    private val pose1Color = floatArrayOf(0.0f, 0.4f, 1.0f, 1.0f)
    private val pose2Color = floatArrayOf(1.0f, 0.4f, 0.7f, 1.0f)
    private val pose3Color = floatArrayOf(1.0f, 0.85f, 0.0f, 1.0f)

    private var currentColor = pose1Color.copyOf()

    private var program = 0
    private var mvpLocation = 0
    private var positionLocation = 0
    private var colorLocation = 0
    private var sizeLocation = 0
    private var timeLocation = 0
    private var texturedLocation = 0
    private var transparentBackground = false

    private val MAX_POINTS = 35000

    // Ma trận
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    // override -------------------------------

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // nền trong suốt
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        // Blending with GL_ONE as the destination factor adds overlapping points together, so
        // dense regions of the text glow brighter.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        // shader
        val vCode = NativeLib.getVertexShaderSource(NativeLib.HAND_TEXT)
        val fCode = NativeLib.getFragmentShaderSource(NativeLib.HAND_TEXT)

        val vs = BufferUtils.compileShader(GLES20.GL_VERTEX_SHADER, vCode)
        val fs = BufferUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fCode)

        program = BufferUtils.createProgram(vs, fs)
        // Deleting the shaders after linking is allowed because the linked program keeps what it
        // needs.
        GLES20.glDeleteShader(vs); GLES20.glDeleteShader(fs)

        // attrib/uniform
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
        colorLocation = GLES20.glGetUniformLocation(program, "vColor")
        sizeLocation = GLES20.glGetAttribLocation(program, "a_CustomPointSize")
        timeLocation = GLES20.glGetUniformLocation(program, "uTime")
        texturedLocation = GLES20.glGetUniformLocation(program, "uIsTextured")

        // allocate buffer vị trí + kích thước
        positionBuffer = BufferUtils.asFloatBuffer(
            ByteBuffer.allocateDirect(MAX_POINTS * 3 * 4)
        )
        sizeBuffer = BufferUtils.asFloatBuffer(
            ByteBuffer.allocateDirect(MAX_POINTS * 4)
        )

        val dummyColorBuffer = BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(12))
        dummyColorBuffer.put(floatArrayOf(0f, 0f, 0f)).position(0)

        // Tạo và cấp phát các VBO
        GLES20.glGenBuffers(2, bufferIds, 0)

        // VBO chứa Vị trí (Position)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0])
        // Allocates storage only. Data is streamed in every frame with glBufferSubData, hence
        // GL_DYNAMIC_DRAW.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, positionBuffer.capacity() * 4, null, GLES20.GL_DYNAMIC_DRAW)

        // VBO chứa Kích thước (Size)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, sizeBuffer.capacity() * 4, null, GLES20.GL_DYNAMIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)


        // vẽ chữ lên bitmap
        textPaint.typeface = typeface
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        textPaint.textSize = 70f
        val lines = textContent.split("\n")
        val width = bitmapWidth.toFloat()
        val maxWidth = width * 0.95f
        val height = bitmapHeight.toFloat()
        val maxHeight = 0.95f * height
        var maxLineWidth = 0f
        for (line in lines) {
            val lineWidth = textPaint.measureText(line)
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth
            }
        }
        // thu nhỏ chữ nếu dòng dài nhất vượt quá chiều rộng
        if (maxLineWidth > maxWidth) {
            // Runs only when the widest line is wider than 95% of the bitmap width, which is 486.4
            // px for a 512 px bitmap.
            core.DrawUtils.setScaledTextSize(textPaint, maxWidth, maxLineWidth, textPaint.textSize)
        }
        var fontMetrics = textPaint.fontMetrics
        var lineHeight = fontMetrics.descent - fontMetrics.ascent
        var totalHeight = lines.size * lineHeight
        // Height fit: if the stacked lines are taller than 243.2 px, textSize is scaled by the
        // ratio. The metrics are then re-read because ascent and descent change with the size.
        if (totalHeight > maxHeight) {
            textPaint.textSize = maxHeight / totalHeight * textPaint.textSize
            fontMetrics = textPaint.fontMetrics
            lineHeight = fontMetrics.descent - fontMetrics.ascent
            totalHeight = lines.size * lineHeight
        }
        // Centres the text block vertically. ascent is negative, so subtracting it moves the first
        // baseline down by one ascent below the top of the block.
        var baseline = (height - totalHeight) / 2f - fontMetrics.ascent
        for (line in lines) {
            canvas.drawText(line, width / 2f, baseline, textPaint)
            baseline += lineHeight
        }
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
        bitmap.recycle()

        // phát bitmap thành các điểm (pixel)
        val qualityFactor = 2
        // Gives layer z offsets of -0.075, 0 and 0.075 for layers 0, 1 and 2, before jitter.
        val layerStep = 0.15f / 2
        // textScale is read at this point. It still holds its initial 1 unless onSurfaceChanged
        // has already run, which gives a target text width of 0.85.
        val targetWidth = textScale * 0.85f

        // biên ngang của chữ
        var minX = bitmapWidth
        var maxX = 0
        // Samples every second pixel in both directions, so the 512x256 bitmap is scanned as a
        // 256x128 grid. Only alpha is tested here, so the bounds include anti-aliased edge pixels.
        for (y in 0 until bitmapHeight step qualityFactor) {
            for (x in 0 until bitmapWidth step qualityFactor) {
                if (Color.alpha(pixels[y * bitmapWidth + x]) > 128) {
                    if (x < minX) {
                        minX = x
                    }
                    if (x > maxX) {
                        maxX = x
                    }
                }
            }
        }
        // Fits the horizontal extent of the text to targetWidth. Example: text lit from x=100 to
        // x=410 with targetWidth 0.85 gives a scale of about 0.00274. The max with 1 guards
        // against an empty or one-column bitmap.
        val scale = targetWidth / max((maxX - minX).toFloat(), 1f)

        var count = 0
        for (y in 0 until bitmapHeight step qualityFactor) {
            for (x in 0 until bitmapWidth step qualityFactor) {
                val color = pixels[y * bitmapWidth + x]
                // Requires red above 128 as well as alpha, so faint, partly transparent edge
                // pixels are skipped and only the solid strokes become points.
                if (Color.alpha(color) > 128 && Color.red(color) > 128) {
                    val px = (x - width / 2f) * scale
                    // Bitmap y grows downward, so it is flipped to make text upright in GL space,
                    // centred on the bitmap middle.
                    val py = (height / 2f - y) * scale
                    // 3 lớp theo trục z cho mỗi pixel
                    var layer = 0
                    // Each pixel emits up to three points. The count check sits inside the layer
                    // loop, so the cloud stops at MAX_POINTS: 11666 full pixels, and the 11667th
                    // gets only two layers.
                    while (layer < 3 && count < MAX_POINTS) {
                        val idx = count * 3
                        // Adds jitter of up to ±0.015 in x and y, and ±0.005 in z, so points from
                        // the same pixel don't coincide.
                        textPositions[idx] = (Random.nextFloat() - 0.5f) * 0.03f + px
                        textPositions[idx + 1] = (Random.nextFloat() - 0.5f) * 0.03f + py
                        textPositions[idx + 2] = (Random.nextFloat() - 0.5f) * 0.01f + (layer * layerStep - 0.075f)
                        currentPositions[idx] = textPositions[idx]
                        currentPositions[idx + 1] = textPositions[idx + 1]
                        currentPositions[idx + 2] = textPositions[idx + 2]
                        pointSizes[count] = 8f
                        count++
                        layer++
                    }
                }
            }
        }

        this.pointCount = count
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        aspectRatio = width.toFloat() / height.toFloat()
        // Example: a 1080x1920 surface gives an aspectRatio of 0.5625, a textScale of about 4.69
        // and a sceneScale of max(4.69, 8.33) × 1.3, or about 10.83.
        textScale = aspectRatio * (1.0f / (1.0f - 0.4f)) * 5.0f
        sceneScale = max(textScale, 1f / (1f - 0.4f) * 5f) * 1.3f

        // Forces fresh scatter positions on the next frame in which a pose is active.
        poseStarted = true
        val r = aspectRatio
        // The horizontal bounds follow the aspect ratio so points keep their shape. The near plane
        // is 3 and the far plane is 50, and the camera sits 25 units from the origin.
        Matrix.frustumM(projectionMatrix, 0, -r, r, -1f, 1f, 3f, 50f)
    }

    override fun onDrawFrame(gl: GL10?) {
        // With additive blending the draw order doesn't change the result, so depth testing and
        // depth writes are turned off.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(false)

        if (!transparentBackground) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }

        // Wraps every 100 seconds so the uTime value stays small enough to keep float precision.
        val timeSec = (SystemClock.uptimeMillis() % 100000L) / 1000f
        // Fraction of the way toward the target that is passed to stepToward each frame.
        val t = 0.04f

        if (pointCount != 0) {
            // pose scatter random
            if (poseActive && currentPose != 0 && poseStarted) {
                val r = sceneScale.coerceAtLeast(1f)
                for (i in 0 until pointCount) {
                    val j = i * 3
                    val th = Random.nextFloat() * 6.2831855f
                    // Taking acos of a uniform value in [-1, 1] for the polar angle, and the cube
                    // root of a uniform value for the radius, spreads points evenly through the
                    // sphere's volume instead of bunching them at the poles or the centre.
                    val ph = kotlin.math.acos(2f * Random.nextFloat() - 1f)
                    val rr = r * kotlin.math.cbrt(Random.nextFloat())

                    val sx = rr * kotlin.math.sin(ph) * kotlin.math.cos(th)
                    val sy = rr * kotlin.math.sin(ph) * kotlin.math.sin(th)
                    val sz = rr * kotlin.math.cos(ph)
                    scatterPositions[j] = sx
                    scatterPositions[j + 1] = sy
                    scatterPositions[j + 2] = sz
                }
                poseStarted = false
            }
            // Tweening toward this target runs whenever points exist, even while currentPose is 0.
            // So after a reset the points keep drifting back to the text while hidden.
            val target = if (poseActive && currentPose != 0) scatterPositions else textPositions
            if (!poseActive) {
                // không ảnh hưởng kết quả
                0f.compareTo(pointSpacing)
            }

            // nội suy vị trí
            val tween = t
            for (i in 0 until pointCount) {
                val k = i * 3
                val ox = currentPositions[k]
                val oy = currentPositions[k + 1]
                val oz = currentPositions[k + 2]

                val tx = target[k]
                val ty = target[k + 1]
                val tz = target[k + 2]

                // feedback vận tốc để tuỳ biến size
                currentPositions[k] = MathUtils2.stepToward(tx, ox, tween, ox)
                currentPositions[k + 1] = MathUtils2.stepToward(ty, oy, tween, currentPositions[k + 1])
                currentPositions[k + 2] = MathUtils2.stepToward(tz, oz, tween, oz)

                val dx = currentPositions[k] - ox
                val dy = currentPositions[k + 1] - oy
                // Speed counts only x and y movement over this frame.
                val speed = kotlin.math.sqrt(dx * dx + dy * dy).toFloat()
                val sizeGain = 12f
                val desired = 8f + speed * sizeGain
                // Example: a point at rest gets size 8, one moving 0.5 gets 8 + 6 = 14, and any
                // move of at least about 1.417 hits the cap of 25.
                pointSizes[i] = desired.coerceAtMost(25f)
            }
        }

        // The eye is on the negative z side looking toward +z, so world +x appears on the screen's
        // left.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -25f, 0f, 0f, 0f, 0f, 1f, 0f)
        GLES20.glUseProgram(program)

        // uniform chung
        GLES20.glUniform1f(timeLocation, timeSec)
        GLES20.glUniform1f(texturedLocation, 0f) // không dùng texture

        // CHỈ vẽ hạt khi pose != 0
        if (currentPose != 0 && pointCount > 0) {
            // model matrix
            Matrix.setIdentityM(modelMatrix, 0)
            // The negative x scale mirrors the scene back, which makes the text read left to right
            // from this camera.
            Matrix.scaleM(modelMatrix, 0, -1.6f, 1.6f, 1.6f)

            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            // A copy of mvpMatrix is passed as the right-hand input because multiplyMM gives
            // undefined results when the output array overlaps an input.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)

            // vị trí
            positionBuffer.position(0)
            // The whole arrays are copied into the buffers, but only the first pointCount entries
            // are uploaded below.
            positionBuffer.put(currentPositions).position(0)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0])
            // Uploads pointCount × 3 floats at 4 bytes each. Both attributes use offset 0 into
            // their own bound VBO, not a client-side pointer.
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, pointCount * 4 * 3, positionBuffer)
            GLES20.glEnableVertexAttribArray(positionLocation)
            GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0)

            // kích thước
            sizeBuffer.position(0)
            sizeBuffer.put(pointSizes).position(0)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1])
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, pointCount * 4, sizeBuffer)
            GLES20.glEnableVertexAttribArray(sizeLocation)
            GLES20.glVertexAttribPointer(sizeLocation, 1, GLES20.GL_FLOAT, false, 0, 0)

            // A single color uniform tints every point with the current pose's color.
            GLES20.glUniform4fv(colorLocation, 1, currentColor, 0)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, pointCount)

            // Attributes are disabled and the buffer is unbound after drawing, so later GL calls
            // don't read from these VBOs by accident.
            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glDisableVertexAttribArray(sizeLocation)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }

    }

    // gesture / detector
    override fun onOneFinger() {
        currentPose = 1
        // The color is copied so that currentColor never aliases the pose's constant array.
        currentColor = pose1Color.copyOf()
    }

    override fun onTwoFingers() {
        currentPose = 2
        currentColor = pose2Color.copyOf()
    }

    override fun onThreeFingers() {
        currentPose = 3
        currentColor = pose3Color.copyOf()
    }

    override fun onHandClosed(closedness01: Float) {

    }

    override fun onHandOpened(closedness01: Float) {

    }

    override fun onHandCircle() {

    }

    override fun onPickImage() {

    }

    override fun onUnPickImage() {

    }

    override fun onGestureReset() {
        // Hides the particles. The next frames also ease them back toward the text because the
        // target switches to textPositions.
        currentPose = 0
    }

    override fun onGestures(gestures: List<*>) {

    }

    override fun onHandLandmarks(landmarks: List<*>) {

    }

    override fun onHandedness(handednesses: List<*>) {

    }

    override fun onHandWorldLandmarks(landmarks: List<*>) {

    }

    override fun onCloserClosedHand(closedness01: Float) {

    }

    override fun onFarAwayClosedHand(closedness01: Float) {

    }

    override fun onSwipeLeft(velocity: Float) {

    }

    override fun onSwipeRight(velocity: Float) {

    }

    override fun onHandCountChanged(count: Int) {
        // Only the change from two or more hands to fewer than two ends an active pose. Going the
        // other way just records the new state and waits for onHand2Opened.
        val newTwo = count >= 2
        val prevTwo = twoHandsVisible
        twoHandsVisible = newTwo

        // reset pose khi bỏ từ 2 tay -> <2
        if (!newTwo && prevTwo) {
            poseActive = false
            poseStarted = false
            // không đổi currentPose
        }
    }

    override fun onHand2Closed(closedness01: Float) {
        // Open and close for the second hand only act while two hands are visible. Otherwise these
        // calls are ignored.
        if (twoHandsVisible) {
            poseActive = false
            poseStarted = false
        }
    }

    override fun onHand2Opened(closedness01: Float) {
        if (twoHandsVisible) {
            poseActive = true
            // Raising poseStarted makes the next frame roll a new sphere, so each open gesture
            // produces a new random scatter.
            poseStarted = true
            // chỉ enable thị giác; hạt xuất hiện khi currentPose != 0
        }
    }
    override fun setTransparentBackground(value: Boolean) {
        // When set, onDrawFrame skips its opaque black clear.
        this.transparentBackground = value
    }

    override fun onNoHands() {

    }

    override fun onRotateLeft(angleDeg: Float) {
    }

    override fun onRotateRight(angleDeg: Float) {

    }

    override fun onIndexAndMiddleFingersCross() {

    }

    override fun onPanMoved(dx: Float, dy: Float) {

    }

    override fun onPoseLandmarks(landmarks: List<*>) { }
}
