/*
 * Animates and draws a GL point cloud of wave ribbons and sparks. The sparks gather into a
 * rotating heart while an open hand is reported and return to a ground ring when it closes. The
 * constructor fills per-spark tables, including heart target points found by rejection sampling,
 * and wraps the position, color and size arrays in direct buffers. Hand and mode callbacks only
 * flip handOpen; each updateAnimation call reads it, advances every spark's small state machine,
 * rewrites the arrays, uploads them and issues one GL_POINTS draw. onSurfaceReady has to build the
 * shader program before the first frame uses programId.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Random
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class SparkHeartRenderer(context: Context) : BalloonTextRenderer(context) {

    private val waveCount = 250
    private val waveSegments = 8
    private val sparkCount = 5000
    /**
     * Vertex layout: the first 250 × 9 = 2250 vertices are wave ribbon points and the next 5000
     * are sparks, 7250 in total. Positions, colors and sizes all follow this order, with 3, 4 and
     * 1 floats per vertex.
     */
    private val vertexCount = (waveCount * (waveSegments + 1)) + sparkCount
    /**
     * Stays zero until onSurfaceReady builds the program, and updateAnimation binds whatever value
     * it holds.
     */
    private var programId = 0
    /**
     * Only updateAnimation reads this flag, once per spark per frame, so a callback that changes
     * it takes effect on the next frame.
     */
    private var handOpen = false
    private val random = Random()
    private var time = 0f
    private val twoPi = (Math.PI * 2.0).toFloat()
    /**
     * State codes used by updateAnimation: 4 orbits the ring, 5 shrinks the ring to its centre, 1
     * spirals up into the heart, 2 rotates with the heart, 6 returns to the ring, 3 falls under
     * gravity and 0 hovers above its origin.
     */
    private val sparkStates = IntArray(sparkCount)
    /**
     * Holds each vertex's output position for the current frame. States 6 and 3 also read last
     * frame's values from here, so the array doubles as animation state.
     */
    private val positions = FloatArray(vertexCount * 3)
    private val velocities = FloatArray(sparkCount * 3)
    private val origins = FloatArray(sparkCount * 3)
    /**
     * Heart target point for each spark, filled once by the rejection sampler and never changed
     * afterwards.
     */
    private val basePositions = FloatArray(sparkCount * 3)
    private val sparkRadii = FloatArray(sparkCount)
    private val scales = FloatArray(sparkCount)
    private val speeds = FloatArray(sparkCount)
    private val baseY = FloatArray(sparkCount)
    /**
     * Where a spark was drawn when it entered state 6, the fixed start of its return path.
     */
    private val sparkPositions = FloatArray(sparkCount * 3)
    /**
     * Per-spark progress within the current state, set back to 0 whenever the state changes.
     */
    private val progress = FloatArray(sparkCount)
    private val rates = FloatArray(sparkCount)
    private val colors = FloatArray(vertexCount * 4)
    private val delays = FloatArray(sparkCount)
    private val angles = FloatArray(sparkCount)
    private val waveAmplitudes = FloatArray(waveCount)
    private val waveOffsets = FloatArray(waveCount)
    private val waveSpeeds = FloatArray(waveCount)
    private val waveBaseY = FloatArray(waveCount)
    private val wavePhases = FloatArray(waveCount)
    private val viewMatrix9 = FloatArray(16)
    private val mvpMatrix9 = FloatArray(16)
    private var positionBuffer: FloatBuffer
    private var colorBuffer: FloatBuffer
    private var spinTime = 0f
    private val sizes = FloatArray(vertexCount)
    private var sizeBuffer: FloatBuffer
    private val heartIntensity = 1.0f

    companion object {
        /**
         * Allocates 4 bytes per float in native byte order, as GL client-side arrays need, and
         * rewinds to position 0 so a later pointer call reads from the first element.
         */
        private fun toFloatBuffer(data: FloatArray): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(data.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(data)
            buffer.position(0)
            return buffer
        }
    }

    // Hand tracking integration
    override fun onHandCountChanged(count: Int) {
        // Only clears the flag. A positive count leaves handOpen as it is, so opening still needs
        // onHandOpened or mode 1.
        if (count <= 0) handOpen = false
    }
    override fun onSwipeLeft(velocityX: Float) {}
    override fun onSwipeRight(velocityX: Float) {}
    override fun onPanMoved(deltaX: Float, deltaY: Float) {}
    /**
     * Shows the closed-hand text without clearing handOpen. The flag drops only through
     * onHandCountChanged, onHandClosed or a mode change.
     */
    override fun onNoHands() {
        showClosedHandText()
    }
    override fun onCloserClosedHand(size: Float) {}
    override fun onFarAwayClosedHand(size: Float) {}
    override fun onHandCircle() {}
    override fun onHandClosed(size: Float) {
        handOpen = false
        showClosedHandText()
    }
    override fun onHandOpened(size: Float) {
        handOpen = true
        showOpenHandText()
    }
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onIndexAndMiddleFingersCross() {}

    init {
        // Per-ribbon motion parameters, including a random start angle in 0..2π and a random phase
        // in 0..1, are fixed here and only read by updateAnimation.
        for (i in 0 until waveCount) {
            waveAmplitudes[i] = RandomUtils.randomFloatInRange(random, 0.55f, 0.55f)
            waveOffsets[i] = random.nextFloat() * twoPi
            waveSpeeds[i] = RandomUtils.randomFloatInRange(random, 1.9f, 1.5f)
            waveBaseY[i] = RandomUtils.randomFloatInRange(random, 0.15f, -4.3f)
            wavePhases[i] = random.nextFloat()
        }
        for (i in 0 until sparkCount) {
            // Taking the square root of a uniform value spreads origins evenly over the area of a
            // disk of radius 2.2 instead of bunching them at the centre. Every origin lies in the
            // plane y = -4.
            val radius = 2.2f * sqrt(random.nextFloat())
            val angle = random.nextFloat() * twoPi
            val indexBase = i * 3
            origins[indexBase] = cos(angle) * radius
            origins[indexBase + 1] = -4.0f
            origins[indexBase + 2] = sin(angle) * radius
            sparkRadii[i] = radius
            scales[i] = RandomUtils.randomFloatInRange(random, 0.85f, 0.95f)
            speeds[i] = RandomUtils.randomFloatInRange(random, 0.45f, 0.2f)
            baseY[i] = 0.0f
        }
        // Rejection-sample points until every spark has a point inside the heart surface
        var accepted = 0
        // The loop runs until sparkCount points pass, so how long it takes depends on how often a
        // draw lands inside. Each accepted point fills the next free slot in order.
        while (accepted < sparkCount) {
            val x = RandomUtils.randomInRange(random, 0.5f, 3.2f)
            val y = RandomUtils.randomInRange(random, 0.5f, 1.8f)
            val z = RandomUtils.randomInRange(random, 0.5f, 3.2f)
            val term1 = x * x
            val equation = z * z + CommonUtils2.scaleMultiplyAdd(y, 2.25f, y, term1) - 1.0f
            // The test takes the cube of the first expression and subtracts x²z³ and 0.1125·y²z³.
            // A point counts as inside when the result is zero or negative, and z acts as the
            // upright axis.
            val heartShape = equation.pow(3) - term1 * z * z * z - 0.1125f * y * y * z * z * z
            if (heartShape <= 0.0f) {
                val indexBase3 = accepted * 3
                val spreadFactor = 1.27f
                // The sampled axes are remapped: z becomes height shifted down by 1.5, y becomes
                // depth with an extra 1.15 stretch, and every axis is scaled by 1.27. For example,
                // a sample with x 0.5, y 0.2 and z 1.0 is stored as (0.635, -0.23, 0.292).
                basePositions[indexBase3] = x * spreadFactor
                basePositions[indexBase3 + 1] = z * spreadFactor - 1.5f
                basePositions[indexBase3 + 2] = y * spreadFactor * 1.15f
                accepted++
            }
        }
        for (i in 0 until sparkCount) {
            // Every spark starts in state 4 at height -4.25, on a circle of radius scales[i] at a
            // random angle. This is close to where state 4 places it on the first frame.
            sparkStates[i] = 4
            progress[i] = 0.0f
            angles[i] = random.nextFloat() * twoPi
            val scale = scales[i]
            val indexBase = i * 3
            val angle = angles[i]
            positions[indexBase] = cos(angle) * scale
            positions[indexBase + 1] = -4.25f
            positions[indexBase + 2] = sin(angle) * scale
            delays[i] = random.nextFloat() * 2.0f
            rates[i] = RandomUtils.randomFloatInRange(random, 0.012f, 0.008f)
        }
        // The buffers receive copies of the arrays, so each frame has to put the arrays again
        // before drawing.
        positionBuffer = toFloatBuffer(positions)
        colorBuffer = toFloatBuffer(colors)
        sizeBuffer = toFloatBuffer(sizes)
    }

    override fun updateAnimation() {
        // Time advances a fixed step per call rather than by the clock, so the animation speed
        // follows the frame rate.
        time += 0.02f
        spinTime += 0.012f
        val heartBeat = time
        val heartFactor = sin(heartBeat * 4.0f).toDouble().pow(4.0).toFloat()
        var indexCounter = 0
        // Each ribbon is 9 points on a circle whose radius is the amplitude. Every later segment
        // lags 0.16 rad behind and sits 0.005 higher, which forms a trailing tail.
        for (wave in 0 until waveCount) {
            val offset = waveOffsets[wave]
            val speed = waveSpeeds[wave]
            val phase = wavePhases[wave] * 6.28f
            val amplitude = waveAmplitudes[wave] + sin(time * 2.2f + phase) * 0.06f
            val baseYval = waveBaseY[wave] + sin(time * 3.1f + phase) * 0.05f
            // The squared sine keeps emphasis between 0.55 and 1.0, so ribbons pulse in alpha
            // without ever vanishing.
            val emphasis = sin(time * 6.0f + phase * 2.0f).pow(2) * 0.45f + 0.55f
            for (segment in 0..waveSegments) {
                val idx = indexCounter
                val indexBase = indexCounter * 3
                indexCounter++
                val xVal = cos(time * speed + offset - segment * 0.16f) * amplitude
                val zVal = sin(time * speed + offset - segment * 0.16f) * amplitude
                val yVal = baseYval + segment * 0.005f
                positions[indexBase] = xVal
                positions[indexBase + 1] = yVal
                positions[indexBase + 2] = zVal
                // The tail fades and shrinks: segment 0 has shade 1 and size 10, while segment 4
                // has shade 1 - 4/9 ≈ 0.56 and size 4.4.
                val shade = 1.0f - segment.toFloat() / (waveSegments + 1)
                val alphaValue = shade * emphasis
                val sizeValue = 10.0f - segment * 1.4f
                sizes[idx] = sizeValue
                // A fresh random shift for each vertex on each frame makes the red and green
                // channels flicker. The sum is clamped to 0..1 and blue stays at full.
                val colorShift = RandomUtils.randomInRange(random, 0.5f, 0.05f)
                val colorIndex = idx * 4
                colors[colorIndex] = RangeUtils.clamp(colorShift + 0.553f, 0.0f, 1.0f)
                colors[colorIndex + 1] = RangeUtils.clamp(colorShift + 0.996f, 0.0f, 1.0f)
                colors[colorIndex + 2] = 1.0f
                colors[colorIndex + 3] = alphaValue
            }
        }
        // sparkStart is 2250 after the loop, the index of the first spark vertex.
        val sparkStart = indexCounter
        for (s in 0 until sparkCount) {
            val positionIndex = s * 3
            val vertexIndex = (sparkStart + s) * 3
            // On a closed hand, any spark not in state 4 or 6 switches to 6. The point it was
            // drawn at last frame, still held in positions, becomes the start of its return path.
            if (!handOpen && sparkStates[s] != 4 && sparkStates[s] != 6) {
                sparkStates[s] = 6
                progress[s] = 0.0f
                sparkPositions[positionIndex] = positions[vertexIndex]
                sparkPositions[positionIndex + 1] = positions[vertexIndex + 1]
                sparkPositions[positionIndex + 2] = positions[vertexIndex + 2]
            } else if (handOpen && (sparkStates[s] == 4 || sparkStates[s] == 0 || sparkStates[s] == 6)) {
                sparkStates[s] = 5
                progress[s] = 0.0f
            }
            val outX: Float
            val outY: Float
            val outZ: Float
            when (sparkStates[s]) {
                6 -> {
                    progress[s] = MathUtils2.accumulate(rates[s], 1.2f, 0.02f, progress[s])
                    // same is progress clamped to 0..1. At 1 the blend lands exactly on the ring
                    // orbit, and the spark switches back to state 4.
                    val same = RangeUtils.clamp(progress[s], 0.0f, 1.0f)
                    val sourceRadius = scales[s]
                    val orbitX = cos(time * speeds[s] + angles[s]) * sourceRadius
                    val orbitZ = sin(time * speeds[s] + angles[s]) * sourceRadius
                    val orbitY = -4.25f + baseY[s]
                    val startX = sparkPositions[positionIndex]
                    val startY = sparkPositions[positionIndex + 1]
                    val startZ = sparkPositions[positionIndex + 2]
                    // Spread and wiggle both scale with 1 - same. The extra swirl around the
                    // blended point is therefore strongest when the return starts and vanishes on
                    // arrival.
                    val orbitSpread = 0.75f * (1.0f - same)
                    val orbitWiggle = 0.08f * (1.0f - same)
                    val targetX = MathUtils2.lerp(orbitX, startX, same, startX) + cos(time * speeds[s] + angles[s] + 9.0f * (1.0f - same)) * orbitSpread + sin(time * 8.0f + angles[s]) * orbitWiggle
                    outY = MathUtils2.lerp(orbitY, startY, same, startY)
                    val targetZ = MathUtils2.lerp(orbitZ, startZ, same, startZ) + sin(time * speeds[s] + angles[s] + 9.0f * (1.0f - same)) * orbitSpread + cos(time * 7.0f + angles[s]) * orbitWiggle
                    outX = targetX
                    outZ = targetZ
                    if (same >= 1.0f) {
                        sparkStates[s] = 4
                        progress[s] = 0.0f
                    }
                }
                4 -> {
                    // Ring orbit at each spark's own speed and radius, with a vertical bob of
                    // ±0.03 around -4.25.
                    outX = cos(time * speeds[s] + angles[s]) * scales[s]
                    outZ = sin(time * speeds[s] + angles[s]) * scales[s]
                    outY = -4.25f + sin(time * 2.2f + angles[s]) * 0.03f
                }
                5 -> {
                    progress[s] = MathUtils2.accumulate(rates[s], 1.2f, 0.004f, progress[s])
                    val same = RangeUtils.clamp(progress[s], 0.0f, 1.0f)
                    val shrink = 1.0f - same
                    // The ring radius shrinks linearly to zero as progress reaches 1, and the
                    // spark then moves to state 1 at the centre. At progress 0.5, a spark with
                    // scale 0.9 orbits at radius 0.45.
                    val orbitR = scales[s] * shrink
                    outX = cos(time * speeds[s] + angles[s]) * orbitR
                    outZ = sin(time * speeds[s] + angles[s]) * orbitR
                    outY = -4.25f
                    if (same >= 1.0f) {
                        sparkStates[s] = 1
                        progress[s] = 0.0f
                    }
                }
                3 -> {
                    // Per-frame integration: gravity subtracts 0.009 from vertical velocity, then
                    // the stored position moves by the velocity. Reaching -4.2 or below puts the
                    // spark back at its origin in state 0 with its vertical speed zeroed.
                    velocities[positionIndex + 1] -= 0.009f
                    positions[vertexIndex] += velocities[positionIndex]
                    positions[vertexIndex + 1] += velocities[positionIndex + 1]
                    positions[vertexIndex + 2] += velocities[positionIndex + 2]
                    if (positions[vertexIndex + 1] <= -4.2f) {
                        positions[vertexIndex] = origins[positionIndex]
                        positions[vertexIndex + 1] = origins[positionIndex + 1]
                        positions[vertexIndex + 2] = origins[positionIndex + 2]
                        sparkStates[s] = 0
                        velocities[positionIndex + 1] = 0.0f
                        delays[s] = RandomUtils.randomFloatInRange(random, 2.5f, time)
                    }
                    outX = positions[vertexIndex]
                    outY = positions[vertexIndex + 1]
                    outZ = positions[vertexIndex + 2]
                }
                0 -> {
                    // Hovering adds up to ±0.28 horizontally and 0 to 0.35 upward. The abs keeps
                    // the spark at or above its origin height.
                    outX = origins[positionIndex] + sin(time * 2.0f + angles[s]) * 0.28f
                    outY = origins[positionIndex + 1] + abs(sin(time * 3.0f + angles[s])) * 0.35f
                    outZ = origins[positionIndex + 2] + cos(time * 1.5f + angles[s]) * 0.28f
                }
                1 -> {
                    // Progress grows by rates[s] × 1.2 per frame. With a rate of 0.01 that is
                    // 0.012, about 84 frames to reach 1, after which the next frame uses state 2.
                    // The final step may carry progress past 1.
                    progress[s] = progress[s] + rates[s] * 1.2f
                    if (progress[s] >= 1.0f) sparkStates[s] = 2
                    val origX = basePositions[positionIndex]
                    val origY = basePositions[positionIndex + 1]
                    val origZ = basePositions[positionIndex + 2]
                    val spinCos = cos(spinTime)
                    val spinSin = sin(spinTime)
                    // Rotates the heart target about the vertical axis by spinTime, which itself
                    // advances 0.012 per frame.
                    val spunX = origX * spinCos - origZ * spinSin
                    val spunZ = origX * spinSin + origZ * spinCos
                    val heartBase = 0.12f + sparkRadii[s] * 0.05f
                    val collapse = heartBase * (1.0f - sqrt(progress[s]))
                    // The radius blends from heartBase at progress 0 to the spun point's
                    // horizontal radius at progress 1, both weighted through sqrt(progress). At
                    // progress 0.25 each contributes half.
                    val spunRadius = sqrt(spunZ * spunZ + spunX * spunX) * sqrt(progress[s]) + collapse
                    val angleStart = atan2(spunZ, spunX)
                    // The extra angle 7·(1 - p)² unwinds to zero so the spark spirals inward: 7
                    // rad at the start and 1.75 rad at p = 0.5.
                    val swirl = 7.0f * (1.0f - progress[s]).toDouble().pow(2.0).toFloat()
                    outX = cos(angleStart + swirl) * spunRadius
                    outZ = spunRadius * sin(angleStart + swirl)
                    outY = MathUtils2.lerp(origY, -4.25f, progress[s], -4.25f)
                }
                2 -> {
                    val t = time * 0.25f
                    val baseX = basePositions[positionIndex]
                    val baseYval = basePositions[positionIndex + 1]
                    val baseZ = basePositions[positionIndex + 2]
                    // Rotates the heart point by angle time·0.25 about the unit axis (sin tilt,
                    // cos tilt, 0), tilted about 0.14 rad from vertical. The terms follow
                    // Rodrigues' rotation formula, where dot is the projection onto that axis.
                    val tilt = 0.13962634f
                    val sinTilt = sin(tilt)
                    val cosTilt = cos(tilt)
                    val sinT = sin(t)
                    val cosT = cos(t)
                    val oneMinusCos = 1.0f - cosT
                    val dot = baseX * sinTilt + baseZ * 0.0f + baseYval * cosTilt
                    outX = CommonUtils2.scaleMultiplyAdd(sinTilt, dot, oneMinusCos, (cosTilt * baseZ - baseYval * 0.0f) * sinT + baseX * cosT)
                    outY = CommonUtils2.scaleMultiplyAdd(cosTilt, dot, oneMinusCos, (baseX * 0.0f - sinTilt * baseZ) * sinT + baseYval * cosT)
                    outZ = CommonUtils2.scaleMultiplyAdd(dot, 0.0f, oneMinusCos, (sinTilt * baseYval - cosTilt * baseX) * sinT + baseZ * cosT)
                }
                else -> {
                    // An unknown state code places the spark at the origin.
                    outX = 0.0f
                    outZ = 0.0f
                    outY = 0.0f
                }
            }
            positions[vertexIndex] = outX
            positions[vertexIndex + 1] = outY
            positions[vertexIndex + 2] = outZ
            // Glow depends only on the heart target's distance from the origin, whatever the
            // state. A distance of 1 gives 0.8; a distance of 3 gives 0.1, which the clamp raises
            // to 0.35.
            val baseRadius = sqrt(
                basePositions[positionIndex] * basePositions[positionIndex] +
                    basePositions[positionIndex + 1] * basePositions[positionIndex + 1] +
                    basePositions[positionIndex + 2] * basePositions[positionIndex + 2]
            )
            val glow = RangeUtils.clamp(1.15f - baseRadius * 0.35f, 0.35f, 1.0f)
            // Alpha depends only on the state: hovering is faintest at 0.35, the ring and return
            // paths are dimmer, and the heart states are near full.
            val alpha = when (sparkStates[s]) {
                0 -> 0.35f
                1 -> 0.95f
                2 -> 0.95f
                3 -> 0.95f
                4 -> 0.7f
                5 -> 0.8f
                6 -> 0.6f
                else -> 0.95f
            }
            sizes[sparkStart + s] = CommonUtils2.scaleMultiplyAdd(glow, 6.0f, 1.0f, 6.0f)
            val colorShift = RandomUtils.randomInRange(random, 0.5f, 0.05f)
            val idx4 = (sparkStart + s) * 4
            colors[idx4] = RangeUtils.clamp((0.553f + colorShift) * glow, 0.0f, 1.0f)
            colors[idx4 + 1] = RangeUtils.clamp((0.996f + colorShift) * glow, 0.0f, 1.0f)
            colors[idx4 + 2] = RangeUtils.clamp(glow * 1.0f, 0.0f, 1.0f)
            colors[idx4 + 3] = alpha
        }
        // The camera sits at (0, 1, 11) looking at (0, 0.5, 0) with +y up, then the view is
        // shifted up by 2. The result is combined with the inherited projectionMatrix.
        Matrix.setLookAtM(viewMatrix9, 0, 0.0f, 1.0f, 11.0f, 0.0f, 0.5f, 0.0f, 0.0f, 1.0f, 0.0f)
        Matrix.translateM(viewMatrix9, 0, 0.0f, 2.0f, 0.0f)
        Matrix.multiplyMM(mvpMatrix9, 0, projectionMatrix, 0, viewMatrix9, 0)
        GLES20.glUseProgram(programId)
        // clear then put rewrites each buffer from the start, and position(0) rewinds it so the
        // attribute pointers below read from the first vertex.
        positionBuffer.clear()
        positionBuffer.put(positions)
        positionBuffer.position(0)
        colorBuffer.clear()
        colorBuffer.put(colors)
        colorBuffer.position(0)
        sizeBuffer.clear()
        sizeBuffer.put(sizes)
        sizeBuffer.position(0)
        // Locations are looked up by name on every frame, so these names must match the
        // declarations in the shader built in onSurfaceReady.
        val aPosition = GLES20.glGetAttribLocation(programId, "aPosition")
        val aColor = GLES20.glGetAttribLocation(programId, "aColor")
        val aSize = GLES20.glGetAttribLocation(programId, "aSize")
        GLES20.glEnableVertexAttribArray(aPosition)
        GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 0, positionBuffer)
        GLES20.glEnableVertexAttribArray(aColor)
        GLES20.glVertexAttribPointer(aColor, 4, GLES20.GL_FLOAT, false, 0, colorBuffer)
        GLES20.glEnableVertexAttribArray(aSize)
        GLES20.glVertexAttribPointer(aSize, 1, GLES20.GL_FLOAT, false, 0, sizeBuffer)
        val uMVPMatrix = GLES20.glGetUniformLocation(programId, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix9, 0)
        val uTime = GLES20.glGetUniformLocation(programId, "uTime")
        GLES20.glUniform1f(uTime, time)
        // A single draw covers all 7250 points, after which the attribute arrays are disabled
        // again.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount)
        GLES20.glDisableVertexAttribArray(aPosition)
        GLES20.glDisableVertexAttribArray(aColor)
        GLES20.glDisableVertexAttribArray(aSize)
    }

    /**
     * Mode 1 marks the hand open. Every other mode, 0 and 5 included, clears it and calls setColor
     * with heartIntensity for the first channel and zero for the other two.
     */
    override fun onModeChanged(mode: Int) {
        val intensity: Float = heartIntensity
        when (mode) {
            0, 5 -> {
                handOpen = false
                setColor(intensity, 0.0f, 0.0f)
            }
            1 -> {
                handOpen = true
            }
            else -> {
                handOpen = false
                setColor(intensity, 0.0f, 0.0f)
            }
        }
    }

    override fun onSurfaceReady() {
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending with depth testing off lets overlapping points brighten each other,
        // and the order in which points are drawn does not change the result.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        val vertexSource = NativeLib.getVertexShaderSource(NativeLib.HEART_BURNING)
        val fragmentSource = NativeLib.getFragmentShaderSource(NativeLib.HEART_BURNING)
        // createProgram is inherited, and updateAnimation binds the id stored here on every frame.
        programId = createProgram(vertexSource, fragmentSource)
    }

    override fun onSurfaceResized(width: Int, height: Int) {}
}
