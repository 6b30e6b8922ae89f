/*
 * Turns hand landmarks into a finger-drawn firework effect with OpenGL ES 2. Each onDrawFrame
 * reads the latest landmarks from onHandLandmarks. While the hand holds only the index finger up
 * with the thumb folded in, the fingertip adds points to currentTrail, which is drawn as a red
 * line. When that pose ends or the hand is lost, the stroke is merged into the group of any stroke
 * it crosses, and a FireworkSequence starts burning it from its first point, spawning sparks wave
 * by wave. Sparks live in parallel arrays and are drawn in three colour batches by remaining life.
 * Every draw refills the one shared vertexBuffer, and onSurfaceCreated must run first to build the
 * program.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.random.Random

/**
 * Of the gesture hooks, only onHandLandmarks and onNoHands have a body; the GL callbacks hold all
 * the drawing work.
 */
class FireworkRenderer(private val context: Context) : GlRendererCallbacks {

    /**
     * Width divided by height, so the ortho box spans x in [-aspect, aspect] and normalized
     * landmarks map without stretching; it stays 1 until onSurfaceChanged runs.
     */
    private var aspect = 1f
    private var program = 0
    private val projection = FloatArray(16)
    /**
     * Replaced as a whole by onHandLandmarks; only the first hand, landmarks[0], is read.
     */
    private var landmarks: List<List<NormalizedLandmark>> = emptyList()
    /**
     * Whether the previous frame was in the drawing pose; a change from true to false is what
     * finalizes currentTrail.
     */
    private var drawingActive = false

    /**
     * Capacity of the particle arrays; spawnParticle ignores new sparks once it is reached.
     */
    private val maxParticles = 1500
    /**
     * Live sparks occupy indices 0 until particleCount; a dead spark is overwritten by the last
     * one, so there are no gaps.
     */
    private var particleCount = 0
    private val posX      = FloatArray(maxParticles)
    private val posY      = FloatArray(maxParticles)
    private val velX      = FloatArray(maxParticles)
    private val velY      = FloatArray(maxParticles)
    private val life      = FloatArray(maxParticles)
    /**
     * Subtracted from life each frame; life starts at 1 and the spark is removed once it reaches 0
     * or less.
     */
    private val lifeDecay = FloatArray(maxParticles)

    private var positionAttrib = 0
    private var colorUniform   = 0

    // Shared vertex buffer for trails, sparks and the hand skeleton (40000 floats)
    private val vertexBuffer = ByteBuffer.allocateDirect(40000 * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()


    // Trails
    private val trails = ArrayList<StrokeList>()
    /**
     * Stroke being recorded in the current gesture; it is null whenever no drawing is in progress.
     */
    private var currentTrail : StrokeRecorder? = null

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        val vs = BufferUtils.loadShader(GLES20.GL_VERTEX_SHADER,
            NativeLib.getVertexShaderSource(NativeLib.FIREWORK_CANVAS))
        val fs = BufferUtils.loadShader(GLES20.GL_FRAGMENT_SHADER,
            NativeLib.getFragmentShaderSource(NativeLib.FIREWORK_CANVAS))
        program = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, vs)
            GLES20.glAttachShader(it, fs)
            GLES20.glLinkProgram(it)
        }
        // Locations are looked up once here and reused by every draw call in the frame.
        positionAttrib = GLES20.glGetAttribLocation(program, "aPos")
        colorUniform   = GLES20.glGetUniformLocation(program, "uColor")
    }

    override fun onSurfaceChanged(gl: GL10?, w: Int, h: Int) {
        GLES20.glViewport(0, 0, w, h)
        // Example: 1080x2400 gives aspect 0.45, so the visible x range is -0.45 to 0.45 and y
        // stays -1 to 1.
        aspect = w.toFloat() / h
        Matrix.orthoM(projection, 0, -aspect, aspect, -1f, 1f, -1f, 1f)
    }
    /**
     * Each spark adds one line segment of 2 vertices × 2 floats, so 4 floats per particle is
     * enough even if every spark falls in one batch.
     */
    private val brightVerts = FloatArray(maxParticles * 4)   // luminos
    private val midVerts = FloatArray(maxParticles * 4)   // mediu
    private val dimVerts = FloatArray(maxParticles * 4)   // stins

    // lungimea cozii
    private val trailLen = 0.8f // lasa mai mult/mai putin in urma in care sa se aprinda

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, projection, 0)
        GLES20.glEnableVertexAttribArray(positionAttrib)

        // Desenare trail-uri (lines)
        for (trail in trails) {
            // Two passes per group: a thick red line (width 3) first, then a thin white one (width
            // 1.5) on top, which gives a white core; strokes that have fully burned are skipped.
            for (stroke in trail.strokes) {
                if (stroke.dirty && stroke.count >= stroke.points.pointCount) continue
                drawTrail(stroke, 3f, 0f, 0f)
            }
            for (stroke in trail.strokes) {
                if (stroke.dirty && stroke.count >= stroke.points.pointCount) continue
                drawTrail(stroke, 1.5f, 1f, 1f)
            }
        }

        // Each sequence fires one wave of sparks, then the cooldown of 3 skips three frames, so
        // waves come every fourth frame.
        val sequencesIterator = sequences.iterator()

        while (sequencesIterator.hasNext()) {
            val sequence = sequencesIterator.next()
            val stroke = sequence.stroke
            // drawTrail starts drawing from stroke.count, so copying burnedUntilIndex here makes
            // the burned part of the line disappear.
            stroke.count = sequence.burnedUntilIndex

            // Stroke already disintegrated -> erase
            if (stroke.count >= stroke.points.pointCount) {
                sequencesIterator.remove()
                continue
            }

            // Frames cooldown
            if (sequence.frameCooldown > 0) {
                sequence.frameCooldown--
                continue
            }

            // Burn next point and reinitialize burned points till the next point
            val pointX: Int
            val pointY: Int
            val scatterCount: Int

            // Check reach end of line
            if (sequence.nextPointIndex >= stroke.points.pointCount) {
                // Marking the stroke as fully burned lets the cleanup loop below drop it.
                stroke.count = stroke.points.pointCount
                sequencesIterator.remove()
                continue
            } else {
                // Burn next point
                pointX = sequence.nextPointIndex * 2
                pointY = pointX + 1
                // nextInt(4, 7) yields 4, 5 or 6 sparks per wave.
                scatterCount = Random.nextInt(4, 7)
            }

            // Spawn particles
            repeat(scatterCount) {
                spawnParticle(stroke.points.points[pointX], stroke.points.points[pointY])
            }

            // Check reach end of line
            if (sequence.nextPointIndex >= stroke.points.pointCount - sequence.step) {
                // Double down: end of line + little beautiful firework
                repeat(4) {
                        spawnParticle(stroke.points.points[pointX], stroke.points.points[pointY])
                }
            }

            // Set burned points
            sequence.burnedUntilIndex = sequence.nextPointIndex
            // Make sequences of burned points bigger/smaller depending on wave speed
            sequence.nextPointIndex += sequence.step
            // Calculate frames cooldown for next wave of burned points
            sequence.frameCooldown = 3
        }

        // Drop strokes that have fully burned, then empty groups
        val iter = trails.iterator()
        // Runs after the burning pass, so a stroke whose count has just reached pointCount is
        // removed in the same frame; the iterator allows removing whole groups while looping.
        while (iter.hasNext()) {
            val list = iter.next()
            list.strokes.removeAll { recorder ->
                recorder.dirty && recorder.count >= recorder.points.pointCount
            }
            if (list.strokes.isEmpty()) {
                iter.remove()
            }
        }
        // Desenare scânteie (lines)
        if (particleCount != 0) {
            GLES20.glLineWidth(1.5f)
            var bi = 0  // brightVerts fill index
            var mi = 0  // midVerts fill index
            var di = 0  // dimVerts fill index

            var i = 0
            while (i < particleCount) {

                // gravitatie, frecare, miscare
                velX[i] *= 0.98f
                velY[i] *= 0.98f
                velY[i] -= 0.008f
                posX[i] += velX[i]
                posY[i] += velY[i]

                life[i] -= lifeDecay[i]

                // i is not advanced here, so the spark moved in from the end is updated in this
                // same loop; the order of sparks is not kept.
                if (life[i] <= 0f) {
                    // particula moarta e inlocuita cu ultima
                    val last = --particleCount
                    posX[i] = posX[last]
                    posY[i] = posY[last]
                    velX[i] = velX[last]
                    velY[i] = velY[last]
                    life[i] = life[last]
                    lifeDecay[i] = lifeDecay[last]

                } else {
                    // calculez capetele liniei per scanteie
                    val hx = posX[i]
                    val hy = posY[i]
                    val tx = hx - velX[i] * trailLen   // coada in urma
                    val ty = hy - velY[i] * trailLen

                    // grupe in functie de cat mai traiesc
                    when {
                        // Example: with a decay of 0.025, a spark is bright for its first 9
                        // frames, orange until frame 23, red after that, and it dies at frame 40.
                        life[i] > 0.75f -> {
                            brightVerts[bi++] = hx
                            brightVerts[bi++] = hy
                            brightVerts[bi++] = tx
                            brightVerts[bi++] = ty
                        }
                        life[i] > 0.40f -> {
                            midVerts[mi++] = hx
                            midVerts[mi++] = hy
                            midVerts[mi++] = tx
                            midVerts[mi++] = ty
                        }
                        else -> {
                            dimVerts[di++] = hx
                            dimVerts[di++] = hy
                            dimVerts[di++] = tx
                            dimVerts[di++] = ty
                        }
                    }
                    i++
                }
            }

            // One draw call per colour batch; the vertex count is floats / 2.
            if (bi > 0) {
                GLES20.glUniform4f(colorUniform, 1f, 1f, 0.8f, 1f)
                vertexBuffer.clear()
                vertexBuffer.put(brightVerts, 0, bi).position(0)
                GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, bi / 2)
            }
            if (mi > 0) {
                GLES20.glUniform4f(colorUniform, 1f, 0.65f, 0.15f, 1f)
                vertexBuffer.clear()
                vertexBuffer.put(midVerts, 0, mi).position(0)
                GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, mi / 2)
            }
            if (di > 0) {
                GLES20.glUniform4f(colorUniform, 0.95f, 0.2f, 0.05f, 1f)
                vertexBuffer.clear()
                vertexBuffer.put(dimVerts, 0, di).position(0)
                GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, di / 2)
            }
        }
        // Desenare scheletul mâinii
        if (landmarks.isNotEmpty() && landmarks[0].size >= 21) {
            val h = landmarks[0]
            val tip = h[8]
            val x = toClipX(tip.x())
            // Normalized y grows downward, so it is flipped and centred into [-1, 1].
            val y = -(tip.y() - 0.5f) * 2f
            val isDrawing = if(h.size >= 21) {
                // The thumb counts as folded unless its tip (4) is farther from landmark 17 than
                // its inner joint (3); both distances are squared, which keeps the comparison
                // without a square root.
                val palmBx = h[4].x() - h[17].x()
                val palmBy = h[4].y() - h[17].y()
                val palmAx = h[3].x() - h[17].x()
                val palmAy = h[3].y() - h[17].y()

                val lengthA = palmAx * palmAx + palmAy * palmAy
                val lengthB = palmBx * palmBx + palmBy * palmBy

                // A finger counts as up when its tip is higher in the image (smaller y) than its
                // middle joint, so this assumes an upright hand.
                val isIndexUp = h[8].y() < h[6].y()
                val isMiddleUp = h[12].y() < h[10].y()
                val isRingUp = h[16].y() < h[14].y()
                val isPinkyUp = h[20].y() < h[18].y()

                // only the index finger raised and the thumb folded in
                isIndexUp && !isMiddleUp && !isRingUp && !isPinkyUp && !(lengthB > lengthA)
            }else false
            if (isDrawing) {
                // --- START / CONTINUE TRAIL ---
                if (currentTrail == null) { currentTrail = StrokeRecorder() }

                currentTrail?.points?.let { trail ->
                    // Auto-grow arrays if needed
                    var vs = trail.points
                    // valuesNeeded is the index of the new point's y; when that would not fit, the
                    // array doubles, e.g. size 8 with 4 points needs index 9, so it grows to 16.
                    val valuesNeeded = trail.pointCount * 2 + 1
                    if (valuesNeeded >= vs.size) {
                        trail.points = vs.copyOf(vs.size * 2)
                        vs = trail.points
                    }
                    val valueIndex = trail.pointCount * 2
                    vs[valueIndex    ] = x
                    vs[valueIndex + 1] = y
                    trail.pointCount++

                    // Update bounds recorder
                    if (x < trail.minX) trail.minX = x
                    if (x > trail.maxX) trail.maxX = x
                    if (y < trail.minY)    trail.minY    = y
                    if (y > trail.maxY)  trail.maxY   = y
                }

            } else {
                // Only the frame where drawing stops merges and ignites the stroke; later
                // non-drawing frames do nothing here.
                if (drawingActive) {
                    // --- STOP TRAIL — MERGE + START SEQUENCE ---
                    currentTrail?.let { stroke ->
                        mergeTrail(stroke)
                        startSpark(stroke)
                        currentTrail= null
                    }
                }
            }
            drawingActive = isDrawing

            // Pairs of landmark indices, 21 bone segments in all, drawn as 42 GL_LINES vertices.
            val jointsIndexes = intArrayOf(
                0, 1, 1, 2, 2, 3, 3, 4,
                0, 5, 5, 6, 6, 7, 7, 8,
                5, 9, 9, 10, 10, 11, 11, 12,
                9, 13, 13, 14, 14, 15, 15, 16,
                13, 17, 17, 18, 18, 19, 19, 20,
                0, 17
            )
            // Linii scheletică
            GLES20.glLineWidth(3f)
            GLES20.glUniform4f(colorUniform, 0f, 0.95f, 1f, 1f)
            vertexBuffer.clear()
            // Generate line points based on fixed indexes of the skeleton
            for (idx in jointsIndexes.indices step 2) {

                val a = h[jointsIndexes[idx]]
                val b = h[jointsIndexes[idx+1]]
                vertexBuffer.put(toClipX(a.x())).put(-(a.y()-0.5f)*2f)
                vertexBuffer.put(toClipX(b.x())).put(-(b.y()-0.5f)*2f)
            }

            vertexBuffer.position(0)
            GLES20.glVertexAttribPointer(positionAttrib,2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, jointsIndexes.size)
            // Draw joints over lines
            vertexBuffer.clear()
            // All 21 landmarks are redrawn as points over the bones.
            for (lm in h) {
                vertexBuffer.put(toClipX(lm.x())).put(-(lm.y()-0.5f)*2f)
            }
            vertexBuffer.position(0)
            GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 21)

        } else {
            // No hand -> merge and combust trail
            if (drawingActive) {
                currentTrail?.let { trail ->
                    mergeTrail(trail)
                    startSpark(trail)
                    currentTrail = null
                }
            }
            drawingActive = false
        }
        val t = currentTrail
        if (t != null) {
            // The stroke still being drawn shows only the red pass, and needs at least 2 points to
            // form a line.
            if (t.points.pointCount > 1) {
                // Desenează fir roșu pentru trail-ul curent
                drawTrail(t, 3f, 0f, 0f)
            }
        }
        GLES20.glDisableVertexAttribArray(positionAttrib)
    }

    /**
     * Mirrors x like a selfie view and scales it by aspect; e.g. nx 0.25 with aspect 0.5 gives
     * 0.25.
     */
    private fun toClipX(nx: Float): Float = -(nx - 0.5f) * 2f * aspect

    // Spawn particle with random direction
    private fun spawnParticle(x: Float, y: Float) {
        // When the arrays are full, the new spark is simply not created.
        if (particleCount >= maxParticles)
            return
        posX[particleCount] = x
        posY[particleCount] = y
        // A random angle over the full circle, 2π radians.
        val angle = Random.nextFloat() * 6.2831855f  // random
        val speed = BufferUtils.randomBetween(Random, 0.05f, 0.02f)
        velX[particleCount] = (cos(angle) * speed).toFloat()
        velY[particleCount] = (sin(angle) * speed).toFloat()
        life[particleCount] = 1.0f // full life
        lifeDecay[particleCount] = BufferUtils.randomBetween(Random, 0.03f, 0.02f)
        particleCount++
    }

    private fun drawTrail(stroke: StrokeRecorder, width: Float, green: Float, blue: Float) {
        val count = stroke.points.pointCount
        // For a burning stroke, drawing starts at the burned index, so the line gets shorter from
        // its start.
        val startIdx = if (stroke.dirty) stroke.count else 0
        val pointsToAdd  = count - startIdx
        if (pointsToAdd  < 2) return
        GLES20.glLineWidth(width)
        GLES20.glUniform4f(colorUniform, 1f, green, blue, 1f)
        vertexBuffer.clear()
        // The offset and length are counts of floats, which is why point indices are doubled.
        vertexBuffer.put(stroke.points.points, startIdx*2, pointsToAdd *2)
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, pointsToAdd )
    }

    /**
     * Finds every group that has a stroke crossing the new stroke by testing each pair of
     * segments; continue@tExit moves on to the next group after the first hit, so a group is added
     * to the list at most once.
     */
    private fun mergeTrail(stroke: StrokeRecorder) {
        val intersectedList: MutableList<StrokeList> = mutableListOf()
        tExit@for (mergeTarget in trails) {
            for (target in mergeTarget.strokes) {
                val targetPoints = target.points
                if (targetPoints.pointCount < 2 || stroke.points.pointCount < 2) continue
                // Broad-phase: if the bounding boxes do not overlap,
                // no intersection is possible.
                if (targetPoints.maxX < stroke.points.minX ||
                    targetPoints.minX > stroke.points.maxX ||
                    targetPoints.maxY  < stroke.points.minY  ||
                    targetPoints.minY    > stroke.points.maxY
                ) {
                    continue
                }

                val targetValues = targetPoints.points
                val originValues = stroke.points.points

                for (index in 0 until (targetPoints.pointCount - 1)) {
                    val index2 = index * 2

                    val ax = targetValues[index2]
                    val ay = targetValues[index2 + 1]
                    val bx = targetValues[index2 + 2]
                    val by = targetValues[index2 + 3]

                    for (originIndex in 0 until (stroke.points.pointCount - 1)) {
                        val originIndex2 = originIndex * 2

                        val cx = originValues[originIndex2]
                        val cy = originValues[originIndex2 + 1]
                        val dx = originValues[originIndex2 + 2]
                        val dy = originValues[originIndex2 + 3]

                        // The segments AB and CD cross when C and D lie on opposite sides of AB
                        // and A and B lie on opposite sides of CD.
                        if (ccw(ax, ay, cx, cy, dx, dy) != ccw(bx, by, cx, cy, dx, dy) &&
                            ccw(ax, ay, bx, by, cx, cy) != ccw(ax, ay, bx, by, dx, dy)
                        ) {
                            intersectedList += mergeTarget
                            continue@tExit
                        }
                    }
                }
            }
        }
        // A stroke that crosses nothing starts a new group of its own.
        if (intersectedList.isEmpty()) {
            trails += StrokeList(arrayListOf(stroke))
            return
        }
        // The stroke and every crossed group are folded into the first crossed group, and the
        // other crossed groups are removed from trails.
        val first = intersectedList.first()
        first.strokes += stroke
        for (index in 1 until intersectedList.size) {
            val targetMerge = intersectedList[index]
            first.strokes += targetMerge.strokes
            trails -= targetMerge
        }
    }

    companion object {
        // Aux function for line intersection
        private fun ccw(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) =
            (x2 - x1)*(y3 - y1) > (x3 - x1)*(y2 - y1)
    }

    private val sequences = ArrayList<FireworkSequence>()

    private fun startSpark(stroke: StrokeRecorder) {
        val count = stroke.points.pointCount
        if (count < 2) return  // stroke prea scurt
        stroke.dirty = true
        stroke.count = 0
        // step: about 25 waves of sparks to finish the stroke
        val step = max(2, count / 25)
        sequences += FireworkSequence(
            stroke = stroke,
            step = step
        )
    }

    override fun onIndexAndMiddleFingersCross() {}

    override fun onCloserClosedHand(threshold: Float) {
    }

    override fun onFarAwayClosedHand(threshold: Float) {
    }

    /**
     * Clears every stroke, spark and sequence at once, and ends any drawing in progress.
     */
    override fun onNoHands() {
        trails.clear()
        particleCount = 0
        sequences.clear()
        currentTrail = null
        drawingActive = false
    }

    override fun onHandVisibilityChanged(isHandVisible: Boolean) {
    }

    override fun onPanMoved(deltaX: Float, deltaY: Float) {
    }

    override fun onRotateRight(degrees: Float) {
    }

    override fun onRotateLeft(degrees: Float) {
    }

    override fun onSwipeLeft(startX: Float) {
    }

    override fun onSwipeRight(startX: Float) {
    }

    override fun onHandOpened(threshold: Float) {
    }

    override fun onHandClosed(threshold: Float) {
    }

    override fun onHand2Opened(threshold: Float) {
    }

    override fun onHand2Closed(threshold: Float) {
    }

    override fun onHandWorldLandmarks(handLandmarkFrame: List<*>) {
    }

    override fun onGestures(handLandmarkGesture: List<*>) {
    }

    override fun onHandedness(handLandmarkPose: List<*>) {
    }

    override fun onPoseLandmarks(h: List<*>) {
    }


    override fun onHandCircle() {
    }

    override fun onHandCountChanged(count: Int) {
    }

    override fun onOneFinger() {
    }

    override fun onTwoFingers() {
    }

    override fun onThreeFingers() {
    }

    override fun onPickImage() {
    }

    override fun onUnPickImage() {
    }

    override fun onGestureReset() {
    }

    override fun onHandLandmarks(landmarksRaw: List<*>) {
        // The cast is not checked element by element; elements are only read as NormalizedLandmark
        // later, in onDrawFrame.
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        this.landmarks = landmarks
    }
}
