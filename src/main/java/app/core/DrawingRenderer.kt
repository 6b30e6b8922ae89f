/*
 * Turns the first tracked hand into a freehand line-drawing canvas drawn with OpenGL ES 2.0. Each
 * frame, onDrawFrame reads the landmarks last stored by onHandLandmarks. It extends a stroke while
 * only the index finger is raised. On a close thumb–index pinch it ends the stroke or drags the
 * stroke group under the fingers, and finished strokes pass through addStroke, which merges groups
 * whose segments cross. Strokes, spark particles and the hand skeleton are then packed back to
 * back into one vertex array, uploaded to the VBO made in onSurfaceCreated, and drawn by offset
 * ranges; onNoHands wipes all drawings and particles.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult
import com.google.mediapipe.tasks.vision.poselandmarker.PoseLandmarkerResult
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class DrawingRenderer(private val context: Context) : GlRendererCallbacks {

    private var program = 0
    private var posAttrib = 0
    private var colorUniform = 0

    /**
     * Orthographic projection filled by onSurfaceChanged and uploaded as uMVPMatrix on every
     * frame, so it must be set before the first drawn frame gives sensible output.
     */
    private val mvpMatrix = FloatArray(16)

    /**
     * Width divided by height; landmark x values are multiplied by it so they span the same
     * [-aspectRatio, aspectRatio] range as the projection.
     */
    private var aspectRatio = 1.0f
    private lateinit var posBuffer: FloatBuffer

    // Отримуємо координати рук від MediaPipe
    var landmarks: List<List<NormalizedLandmark>> = emptyList()

    // Списки для зберігання малюнків
    private val strokes = mutableListOf<StrokeGroup>()
    /**
     * The stroke being drawn now; it joins strokes only through addStroke when drawing stops, and
     * until then it is packed and drawn separately after the groups.
     */
    private var currentStroke: Stroke? = null

    // Змінні для переміщення (панорамування)
    private var selectedGroup: StrokeGroup? = null
    /**
     * While isPanning is set, pinch movement shifts selectedGroup; lastX and lastY keep the
     * previous pinch midpoint so each frame applies only the movement since the last one.
     */
    private var isPanning = false
    private var lastX = 0f
    private var lastY = 0f

    // Система часток (ефект феєрії)
    private val maxParticles = 2000
    /**
     * Particles live in parallel arrays at indices 0 until particleCount; dead ones are replaced
     * by the last live one, so live particles stay packed at the front, which the draw loop needs
     * to find trail i at particlesOffset + i * 2.
     */
    private val particleX = FloatArray(maxParticles)
    private val particleY = FloatArray(maxParticles)
    private val particleVx = FloatArray(maxParticles)
    private val particleVy = FloatArray(maxParticles)
    private val particleLife = FloatArray(maxParticles)
    private val particleDecay = FloatArray(maxParticles)
    private var particleCount = 0

    // Спільний буфер для всіх точок (у вершинах)
    private val maxVertices = 150000

    // Координати вершин (x, y) для завантаження у VBO
    private val vertexData = FloatArray(maxVertices * 2)
    /**
     * One GL buffer, sized once for maxVertices two-float vertices and overwritten from offset 0
     * on every frame.
     */
    private val vboHandle = IntArray(1)

    /**
     * Losing the hand erases the whole picture: the unfinished stroke is dropped, not passed to
     * addStroke, and any pan ends.
     */
    override fun onNoHands() {
        strokes.clear()
        particleCount = 0
        currentStroke = null
        isPanning = false
        selectedGroup = null

    }


    override fun onHandLandmarks(landmarksRaw: List<*>) {
        // Only the outer List type is checked here because generics are erased, so a wrong element
        // type fails later, when onDrawFrame reads a landmark.
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        this.landmarks = landmarks
    }

    // Перевірка орієнтації: чи обхід a → b → c йде проти годинникової стрілки
    private fun isCounterClockwise(
        ax: Float,
        ay: Float,
        bx: Float,
        by: Float,
        cx: Float,
        cy: Float
    ): Boolean {
        // Sign of the cross product (b − a) × (c − a). For a=(0,0), b=(1,0), c=(0,1) it gives 1·1
        // > 0·0, so true; collinear points give equality and return false.
        return (bx - ax) * (cy - ay) > (cx - ax) * (by - ay)
    }

    /**
     * Puts a finished stroke into the group list: every existing group with a segment that crosses
     * one of the new stroke's segments is merged with it, otherwise it starts a new group.
     */
    private fun addStroke(newStroke: Stroke) {
        val touchedGroups = mutableListOf<StrokeGroup>()

        for (group in strokes) {
            var isTouching = false
            for (s in group.strokes) {
                // Bounding boxes that do not overlap cannot hold crossing segments, so the
                // pairwise segment test below is skipped for them.
                if (s.maxX < newStroke.minX || s.minX > newStroke.maxX ||
                    s.maxY < newStroke.minY || s.minY > newStroke.maxY) continue

                for (j in 0 until s.pointCount - 1) {
                    val x_1 = s.points[j * 2]
                    val y_1 = s.points[j * 2 + 1]
                    val x_2 = s.points[j * 2 + 2]
                    val y_2 = s.points[j * 2 + 3]
                    for (k in 0 until newStroke.pointCount - 1) {
                        val x_a = newStroke.points[k * 2]
                        val y_a = newStroke.points[k * 2 + 1]
                        val x_b = newStroke.points[k * 2 + 2]
                        val y_b = newStroke.points[k * 2 + 3]
                        // Two segments cross when each one's endpoints lie on opposite sides of
                        // the other. Because the orientation test is strict, touching only at an
                        // endpoint or overlapping on one line does not count.
                        if (isCounterClockwise(x_1, y_1, x_a, y_a, x_b, y_b) != isCounterClockwise(x_2, y_2, x_a, y_a, x_b, y_b) &&
                            isCounterClockwise(x_1, y_1, x_2, y_2, x_a, y_a) != isCounterClockwise(x_1, y_1, x_2, y_2, x_b, y_b)) {
                            isTouching = true; break
                        }
                    }
                    if (isTouching) break
                }
                if (isTouching) break
            }
            if (isTouching) touchedGroups.add(group)
        }

        if (touchedGroups.isEmpty()) {
            strokes.add(StrokeGroup(mutableListOf(newStroke)))
        } else {
            // The first touched group absorbs the new stroke and the strokes of every other
            // touched group, and those groups leave the list. If groups A and C are both crossed,
            // A ends with its strokes, the new one and C's, and C is removed.
            val masterGroup = touchedGroups[0]
            masterGroup.strokes.add(newStroke)
            for (i in 1 until touchedGroups.size) {
                masterGroup.strokes.addAll(touchedGroups[i].strokes)
                strokes.remove(touchedGroups[i])
            }
        }
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        // Blending is needed because particles pass their remaining life as alpha and fade out.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        program = ShaderLoader.compileProgram(
            NativeLib.getVertexShaderSource(NativeLib.CANVAS),
            NativeLib.getFragmentShaderSource(NativeLib.CANVAS)
        )
        posAttrib = GLES20.glGetAttribLocation(program, "aPos")
        colorUniform = GLES20.glGetUniformLocation(program, "uColor")

        // 150000 vertices × 4 bytes × 2 floats = 1,200,000 bytes, the same size as the VBO below.
        val byteSize = maxVertices * 4 * 2
        posBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(byteSize))

        GLES20.glGenBuffers(1, vboHandle, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboHandle[0])
        // Space is reserved with no data; glBufferSubData fills the used front part on each frame.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, maxVertices * 8, null, GLES20.GL_DYNAMIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // For a 1080×1920 view, aspectRatio is 0.5625, so the visible x range is −0.5625 to 0.5625
        // and y is −1 to 1.
        aspectRatio = width.toFloat() / height.toFloat()
        Matrix.orthoM(mvpMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, -1f, 1f)
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // --- 1. ЛОГІКА РУК ---
        if (landmarks.isNotEmpty() && landmarks[0].size >= 21) {
            val lms = landmarks[0]
            // Landmark 8 is the index tip and 4 the thumb tip. The minus signs mirror x and turn y
            // upward: normalized (0.25, 0.25) maps to (0.5·aspectRatio, 0.5).
            val x = -(lms[8].x() - 0.5f) * 2f * aspectRatio
            val y = -(lms[8].y() - 0.5f) * 2f
            val thx = -(lms[4].x() - 0.5f) * 2f * aspectRatio
            val thy = -(lms[4].y() - 0.5f) * 2f


            // The thumb counts as stretched when its tip (4) is farther from landmark 17 than its
            // joint (3) is; squared distances are compared, so no square root is needed.
            val thumbStretched = if(lms.size >= 21) {
                val tipDx = lms[4].x() - lms[17].x()
                val tipDy = lms[4].y() - lms[17].y()
                val ipDx = lms[3].x() - lms[17].x()
                val ipDy = lms[3].y() - lms[17].y()
                val dtMcp = tipDy * tipDy + tipDx * tipDx
                val dImcp = ipDy * ipDy + ipDx * ipDx
                dtMcp > dImcp
            } else false

            // Image y grows downward, so a tip with a smaller y than its middle joint sits above
            // that joint.
            val indexUp = lms[8].y() < lms[6].y()
            val middleDown = lms[12].y() < lms[10].y()
            val ringDown = lms[16].y() < lms[14].y()
            val pinkyDown = lms[20].y() < lms[18].y()

            // Drawing needs the index tip above its joint, the middle, ring and pinky tips not
            // above theirs, and the thumb not stretched.
            val isOnlyIndex = indexUp && !middleDown && !ringDown && !pinkyDown && !thumbStretched

            if (isOnlyIndex) {
                if (currentStroke == null) {
                    currentStroke = Stroke().apply {
                        points = FloatArray(256)
                        minX = Float.MAX_VALUE; minY = Float.MAX_VALUE
                        maxX = -Float.MAX_VALUE; maxY = -Float.MAX_VALUE
                    }
                }
                val s = currentStroke!!
                // --- БЕЗПЕЧНЕ РОЗШИРЕННЯ МАСИВУ ---
                if (s.pointCount * 2 + 1 >= s.points.size) {
                    s.points = s.points.copyOf(s.points.size * 2)
                }

                s.points[s.pointCount * 2] = x
                s.points[s.pointCount * 2 + 1] = y
                s.pointCount++
                // Оновлюємо межі штриха
                if (x < s.minX) s.minX = x; if (x > s.maxX) s.maxX = x
                if (y < s.minY) s.minY = y; if (y > s.maxY) s.maxY = y

                val r = Random.Default
                // Each drawn point spawns 3 to 6 sparks at the fingertip, fewer if the
                // 2000-particle cap is reached.
                val newP = r.nextInt(3, 7)
                for (i in 0 until newP) {
                    if (particleCount < maxParticles) {
                        val a = r.nextFloat() * Math.PI.toFloat() * 2f
                        val spd = BufferUtils.randomBetween(r, 0.05f, 0.02f)
                        particleX[particleCount] = x
                        particleY[particleCount] = y
                        particleVx[particleCount] = cos(a) * spd
                        particleVy[particleCount] = sin(a) * spd
                        particleLife[particleCount] = 1f
                        particleDecay[particleCount] = BufferUtils.randomBetween(r, 0.03f, 0.015f)
                        particleCount++
                    }
                }
                // Drawing cancels any pan in progress.
                isPanning = false; selectedGroup = null
            } else {
                // --- ЛОГІКА ЩИПКА ТА ПЕРЕМІЩЕННЯ ---
                val pinchDx = x - thx
                val pinchDy = y - thy
                val distSq = pinchDy * pinchDy + pinchDx * pinchDx
                // 0.0225 is 0.15 squared, so a pinch means the thumb and index tips are less than
                // 0.15 view units apart.
                if (distSq < 0.0225f) {
                    // Зупиняємо малювання
                    if (currentStroke != null) {
                        addStroke(currentStroke!!)
                        currentStroke = null
                    }

                    val midX = (x + thx) / 2f
                    val midY = (y + thy) / 2f

                    // The group is chosen only when a pan starts; while the pinch is held the same
                    // group keeps moving, even after the fingers leave it.
                    if (!isPanning) {
                        selectedGroup = null
                        // Шукаємо малюнок під пальцями
                        for (i in strokes.indices.reversed()) {
                            val g = strokes[i]
                            var isNear = false
                            for (s in g.strokes) {
                                // The bounding box is padded by the same 0.15 pick radius, so
                                // strokes the midpoint cannot reach are skipped before checking
                                // their points.
                                if (midX < s.minX - 0.15f || midX > s.maxX + 0.15f ||
                                    midY < s.minY - 0.15f || midY > s.maxY + 0.15f) continue
                                for (j in 0 until s.pointCount) {
                                    val dx = midX - s.points[j * 2]
                                    val dy = midY - s.points[j * 2 + 1]
                                    // Only stored points are tested, not the segments between
                                    // them, so a long straight segment is picked only near its
                                    // ends.
                                    if (dx * dx + dy * dy < 0.0225f) { isNear = true; break }
                                }
                                if (isNear) break
                            }
                            if (isNear) { selectedGroup = g; break }
                        }
                        if (selectedGroup != null) {
                            isPanning = true
                            lastX = midX
                            lastY = midY
                        }
                    }

                    // Every point and the bounds move by the midpoint change. On the first pan
                    // frame lastX and lastY were just set to the midpoint, so the shift is zero.
                    if (isPanning && selectedGroup != null) {
                        val dx = midX - lastX
                        val dy = midY - lastY
                        for (s in selectedGroup!!.strokes) {
                            for (j in 0 until s.pointCount) {
                                s.points[j * 2] += dx
                                s.points[j * 2 + 1] += dy
                            }
                            s.minX += dx; s.maxX += dx
                            s.minY += dy; s.maxY += dy
                        }
                        lastX = midX
                        lastY = midY
                    }
                } else {
                    // Fingers apart without an index-only pose: the stroke is finished and any pan
                    // ends.
                    if (currentStroke != null) {
                        addStroke(currentStroke!!)
                        currentStroke = null
                    }
                    isPanning = false
                    selectedGroup = null
                }
            }
        } else {
            // No usable hand this frame: the stroke is finished and any pan ends, but the drawings
            // stay, unlike in onNoHands.
            if (currentStroke != null) { addStroke(currentStroke!!); currentStroke = null }
            isPanning = false; selectedGroup = null
        }

        // --- 2. ОНОВЛЕННЯ LINEAR BUFFER ---
        var currentOffset = 0

        // Копіюємо малюнки (необхідно для glDrawArrays)
        for (g in strokes) {
            // Strokes are copied back to back and startIndex records where each one landed for
            // glDrawArrays. A stroke that would go past maxVertices is not copied on this frame.
            for (s in g.strokes) {
                if (currentOffset + s.pointCount <= maxVertices) {
                    System.arraycopy(s.points, 0, vertexData, currentOffset * 2, s.pointCount * 2)
                    s.startIndex = currentOffset
                    currentOffset += s.pointCount
                }
            }
        }
        if (currentStroke != null) {
            val s = currentStroke!!
            if (currentOffset + s.pointCount <= maxVertices) {
                System.arraycopy(s.points, 0, vertexData, currentOffset * 2, s.pointCount * 2)
                s.startIndex = currentOffset
                currentOffset += s.pointCount
            }
        }

        // Оновлюємо частки та записуємо їхні шлейфи у vertexData як пари (x, y, x, y, ...)
        val particlesOffset = currentOffset
        // Each frame damps velocity by 0.96 and adds gravity: a spark with vy = 0 moves to vy =
        // −0.015 after one frame.
        var i = 0
        while (i < particleCount) {
            particleVx[i] *= 0.96f
            particleVy[i] = particleVy[i] * 0.96f - 0.015f
            particleX[i] += particleVx[i]; particleY[i] += particleVy[i]
            particleLife[i] -= particleDecay[i]
            // A dead spark is overwritten by the last live one and i is not increased, so the
            // moved spark is updated in this same pass.
            if (particleLife[i] <= 0f) {
                particleCount--
                particleX[i] = particleX[particleCount]; particleY[i] = particleY[particleCount]
                particleVx[i] = particleVx[particleCount]; particleVy[i] = particleVy[particleCount]
                particleLife[i] = particleLife[particleCount]; particleDecay[i] = particleDecay[particleCount]
            } else {
                // Шлейф (Trail): дві вершини у vertexData
                if (currentOffset + 2 <= maxVertices) {
                    vertexData[currentOffset * 2] = particleX[i]
                    vertexData[currentOffset * 2 + 1] = particleY[i]

                    vertexData[currentOffset * 2 + 2] = particleX[i] - particleVx[i] * 0.8f
                    vertexData[currentOffset * 2 + 3] = particleY[i] - particleVy[i] * 0.8f
                    currentOffset += 2
                }
                i++
            }
        }

        // Hand vertices start after the particle trails; if no hand is present, handPointsOffset
        // equals currentOffset and nothing is drawn for it.
        val handPointsOffset = currentOffset
        if (landmarks.isNotEmpty() && landmarks[0].size >= 21) {
            val lms = landmarks[0]
            // 21 landmark-index pairs give 42 vertices, read as separate line segments by
            // GL_LINES.
            val connections = intArrayOf(0,1, 1,2, 2,3, 3,4, 0,5, 5,6, 6,7, 7,8, 5,9, 9,10, 10,11, 11,12, 9,13, 13,14, 14,15, 15,16, 13,17, 17,18, 18,19, 19,20, 0,17)
            for (i in connections.indices) {
                if (currentOffset + 1 <= maxVertices) {
                    val lm = lms[connections[i]]
                    vertexData[currentOffset * 2] = -(lm.x() - 0.5f) * 2f * aspectRatio
                    vertexData[currentOffset * 2 + 1] = -(lm.y() - 0.5f) * 2f
                    currentOffset++
                }
            }
        }

        // Завантажуємо вершини у VBO
        posBuffer.clear()
        // Only the filled part of vertexData, two floats per vertex, is uploaded.
        posBuffer.put(vertexData, 0, currentOffset * 2).position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboHandle[0])
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, currentOffset * 4 * 2, posBuffer)

        // --- 3. РЕНДЕРИНГ ---
        GLES20.glUseProgram(program)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0)

        GLES20.glEnableVertexAttribArray(posAttrib)
        // With a VBO bound, the last argument is a byte offset into it, so attribute data starts
        // at vertex 0 of the buffer.
        GLES20.glVertexAttribPointer(posAttrib, 2, GLES20.GL_FLOAT, false, 0, 0) // Binds to VBO

        // Свічення (Обведені)
        for (g in strokes) {
            // Glow pass: thick red lines, yellow for the selected group, drawn first so the
            // thinner light lines of the next pass leave a coloured rim.
            val isSelected = selectedGroup == g
            GLES20.glLineWidth(if (isSelected) 8f else 5f)
            GLES20.glUniform4f(colorUniform, 1f, if (isSelected) 1f else 0f, 0f, 1f)
            for (s in g.strokes) if (s.pointCount > 1) GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, s.startIndex, s.pointCount)
        }
        currentStroke?.let { GLES20.glLineWidth(5f); GLES20.glUniform4f(colorUniform, 1f, 0f, 0f, 1f); if(it.pointCount > 1) GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, it.startIndex, it.pointCount) }

        // Основні лінії
        for (g in strokes) {
            // Main pass over the same vertex ranges; the selected group gets a slightly yellow
            // tint and a wider line.
            val isSelected = selectedGroup == g
            GLES20.glLineWidth(if (isSelected) 3f else 2f)
            GLES20.glUniform4f(colorUniform, 1f, 1f, if (isSelected) 0.9f else 1.0f, 1f)
            for (s in g.strokes) if (s.pointCount > 1) GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, s.startIndex, s.pointCount)
        }
        currentStroke?.let { GLES20.glLineWidth(2f); GLES20.glUniform4f(colorUniform, 1f, 1f, 1f, 1f); if(it.pointCount > 1) GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, it.startIndex, it.pointCount) }

        // Феєрія
        GLES20.glLineWidth(2f)
        for (i in 0 until particleCount) {
            val life = particleLife[i]
            // Colour follows remaining life: above 0.8 pale yellow, above 0.4 orange, then dark
            // red, while alpha equals life so the spark fades.
            val r = if (life > 0.8f) 1f else if (life > 0.4f) 1f else 0.8f
            val g = if (life > 0.8f) 1f else if (life > 0.4f) 0.8f else 0.2f
            val b = if (life > 0.8f) 0.8f else if (life > 0.4f) 0.2f else 0f

            GLES20.glUniform4f(colorUniform, r, g, b, life)
            // Малюємо її шлейф одразу по двох вершинах!
            GLES20.glDrawArrays(GLES20.GL_LINES, particlesOffset + i * 2, 2)
        }

        // Рука
        if (handPointsOffset < currentOffset) {
            // The skeleton is drawn as segments and then again as points at the same vertices.
            GLES20.glLineWidth(3f)
            GLES20.glUniform4f(colorUniform, 0f, 0.95f, 1.0f, 1f)
            val handVertices = currentOffset - handPointsOffset
            GLES20.glDrawArrays(GLES20.GL_LINES, handPointsOffset, handVertices)
            GLES20.glDrawArrays(GLES20.GL_POINTS, handPointsOffset, handVertices)
        }

        GLES20.glDisableVertexAttribArray(posAttrib)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun setTransparentBackground(enabled: Boolean) {}

    //    Renderer for CANVAS mode: these callbacks are not used
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onFaces(faces: List<*>) {
        ListValidators.checkFaces(faces)
    }

    override fun onPoseLandmarks(poses: List<*>) {
        ListValidators.checkPoses(poses)
    }

    override fun onRotateRight(rotateOffset: Float) {}
    override fun onRotateLeft(rotateOffset: Float) {}
    override fun onSwipeLeft(swipeOffset: Float) {}
    override fun onSwipeRight(swipeOffset: Float) {}
    override fun onHandCircle() {}
    override fun onHandOpened(openScale: Float) {}
    override fun onHandClosed(closeScale: Float) {}
    override fun onHand2Opened(openScale: Float) {}
    override fun onHand2Closed(closeScale: Float) {}
    override fun onCloserClosedHand(closeOffset: Float) {}
    override fun onFarAwayClosedHand(farAwayOffset: Float) {}
    override fun onIndexAndMiddleFingersCross() {}

    override fun onHandCountChanged(handCount: Int) {}

    override fun onHandedness(handednesses: List<*>) {}

    override fun onHandWorldLandmarks(landmarkList: List<*>) {
        ListValidators.checkLandmarkList(landmarkList)
    }

    override fun onPanMoved(panOffsetX: Float, panOffsetY: Float) {}

    override fun onGestureReset() {}

}
