/*
 * Draws a hand-controlled magic-circle effect with OpenGL ES 2.0. The effect has fixed rings of
 * points (four circles and three rotated squares), built once per surface size into two VBOs, and
 * up to 15000 sparks that are simulated on the CPU and streamed every frame from a direct buffer.
 * Hand and gesture callbacks move a four-state life cycle (IDLE, DRAWING, COMPLETE, FADING_OUT)
 * and set targets for position, scale, spark count, colour and spin. onDrawFrame eases the current
 * values toward those targets and draws. onSurfaceCreated and then onSurfaceChanged must run
 * before the first frame, because they create the program, the spark buffer, the VBOs, scale and
 * the projection. The callbacks and the GL thread share these fields, and only some of them are
 * @Volatile.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import app.core.BufferUtils
import app.core.GlRendererCallbacks
import app.core.ListValidators
import app.core.ShaderLoader
import com.milevel.vippro.NativeLib
import com.example.baseproject.presentation.template_record.rederer.has_image.MagicCircleSparkRenderer.State
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * Implements the renderer callbacks, so GL lifecycle calls and hand-tracking events both land on
 * this one object.
 */
class MagicCircleSparkRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Program and shader location handles. They stay 0 until onSurfaceCreated fills them.
     */
    private var program = 0
    private var uMvpLocation = 0
    private var aPositionLocation = 0
    private var uColorLocation = 0
    private var aPointSizeLocation = 0
    private var uPointSizeScaleLocation = 0
    private var uIsHeartLocation = 0
    /**
     * Written by the hand callbacks and by onDrawFrame, which advances DRAWING to COMPLETE and
     * FADING_OUT to IDLE.
     */
    @Volatile private var state = State.IDLE
    /**
     * Overall opacity from 0 to 1. It multiplies the alpha of both the ring colour and the spark
     * colour.
     */
    private var alpha = 0f
    /**
     * Number of ring vertices shown, counted from the start of the VBO. While DRAWING it grows, so
     * the rings appear in the order they were built.
     */
    private var drawCount = 0
    private var vertexCount = 0

    private var aspect = 1f

    /**
     * Uptime in ms when the current DRAWING or FADING_OUT phase began. onDrawFrame measures
     * progress from this value.
     */
    private var stateStartTime = 0L

    private val growDuration = 1500L
    /**
     * Fading takes 500 ms, a third of the 1500 ms grow time.
     */
    private val fadeDuration = growDuration / 3
    /**
     * centerX/centerY are where the circle is drawn in view space. targetX/targetY are where
     * onPanMoved last placed the hand.
     */
    @Volatile private var centerX = 0f
    @Volatile private var centerY = 0f
    @Volatile private var targetX = 0f
    @Volatile private var targetY = 0f
    /**
     * The target seen on the previous frame. The per-frame hand movement used for prediction is
     * measured from it.
     */
    private var prevX = 0f
    private var prevY = 0f
    /**
     * Fraction of the gap to the predicted target that the centre covers each frame. followFactor
     * sets how far ahead of the hand that prediction extrapolates.
     */
    private val baseSpeed = 0.35f
    private val followFactor = 0.3f

    /**
     * Base ring radius in view units, set in onSurfaceChanged.
     */
    private var scale = 1f
    /**
     * Spark count eased toward targetSparkCount. It is truncated to an int when sparks are
     * simulated and drawn.
     */
    private var sparkCount = 4500f
    private var targetSparkCount = 4500f
    /**
     * Sign of ring 0's spin only. onPanMoved sets it from the direction the hand circles.
     */
    private var spinDirection = -1f

    /**
     * Ring and spark zoom, eased each frame toward targetScale, which setMode chooses.
     */
    private var currentScale = 1f
    private var targetScale = 1f

    /**
     * Capacity of the parallel spark arrays. Spark i uses index i in all five arrays.
     */
    private val maxSparks = 15000
    private val sparkX = FloatArray(maxSparks)
    private val sparkY = FloatArray(maxSparks)
    private val sparkVX = FloatArray(maxSparks)
    private val sparkVY = FloatArray(maxSparks)
    /**
     * Remaining life in seconds. A value at or below 0 makes the spark respawn on the next frame.
     */
    private val sparkLife = FloatArray(maxSparks)

    /**
     * Added to each spark's vertical velocity every frame, so sparks curve downward.
     */
    private val gravity = -0.0004f
    /**
     * A value of 0 means ring rotation has no reference time yet, so the first active frame only
     * records the time.
     */
    private var lastSparkTime = 0L
    /**
     * isTracking makes the centre follow the hand. sparksActive lets the ring angles advance.
     */
    private var isTracking = true
    private var sparksActive = false
    /**
     * Tells whether lastHandX/lastHandY hold a previous hand position for the rotation cross
     * product.
     */
    private var hasLastHand = false
    private var lastHandX = 0f
    private var lastHandY = 0f
    /**
     * Running sum of signed cross products from onPanMoved. Once it passes ±rotationThreshold,
     * spinning starts.
     */
    private var rotationAccum = 0f
    private val rotationThreshold = 0.15f

    /**
     * vboIds[0] holds xyz ring positions and vboIds[1] holds per-vertex point sizes.
     */
    private val vboIds = IntArray(2)

    /**
     * Matrices and the colour array are reused every frame, so no arrays are allocated while
     * drawing.
     */
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val viewProjection = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val colorUniform = FloatArray(4)

    /**
     * Position in colorPalette. onHandClosed advances it and mode 0 resets it.
     */
    private var colorIndex = 0
    /**
     * Points per circle. Each square edge gets segments / 4 = 200 points.
     */
    private val segments = 800
    private val defaultColor = floatArrayOf(1f, 0.38f, 0.1f, 0.95f)
    private val colorPalette: List<FloatArray> = listOf(
        defaultColor,
        floatArrayOf(0.4f, 1f, 0.4f, 0.95f),
        floatArrayOf(1f, 0.1f, 0.1f, 0.95f)
    )
    private val heartColor = floatArrayOf(1f, 0.4f, 0.7f, 0.95f)
    /**
     * Sent as u_IsHeart for the spark pass only. drawRing always sends 0 for the rings.
     */
    private var isHeart = false
    /**
     * Copies, so later arraycopy calls never change defaultColor. Rings use currentColor and
     * sparks use targetColor.
     */
    private val currentColor = defaultColor.copyOf()
    private val targetColor = defaultColor.copyOf()
    /**
     * Set only through setMode. Mode 2 enlarges the point-size scales in onDrawFrame.
     */
    private var mode = 0

    /**
     * Start index and vertex count of each ring group in the VBO. The groups sit back to back, so
     * each start is the previous start plus its count.
     */
    private var ring0Count = 0
    private var ring1Start = 0
    private var ring1Count = 0
    private var ring2Start = 0
    private var ring2Count = 0
    private var ring3Start = 0
    private var ring3Count = 0

    /**
     * Ring groups 4 to 6 are the three squares. ring7Start ends up equal to vertexCount.
     */
    private var ring4Start = 0
    private var ring4Count = 0
    private var ring5Start = 0
    private var ring5Count = 0
    private var ring6Start = 0
    private var ring6Count = 0
    private var ring7Start = 0
    /**
     * Allows one colour change per closed hand. It is set again by an open hand or by finger
     * gestures after the 300 ms guard.
     */
    private var canChangeColor = true
    /**
     * Direct buffer with 4 floats per spark (x, y, size, alpha). The spark attributes read it with
     * a 16-byte stride.
     */
    private lateinit var sparkBuffer: FloatBuffer
    /**
     * Uptime of the last closed hand. Gesture handlers that compare against it do nothing for 300
     * ms afterward.
     */
    private var lastGestureTime = 0L

    /**
     * Blending with SRC_ALPHA, ONE is additive, so overlapping points and sparks brighten instead
     * of covering each other.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        // Both shader sources come from the native library by effect key. The location lookups
        // below depend on this program being linked.
        program = ShaderLoader.createProgram(
            NativeLib.getVertexShaderSource(NativeLib.MAGIC_CIRCLE_HAS_IMAGE),
            NativeLib.getFragmentShaderSource(NativeLib.MAGIC_CIRCLE_HAS_IMAGE)
        )
        uMvpLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix")
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position")
        aPointSizeLocation = GLES20.glGetAttribLocation(program, "a_PointSize")
        uPointSizeScaleLocation = GLES20.glGetUniformLocation(program, "u_PointSizeScale")
        uColorLocation = GLES20.glGetUniformLocation(program, "u_Color")
        uIsHeartLocation = GLES20.glGetUniformLocation(program, "u_IsHeart")
        // Zeroes the handles, so onSurfaceChanged does not delete buffer names that belong to an
        // earlier GL context.
        vboIds.fill(0)

        // Allocates the spark buffer only the first time. Spark state survives when the surface is
        // recreated.
        ensureSparkBuffer()
    }

    /**
     * Rebuilds every ring vertex for the new aspect and uploads it. Ring geometry therefore
     * depends on screen shape.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        aspect = width.toFloat() / height.toFloat()

        // Radius grows with aspect. For example, a 1080x2160 surface gives aspect 0.5, so scale =
        // 0.6*0.5*2*0.7 = 0.42.
        scale = 0.6f * aspect * 2f * 0.7f

        // Capacity of 12000 vertices. Only 5600 are used: 4 circles × 800 plus 3 squares × 4 edges
        // × 200.
        val maxVertices = segments * 15
        val vertexData = FloatArray(maxVertices * 3)
        val pointSizes = FloatArray(maxVertices)
        var index = 0

        // Stores z = 1 for every point next to its size, keeping the position array three floats
        // per vertex.
        fun addPoint(x: Float, y: Float, pointSize: Float) {
            val base = index * 3
            vertexData[base] = x
            vertexData[base + 1] = y
            vertexData[base + 2] = 1f
            pointSizes[index] = pointSize
            index++
        }

        // The angle uses segments - 1 as the divisor, so the last point lands on the first and the
        // circle closes.
        val outerRadius = scale * 1.25f
        for (i in 0 until segments) {
            val angle = (i / (segments - 1).toFloat()) * (2f * Math.PI).toFloat()
            val x = cos(angle) * outerRadius
            val y = sin(angle) * outerRadius
            addPoint(x, y, 6f)
        }
        ring0Count = index

        val innerRadius = scale * 1.0f
        for (i in 0 until segments) {
            val angle = (i / (segments - 1).toFloat()) * (2f * Math.PI).toFloat()
            val x = cos(angle) * innerRadius
            val y = sin(angle) * innerRadius
            addPoint(x, y, 6f)
        }
        ring1Start = ring0Count
        ring1Count = index - ring1Start

        // Placed 75% of the way from the inner ring to the outer ring, which is 1.1875 × scale.
        // Its 12-pixel points make it the boldest ring.
        val interRadius = (outerRadius - innerRadius) * 0.75f + innerRadius
        for (i in 0 until segments) {
            val angle = (i / (segments - 1).toFloat()) * (2f * Math.PI).toFloat()
            val x = cos(angle) * interRadius
            val y = sin(angle) * interRadius
            addPoint(x, y, 12f)
        }
        ring2Start = ring1Start + ring1Count
        ring2Count = index - ring2Start

        // A radius of 0.7071 × scale is the inner radius of a square whose corners lie on the
        // scale circle, so this circle touches the squares' edge midpoints.
        val pentRadius = scale * 0.7071f
        for (i in 0 until segments) {
            val angle = (i / (segments - 1).toFloat()) * (2f * Math.PI).toFloat()
            val x = cos(angle) * pentRadius
            val y = sin(angle) * pentRadius
            addPoint(x, y, 6f)
        }
        ring3Start = ring2Start + ring2Count
        ring3Count = index - ring3Start

        // Polygon whose corners lie on the base circle at the given angles (degrees)
        fun addPolygon(anglesDeg: List<Float>) {
            // t runs from 0 to 199/200, so each edge stops short of its end corner. The next edge
            // starts at that corner, so no corner is added twice.
            val pointsPerEdge = segments / 4
            for (corner in anglesDeg.indices) {
                val startRad = Math.toRadians(anglesDeg[corner].toDouble())
                // The modulo wraps the last corner back to the first, closing the square.
                val endRad = Math.toRadians(anglesDeg[(corner + 1) % anglesDeg.size].toDouble())
                val startX = cos(startRad).toFloat() * scale
                val startY = sin(startRad).toFloat() * scale
                val endX = cos(endRad).toFloat() * scale
                val endY = sin(endRad).toFloat() * scale
                for (step in 0 until pointsPerEdge) {
                    val t = step.toFloat() / pointsPerEdge
                    val x = startX + t * (endX - startX)
                    val y = startY + t * (endY - startY)
                    addPoint(x, y, 6f)
                }
            }
        }

        // Three squares whose corners are 22.5° apart. Each one adds 800 points.
        addPolygon(listOf(45f, 135f, 225f, 315f))
        ring4Start = ring3Start + ring3Count
        ring4Count = index - ring4Start

        addPolygon(listOf(22.5f, 112.5f, 202.5f, 292.5f))
        ring5Start = ring4Start + ring4Count
        ring5Count = index - ring5Start

        addPolygon(listOf(67.5f, 157.5f, 247.5f, 337.5f))
        ring6Start = ring5Start + ring5Count
        ring6Count = index - ring6Start

        ring7Start = index
        vertexCount = index

        // Frees the previous pair before making new ones, so repeated resizes do not leak buffers.
        if (vboIds[0] != 0) GLES20.glDeleteBuffers(2, vboIds, 0)
        GLES20.glGenBuffers(2, vboIds, 0)

        // 12 bytes per vertex, for three floats. glBufferData sizes from the buffer capacity in
        // floats × 4.
        val vertexBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(index * 12))
        vertexBuffer.put(vertexData, 0, index * 3)
        vertexBuffer.position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW)

        val pointSizeBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(index * 4))
        pointSizeBuffer.put(pointSizes, 0, index)
        pointSizeBuffer.position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, pointSizeBuffer.capacity() * 4, pointSizeBuffer, GLES20.GL_STATIC_DRAW)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // Keeps the rings fully visible when a resize happens after drawing finished. Otherwise
        // they restart empty.
        drawCount = if (state == State.COMPLETE) vertexCount else 0

        // Near plane 3 and far plane 10. The eye sits at z = -5 and vertices at z = 1, a distance
        // of 6, so they fall inside this range.
        Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, 3f, 10f)
    }

    /**
     * Ring angles in degrees, because Matrix.rotateM takes degrees. They grow while sparksActive
     * is set.
     */
    private var currentAngle0 = 0f
    private var currentAngle1 = 0f
    private var currentAngle2 = 0f
    private var currentAngle3 = 0f

    private var rotateAngle4 = 0f
    private var rotateAngle5 = 0f
    private var rotateAngle6 = 0f
    private var rotateAngle7 = 0f

    /**
     * Draws only the part of one ring covered by drawCount. Example: drawCount 1000, start 800,
     * count 800 gives drawn 200. Each ring gets its own model matrix: translate to the centre,
     * scale, then rotate about z.
     */
    private fun drawRing(start: Int, count: Int, angle: Float) {
        val scaleMult = currentScale
        val drawn = (drawCount - start).coerceAtLeast(0).coerceAtMost(count)
        if (drawn > 0) {
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.translateM(modelMatrix, 0, centerX, centerY, 0f)
            Matrix.scaleM(modelMatrix, 0, scaleMult, scaleMult, 1f)
            Matrix.rotateM(modelMatrix, 0, angle, 0f, 0f, 1f)
            Matrix.multiplyMM(mvpMatrix, 0, viewProjection, 0, modelMatrix, 0)
            GLES20.glUniformMatrix4fv(uMvpLocation, 1, false, mvpMatrix, 0)
            GLES20.glUniform1f(uIsHeartLocation, 0.0f)
            GLES20.glDrawArrays(GLES20.GL_POINTS, start, drawn)
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        // With a transparent background nothing is cleared, so whatever was drawn underneath
        // stays.
        if (!keepBackground) {
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
        // Skips all work once the circle is idle and fully transparent.
        if (state == State.IDLE && alpha <= 0f) return

        // Blend and depth state are set every frame instead of relying on onSurfaceCreated.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(false)

        val now = SystemClock.uptimeMillis()
        val elapsed = now - stateStartTime
        when (state) {
            State.IDLE -> Unit
            // Example: 750 ms into DRAWING, p = 0.5, so alpha = 0.5 and drawCount = 2800 of 5600
            // vertices.
            State.DRAWING -> {
                val duration = growDuration
                if (elapsed >= duration) {
                    state = State.COMPLETE
                    drawCount = vertexCount
                    alpha = 1f
                } else {
                    val p = (elapsed.toFloat() / duration).coerceIn(0f, 1f)
                    alpha = p
                    drawCount = (vertexCount * p).toInt()
                }
            }
            State.COMPLETE -> alpha = 1f
            // Example: 250 ms into the 500 ms fade, alpha = 0.5. All vertices stay drawn while the
            // circle fades.
            State.FADING_OUT -> {
                val duration = fadeDuration
                if (elapsed >= duration) {
                    state = State.IDLE
                    alpha = 0f
                    drawCount = 0
                } else {
                    alpha = 1f - (elapsed.toFloat() / duration).coerceIn(0f, 1f)
                    drawCount = vertexCount
                }
            }
        }

        // Predicts where the hand is heading. If the target moved 0.02 this frame, speed exceeds
        // 0.01, so the factor is 0.15 and the prediction lands 0.003 past the target. The centre
        // then covers 45.5% of the gap (0.35 × 1.3, under the 0.6 cap).
        if (state == State.COMPLETE || state == State.DRAWING) {
            val dx = targetX - prevX
            val dy = targetY - prevY
            val speed = sqrt(dx * dx + dy * dy)
            val adaptiveFactor = if (speed > 0.01f) followFactor * 0.5f else followFactor
            val predX = targetX + dx * adaptiveFactor
            val predY = targetY + dy * adaptiveFactor
            prevX = targetX
            prevY = targetY
            val speedBoost = if (speed > 0.01f) baseSpeed * 1.3f else baseSpeed
            if (isTracking) {
                centerX += speedBoost.coerceAtMost(0.6f) * (predX - centerX)
                centerY += speedBoost.coerceAtMost(0.6f) * (predY - centerY)
            }
            // Exponential easing at 16% per frame. Going from scale 1 to 1.6, the first frame
            // reaches 1.096.
            currentScale = (targetScale - currentScale) * 0.16f + currentScale
            sparkCount = (targetSparkCount - sparkCount) * 0.16f + sparkCount
        }

        // Update ring rotations
        if (sparksActive) {
            val nowTime = SystemClock.uptimeMillis()
            if (lastSparkTime == 0L) {
                lastSparkTime = nowTime
            } else {
                // Any frame counts as at least 50 ms. At 60 fps ring 0 still turns 15 × 0.05 =
                // 0.75° per frame.
                val dt = ((nowTime - lastSparkTime).coerceAtLeast(50L)) / 1000f
                lastSparkTime = nowTime

                currentAngle0 += 15f * dt * spinDirection
                currentAngle1 += 20f * dt
                currentAngle2 += 10f * dt
                currentAngle3 -= 20f * dt

                rotateAngle4 -= 35f * dt
                rotateAngle5 += 40f * dt
                rotateAngle6 -= 30f * dt
                rotateAngle7 += 50f * dt
            }
        }

        // Only the first activeSparks entries are simulated. Sparks beyond that keep their state
        // until the count grows again.
        val activeSparks = minOf(sparkCount.toInt(), maxSparks)
        sparkBuffer.clear()

        // Dead sparks respawn on the base circle (radius scale) and move outward along their
        // angle. Life drops by a fixed 0.016 s per frame, whatever the real frame time is.
        for (i in 0 until activeSparks) {
            var life = sparkLife[i]
            if (life <= 0f) {
                val angle = (Random.nextFloat() * (2f * PI.toFloat()))
                val speed = BufferUtils.randomFloat(Random.Default, 0.02f, 0.005f)
                sparkX[i] = cos(angle) * scale
                sparkY[i] = sin(angle) * scale
                val vx = cos(angle) * speed
                val vy = sin(angle) * speed
                sparkVX[i] = vx
                sparkVY[i] = vy
                life = BufferUtils.randomFloat(Random.Default, 1.5f, 1f)
            }
            sparkVY[i] += gravity
            sparkX[i] += sparkVX[i]
            sparkY[i] += sparkVY[i]
            val dt = 0.016f
            life -= dt
            sparkLife[i] = life
            // Example: life 1.2 gives alpha 0.48 and size 9.6. Size reaches 0 when life does.
            val alphaSpark = (life / 2.5f).coerceIn(0.01f, 0.9f)
            val sizeSpark = (life / 2f).coerceAtLeast(0f) * 16f
            sparkBuffer.put(sparkX[i])
            sparkBuffer.put(sparkY[i])
            sparkBuffer.put(sizeSpark)
            sparkBuffer.put(alphaSpark)
        }
        sparkBuffer.position(0)

        // Eye at z = -5 looking at the origin with +Y up.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.multiplyMM(viewProjection, 0, projectionMatrix, 0, viewMatrix, 0)

        GLES20.glUseProgram(program)
        // Ring point-size multiplier: 1.8 in two-hand mode, 1.5 otherwise.
        val scaleFactor = if (mode == 2) 1.8f else 1.5f
        GLES20.glUniform1f(uPointSizeScaleLocation, scaleFactor)

        colorUniform[0] = currentColor[0]
        colorUniform[1] = currentColor[1]
        colorUniform[2] = currentColor[2]
        colorUniform[3] = currentColor[3] * alpha
        GLES20.glUniform4fv(uColorLocation, 1, colorUniform, 0)

        // With a VBO bound, the pointer's last argument is a byte offset into that buffer, here 0.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0])
        GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glEnableVertexAttribArray(aPositionLocation)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1])
        GLES20.glVertexAttribPointer(aPointSizeLocation, 1, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glEnableVertexAttribArray(aPointSizeLocation)

        // Draw rings
        drawRing(0, ring0Count, currentAngle0)
        drawRing(ring1Start, ring1Count, currentAngle1)
        drawRing(ring2Start, ring2Count, currentAngle2)
        drawRing(ring3Start, ring3Count, currentAngle3)
        drawRing(ring4Start, ring4Count, rotateAngle4)
        drawRing(ring5Start, ring5Count, rotateAngle5)
        drawRing(ring6Start, ring6Count, rotateAngle6)
        drawRing(ring7Start, 0, rotateAngle7) // Not used


        // Unbinding is required before the spark pass. Otherwise the following
        // glVertexAttribPointer calls would treat sparkBuffer as an offset into a VBO instead of
        // client memory.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // Sparks share the rings' centre and zoom but not their rotation.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, centerX, centerY, 0f)
        Matrix.scaleM(modelMatrix, 0, currentScale, currentScale, 1f)
        Matrix.multiplyMM(mvpMatrix, 0, viewProjection, 0, modelMatrix, 0)

        colorUniform[0] = targetColor[0]
        colorUniform[1] = targetColor[1]
        colorUniform[2] = targetColor[2]
        colorUniform[3] = targetColor[3] * alpha
        GLES20.glUniform4fv(uColorLocation, 1, colorUniform, 0)
        GLES20.glUniform1f(uIsHeartLocation, if (isHeart) 1.0f else 0.0f)

        GLES20.glUniformMatrix4fv(uMvpLocation, 1, false, mvpMatrix, 0)

        // Spark point-size multiplier: 3.2 in two-hand mode, 2.6 otherwise.
        val basePointScale = if (mode == 2) 3.2f else 2.6f
        GLES20.glUniform1f(uPointSizeScaleLocation, basePointScale)

        // Both attributes use a 16-byte stride. Position reads floats 0 and 1, and size reads
        // float 2, set by moving the buffer position to 2.
        sparkBuffer.position(0)
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, sparkBuffer)
        sparkBuffer.position(2)
        GLES20.glVertexAttribPointer(aPointSizeLocation, 1, GLES20.GL_FLOAT, false, 4 * 4, sparkBuffer)
        val countToDraw = sparkCount.toInt().coerceAtMost(maxSparks)
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, countToDraw)

        // Disables the arrays and restores the depth mask that was turned off at the start of the
        // frame.
        GLES20.glDisableVertexAttribArray(aPositionLocation)
        GLES20.glDisableVertexAttribArray(aPointSizeLocation)
        GLES20.glDepthMask(true)
    }

    override fun onPickImage() {
    }

    override fun onUnPickImage() {
    }

    /**
     * Zero hands starts a fade and stops tracking and spinning. Any other count revives a fading
     * circle, or restarts an idle one. Two hands select mode 2, and one hand leaves mode 2 only if
     * it is active.
     */
    override fun onHandCountChanged(count: Int) {
        when (count) {
            0 -> {
                if (state == State.COMPLETE || state == State.DRAWING) {
                    if (state != State.FADING_OUT) {
                        state = State.FADING_OUT
                        stateStartTime = SystemClock.uptimeMillis()
                    }
                }
                sparksActive = false
                isTracking = false
                hasLastHand = false
            }
            else -> {
                // A hand returning mid-fade snaps straight back to full opacity instead of
                // redrawing.
                if (state == State.FADING_OUT) {
                    state = State.COMPLETE
                    alpha = 1f
                    drawCount = vertexCount
                } else if (state == State.IDLE) {
                    resetSparks()
                }
                when (count) {
                    2 -> setMode(2)
                    1 -> if (mode == 2) setMode(1)
                }
            }
        }
    }

    /**
     * A hand position brings the circle back the same way onHandCountChanged does, then updates
     * the follow target and checks whether the hand is circling the centre.
     */
    override fun onPanMoved(x: Float, y: Float) {
        if (state == State.FADING_OUT) {
            state = State.COMPLETE
            alpha = 1f
            drawCount = vertexCount
        } else if (state == State.IDLE) {
            resetSparks()
        }

        if (state != State.COMPLETE && state != State.DRAWING) return

        // Map normalized hand coordinates into view space
        val rangeX = aspect * 1.666f
        // Maps 0..1 onto ±1.666 units vertically and ±aspect × 1.666 horizontally, with y flipped
        // so up is positive. With aspect 0.5, x = 1 gives 0.833.
        val nx = (x - 0.5f) * 2f * rangeX
        val ny = -(y - 0.5f) * 2f * 1.666f
        if (isTracking) {
            // Lets the target go past the visible range by 0.9 × the outer radius, so the circle
            // can partly leave the screen.
            val limit = scale * 0.9f * 1.25f
            targetX = nx.coerceIn(-rangeX - limit, limit + rangeX)
            targetY = ny.coerceIn(-1.666f - limit, limit + 1.666f)
        }
        // Xoay tay theo hướng mũi tên -> tag rotation
        val dx = nx - centerX
        val dy = ny - centerY
        val dist2 = dx * dx + dy * dy
        // A hand almost exactly on the centre gives no usable direction, so it is ignored.
        if (dist2 <= 0.0001f) return

        if (hasLastHand) {
            // Z part of the cross product of the previous and current offsets. It is positive when
            // the hand circles counterclockwise with y up. Example: previous (1, 0), current (0,
            // 1) gives +1.
            val cross = (lastHandX - centerX) * dy - (lastHandY - centerY) * dx
            rotationAccum += cross
            // Passing the threshold turns spinning on, freezes the centre and clears the sum.
            // Counterclockwise motion gives ring 0 a spin of -1.
            if (rotationAccum > rotationThreshold) {
                sparksActive = true
                isTracking = false
                spinDirection = -1f
                rotationAccum = 0f
            } else if (rotationAccum < -rotationThreshold) {
                sparksActive = true
                isTracking = false
                spinDirection = 1f
                rotationAccum = 0f
            }
        }
        lastHandX = nx
        lastHandY = ny
        hasLastHand = true
    }

    override fun onGestures(list: List<*>) {
        ListValidators.checkLandmarkList(list)
    }

    override fun onHandLandmarks(list: List<Any?>) {
        ListValidators.checkFaces(list)
    }

    override fun onHandWorldLandmarks(list: List<Any?>) {
        ListValidators.checkPoses(list)
    }

    override fun onHandedness(list: List<Any?>) {
        ListValidators.checkHandednesses(list)
    }

    /**
     * Jumps to IDLE with zero alpha, with no fade, so the next frame returns early. Tracking and
     * spin flags are left unchanged.
     */
    override fun onNoHands() {
        // No hands detected: return to idle
        state = State.IDLE
        alpha = 0f
    }

    override fun onCloserClosedHand(value: Float) {
    }

    /**
     * When true, onDrawFrame skips its clear.
     */
    private var keepBackground = false

    override fun setTransparentBackground(v: Boolean) {
        keepBackground = v
    }

    override fun onFarAwayClosedHand(value: Float) {
    }

    /**
     * Each call selects mode 3, which shrinks the circle to 0.1 with 1500 sparks. The colour
     * advances only on the first call after canChangeColor was set.
     */
    override fun onHandClosed(value: Float) {
        lastGestureTime = SystemClock.uptimeMillis()
        // Close_Fist: change spark color once per gesture cycle
        if (canChangeColor) {
            // The index cycles 0, 1, 2, 0. Rings and sparks switch colour at once, with no easing.
            colorIndex = (colorIndex + 1) % colorPalette.size
            val c = colorPalette[colorIndex]
            System.arraycopy(c, 0, currentColor, 0, 4)
            System.arraycopy(c, 0, targetColor, 0, 4)
            isHeart = false // Ensure heart effect is off
            if (state == State.IDLE) {
                resetSparks()
            }
            canChangeColor = false
        }
        setMode(3)
    }

    override fun onHandOpened(value: Float) {
        // Ignored within 300 ms of a closed hand, so the fist is not undone right away.
        if (SystemClock.uptimeMillis() - lastGestureTime < 300L) return
        canChangeColor = true

        // Open_Hand: back to normal size, stop spinning and follow the hand again
        setMode(1)
        isTracking = true
        sparksActive = false
        hasLastHand = false
    }

    override fun onSwipeRight(value: Float) {
    }

    /**
     * Only re-arms the colour change after the same 300 ms guard.
     */
    override fun onThreeFingers() {
        // 3 Finger_Up: resets gesture, allows color change on next action
        if (SystemClock.uptimeMillis() - lastGestureTime < 300L) return
        canChangeColor = true
    }

    /**
     * Freezes the circle in place and starts spinning at normal size, but only while it is visible
     * and not fading.
     */
    override fun onOneFinger() {
        if (SystemClock.uptimeMillis() - lastGestureTime < 300L) return
        canChangeColor = true
        // One Finger_Up can spin the effect
        if (state == State.COMPLETE || state == State.DRAWING) {
            setMode(1)
            isTracking = false
            sparksActive = true
            hasLastHand = false
        }
    }

    /**
     * Mode 0 resets colorIndex and the size targets but leaves the current colour arrays as they
     * are.
     */
    override fun onHandCircle() {
        if (SystemClock.uptimeMillis() - lastGestureTime < 300L) return
        canChangeColor = true
        // Return to the default mode (mode 0)
        setMode(0)
    }

    override fun onRotateRight(value: Float) {
    }

    override fun onHand2Closed(value: Float) {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onSwipeLeft(value: Float) {
    }

    override fun onPoseLandmarks(list: List<*>) {
        ListValidators.checkLandmarks(list)
    }

    /**
     * Behaves the same as onOneFinger.
     */
    override fun onTwoFingers() {
        // 2 Finger_Up can spin the effect
        if (SystemClock.uptimeMillis() - lastGestureTime < 300L) return
        canChangeColor = true
        if (state == State.COMPLETE || state == State.DRAWING) {
            setMode(1)
            isTracking = false
            sparksActive = true
            hasLastHand = false
        }
    }

    override fun onRotateLeft(value: Float) {
    }

    override fun onHand2Opened(value: Float) {
    }

    /**
     * Re-arms the colour change after the same 300 ms guard.
     */
    override fun onGestureReset() {
        if (SystemClock.uptimeMillis() - lastGestureTime < 300L) return
        canChangeColor = true
    }

    /**
     * Modes 1, 2, 3 and the default only set targets that onDrawFrame eases toward. Mode 6 snaps
     * scale, spark count and colour at once. Mode 7 sets targets and switches to the heart colour
     * and shape.
     */
    private fun setMode(m: Int) {
        mode = m
        when {
            m == 1 -> {
                targetScale = 1f
                targetSparkCount = 4500f
            }
            m == 2 -> {
                targetScale = 1.6f
                targetSparkCount = 10000f
            }
            m == 3 -> {
                targetScale = 0.1f
                targetSparkCount = 1500f
            }
            m == 6 -> {
                currentScale = 1f
                sparkCount = 4500f
                System.arraycopy(defaultColor, 0, currentColor, 0, 4)
                System.arraycopy(defaultColor, 0, targetColor, 0, 4)
            }
            m == 7 -> {
                targetScale = 1f
                targetSparkCount = 4500f
                isHeart = true
                System.arraycopy(heartColor, 0, currentColor, 0, 4)
                System.arraycopy(heartColor, 0, targetColor, 0, 4)
            }
            else -> {
                targetScale = 1f
                targetSparkCount = 4500f
            }
        }
        // Turns the heart effect off for every mode other than 7.
        if (m != 7) isHeart = false

        // Mode 0 also restarts the drawing animation when the circle is idle.
        if (m == 0) {
            colorIndex = 0
            targetScale = 1f
            targetSparkCount = 4500f
            if (state == State.IDLE) resetSparks()
        }
    }

    /**
     * Runs once per renderer. 15000 sparks × 16 bytes = 240000 bytes, and zeroing every life makes
     * each spark respawn on first use.
     */
    private fun ensureSparkBuffer() {
        if (!::sparkBuffer.isInitialized) {
            for (i in 0 until maxSparks) sparkLife[i] = 0f
            sparkBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(maxSparks * 16))
        }
    }

    /**
     * Starts a fresh DRAWING phase at the origin, with rings at angle 0, tracking on and spinning
     * off. Mode, colour and spark positions are kept.
     */
    private fun resetSparks() {
        ensureSparkBuffer()
        state = State.DRAWING
        stateStartTime = SystemClock.uptimeMillis()
        drawCount = 0
        alpha = 0f
        centerX = 0f; centerY = 0f; targetX = 0f; targetY = 0f; prevX = 0f; prevY = 0f

        currentAngle0 = 0f; currentAngle1 = 0f; currentAngle2 = 0f; currentAngle3 = 0f
        rotateAngle4 = 0f; rotateAngle5 = 0f; rotateAngle6 = 0f; rotateAngle7 = 0f

        lastSparkTime = 0L
        isTracking = true
        sparksActive = false
        hasLastHand = false
    }



    /** The circle's life: waiting for a hand, drawing itself, complete, then fading out. */
    enum class State { IDLE, DRAWING, COMPLETE, FADING_OUT }
}
