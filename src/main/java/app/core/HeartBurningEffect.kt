/*
 * Animates and draws a point-sprite scene of 250 circling trail streams and 5000 particles that
 * gather into a rotating, pulsing heart while a hand is open and settle back into a ring at the
 * bottom when it is closed. The init block seeds every per-particle and per-stream array.
 * updateAnimation then runs once per frame: it advances time, rebuilds the stream trails, steps
 * each particle's state machine, copies the arrays into direct buffers and issues one GL_POINTS
 * draw. The hand callbacks only flip handOpened, which the next frame reads to redirect particle
 * states.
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
import kotlin.math.*

class HeartBurningEffect(context: Context) : BalloonTextRenderer(context) {

    // Particle streams circling a heart-shaped particle cloud.
    private var program = 0
    // Advances by 0.02 on every updateAnimation call, drives all oscillations and is also uploaded
    // as the uTime uniform.
    private var time = 0f
    // Heart rotation about the y axis, advanced 0.012 rad per frame and used by particle states 1
    // and 2; a loop below shadows the name with a per-sample local.
    private var angle = 0f

    private val streamCount = 250
    private val segmentCount = 8
    private val particleCount = 5000
    // Stream vertices come first, then particles: 250 × 9 + 5000 = 7250 vertices in the shared
    // position, color and size arrays.
    private val vertexCount = streamCount * (segmentCount + 1) + particleCount
    private val random = Random()

    // Per-particle state code read by updateAnimation: 4 ring orbit, 6 returning to the ring, 5
    // collapsing inward, 1 flying into the heart, 2 holding the heart shape.
    private val particleStates = IntArray(particleCount)
    // Three floats per vertex; particle p lives at vertex 2250 + p, so its coordinates start at
    // (2250 + p) × 3, not p × 3.
    private val positions = FloatArray(vertexCount * 3)
    private val velocities = FloatArray(particleCount * 3)
    // Points on a flat disk of radius up to 2.2 at y = -3, filled in init.
    private val baseRestPositions = FloatArray(particleCount * 3)
    // Heart-shaped target points, indexed by particle id × 3; they also set each particle's glow,
    // whatever its state.
    private val basePositions = FloatArray(particleCount * 3)
    private val radiusFactor = FloatArray(particleCount)
    private val sizeFactor = FloatArray(particleCount)
    private val behaviorSpeed = FloatArray(particleCount)
    private val behaviorYOffset = FloatArray(particleCount)

    private val transitionStartPositions = FloatArray(particleCount * 3)
    // Progress of the current move. States 5 and 6 clamp it to 0..1, state 1 runs it up to 1, and
    // state 2 reuses it as a hold timer up to 18.
    private val transition = FloatArray(particleCount)
    private val transitionSpeed = FloatArray(particleCount)
    private val colors = FloatArray(vertexCount * 4)
    private val transitionDelay = FloatArray(particleCount)
    private val spiralPhase = FloatArray(particleCount)

    private val streamRadius = FloatArray(streamCount)
    private val streamAngle = FloatArray(streamCount)
    private val streamSpeed = FloatArray(streamCount)
    private val streamHeight = FloatArray(streamCount)
    private val streamOffset = FloatArray(streamCount)

    // Set by the hand callbacks and read once per particle each frame to choose between gathering
    // into the heart and returning to the ring.
    private var handOpened = false

    private val particleSizes = FloatArray(vertexCount)

    // Runs before positionBuffer and the other buffers are created, because Kotlin runs
    // initializers in declaration order, so those buffers start with the seeded data.
    init {
        // Prepare trajectories using shared RandomRanges helpers.
        val r = random

        for (i in 0 until streamCount) {
            streamRadius[i] = RandomRanges.randomFloatInRange(r, 0.55f, 0.55f)
            streamAngle[i] = r.nextFloat() * Math.PI.toFloat() * 2.0f
            streamSpeed[i] = RandomRanges.randomFloatInRange(r, 1.9f, 1.5f)
            streamHeight[i] = RandomRanges.randomFloatInRange(r, 0.15f, -3.3f)
            streamOffset[i] = r.nextFloat()
        }

        val floorClock = particleCount
        for (i in 0 until floorClock) {
            // Taking the square root of a uniform value spreads points evenly by area over the
            // disk instead of crowding them at its centre.
            val radius = sqrt(r.nextFloat()) * 2.2f
            val angle = r.nextFloat() * Math.PI.toFloat() * 2.0f

            val pi = i * 3
            baseRestPositions[pi] = cos(angle) * radius
            baseRestPositions[pi + 1] = -3.0f
            baseRestPositions[pi + 2] = sin(angle) * radius

            radiusFactor[i] = radius
            sizeFactor[i] = RandomRanges.randomFloatInRange(r, 0.85f, 0.95f)
            behaviorSpeed[i] = RandomRanges.randomFloatInRange(r, 0.45f, 0.2f)
            behaviorYOffset[i] = 0.0f
        }

        var made = 0
        while (made < floorClock) {
            val nx = StringUtils.randomBetween(r, 0.5f, 3.2f)
            val ny = StringUtils.randomBetween(r, 0.5f, 1.8f)
            val nz = StringUtils.randomBetween(r, 0.5f, 3.2f)
            // Keep only points inside the implicit heart surface.
            val f = (nx * nx + 2.25f * ny * ny + nz * nz - 1f)
            val heartShape = f.pow(3) - (nx * nx * nz * nz * nz) - (0.1125f * ny * ny * nz * nz * nz)
            if (heartShape <= 0f) {
                // Only accepted samples advance made, so the loop keeps drawing until exactly
                // particleCount points pass the test.
                val ix = made * 3
                // The formula's z axis becomes vertical and y becomes depth, and everything is
                // scaled by 1.55 and shifted down 1.5 (depth by a further 1.15).
                basePositions[ix] = nx * 1.55f
                basePositions[ix + 1] = nz * 1.55f - 1.5f
                basePositions[ix + 2] = ny * 1.55f * 1.15f
                made++
            }
        }

        // Every particle starts in the ring orbit state with no transition in progress.
        for (i in 0 until floorClock) {
            particleStates[i] = 4
            transition[i] = 0.0f
            val ring = r.nextFloat() * Math.PI.toFloat() * 2.0f
            // Per-particle phase reused by the ring orbit, the swirl and the bobbing, so
            // neighbouring particles stay out of step.
            spiralPhase[i] = ring

            val spawnRadius = sizeFactor[i]
            val pi = i * 3
            positions[pi] = cos(ring) * spawnRadius
            positions[pi + 1] = -3.25f
            positions[pi + 2] = sin(ring) * spawnRadius

            transitionDelay[i] = r.nextFloat() * 2.0f
            // Per-particle rate passed to MathUtils2.approach in states 5 and 6 and, times 1.2,
            // added to transition each frame in state 1.
            transitionSpeed[i] = RandomRanges.randomFloatInRange(r, 0.012f, 0.008f)
        }
    }

    // Each buffer is sized from its array once; every frame refills it from the same array, so the
    // array sizes must not change.
    private val positionBuffer = toFloatBuffer(positions)
    private val colorBuffer = toFloatBuffer(colors)
    private val sizeBuffer = toFloatBuffer(particleSizes)

    // Passed to setColor by onModeChanged.
    private val levelHigh = 1.0f
    private val levelMid = 0.4f
    private val levelLow = 0.1f

    override fun onSurfaceReady() {
        // Source-alpha plus one is additive blending, so overlapping points brighten and draw
        // order does not matter; depth testing is turned off for the same reason.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        // Both shader sources come from NativeLib under the HEART_BURNING key; program stays 0
        // until this runs, and updateAnimation draws with it.
        val shader = NativeLib
        program = createProgram(
            shader.getVertexShaderSource(shader.HEART_BURNING),
            shader.getFragmentShaderSource(shader.HEART_BURNING)
        )
    }

    override fun onSurfaceResized(width: Int, height: Int) {

    }

    // Does both the simulation and the drawing for a frame, so it must run after onSurfaceReady
    // has built program.
    override fun updateAnimation() {
        val r = random
        time = time + 0.02f
        val t = time
        val streamLimit = streamCount - 1
        val segmentLimit = segmentCount
        val pointsPerStream = segmentCount + 1
        angle = angle + 0.012f

        // Ranges from 1.0 to 1.07; sin⁴ repeats every π/4 time units, about 39 frames at 0.02 per
        // frame.
        val pulse = 1.0f + 0.07f * sin(t * 4.0f).pow(4)

        var streamIndex = 0
        while (streamIndex <= streamLimit) {
            val streamAngle = streamAngle[streamIndex]
            val streamSpeed = streamSpeed[streamIndex]
            val streamOffset = streamOffset[streamIndex]
            // Spreads each stream's seeded offset over a full cycle, so streams breathe out of
            // step.
            val streamPhase = streamOffset * (2.0f * 3.14f)
            val streamRadius = streamRadius[streamIndex]
            // Stream radius swings ±0.06 around its seed, and height below swings ±0.05.
            val radius = streamRadius + 0.06f * sin((time * 2.2f) + streamPhase)
            val height = streamHeight[streamIndex]
            val streamHeight = height + (0.05f * sin((time * 3.1f) + streamPhase))
            // Ranges from 0.55 to 1.0 and scales every sample's alpha in this stream.
            val intensity =
                0.55f + 0.45f * sin((streamPhase * 2.0f) + (t * 6.0f)).pow(2)

            if (segmentLimit >= 0) {
                var sampleIndex = 0
                while (true) {
                    // Stream s owns vertices s × 9 through s × 9 + 8, and sample 0 is the head of
                    // the trail.
                    val particleIndex = (streamIndex * pointsPerStream) + sampleIndex
                    val pi = particleIndex * 3
                    val arg = (time * streamSpeed) + streamAngle
                    // Each later sample trails the head by 0.16 rad and sits 0.005 higher, which
                    // draws a short comet tail.
                    val angle = arg - (0.16f * sampleIndex)
                    val x = cos(angle) * radius
                    val charge = 0.005f * sampleIndex
                    val z = sin(angle) * radius
                    positions[pi] = x
                    positions[pi + 1] = charge + streamHeight
                    positions[pi + 2] = z

                    // Fades along the tail: sample 0 gets the full intensity and sample 2 gets (1
                    // − 2/9) ≈ 0.78 of it.
                    val alpha = ((1.0f - (sampleIndex.toFloat() / pointsPerStream)) * intensity) * 1.0f
                    // The head is largest; sample 2, for example, is 10 − 2.8 = 7.2.
                    particleSizes[particleIndex] = 10.0f - (1.4f * sampleIndex)

                    // A single random offset is added to all three channels, so each sample
                    // flickers in brightness without a hue shift.
                    val hot = StringUtils.randomBetween(r, 0.5f, 0.05f)
                    colors[particleIndex * 4] = FloatMath2.clamp(hot + 0.373f, 0.0f, 1.0f)  // R
                    colors[(particleIndex * 4) + 1] = FloatMath2.clamp(hot + 0.941f, 0.0f, 1.0f)
                    colors[(particleIndex * 4) + 2] =
                        FloatMath2.clamp(hot + 0.475f, 0.0f, 1.0f)
                    colors[(particleIndex * 4) + 3] = alpha
                    if (sampleIndex == segmentLimit) break
                    sampleIndex++
                }
            }
            streamIndex++
        }

        // 2250, the first vertex after the stream trails.
        val particleStart = streamCount * pointsPerStream
        for (particleId in 0 until particleCount) {
            val stateIndex = particleId * 3
            val vertexIndex = particleStart + particleId
            val posIndex = vertexIndex * 3
            // Runs before the state step, so any hand change takes effect in this same frame. The
            // current position is captured as the start of the return so the particle leaves from
            // where it is.
            if (!handOpened) {
                val state = particleStates[particleId]
                if (state != 4 && state != 6) {
                    particleStates[particleId] = 6
                    transition[particleId] = 0.0f
                    transitionStartPositions[stateIndex] = positions[posIndex]
                    transitionStartPositions[stateIndex + 1] = positions[posIndex + 1]
                    transitionStartPositions[stateIndex + 2] = positions[posIndex + 2]
                }
            } else {
                val state2 = particleStates[particleId]
                // With the hand open, ring and returning particles, and any that finished a heart
                // hold, all start collapsing from transition 0.
                if (state2 == 4 || state2 == 0 || state2 == 6) {
                    particleStates[particleId] = 5
                    transition[particleId] = 0.0f
                }
            }

            val state3 = particleStates[particleId]
            var x = 0.0f
            var y = 0.0f
            var z = 0.0f
            // Returning: blends between the moving ring point and the captured position by
            // progress.
            if (state3 == 6) {
                transition[particleId] = MathUtils2.approach(
                    transitionSpeed[particleId], 1.2f, 0.02f,
                    transition[particleId]
                )
                val progress = FloatMath2.clamp(transition[particleId], 0.0f, 1.0f)
                val phase = spiralPhase[particleId]
                val spiral = time * behaviorSpeed[particleId] + phase
                val sx = cos(spiral) * sizeFactor[particleId]
                val sz = sin(spiral) * sizeFactor[particleId]
                val particleY = behaviorYOffset[particleId] + -3.25f
                val targetX = transitionStartPositions[stateIndex]
                val targetY = transitionStartPositions[stateIndex + 1]
                val targetZ = transitionStartPositions[stateIndex + 2]
                val inv = 1.0f - progress
                // Both extra swirls shrink to zero as progress reaches 1, so the blend settles
                // without a jump.
                val bend = inv * 0.75f
                val wave = inv * 0.08f
                x = MathUtils2.lerp(sx, targetX, progress, targetX) +
                        (cos(spiral + (9.0f * inv)) * bend) + (sin((time * 8.0f) + phase) * wave)
                y = MathUtils2.lerp(particleY, targetY, progress, targetY)
                z = MathUtils2.lerp(sz, targetZ, progress, targetZ) +
                        (sin(spiral + (9.0f * inv)) * bend) + (cos((time * 7.0f) + phase) * wave)
                // The finished particle becomes a plain ring orbiter.
                if (progress >= 1.0f) {
                    particleStates[particleId] = 4
                    transition[particleId] = 0.0f
                }
            } else if (state3 == 4) {
                // Orbit at radius sizeFactor, each particle at its own speed.
                val floatAngle = spiralPhase[particleId]
                val orbit = time * behaviorSpeed[particleId] + floatAngle
                x = cos(orbit) * sizeFactor[particleId]
                z = sin(orbit) * sizeFactor[particleId]
                // A 0.03 bob keeps the resting ring from looking flat.
                y = -3.25f + (0.03f * sin((time * 2.2f) + spiralPhase[particleId]))
            } else if (state3 == 5) {
                // Collapsing: the ring radius shrinks toward the axis at a fixed y of -3.25.
                transition[particleId] = MathUtils2.approach(
                    transitionSpeed[particleId], 1.2f, 0.004f,
                    transition[particleId]
                )
                val progress = FloatMath2.clamp(transition[particleId], 0.0f, 1.0f)
                val phase = spiralPhase[particleId]
                val spiral = time * behaviorSpeed[particleId] + phase
                // At progress 0.5 a particle with sizeFactor 0.9 sits at radius 0.45, and at
                // progress 1 it sits on the axis.
                val spreadRadius = (1.0f - progress) * sizeFactor[particleId]
                x = cos(spiral) * spreadRadius
                z = sin(spiral) * spreadRadius
                y = -3.25f
                // The collapse finished, so the particle starts flying into the heart.
                if (progress >= 1.0f) {
                    particleStates[particleId] = 1
                    transition[particleId] = 0.0f
                }
            } else if (state3 == 3) {
                velocities[stateIndex + 1] = velocities[stateIndex + 1] - 0.009f
                positions[posIndex] = positions[posIndex] + velocities[stateIndex]
                positions[posIndex + 1] = positions[posIndex + 1] + velocities[stateIndex + 1]
                positions[posIndex + 2] = positions[posIndex + 2] + velocities[stateIndex + 2]
                if (positions[posIndex + 1] <= -3.2f) {
                    positions[posIndex] = baseRestPositions[stateIndex]
                    positions[posIndex + 1] = baseRestPositions[stateIndex + 1]
                    positions[posIndex + 2] = baseRestPositions[stateIndex + 2]
                    particleStates[particleId] = 0
                    velocities[stateIndex + 1] = 0.0f
                    transitionDelay[particleId] = RandomRanges.randomFloatInRange(r, 2.5f, time)
                }
                x = positions[posIndex]
                y = positions[posIndex + 1]
                z = positions[posIndex + 2]
            } else if (state3 == 0) {
                x = baseRestPositions[stateIndex] +
                        (0.28f * sin((time * 2.0f) + spiralPhase[particleId]))
                y = baseRestPositions[stateIndex + 1] +
                        (0.35f * abs(sin((time * 3.0f) + spiralPhase[particleId])))
                z = baseRestPositions[stateIndex + 2] +
                        (0.28f * cos((time * 1.5f) + spiralPhase[particleId]))
            } else if (state3 == 1) {
                // transition is 0 after the collapse, so this state lasts about 1 / (1.2 ×
                // transitionSpeed) frames.
                val travel = transitionSpeed[particleId] * 1.2f + transition[particleId]
                transition[particleId] = travel
                if (travel >= 1.0f) {
                    particleStates[particleId] = 2
                }
                val startX = basePositions[stateIndex]
                val startY = basePositions[stateIndex + 1]
                val startZ = basePositions[stateIndex + 2]
                val cosA = cos(angle)
                val sinA = sin(angle)
                // Rotates the heart target by the shared angle about y, giving the point's current
                // radius and heading.
                val ringX = startX * cosA - startZ * sinA
                val ringZ = (startZ * cosA) + (startX * sinA)
                // Radius blends from a small seed (0.12 to 0.23) to the target's radius by
                // √travel; at travel 0.25 each side carries half the weight.
                var ringRadius =
                    (radiusFactor[particleId] * 0.05f + 0.12f) * (1.0f - sqrt(travel))
                ringRadius += sqrt((ringX * ringX) + (ringZ * ringZ)) * sqrt(travel)
                // Adds up to 7 rad of extra spin, which unwinds quadratically to none at travel 1,
                // so particles spiral in.
                val spinAngle = atan2(ringZ, ringX) + 7.0f * (1.0f - travel).pow(2)
                x = cos(spinAngle) * ringRadius
                z = ringRadius * sin(spinAngle)
                // MathUtils2.lerp blends the target height and -3.25 by travel.
                y = MathUtils2.lerp(startY, -3.25f, travel, -3.25f)
            } else if (state3 == 2) {
                // Holding the heart: the target is scaled by the shared pulse, rotated by angle
                // and given a jitter of ±0.0075 on each axis.
                val pulseX = basePositions[stateIndex] * pulse
                val pulseY = basePositions[stateIndex + 1] * pulse
                val pulseZ = basePositions[stateIndex + 2] * pulse
                val cosA = cos(angle)
                val sinA = sin(angle)
                val rotX = pulseX * cosA - pulseZ * sinA
                val rotZ = (pulseZ * cosA) + (pulseX * sinA)
                x = rotX + ((r.nextFloat() - 0.5f) * 0.015f)
                y = pulseY + ((r.nextFloat() - 0.5f) * 0.015f)
                z = rotZ + ((r.nextFloat() - 0.5f) * 0.015f)
                // transition enters this state at 1 or just above and gains 0.01 per frame, so the
                // hold lasts about 1700 frames.
                transition[particleId] = transition[particleId] + 0.01f
                if (transition[particleId] > 18.0f) {
                    // At the next frame's redirect pass, state 0 moves on to state 5 or 6,
                    // depending on handOpened.
                    particleStates[particleId] = 0
                    transitionDelay[particleId] = RandomRanges.randomFloatInRange(r, 1.2f, time)
                }
            }

            // Stored back so the returning state can capture it as its start point next time.
            positions[posIndex] = x
            positions[posIndex + 1] = y
            positions[posIndex + 2] = z
            val baseX = basePositions[stateIndex]
            val baseY = basePositions[stateIndex + 1]
            val baseZ = basePositions[stateIndex + 2]
            // Bright near the heart's centre and dimmer outward: a target at distance 0 gives
            // 1.15, clamped to 1, and a target at distance 2 gives 0.45.
            val glow = FloatMath2.clamp(
                1.15f - (0.35f * sqrt((baseX * baseX) + (baseY * baseY) + (baseZ * baseZ))),
                0.35f, 1.0f
            )
            val stateForColor = particleStates[particleId]
            // Reads the state after this frame's changes, so a particle that just switched is
            // already drawn with its new alpha.
            val alpha = when (stateForColor) {
                0 -> 0.35f
                4 -> 0.7f
                5 -> 0.8f
                6 -> 0.6f
                else -> 0.95f
            }
            // Ranges from 8.1 to 12 pixels, following glow.
            particleSizes[vertexIndex] = (glow * 6.0f) + 6.0f
            val flicker = StringUtils.randomBetween(r, 0.5f, 0.05f)
            val cIndex = vertexIndex * 4
            colors[cIndex] =
                FloatMath2.clamp((flicker + 0.373f) * glow, 0.0f, 1.0f)  // R
            colors[cIndex + 1] =
                FloatMath2.clamp((flicker + 0.941f) * glow, 0.0f, 1.0f)
            colors[cIndex + 2] =
                FloatMath2.clamp((flicker + 0.475f) * glow, 0.0f, 1.0f)
            colors[cIndex + 3] = alpha
        }
        // Eye at (0, 1, 11) looking at (0, 0.5, 0) with y up. It is rebuilt every frame, so only
        // the translation below adds to it.
        Matrix.setLookAtM(
            modelMatrix, 0, 0.0F, 1.0F, 11.0F, 0.0F, 0.5F, 0.0F, 0.0F,
            1.0F, 0.0F
        )
        Matrix.translateM(modelMatrix, 0, 0.0f, 2.0f, 0.0f)
        // Uses projectionMatrix as it stands in the base class; onSurfaceResized here leaves it
        // untouched.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0)
        GLES20.glUseProgram(program)

        // Upload fresh particle data to GPU-friendly buffers.

        positionBuffer.clear()
        // clear resets the position, put copies the whole array, and rewinding to 0 is needed
        // because glVertexAttribPointer reads from the buffer's current position.
        positionBuffer.put(positions)
        positionBuffer.position(0)

        colorBuffer.clear()
        colorBuffer.put(colors)
        colorBuffer.position(0)

        sizeBuffer.clear()
        sizeBuffer.put(particleSizes)
        sizeBuffer.position(0)

        // Bind attributes.
        val positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        // Attribute and uniform handles are looked up by name every frame; those names must match
        // the NativeLib shader sources.
        val colorHandle = GLES20.glGetAttribLocation(program, "aColor")
        val sizeHandle = GLES20.glGetAttribLocation(program, "aSize")

        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBuffer)

        GLES20.glEnableVertexAttribArray(colorHandle)
        GLES20.glVertexAttribPointer(colorHandle, 4, GLES20.GL_FLOAT, false, 0, colorBuffer)

        GLES20.glEnableVertexAttribArray(sizeHandle)
        GLES20.glVertexAttribPointer(sizeHandle, 1, GLES20.GL_FLOAT, false, 0, sizeBuffer)

        // Upload uniforms.
        val mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)

        val timeHandle = GLES20.glGetUniformLocation(program, "uTime")
        GLES20.glUniform1f(timeHandle, time)

        // Draw
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount)

        // Disabled after the draw so these arrays stay bound only during this effect's draw call.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(colorHandle)
        GLES20.glDisableVertexAttribArray(sizeHandle)
    }

    // Only sets the flag and shows text; particles react on the next updateAnimation.
    override fun onHandOpened(averageClosing: Float) {
        handOpened = true
        super.showOpenHandText()
    }

    override fun onHandClosed(closing: Float) {
        handOpened = false
        super.showClosedHandText()
    }

    // Changes only the text; handOpened keeps its last value until onHandClosed,
    // onHandCountChanged or onModeChanged clears it.
    override fun onNoHands() {
        super.showClosedHandText()
    }

    override fun onCloserClosedHand(closing: Float) {
    }

    override fun onFarAwayClosedHand(closing: Float) {
    }

    override fun onHandCircle() {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onPanMoved(dx: Float, dy: Float) {
    }


    override fun onSwipeLeft(velocity: Float) {
    }

    override fun onSwipeRight(velocity: Float) {
    }

    override fun onPickImage() {
    }

    override fun onUnPickImage() {
    }

    // Losing every hand sends particles back to the ring on the next frame.
    override fun onHandCountChanged(count: Int) {
        if (count <= 0) {
            handOpened = false
        }
    }

    // Mode 1 opens the hand and returns early; every other mode clears the flag and calls setColor
    // with the three levels.
    override fun onModeChanged(handactivemodes: Int) {
        if (handactivemodes == 0 || handactivemodes == 5) {
            handOpened = false
        } else if (handactivemodes == 1) {
            handOpened = true
            return
        }
        handOpened = false
        setColor(levelHigh, levelMid, levelLow)
    }

    companion object {
        @JvmStatic
        fun toFloatBuffer(array: FloatArray): FloatBuffer {
            // Uses a direct buffer of 4 bytes per float in native byte order, which is what GLES20
            // vertex pointers expect; the returned view starts rewound to 0.
            val buffer = ByteBuffer.allocateDirect(array.size * 4)
            buffer.order(ByteOrder.nativeOrder())
            val result = buffer.asFloatBuffer()
            result.put(array)
            result.position(0)
            return result
        }
    }

}
