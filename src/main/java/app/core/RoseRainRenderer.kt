/*
 * Animates and draws a rain of textured point sprites on top of the BalloonTextRenderer base,
 * reusing its Balloon list as a fixed pool of particles. onSurfaceReady must run first: it builds
 * the shader program, the direct vertex buffer and 15 textures, then fills the pool with 2000
 * particles parked at resetZ. onSurfaceResized sets the projection both draw passes use. Each
 * updateAnimation call reads the hand position set by onHandLandmarks and the inherited mode. It
 * moves live particles toward the camera and respawns them near the hand only while mode is 1. It
 * then draws them in one pass per texture, while drawTextParticles fades the base class's text
 * points from scattered to target positions.
 */
package app.core

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLES20.*
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import com.example.baseproject.R
import com.example.baseproject.presentation.template_record.rederer.no_image.BaseHandRenderer.Balloon
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Renders a rain of textured roses using the hybrid text/particle pipeline from [BalloonTextRenderer].
 *
 * Each rose carries its own texture index, size and wobble phase. Roses stream from the hand
 * position while the mode is 1.
 */
class RoseRainRenderer(context: Context) : BalloonTextRenderer(context) {

    /**
     * updateAnimation treats only mode 1 as streaming, so with mode 0 every particle stays parked
     * and none is respawned.
     */
    init {
        // Start in a non-streaming mode.
        mode = 0
    }

    /**
     * Program and shader location handles, all filled in onSurfaceReady and used by
     * updateAnimation on the GL thread.
     */
    private var program = 0
    private var mvpMatrixLocation = 0
    private var positionLocation = 0
    private var colorLocation = 0
    private var pointSizeLocation = 0
    private var textureLocation = 0

    /**
     * Direct buffer with room for 2000 xyz points, refilled once per texture pass; lateinit, so
     * drawing before onSurfaceReady throws.
     */
    private lateinit var roseVertexBuffer: FloatBuffer

    /**
     * Seconds from uptime modulo 100 s; 0 marks that no frame has been timed yet.
     */
    private var lastFrameTime = 0f
    /**
     * Emitter position in scene units from onHandLandmarks; resetBalloon multiplies it by 5.
     */
    private var handOffsetX = 0f
    private var handOffsetY = 0f
    /**
     * Per-frame respawn probability for parked particles, ramped up while streaming and zeroed
     * otherwise.
     */
    private var spawnChance = 0f
    private val maxSpawnChance = 0.02f

    override fun usesTextures() = true

    /**
     * Spawns a rose particle at the current emitter position with randomized drift values.
     */
    private fun resetBalloon(balloon: Balloon) {
        // The emitter sits at five times the hand offset, e.g. handOffsetX 2.0 gives originX 10.
        val originX = handOffsetX * 5.0f
        val originY = handOffsetY * 5.0f

        // x and y fall within plus or minus spread of the origin, e.g. ±5 right after streaming
        // starts.
        balloon.x = originX + (Random.nextFloat() - 0.5f) * spread * 2.0f
        balloon.y = originY + (Random.nextFloat() - 0.5f) * spread * 2.0f
        // Spawn depth is between -200 and -100, behind the scene origin as seen from the camera at
        // z 25.
        balloon.z = -100f - Random.nextFloat() * 100f
        balloon.speed = 1.5f + Random.nextFloat() * 2.0f
        // Size shrinks linearly with depth: z -100 gives 140, z -200 gives 100/100*60 off, so 80.
        balloon.size = 140f - (-balloon.z - 100f) / 100f * 60f
        balloon.wobblePhase = Random.nextFloat() * 2 * PI.toFloat()
        // Index 0 to 14 selects both the texture and the draw pass in updateAnimation.
        balloon.textureIndex = Random.nextInt(15)
    }

    override fun onHandCountChanged(count: Int) {}

    override fun onPanMoved(x: Float, y: Float) {}

    override fun onHandLandmarks(hands: List<*>) {
        // The first hand's landmarks place the rose rain.
        val landmarks = hands.firstOrNull() as? List<NormalizedLandmark> ?: return
        // Index 17 must exist, so at least 18 landmarks are needed; otherwise the previous offset
        // is kept.
        if (landmarks.size > 17) {
            // In MediaPipe's hand model these are the wrist and the base knuckles of the index,
            // middle and little fingers, so their mean tracks the palm.
            val centerPoints = listOf(landmarks[0], landmarks[5], landmarks[9], landmarks[17])
            val avgX = (centerPoints[0].x() + centerPoints[1].x() + centerPoints[2].x() + centerPoints[3].x()) / 4.0f
            val avgY = (centerPoints[0].y() + centerPoints[1].y() + centerPoints[2].y() + centerPoints[3].y()) / 4.0f

            // x is mirrored and centred: avgX 0.5 gives 0, avgX 0 gives 0.5*25.48 = 12.74; y is
            // flipped so higher in the image is positive, avgY 0 gives 13 and avgY 1 gives -13.
            handOffsetX = (1f - avgX - 0.5f) * 7.28f * 3.5f
            handOffsetY = -(avgY - 0.5f) * 13.0f * 2.0f
        }
    }

    override fun onGestureReset() {}

    override fun drawTextParticles() {
        // New text rebuilds its point set and restarts the fade from 0.
        if (textDirty) {
            textDirty = false
            rebuildTextPoints()
            textProgress = 0f
        }
        if (textPointCount == 0) return

        // Text fades in via [textProgress], clamped at 1.0.
        if (textProgress + 0.05f > 1f) textProgress = 1f else textProgress += 0.05f

        glUseProgram(textProgram)

        // Seconds that wrap every 100 s, passed to the text shader.
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
        glUniform1f(textTimeLocation, time)

        // Camera at z 25 looking at the origin with y up; updateAnimation uses the same view.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 25.0f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(modelMatrix, 0)
        val baseTextOffset = getTextOffsetY()
        Matrix.translateM(modelMatrix, 0, 0f, baseTextOffset, 0f)

        textVertexBuffer.position(0)
        // Three floats per point, so the loop below walks every coordinate separately.
        val totalFloats = textPointCount * 3

        // Interpolate from the random positions to the target positions, then damp the current positions toward them.
        for (i in 0 until totalFloats) {
            val target = textTargetPos[i]
            val random = textRandomPos[i]
            // Linear blend from scattered to target: random 2, target 10, progress 0.5 gives 6.
            val desired = random + (target - random) * textProgress
            val currentPos = textCurrentPos
            val current = currentPos[i]
            currentPos[i] = MathUtils2.dampedMove(desired, textCurrentPos[i], 0.15f, current)
        }
        // The whole current-position array is copied in and the buffer rewound for
        // glVertexAttribPointer.
        textVertexBuffer.put(textCurrentPos).position(0)

        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        // multiplyMM's result must not overlap its inputs, hence the copy of mvpMatrix as the
        // right operand.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        glUniformMatrix4fv(textMvpLocation, 1, false, mvpMatrix, 0)
        // Text alpha follows the fade, reaching at most 0.9.
        glUniform4f(textColorLocation, red, green, blue, textProgress * 0.9f)
        glUniform1f(textPointSizeLocation, 3.0f)

        glEnableVertexAttribArray(textPosLocation)
        glVertexAttribPointer(textPosLocation, 3, GL_FLOAT, false, 0, textVertexBuffer)
        glDrawArrays(GL_POINTS, 0, textPointCount)
        glDisableVertexAttribArray(textPosLocation)
    }

    /**
     * Integrates particle motion, spawn logic, and draws the rose billboards.
     */
    override fun updateAnimation() {
        val currentTime = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
        // The first frame assumes 16 ms; later frames use the real gap in seconds.
        var delta = if (lastFrameTime == 0f) 0.016f else currentTime - lastFrameTime
        lastFrameTime = currentTime

        // Long stalls are capped at 0.1 s so particles do not jump; a negative gap, which occurs
        // when the 100 s time wrap passes, falls back to 16 ms.
        if (delta > 0.1f) delta = 0.1f
        if (delta < 0f) delta = 0.016f

        // Scales per-frame rates to 60 fps: 1.0 at 16.7 ms, about 2.0 at 33 ms.
        val timeScale = delta * 60.0f

        val isStreaming = mode == 1
        if (isStreaming) {
            // While streaming, spread grows 0.5 per 60 fps frame from 5 toward 150 (about 290
            // frames) and spawnChance grows 0.0001 per frame toward 0.02 (about 200 frames); each
            // can overshoot by one step.
            if (spread < maxSpread) spread += 0.5f * timeScale
            if (spawnChance < maxSpawnChance) spawnChance += 0.0001f * timeScale
        } else {
            // Leaving streaming resets both ramps, so the next stream starts narrow and sparse.
            spread = 5.0f
            spawnChance = 0f
        }

        for (balloon in balloons) {
            // Parked particles only come back by chance, e.g. spawnChance 0.02 at timeScale 1
            // gives each a 2% chance per frame.
            if (balloon.z >= resetZ) {
                if (isStreaming && Random.nextFloat() < (spawnChance * timeScale)) {
                    resetBalloon(balloon)
                }
                continue
            }

            // Depth advances with frame time, but the sin/cos wobble adds up to 0.1 per frame
            // unscaled, so it depends on frame rate.
            balloon.z += balloon.speed * timeScale
            balloon.x += (sin((currentTime * 2.0f) + balloon.wobblePhase) * 0.1f)
            balloon.y += (cos((currentTime * 1.5f) + balloon.wobblePhase) * 0.1f)

            // Past z 20, just before the camera at 25, a particle is respawned while streaming or
            // parked otherwise.
            if (balloon.z > 20.0f) {
                if (isStreaming) {
                    resetBalloon(balloon)
                } else {
                    balloon.z = resetZ
                }
            }
        }

        glUseProgram(program)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)

        // Depth writes are off so overlapping translucent sprites blend instead of hiding each
        // other; they are turned back on after drawing.
        glDepthMask(false)

        // Fresh matrices each frame with an identity model, so particle coordinates are used
        // directly in world space.
        val tempViewMatrix = FloatArray(16)
        Matrix.setLookAtM(tempViewMatrix, 0, 0f, 0f, 25.0f, 0f, 0f, 0f, 0f, 1f, 0f)
        val tempMvpMatrix = FloatArray(16)
        val tempModelMatrix = FloatArray(16)
        Matrix.setIdentityM(tempModelMatrix, 0)
        Matrix.multiplyMM(tempMvpMatrix, 0, tempViewMatrix, 0, tempModelMatrix, 0)
        Matrix.multiplyMM(tempMvpMatrix, 0, projectionMatrix, 0, tempMvpMatrix.copyOf(), 0)

        glUniformMatrix4fv(mvpMatrixLocation, 1, false, tempMvpMatrix, 0)
        glActiveTexture(GL_TEXTURE0)
        glUniform1i(textureLocation, 0)
        glUniform4f(colorLocation, 1f, 1f, 1f, 1f)
        // Every sprite is drawn at a fixed point size of 120 with a white tint.
        glUniform1f(pointSizeLocation, 120.0f)

        // One pass per texture, since only one texture is bound per draw call.
        for (i in 0 until 15) {
            var count = 0
            val sourceList = balloons
            val positions = tempPositions

            for (j in sourceList.indices) {
                val b = sourceList[j]
                // Only draw particles whose assigned texture index matches this pass.
                if (b.textureIndex != i) continue

                // Skip inactive particles parked beyond the camera.
                if (b.z < 50.0f) {
                    // tempPositions holds 6000 floats, enough for all 2000 particles even if they
                    // all share one texture.
                    val idx = count * 3
                    positions[idx] = b.x
                    positions[idx + 1] = b.y
                    positions[idx + 2] = b.z
                    count++
                }
            }

            if (count > 0) {
                // clear resets position and limit so the put starts at index 0.
                roseVertexBuffer.clear()
                roseVertexBuffer.put(positions, 0, count * 3)
                roseVertexBuffer.position(0)

                if (textureIds.isNotEmpty()) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i])
                }

                GLES20.glEnableVertexAttribArray(positionLocation)
                GLES20.glVertexAttribPointer(
                    positionLocation,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    roseVertexBuffer
                )

                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count)

                GLES20.glDisableVertexAttribArray(positionLocation)
            }
        }

        // Restores the depth and blend state that the text pass and other draws expect.
        glDepthMask(true)
        glDisable(GL_BLEND)
    }

    /**
     * The gesture callbacks below are left empty; this renderer reacts only to hand landmarks and
     * the inherited mode.
     */
    override fun onTwoFingers() {}

    override fun onThreeFingers() {}

    override fun onSwipeLeft(value: Float) {}

    override fun onSwipeRight(value: Float) {}

    override fun onCloserClosedHand(value: Float) {}

    override fun onFarAwayClosedHand(value: Float) {}

    override fun onIndexAndMiddleFingersCross() {}

    override fun onHandCircle() {
    }

    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onOneFinger() {}

    override fun onModeChanged(newMode: Int) {}

    override fun onSurfaceResized(width: Int, height: Int) {
        // Near plane 2 and far plane 350: freshly spawned particles sit about 125 to 225 units
        // from the camera, inside the frustum, while parked ones at z 1000 lie behind it.
        val ratio = width.toFloat() / height
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 2f, 350f)
    }

    /**
     * Loads the rose textures and prepares geometry buffers for the drawing pass.
     */
    override fun onSurfaceReady() {
        // Shader sources come from NativeLib for the ROSE_RAIN entry and are linked by the base
        // createProgram.
        val vertex = NativeLib.getVertexShaderSource(NativeLib.ROSE_RAIN)
        val frag = NativeLib.getFragmentShaderSource(NativeLib.ROSE_RAIN)
        program = createProgram(vertex, frag)

        mvpMatrixLocation = glGetUniformLocation(program, "uMVPMatrix")
        positionLocation = glGetAttribLocation(program, "vPosition")
        colorLocation = glGetUniformLocation(program, "vColor")
        pointSizeLocation = glGetUniformLocation(program, "uPointSize")
        textureLocation = glGetUniformLocation(program, "uTexture")

        // 2000 points × 3 floats × 4 bytes = 24000 bytes in native byte order, as GL requires for
        // client-side arrays.
        val bb = ByteBuffer.allocateDirect(2000 * 3 * 4)
        bb.order(ByteOrder.nativeOrder())
        roseVertexBuffer = bb.asFloatBuffer()
        // Array position matches the textureIndex values 0 to 14 that resetBalloon assigns.
        val roseRainTextures = intArrayOf(
            R.drawable.rose_rain_1, R.drawable.rose_rain_5, R.drawable.rose_rain_6, R.drawable.rose_rain_7,
            R.drawable.rose_rain_8, R.drawable.rose_rain_9, R.drawable.rose_rain_10, R.drawable.rose_rain_11,
            R.drawable.rose_rain_12, R.drawable.rose_rain_14, R.drawable.rose_rain_15, R.drawable.rose_rain_16,
            R.drawable.rose_rain_17, R.drawable.rose_rain_18, R.drawable.rose_rain_19
        )
        for (i in 0 until 15) {
            val resId = roseRainTextures[i]

            val textureHandle = IntArray(1)
            GLES20.glGenTextures(1, textureHandle, 0)

            // If generation fails the handle stays 0 and is still stored, so that pass binds
            // texture 0.
            if (textureHandle[0] != 0) {
                val options = BitmapFactory.Options()
                // Without density scaling, the bitmap keeps its stored pixel size.
                options.inScaled = false
                val bitmap = BitmapFactory.decodeResource(context.resources, resId, options)

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0])
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                // After texImage2D has uploaded the pixels, the bitmap is recycled.
                bitmap.recycle()
            }
            textureIds[i] = textureHandle[0]
        }
        balloons.clear()
        // resetBalloon randomizes x, y, speed, size and texture, then z is forced back to resetZ
        // so every particle starts parked and waits to be respawned by updateAnimation.
        for (i in 0 until 2000) {
            val balloon = Balloon()
            balloon.z = resetZ
            resetBalloon(balloon)
            balloon.z = resetZ
            balloons.add(balloon)
        }
    }

    /**
     * One GL texture handle per rose image, indexed by textureIndex.
     */
    private val textureIds = IntArray(15)
    private val tempPositions = FloatArray(6000)

    private val maxSpread = 150.0f
    private var spread = 5.0f
    /**
     * Parking depth; any z at or above it marks an inactive particle.
     */
    private val resetZ = 1000f
}
