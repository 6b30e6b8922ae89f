/*
 * Renders an OpenGL ES 2.0 point cloud of 14000 particles whose shape, colour and camera motion
 * depend on a Technique chosen from hand-tracking callbacks. Gesture callbacks call setTechnique,
 * which sets the target intensity, turbulence and camera shifts. Each frame, onDrawFrame eases
 * those values, lets updateParticles (and fillFormation) write per-particle target positions,
 * colours and sizes, moves the live arrays toward those targets, then uploads all three arrays to
 * GPU buffers and draws them as points. onSurfaceCreated must run before any frame, since it
 * builds the shader program, allocates the three buffers at full particle size and seeds the
 * arrays.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import app.core.BufferUtils
import core.ColorPresets
import app.core.CommonHelper
import core.FormationColors
import app.core.GlRendererCallbacks
import app.core.ListValidators
import app.core.MathUtils2
import app.core.RangeUtils
import core.ParticlePalette
import app.core.ParticleSystemState
import core.ProductMath
import core.SpiralColors
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Holds all render and animation state for one GL surface; every field here is read and written on
 * the GL thread through the GlRendererCallbacks methods.
 */
class ParticleFieldRenderer(private val context: Context) : GlRendererCallbacks {
    /**
     * Program handle and shader locations are zero until onSurfaceCreated fills them;
     * glGetAttribLocation gives -1 for a name the shader does not declare.
     */
    private var program = 0
    private var mvpLocation = 0
    private var intensityLocation = 0
    private var baseSizeLocation = 0
    private var positionLocation = 0
    private var colorLocation = 0
    private var sizeLocation = 0

    /**
     * Rebuilt by onSurfaceChanged for each surface size and combined each frame with the view and
     * model matrices into mvpMatrix.
     */
    private val projectionMatrix = FloatArray(16)
    private val baseViewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val modelViewMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    /**
     * Buffer object names in fixed order: index 0 holds positions, 1 holds colours and 2 holds
     * sizes; onDrawFrame binds each one by that index.
     */
    private val vbos = IntArray(3)

    /**
     * Live arrays (positions, colors, sizes) and target arrays of the same layout; positions and
     * colours hold three floats per particle and sizes hold one.
     */
    private val particles = ParticleSystemState()

    /**
     * Seconds elapsed, summed from per-frame deltas; it drives every time-based wave, hash seed
     * and flash cycle in updateParticles.
     */
    private var time = 0f
    /**
     * Each pair holds the value in use and the value it eases toward; setTechnique writes only the
     * targets, while onNoHands sets both halves at once.
     */
    private var intensity = 1f
    private var targetIntensity = 1f
    private var turbulence = 0f
    private var targetTurbulence = 0f

    /**
     * Chooses the particle layout; updateParticles and setTechnique switch on its ordinal, so both
     * depend on the declaration order of Technique.
     */
    private var technique = DomainExpansionRenderer.Technique.NEUTRAL
    /**
     * Set by onHandLandmarks and onHandCountChanged; while false, onDrawFrame forces the NEUTRAL
     * technique.
     */
    private var handDetected = false
    /**
     * Only entering DISMANTLE sets transitioning; the DISMANTLE branch of onDrawFrame then eases
     * more slowly until transitionProgress passes 0.97.
     */
    private var transitioning = false
    private var transitionProgress = 1f

    /**
     * Camera offsets added to the eye position in onDrawFrame, each with its target; setTechnique
     * chooses the targets, and VOID also drives shiftXTarget every frame.
     */
    private var shiftX = 0f
    private var shiftXTarget = 0f
    private var shiftY = 0f
    private var shiftYTarget = 0f
    private var shiftZ = 0f
    private var shiftZTarget = 0f
    /**
     * Zero means no frame has been timed yet, so the first frame gets dt of zero; onSurfaceCreated
     * sets it to the current clock.
     */
    private var lastFrameTime = 0L

    /**
     * Runs one frame in a fixed order: time, scalar easing, target generation in updateParticles,
     * easing of the live arrays toward the targets, matrices, then buffer upload and draw. The
     * targets must be written before the easing step, or the particles would trail one frame
     * behind the layout.
     */
    override fun onDrawFrame(gl: GL10) {
        val now = SystemClock.elapsedRealtime()
        // SystemClock.elapsedRealtime is in milliseconds, so dividing by 1000 gives seconds; a 16
        // ms gap gives dt of 0.016.
        val dt = if (lastFrameTime == 0L) 0f else (now - lastFrameTime) / 1000f
        lastFrameTime = now
        time += dt

        // Clears both colour and depth, although depth testing is disabled in onSurfaceCreated.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // A lost hand drops any technique back to NEUTRAL on the next frame, even if no callback
        // announced the loss.
        if (!handDetected && technique != DomainExpansionRenderer.Technique.NEUTRAL) {
            setTechnique(DomainExpansionRenderer.Technique.NEUTRAL)
        }

        // The whole cloud is translated by world into the model matrix below, with each axis eased
        // toward targetWorldPosition at factor 0.18.
        val world = particles.worldPosition
        val worldTarget = particles.targetWorldPosition
        world.x = MathUtils2.smoothTowards(worldTarget.x, world.x, 0.18f, world.x)
        world.y = MathUtils2.smoothTowards(worldTarget.y, world.y, 0.18f, world.y)
        world.z = MathUtils2.smoothTowards(worldTarget.z, world.z, 0.18f, world.z)

        if (technique == DomainExpansionRenderer.Technique.VOID) {
            // For VOID the target itself sways as a sine of time, up to 18.5 units either side
            // with a period of about 7.7 s (2π / 0.82), and is followed with the softer factor
            // 0.085.
            shiftXTarget = sin(time * 0.82f) * 18.5f
            shiftX = MathUtils2.smoothTowards(shiftXTarget, shiftX, 0.085f, shiftX)
        } else {
            shiftX = MathUtils2.smoothTowards(shiftXTarget, shiftX, 0.12f, shiftX)
        }
        // Y and Z offsets follow their targets at 0.08; SHRINE sets both targets to 32, which
        // moves the eye to z = 90.
        shiftY = MathUtils2.smoothTowards(shiftYTarget, shiftY, 0.08f, shiftY)
        shiftZ = MathUtils2.smoothTowards(shiftZTarget, shiftZ, 0.08f, shiftZ)

        // The intensity uniform follows targetIntensity at 0.16, so a switch from NEUTRAL (1) to
        // ordinal 2 (5) rises over several frames.
        intensity = MathUtils2.smoothTowards(targetIntensity, intensity, 0.16f, intensity)
        // Turbulence rises by easing but falls by a fixed 8 % per frame, so it drops fast without
        // overshooting: 1.45 becomes 1.334 and then about 1.227.
        turbulence = if (turbulence < targetTurbulence) {
            MathUtils2.smoothTowards(targetTurbulence, turbulence, 0.25f, turbulence)
        } else {
            turbulence * 0.92f
        }

        // Writes fresh target arrays for the current technique; the live arrays are only changed
        // by the blend that follows.
        updateParticles(time)

        // DISMANTLE treats the two particle groups differently, while every other technique eases
        // all particles at 0.12.
        when (technique) {
            DomainExpansionRenderer.Technique.DISMANTLE -> {
                // During the transition into DISMANTLE the second group eases at 0.10, slower than
                // the 0.16 used once the transition ends.
                if (transitioning) {
                    transitionProgress = MathUtils2.smoothTowards(1f, transitionProgress, 0.12f, transitionProgress)
                    // min(6000, 14000) = 6000, so indices 0 to 5999 are the group that
                    // updateParticles ordinal 2 lays out as slash lines.
                    val splitIndex = min(PARTICLES_LARGE, PARTICLE_COUNT)
                    // The first group is copied straight from its targets with no easing, so slash
                    // lines appear and vanish at once instead of sliding.
                    for (i in 0 until splitIndex) {
                        val dstIdx = i * 3
                        particles.positions[dstIdx] = particles.targetPositions[dstIdx]
                        particles.positions[dstIdx + 1] = particles.targetPositions[dstIdx + 1]
                        particles.positions[dstIdx + 2] = particles.targetPositions[dstIdx + 2]
                        particles.colors[dstIdx] = particles.targetColors[dstIdx]
                        particles.colors[dstIdx + 1] = particles.targetColors[dstIdx + 1]
                        particles.colors[dstIdx + 2] = particles.targetColors[dstIdx + 2]
                        particles.sizes[i] = particles.targetSizes[i]
                    }
                    // Indices 6000 to 13999 move gradually; positions, colours and sizes all use
                    // the same factor.
                    for (i in splitIndex until PARTICLE_COUNT) {
                        val dstIdx = i * 3
                        particles.positions[dstIdx] =
                            MathUtils2.smoothTowards(particles.targetPositions[dstIdx], particles.positions[dstIdx], 0.10f, particles.positions[dstIdx])
                        particles.positions[dstIdx + 1] =
                            MathUtils2.smoothTowards(particles.targetPositions[dstIdx + 1], particles.positions[dstIdx + 1], 0.10f, particles.positions[dstIdx + 1])
                        particles.positions[dstIdx + 2] =
                            MathUtils2.smoothTowards(particles.targetPositions[dstIdx + 2], particles.positions[dstIdx + 2], 0.10f, particles.positions[dstIdx + 2])
                        particles.colors[dstIdx] =
                            MathUtils2.smoothTowards(particles.targetColors[dstIdx], particles.colors[dstIdx], 0.10f, particles.colors[dstIdx])
                        particles.colors[dstIdx + 1] =
                            MathUtils2.smoothTowards(particles.targetColors[dstIdx + 1], particles.colors[dstIdx + 1], 0.10f, particles.colors[dstIdx + 1])
                        particles.colors[dstIdx + 2] =
                            MathUtils2.smoothTowards(particles.targetColors[dstIdx + 2], particles.colors[dstIdx + 2], 0.10f, particles.colors[dstIdx + 2])
                        particles.sizes[i] =
                            MathUtils2.smoothTowards(particles.targetSizes[i], particles.sizes[i], 0.10f, particles.sizes[i])
                    }
                    // The transition ends at the 0.97 threshold and snaps progress to 1, which
                    // stops the slower easing.
                    if (transitionProgress > 0.97f) {
                        transitioning = false
                        transitionProgress = 1f
                    }
                } else {
                    // Same split as during the transition, but the second group now follows at
                    // 0.16.
                    val splitIndex = min(PARTICLES_LARGE, PARTICLE_COUNT)
                    for (i in 0 until splitIndex) {
                        val dstIdx = i * 3
                        particles.positions[dstIdx] = particles.targetPositions[dstIdx]
                        particles.positions[dstIdx + 1] = particles.targetPositions[dstIdx + 1]
                        particles.positions[dstIdx + 2] = particles.targetPositions[dstIdx + 2]
                        particles.colors[dstIdx] = particles.targetColors[dstIdx]
                        particles.colors[dstIdx + 1] = particles.targetColors[dstIdx + 1]
                        particles.colors[dstIdx + 2] = particles.targetColors[dstIdx + 2]
                        particles.sizes[i] = particles.targetSizes[i]
                    }
                    for (i in splitIndex until PARTICLE_COUNT) {
                        val dstIdx = i * 3
                        particles.positions[dstIdx] =
                            MathUtils2.smoothTowards(particles.targetPositions[dstIdx], particles.positions[dstIdx], 0.16f, particles.positions[dstIdx])
                        particles.positions[dstIdx + 1] =
                            MathUtils2.smoothTowards(particles.targetPositions[dstIdx + 1], particles.positions[dstIdx + 1], 0.16f, particles.positions[dstIdx + 1])
                        particles.positions[dstIdx + 2] =
                            MathUtils2.smoothTowards(particles.targetPositions[dstIdx + 2], particles.positions[dstIdx + 2], 0.16f, particles.positions[dstIdx + 2])
                        particles.colors[dstIdx] =
                            MathUtils2.smoothTowards(particles.targetColors[dstIdx], particles.colors[dstIdx], 0.16f, particles.colors[dstIdx])
                        particles.colors[dstIdx + 1] =
                            MathUtils2.smoothTowards(particles.targetColors[dstIdx + 1], particles.colors[dstIdx + 1], 0.16f, particles.colors[dstIdx + 1])
                        particles.colors[dstIdx + 2] =
                            MathUtils2.smoothTowards(particles.targetColors[dstIdx + 2], particles.colors[dstIdx + 2], 0.16f, particles.colors[dstIdx + 2])
                        particles.sizes[i] =
                            MathUtils2.smoothTowards(particles.targetSizes[i], particles.sizes[i], 0.16f, particles.sizes[i])
                    }
                }
            }
            else -> {
        // This loop relies on colors and both target arrays being at least as long as positions,
        // since they all share its index.
        for (i in particles.positions.indices) {
            particles.positions[i] =
                MathUtils2.smoothTowards(particles.targetPositions[i], particles.positions[i], 0.12f, particles.positions[i])
            particles.colors[i] = MathUtils2.smoothTowards(particles.targetColors[i], particles.colors[i], 0.12f, particles.colors[i])
        }
                // Sizes have one float per particle, so they need their own loop over the shorter
                // array.
                for (i in particles.sizes.indices) {
            particles.sizes[i] = MathUtils2.smoothTowards(particles.targetSizes[i], particles.sizes[i], 0.12f, particles.sizes[i])
                }
            }
        }

        // Adds 0.035 to rotationZ once per frame, not scaled by dt, so its rate depends on the
        // frame rate.
        if (technique == DomainExpansionRenderer.Technique.SPIRAL) {
            particles.rotationZ += 0.035f
        }

        // The program must be bound before the glUniform calls below, which write to the program
        // currently in use.
        GLES20.glUseProgram(program)

        // The hash seed changes every millisecond of time, so the shake is a fresh random offset
        // in [-0.64, 0.64] times turbulence each frame; at turbulence 1.45 it reaches about ±0.93
        // units.
        val shakeX = hashSigned((time * 1000).toInt(), 503) * turbulence * 0.64f
        val shakeY = hashSigned((time * 1000).toInt(), 509) * turbulence * 0.64f
        // The eye sits at z = 58 plus shiftZ and is offset by shake plus shift in x and y; it
        // always looks at the origin with +Y as up.
        Matrix.setLookAtM(
            viewMatrix,
            0,
            shakeX + shiftX,
            shakeY + shiftY,
            shiftZ + 58f,
            0f,
            0f,
            0f,
            0f,
            1f,
            0f,
        )
        // The model matrix is a pure translation by the eased world position; rotationZ does not
        // enter these matrices.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.translateM(modelMatrix, 0, world.x, world.y, world.z)
        // The products are view × model and then projection × that result, so the final matrix
        // applies model first and projection last.
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)

        // The matrix is passed without transpose because android.opengl.Matrix stores column-major
        // arrays, as GLSL expects.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(intensityLocation, intensity)
        // A fixed base point size is sent every frame; the shader combines it with the
        // per-particle aSize attribute.
        GLES20.glUniform1f(baseSizeLocation, 0.44f)

        // Each attribute follows the same steps: bind its buffer, refill the NIO buffer from the
        // float array, replace the GPU contents, then point the attribute at offset 0.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[0])
        // clear() resets position and limit, so put() writes from index 0; position(0) rewinds it
        // so GL reads from the start.
        particles.positionBuffer.clear()
        particles.positionBuffer.put(particles.positions).position(0)
        // 14000 × 3 × 4 = 168000 bytes, exactly the size allocated in onSurfaceCreated, so the
        // call overwrites the whole buffer without resizing it.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, PARTICLE_COUNT * 3 * Float.SIZE_BYTES, particles.positionBuffer)
        GLES20.glEnableVertexAttribArray(positionLocation)
        // A stride of 0 means tightly packed floats, three per vertex, read from the currently
        // bound buffer.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[1])
        particles.colorBuffer.clear()
        particles.colorBuffer.put(particles.colors).position(0)
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, PARTICLE_COUNT * 3 * Float.SIZE_BYTES, particles.colorBuffer)
        GLES20.glEnableVertexAttribArray(colorLocation)
        GLES20.glVertexAttribPointer(colorLocation, 3, GLES20.GL_FLOAT, false, 0, 0)

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[2])
        particles.sizeBuffer.clear()
        particles.sizeBuffer.put(particles.sizes).position(0)
        // Sizes take one float per particle: 14000 × 4 = 56000 bytes.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, PARTICLE_COUNT * Float.SIZE_BYTES, particles.sizeBuffer)
        GLES20.glEnableVertexAttribArray(sizeLocation)
        GLES20.glVertexAttribPointer(sizeLocation, 1, GLES20.GL_FLOAT, false, 0, 0)

        // Draws every particle as a point in array order; with depth testing off and alpha
        // blending on, later indices are drawn over earlier ones.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, PARTICLE_COUNT)

        // Attributes and the array-buffer binding are reset so that no other GL code inherits this
        // renderer's vertex state.
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(colorLocation)
        GLES20.glDisableVertexAttribArray(sizeLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    /**
     * Called on every surface size change; it rebuilds only the viewport and the projection, since
     * the per-frame view comes from onDrawFrame.
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        // max(1f, height) avoids a division by zero for a zero-height surface; 1080 by 1920 gives
        // an aspect of 0.5625.
        val aspect = width / max(1f, height.toFloat())
        // A 75 degree vertical field of view with planes 0.1 and 1000 keeps the camera at z 58 to
        // 90 well inside the frustum.
        Matrix.perspectiveM(projectionMatrix, 0, 75f, aspect, 0.1f, 1000f)
        Matrix.setLookAtM(
            baseViewMatrix,
            0,
            0f,
            0f,
            58f,
            0f,
            0f,
            0f,
            0f,
            1f,
            0f,
        )
        val viewFactor = tan(Math.toRadians(75.0 / 2.0).toFloat())
    }

    /**
     * Sets the GL state once per surface, builds and checks the program, looks up locations,
     * allocates the buffers and seeds the particle arrays. Any compile or link failure throws, so
     * a half-built program is never stored.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        // Standard alpha blending, so the fragment shader's alpha controls how points mix with
        // what is behind them.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // Without depth testing, overlapping points blend in draw order instead of hiding each
        // other.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        // Both sources come from NativeLib by the DOMAIN_EXPANSION key; the names looked up below
        // must match what those shaders declare.
        val vs = NativeLib.getVertexShaderSource(NativeLib.DOMAIN_EXPANSION)
        val fs = NativeLib.getFragmentShaderSource(NativeLib.DOMAIN_EXPANSION)

        val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vs)
        val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fs)
        // The link status is checked here; on failure the program is deleted and an exception
        // carries the info log.
        val linked = BufferUtils.linkProgram(vertexShader, fragmentShader)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(linked, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == 0) {
            val info = GLES20.glGetProgramInfoLog(linked)
            GLES20.glDeleteProgram(linked)
            throw RuntimeException("Program link failed: $info")
        }
        // The shaders are deleted only after a successful link; the program still holds them, so
        // drawing is unaffected.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        program = linked

        // Attribute names aPos, aColor and aSize must match the vertex shader; a name it lacks
        // gives -1.
        positionLocation = GLES20.glGetAttribLocation(program, "aPos")
        colorLocation = GLES20.glGetAttribLocation(program, "aColor")
        sizeLocation = GLES20.glGetAttribLocation(program, "aSize")
        // Uniform locations for uMvp, uIntensity and uBaseSize, written each frame in onDrawFrame.
        mvpLocation = GLES20.glGetUniformLocation(program, "uMvp")
        intensityLocation = GLES20.glGetUniformLocation(program, "uIntensity")
        baseSizeLocation = GLES20.glGetUniformLocation(program, "uBaseSize")

        // Three buffers are created and sized here with null data and GL_DYNAMIC_DRAW, because
        // onDrawFrame refills them every frame with glBufferSubData.
        GLES20.glGenBuffers(3, vbos, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[0])
        // Positions and colours take 168000 bytes each and sizes 56000; onDrawFrame uploads
        // exactly these amounts.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, PARTICLE_COUNT * 3 * Float.SIZE_BYTES, null, GLES20.GL_DYNAMIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[1])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, PARTICLE_COUNT * 3 * Float.SIZE_BYTES, null, GLES20.GL_DYNAMIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos[2])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, PARTICLE_COUNT * Float.SIZE_BYTES, null, GLES20.GL_DYNAMIC_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)

        // Starts every particle in the same place as its target, so the first frames show no jump
        // before updateParticles takes over.
        for (i in 0 until PARTICLE_COUNT) {
            val i3 = i * 3
            // hashSigned gives [-1, 1], so the starting cloud fills a cube of ±3 units around the
            // origin.
            val px = hashSigned(i, 11) * 3f
            val py = hashSigned(i, 19) * 3f
            val pz = hashSigned(i, 23) * 3f
            particles.positions[i3] = px
            particles.positions[i3 + 1] = py
            particles.positions[i3 + 2] = pz
            particles.targetPositions[i3] = px
            particles.targetPositions[i3 + 1] = py
            particles.targetPositions[i3 + 2] = pz
            // Colours start black and sizes at 0.05, so the cloud is barely visible until a
            // technique sets real targets.
            particles.colors[i3] = 0f
            particles.colors[i3 + 1] = 0f
            particles.colors[i3 + 2] = 0f
            particles.targetColors[i3] = 0f
            particles.targetColors[i3 + 1] = 0f
            particles.targetColors[i3 + 2] = 0f
            particles.sizes[i] = 0.05f
            particles.targetSizes[i] = 0.05f
        }
        // Starting the clock here makes the first frame's dt measure the time since surface
        // creation rather than being zero.
        lastFrameTime = SystemClock.elapsedRealtime()
    }

    /**
     * Resets all technique state at once, current values as well as targets, so the scene jumps to
     * rest instead of easing. It assigns technique directly without setTechnique, so no DISMANTLE
     * transition starts.
     */
    override fun onNoHands() {
        technique = DomainExpansionRenderer.Technique.NEUTRAL
        targetIntensity = 1f
        intensity = 1f
        targetTurbulence = 0f
        turbulence = 0f
        shiftX = 0f
        shiftXTarget = 0f
        shiftY = 0f
        shiftYTarget = 0f
        shiftZ = 0f
        shiftZTarget = 0f
        transitioning = false
        transitionProgress = 1f
    }

    /**
     * Callbacks ending in "= Unit" ignore their event; only the hand-shape, finger-count, landmark
     * and validation callbacks below change state.
     */
    override fun onFarAwayClosedHand(value: Float) = Unit
    override fun onCloserClosedHand(value: Float) = Unit
    override fun onPickImage() = Unit
    override fun onIndexAndMiddleFingersCross() = Unit
    override fun onUnPickImage() = Unit
    override fun onHand2Opened(value: Float) = Unit
    override fun onHand2Closed(value: Float) = Unit

    /**
     * A closed hand selects SHRINE; setTechnique also returns early when nothing changes.
     */
    override fun onHandClosed(value: Float) {
        if (technique != DomainExpansionRenderer.Technique.SHRINE) setTechnique(DomainExpansionRenderer.Technique.SHRINE)
    }

    /**
     * An open hand selects VOID.
     */
    override fun onHandOpened(value: Float) {
        if (technique != DomainExpansionRenderer.Technique.VOID) setTechnique(DomainExpansionRenderer.Technique.VOID)
    }

    override fun onHandVisibilityChanged(tracking: Boolean) = Unit

    override fun onRotateLeft(value: Float) = Unit
    override fun onRotateRight(value: Float) = Unit
    override fun onSwipeLeft(value: Float) = Unit
    override fun onSwipeRight(value: Float) = Unit

    /**
     * One raised finger selects SPIRAL.
     */
    override fun onOneFinger() {
        if (technique != DomainExpansionRenderer.Technique.SPIRAL) setTechnique(DomainExpansionRenderer.Technique.SPIRAL)
    }

    override fun onHandCircle() = Unit

    /**
     * Two raised fingers select DISMANTLE, which also starts its slower transition in
     * setTechnique.
     */
    override fun onTwoFingers() {
        if (technique != DomainExpansionRenderer.Technique.DISMANTLE) setTechnique(DomainExpansionRenderer.Technique.DISMANTLE)
    }

    override fun onThreeFingers() = Unit

    override fun onGestureReset() = Unit

    /**
     * A hand counts as detected only if the first entry is itself a list of at least 21 landmarks;
     * an entry that is not a List fails the cast with an exception.
     */
    override fun onHandLandmarks(landmarks: List<*>) {
        if (landmarks.isNotEmpty() && (landmarks[0] as List<*>).size >= 21) {
            handDetected = true
            return
        }
        // An empty or short landmark list clears detection and goes back to NEUTRAL at once.
        handDetected = false
        setTechnique(DomainExpansionRenderer.Technique.NEUTRAL)
    }

    /**
     * Any count above zero marks a hand as present; zero forces NEUTRAL without waiting for the
     * next frame.
     */
    override fun onHandCountChanged(count: Int) {
        handDetected = count > 0
        if (!handDetected) {
            setTechnique(DomainExpansionRenderer.Technique.NEUTRAL)
        }
    }

    override fun onHandedness(handednesses: List<*>) = Unit

    override fun onPanMoved(dx: Float, dy: Float) = Unit

    /**
     * These three callbacks pass their lists to ListValidators and change no renderer state.
     */
    override fun onHandWorldLandmarks(scores: List<*>) {
        ListValidators.checkScores(scores)
    }

    override fun onFaces(palmPoints: List<*>) {
        ListValidators.checkPalmPoints(palmPoints)
    }

    override fun onPoseLandmarks(box: List<*>) {
        ListValidators.checkHandBox(box)
    }

    /**
     * Switches the technique and sets its eased targets; the current values are left alone, so
     * onDrawFrame moves them toward the new targets. Calling it with the current technique does
     * nothing.
     */
    fun setTechnique(next: DomainExpansionRenderer.Technique) {
        if (next == technique) return
        val previous = technique
        technique = next
        // Only a change into DISMANTLE from another technique restarts transitionProgress at 0.
        if (next == DomainExpansionRenderer.Technique.DISMANTLE && previous != DomainExpansionRenderer.Technique.DISMANTLE) {
            transitioning = true
            transitionProgress = 0f
        }
        // VOID keeps whatever shiftXTarget holds, because onDrawFrame overwrites it with its sine
        // every frame; every other technique re-centres the camera in x.
        shiftXTarget = if (next == DomainExpansionRenderer.Technique.VOID) {
            shiftXTarget
        } else {
            0f
        }
        // Only SHRINE lifts the camera and pulls it back by 32 units in both y and z.
        if (next == DomainExpansionRenderer.Technique.SHRINE) {
            shiftYTarget = 32f
            shiftZTarget = 32f
        } else {
            shiftYTarget = 0f
            shiftZTarget = 0f
        }

        // Cases follow the declaration order of Technique.
        when (next.ordinal) {
            // Ordinal 0 is the rest state: intensity 1 and no turbulence, which onDrawFrame decays
            // by 8 % a frame.
            0 -> {
                targetIntensity = 1f
                targetTurbulence = 0f
            }
            1 -> {
                targetIntensity = 4.8f
                targetTurbulence = 0.82f
            }
            // Ordinal 2 has the highest values in this table, intensity 5 and turbulence 1.45;
            // turbulence also scales the camera shake and the jitter in updateParticles.
            2 -> {
                targetIntensity = 5f
                targetTurbulence = 1.45f
            }
            3 -> {
                targetIntensity = 2.35f
                targetTurbulence = 0.82f
            }
            4 -> {
                targetIntensity = 3.9f
                targetTurbulence = 1.35f
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Writes only the target arrays for every particle, using the ordinal of the current
     * technique; onDrawFrame then moves the live arrays toward them. The hash seeds make layouts
     * repeat for the same index, while terms in elapsed animate them.
     */
    fun updateParticles(elapsed: Float) {
        // Palette arrays are read by index 0 to 2 as red, green and blue.
        val warm = ColorPresets.warmColor
        val cool = ColorPresets.coolColor
        val p = particles
        // Cases follow the declaration order of Technique.
        when (technique.ordinal) {
            // Ordinal 0 spreads all particles on a faint Lissajous-like loop: x uses cos(a) and y
            // uses sin(1.13a).
            0 -> {
                for (i in 0 until PARTICLE_COUNT) {
                    val idx = i * 3
                    // Over 14000 indices the angle covers 0.0006 × 13999 ≈ 8.4 rad, and the whole
                    // loop turns at 0.15 rad/s.
                    val a = i * 0.0006f + elapsed * 0.15f
                    val r = MathUtils2.seededRange(i, 31, 2f, 1.2f)
                    p.targetPositions[idx] = cos(a) * r * 0.6f
                    p.targetPositions[idx + 1] = sin(a * 1.13f) * r * 0.6f
                    // Depth is a fixed per-particle hash in ±1.4, so the loop has a small constant
                    // thickness.
                    p.targetPositions[idx + 2] = hashSigned(i, 37) * 1.4f
                    p.targetColors[idx] = 0.02f
                    p.targetColors[idx + 1] = 0.02f
                    p.targetColors[idx + 2] = 0.03f
                    p.targetSizes[i] = 0.05f
                }
            }
            // Ordinal 1 hands the whole layout to fillFormation.
            1 -> {
                fillFormation(elapsed)
            }
            2 -> {
                // Ordinal 2 splits at PARTICLES_LARGE: indices from 6000 up form a jittering
                // sphere, and indices below it form the slash lines.
                for (i in 0 until PARTICLE_COUNT) {
                    val idx = i * 3
                    // 8000 particles here, indexed by local from 0.
                    if (i >= PARTICLES_LARGE) {
                        val local = i - PARTICLES_LARGE
                        // A uniform angle and lat = acos(uniform in [-1, 1]) give directions
                        // spread evenly over a sphere rather than bunched at the poles.
                        val ang = hash(local, 701) * PI.toFloat() * 2f
                        // The clamp keeps acos in its domain should the value stray outside [-1,
                        // 1].
                        val lat = acos(RangeUtils.clamp(hash(local, 703) * 2f - 1f, -1f, 1f))
                        val radius = MathUtils2.seededRange(local, 707, 1.2f, 1f)

                        // Adding the index to a time counter that steps 85 times a second gives
                        // each particle its own jitter, renewed about every 12 ms and scaled by
                        // turbulence.
                        val gx = (elapsed * 85f).toInt() + local
                        val dx = hashSigned(gx, 711) * turbulence * 0.95f
                        val dy = hashSigned(gx, 713) * turbulence * 0.95f
                        val dz = hashSigned(gx, 715) * turbulence * 0.95f
                        // This seed ignores the index, so sx and sy move every particle together,
                        // 28 times a second, by up to 1.6 × turbulence.
                        val sh = (elapsed * 28f).toInt()
                        val sx = hashSigned(sh, 888) * turbulence * 1.6f
                        val sy = hashSigned(sh, 899) * turbulence * 1.6f

                        // Only z is written out here; x and y combine the spherical term, the
                        // per-particle jitter and the shared shake through MathUtils2.productSum.
                        p.targetPositions[idx] = MathUtils2.productSum(sin(lat) * radius, cos(ang), dx, sx)
                        p.targetPositions[idx + 1] = MathUtils2.productSum(sin(lat) * radius, sin(ang), dy, sy)
                        p.targetPositions[idx + 2] = radius * cos(lat) + dz

                        // Only the red channel is set, from a sine of index and time through
                        // CommonHelper.affineScale; green and blue are zero.
                        p.targetColors[idx] = CommonHelper.affineScale(sin(local * 0.05f + 3.8f * elapsed), 0.28f, 0.72f, 1.8f)
                        p.targetColors[idx + 1] = 0f
                        p.targetColors[idx + 2] = 0f
                        p.targetSizes[i] = MathUtils2.seededRange(local, 709, 0.32f, 0.18f)
                    } else {
                        // 20 lines of 300 points; each line flashes on a schedule or at random.
                        val line = i / 300
                        // point indexes within a line of 300; line runs 0 to 19 because
                        // PARTICLES_LARGE is 6000.
                        val point = i % 300
                        // Each line has its own phase offset (up to 3.2 s) and period from
                        // seededRange, so lines flash out of step with each other.
                        val cycle = (elapsed + hash(line, 101) * 3.2f) / MathUtils2.seededRange(line, 103, 0.22f, 0.24f)
                        val cycleIndex = floor(cycle).toInt()
                        val phase = cycle - cycleIndex
                        // line × 10000 + cycleIndex gives each flash of each line its own seed, so
                        // each new cycle picks a new place, angle and point pattern.
                        val seed = line * 10000 + cycleIndex
                        val scheduled = line == cycleIndex % 20 ||
                            line == (cycleIndex + 3) % 20 ||
                            line == (cycleIndex + 6) % 20 ||
                            line == (cycleIndex + 9) % 20 ||
                            line == (cycleIndex + 12) % 20 ||
                            line == (cycleIndex + 15) % 20
                        // Any unscheduled line still flashes in about 14 % of cycles, when the
                        // hash exceeds 0.86.
                        val random = hash(seed, 105) > 0.86f
                        // The last 12 % of every cycle is always dark, which leaves a gap between
                        // two flashes of the same line.
                        val visible = (scheduled || random) && phase < 0.88f

                        // Each flash is centred within ±31.28 in x, ±26.52 in y and ±4.55 in z,
                        // and turned by up to ±1.35 rad.
                        val cx = hashSigned(seed, 107) * 31.28f
                        val cy = hashSigned(seed, 109) * 26.519999f
                        val cz = hashSigned(seed, 113) * 4.5499997f
                        val rot = hashSigned(seed, 127) * 1.35f
                        val cosR = cos(rot)
                        val sinR = sin(rot)
                        val r0 = hash(seed * 11 + point, 137)
                        val r1 = hash(seed * 17 + point, 149)
                        val r2 = hash(seed * 23 + point, 157)
                        // along lies in [-1, 1]; the offset scales it to ±24 and pushes points a
                        // little outward: along 0.5 gives (0.09 + 0.82) × 0.5 × 24 = 10.92.
                        val along = (r0 - 0.5f) * 2f
                        val offset = (abs(along) * 0.18f + 0.82f) * along * 24f
                        // falloff is 1 at the line's centre and 0 at its ends (|offset| 24); the
                        // 1.55 power makes the taper sharper near the tips.
                        val falloff = max(0f, 1f - RangeUtils.clamp(abs(offset) / 24f, 0f, 1f)).pow(1.55f)
                        val width = falloff * 0.4f
                        // In 72 % of points the signed hash is cubed, which packs them near the
                        // centre line; the rest spread evenly across the width.
                        val spread = if (r1 < 0.72f) {
                            val s = hashSigned(seed * 29 + point, 163)
                            s * s * s
                        } else {
                            hashSigned(seed * 31 + point, 167)
                        }
                        val across = spread * width
                        val jitterSeed = seed * 37 + point
                        // Local jitter along the line (±0.88), noise across it (±0.08), and a tail
                        // term that grows toward the ends where falloff is small.
                        val shiftAlong = hashSigned(jitterSeed, 173) * 0.88f
                        val noise = hashSigned(seed * 41 + point, 179) * 0.08f
                        val tail = hashSigned(seed * 43 + point, 181) * (1f - falloff) * 0.12f
                        // lx is the position along the line and ly the position across it in the
                        // line's own frame.
                        val lx = offset + shiftAlong + tail
                        val ly = across + noise
                        // Rotates (lx, ly) by rot and then moves it to (cx, cy), which places the
                        // line anywhere with any tilt in the allowed range.
                        p.targetPositions[idx] = -sinR * ly + (cosR * lx + cx)
                        p.targetPositions[idx + 1] = cosR * ly + (sinR * lx + cy)
                        p.targetPositions[idx + 2] = cz + (r2 - 0.5f) * 0.22f

                        // Hidden points stay in place but turn black and shrink to 0.01 rather
                        // than being skipped.
                        if (!visible) {
                            p.targetColors[idx] = 0f
                            p.targetColors[idx + 1] = 0f
                            p.targetColors[idx + 2] = 0f
                            p.targetSizes[i] = 0.01f
                        } else {
                            // t rescales the visible 88 % of the cycle to [0, 1].
                            val t = RangeUtils.clamp(phase / 0.88f, 0f, 1f)
                            // The flash rises linearly over the first 12 %, holds full strength
                            // until 60 %, then fades linearly to zero; t = 0.8 gives 1 − 0.2/0.4 =
                            // 0.5.
                            val fade = if (t < 0.12f) {
                                t / 0.12f
                            } else if (t > 0.6f) {
                                max(0f, 1f - (t - 0.6f) / 0.4f)
                            } else {
                                1f
                            }
                            // glow is at most 1.4 at the centre of a line, so the slash colour is
                            // brightened most where the line is thickest.
                            val glow = width + 1f
                            val color = ParticlePalette.slashColor
                            p.targetColors[idx] = color[0] * glow * fade
                            p.targetColors[idx + 1] = color[1] * glow * fade
                            p.targetColors[idx + 2] = color[2] * glow * fade
                            // Sizes range from 0.24 at the tips to 0.70 plus up to 0.05 of hash at
                            // the centre, all scaled by fade.
                            p.targetSizes[i] = (hash(jitterSeed, 163) * 0.05f + (falloff * 0.46f + 0.24f)) * fade
                        }
                    }
                }
            }
            3 -> {
                // Ordinal 3 cuts the index range into seven bands: trimmed = 672, slopeStart =
                // 6832, topStart = 12880 and dustStart = 14000, the same as PARTICLE_COUNT.
                val trimmed = (6720 * 0.1f).toInt()
                val slopeStart = 6160 + trimmed
                val topStart = 6720 - trimmed + slopeStart
                val dustStart = topStart + 1120
                for (i in 0 until PARTICLE_COUNT) {
                    val idx = i * 3
                    // Indices 0 to 1959 form a disc at y ≈ −16; sqrt of a uniform radius spreads
                    // the points evenly by area out to 58.
                    if (i < 1960) {
                        val ang = hash(i, 201) * PI.toFloat() * 2f
                        val r = sqrt(hash(i, 203)) * 58f
                        val fi = i.toFloat()
                        // The ripple moves each radius by up to ±0.5, changing with index and
                        // time.
                        val ripple = sin(fi * 0.04f + elapsed * 1.8f) * 0.5f
                        val radius = r + ripple
                        p.targetPositions[idx] = cos(ang) * radius
                        p.targetPositions[idx + 1] = hashSigned(i, 205) * 0.45f + -16f
                        p.targetPositions[idx + 2] = sin(ang) * radius
                        // Brightness swings between 0.65 and 1.0 of the cool colour.
                        val b = (sin(fi * 0.11f + elapsed * 2.6f) * 0.5f + 0.5f) * 0.35f + 0.65f
                        p.targetColors[idx] = cool[0] * b
                        p.targetColors[idx + 1] = cool[1] * b
                        p.targetColors[idx + 2] = cool[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(i, 207, 0.65f, 0.45f)
                    } else if (i < 2800) {
                        val local = i - 1960
                        val z = MathUtils2.seededRange(local, 901, 56f, 10f)
                        val x = hashSigned(local, 907) * 6.2f
                        val y = hashSigned(local, 911) * 0.18f + -16f
                        p.targetPositions[idx] = x
                        p.targetPositions[idx + 1] = y
                        p.targetPositions[idx + 2] = z
                        val b = (sin(local * 0.05f + elapsed * 1.8f) * 0.5f + 0.5f) * 0.18f + 0.74f
                        p.targetColors[idx] = cool[0] * b
                        p.targetColors[idx + 1] = cool[1] * b
                        p.targetColors[idx + 2] = cool[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(local, 919, 0.38f, 0.55f)
                    } else if (i < 6160) {
                        val local = i - 2800
                        val side = local % 4
                        val heightMix = hash(local, 211)
                        // Each tier fills a height band: tier 0 spans −15 to −6, tier 1 −6 to 2,
                        // tier 2 2 to 9 and tier 3 9 to 15.
                        val size = when (side) { 0 -> 18f; 1 -> 13f; 2 -> 9f; else -> 6f }
                        val bottom = when (side) { 0 -> -15f; 1 -> -6f; 2 -> 2f; else -> 9f }
                        val top = when (side) { 0 -> -6f; 1 -> 2f; 2 -> 9f; else -> 15f }
                        // heightMix, a hash in [0, 1], picks each point's height between bottom
                        // and top through MathUtils2.smoothTowards.
                        val y = MathUtils2.smoothTowards(top, bottom, heightMix, bottom)
                        // The lane picks one of the four edges of the square; the clamp keeps a
                        // hash of exactly 1 (×4 = 4) in lane 3.
                        val lane = RangeUtils.clampInt((hash(local, 223) * 4f).toInt(), 0, 3)
                        val along = hashSigned(local, 227) * size
                        val x: Float
                        val z: Float
                        // Lanes 0 and 1 are the edges at x = ∓size, and lanes 2 and 3 the edges at
                        // z = ∓size; along places the point on that edge.
                        when (lane) {
                            0 -> { x = -size; z = along }
                            1 -> { x = size; z = along }
                            2 -> { x = along; z = -size }
                            else -> { x = along; z = size }
                        }
                        p.targetPositions[idx] = x
                        p.targetPositions[idx + 1] = y
                        p.targetPositions[idx + 2] = z
                        val b = sin(local * 0.03f + elapsed * 1.6f) * 0.15f + 0.85f
                        p.targetColors[idx] = warm[0] * b
                        p.targetColors[idx + 1] = warm[1] * b
                        p.targetColors[idx + 2] = warm[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(local, 229, 0.7f, 0.8f)
                    } else if (i < slopeStart) {
                        val local = i - 6160
                        val side = local % 4
                        val size = when (side) { 0 -> 24f; 1 -> 18f; 2 -> 13f; else -> 9f }
                        val base = when (side) { 0 -> -5.6000004f; 1 -> 2.2999992f; 2 -> 9.299999f; else -> 15f }
                        val lane = RangeUtils.clampInt((hash(local, 233) * 4f).toInt(), 0, 3)
                        val along = hashSigned(local, 239) * size
                        // The rim bulges up by 2.2 at the middle of an edge and by zero at its
                        // corners.
                        val lift = (1f - abs(along / size)) * 2.2f
                        val x: Float
                        val z: Float
                        when (lane) {
                            0 -> { x = -size; z = along }
                            1 -> { x = size; z = along }
                            2 -> { x = along; z = -size }
                            else -> { x = along; z = size }
                        }
                        p.targetPositions[idx] = x
                        p.targetPositions[idx + 1] = hashSigned(local, 241) * 0.18f + (base + lift)
                        p.targetPositions[idx + 2] = z
                        val b = sin(local * 0.04f + 1.9f * elapsed) * 0.14f + 0.96f
                        val color = ColorPresets.accentColor
                        p.targetColors[idx] = color[0] * b
                        p.targetColors[idx + 1] = color[1] * b
                        p.targetColors[idx + 2] = color[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(local, 251, 0.78f, 1.02f)
                    } else if (i < topStart) {
                        val local = i - slopeStart
                        val fl = local.toFloat()
                        // The divisor is 6719 − 672 = 6047, so t runs from 0 to 1 across this
                        // band.
                        val t = fl / max(1, 6719 - trimmed)
                        // The thresholds 0.46, 0.74 and 0.91 give the larger tiers more points:
                        // about 46 %, 28 %, 17 % and 9 %.
                        val tier = if (t < 0.46f) 0 else if (t < 0.74f) 1 else if (t < 0.91f) 2 else 3
                        val size = when (tier) { 0 -> 24f; 1 -> 18f; 2 -> 13f; else -> 9f }
                        val base = when (tier) { 0 -> -3.6000004f; 1 -> 2.8999996f; 2 -> 9.299999f; else -> 15f }
                        val lane = RangeUtils.clampInt((hash(local, 941) * 4f).toInt(), 0, 3)
                        val spread = hashSigned(local, 947) * size
                        // Raising a uniform value to the power 0.58 pushes blend toward 1, so more
                        // points sit near the inner end.
                        val blend = hash(local, 953).pow(0.58f)
                        val startX: Float
                        val startZ: Float
                        val endX: Float
                        val endZ: Float
                        // Each lane starts on one edge of the square and ends on the centre line
                        // with its spread cut to 22 %.
                        when (lane) {
                            0 -> { startX = -size; startZ = spread; endX = 0f; endZ = 0.22f * spread }
                            1 -> { startX = size; startZ = spread; endX = 0f; endZ = 0.22f * spread }
                            2 -> { startX = spread; startZ = -size; endX = 0.22f * spread; endZ = 0f }
                            else -> { startX = spread; startZ = size; endX = 0.22f * spread; endZ = 0f }
                        }
                        val keep = 1f - blend
                        val x = endX * blend + startX * keep
                        val z = endZ * blend + startZ * keep
                        // rise uses the coordinate that runs from the edge to the centre: 0 at the
                        // edge, 2.8 at the centre, shaped by the 0.82 power.
                        val rise = (1f - RangeUtils.clamp(abs(if (lane != 0 && lane != 1) z / size else x / size), 0f, 1f))
                            .pow(0.82f) * 2.8f
                        p.targetPositions[idx] = x
                        p.targetPositions[idx + 1] = hashSigned(local, 967) * 0.035f + (base + rise)
                        p.targetPositions[idx + 2] = z
                        val b = sin(fl * 0.022f + 1.35f * elapsed) * 0.05f + 0.92f
                        val color = ColorPresets.slopeColor
                        p.targetColors[idx] = color[0] * b
                        p.targetColors[idx + 1] = color[1] * b
                        p.targetColors[idx + 2] = color[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(local, 971, 0.3f, 1.16f)
                    } else if (i < dustStart) {
                        val local = i - topStart
                        val x: Float
                        val y: Float
                        val z: Float
                        // Groups 0 and 1 are vertical strips at x = ∓11 near z 42, group 2 a
                        // horizontal band at y ≈ −0.5 spanning x ±12.5, and group 3 a narrow
                        // column near x 0 and z 6.
                        when (local % 4) {
                            0 -> {
                                x = -11f + hashSigned(local, 257) * 0.7f
                                y = MathUtils2.seededRange(local, 263, 14f, -15f)
                                z = hashSigned(local, 269) * 1.5f + 42f
                            }
                            1 -> {
                                x = hashSigned(local, 271) * 0.7f + 11f
                                y = MathUtils2.seededRange(local, 277, 14f, -15f)
                                z = hashSigned(local, 281) * 1.5f + 42f
                            }
                            2 -> {
                                x = hashSigned(local, 283) * 12.5f
                                y = hashSigned(local, 293) * 0.7f + -0.5f
                                z = hashSigned(local, 307) * 1.5f + 42f
                            }
                            else -> {
                                x = hashSigned(local, 331) * 1.5f
                                y = MathUtils2.seededRange(local, 337, 7f, 15f)
                                z = hashSigned(local, 347) * 1.2f + 6f
                            }
                        }
                        p.targetPositions[idx] = x
                        p.targetPositions[idx + 1] = y
                        p.targetPositions[idx + 2] = z
                        val b = sin(local * 0.06f + elapsed * 2.2f) * 0.14f + 0.92f
                        p.targetColors[idx] = warm[0] * b
                        p.targetColors[idx + 1] = warm[1] * b
                        p.targetColors[idx + 2] = warm[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(local, 349, 0.82f, 0.92f)
                    } else {
                        val local = i - dustStart
                        val ang = hash(local, 353) * PI.toFloat() * 2f
                        val r = MathUtils2.seededRange(local, 359, 36f, 18f)
                        // The 1.8 power keeps most points near y = −15.6, with a few up to 7 units
                        // higher.
                        val y = hash(local, 367).pow(1.8f) * 7f + -15.6f
                        p.targetPositions[idx] = cos(ang) * r
                        p.targetPositions[idx + 1] = y
                        p.targetPositions[idx + 2] = sin(ang) * r
                        // Brightness swings between 0.25 and 0.60 of the dim colour.
                        val b = (sin(local * 0.09f + 1.9f * elapsed) * 0.5f + 0.5f) * 0.35f + 0.25f
                        val color = ColorPresets.dimColor
                        p.targetColors[idx] = color[0] * b
                        p.targetColors[idx + 1] = color[1] * b
                        p.targetColors[idx + 2] = color[2] * b
                        p.targetSizes[i] = MathUtils2.seededRange(local, 373, 0.6f, 0.35f)
                    }
                }
            }
            4 -> {
                // max(1, 4200) is 4200, the number of steps along each arm.
                val armLength = max(1, 4200)
                for (i in 0 until PARTICLE_COUNT) {
                    val idx = i * 3
                    // Core and inner colours are read once per particle; both the core and the
                    // arms use them.
                    val core = SpiralColors.coreColor
                    val inner = SpiralColors.innerColor
                    // Indices below 1400 form a turning ball of radius 3.2 at the centre.
                    if (i < 1400) {
                        // sqrt of a uniform value spreads the radius outward within the 3.2 limit.
                        val r = sqrt(hash(i, 401)) * 3.2f
                        val ang = elapsed * 0.9f + hash(i, 403) * PI.toFloat() * 2f
                        // acos of a uniform value in [-1, 1] spreads latitudes evenly over the
                        // sphere, as in ordinal 2.
                        val lat = acos(RangeUtils.clamp(hash(i, 409) * 2f - 1f, -1f, 1f))
                        // Per-particle jitter (±1.1 × turbulence) and shared shake (±1.8 ×
                        // turbulence) follow the same 85 and 28 steps per second as ordinal 2.
                        val gx = (elapsed * 85f).toInt() + i
                        val dx = hashSigned(gx, 423) * turbulence * 1.1f
                        val dy = hashSigned(gx, 425) * turbulence * 1.1f
                        val dz = hashSigned(gx, 427) * turbulence * 1.1f
                        val sh = (elapsed * 28f).toInt()
                        val sx = hashSigned(sh, 777) * turbulence * 1.8f
                        val sy = hashSigned(sh, 779) * turbulence * 1.8f
                        p.targetPositions[idx] = MathUtils2.productSum(sin(lat) * r, cos(ang), dx, sx)
                        p.targetPositions[idx + 1] = MathUtils2.productSum(sin(lat) * r, sin(ang), dy, sy)
                        p.targetPositions[idx + 2] = ProductMath.mulAdd(r, cos(lat), 0.55f, dz)
                        // edge is 1 at the centre and 0 at radius 3.2; glow = edge^2.6 gives core
                        // colour only close to the middle and inner colour elsewhere.
                        val edge = 1f - RangeUtils.clamp(r / 3.2f, 0f, 1f)
                        val glow = edge.pow(2.6f)
                        val rest = 1f - glow
                        // Each channel mixes core and inner colour by glow and 1 − glow, so the
                        // weights always sum to 1.
                        val red = core[0] * glow + inner[0] * rest
                        val green = core[1] * glow + inner[1] * rest
                        val blue = core[2] * glow + inner[2] * rest
                        val flicker = sin(i * 0.07f + 5.4f * elapsed) * 0.12f + 0.95f
                        p.targetColors[idx] = red * flicker
                        p.targetColors[idx + 1] = green * flicker
                        p.targetColors[idx + 2] = blue * flicker
                        p.targetSizes[i] = MathUtils2.seededRange(i, 421, 0.45f, edge * 0.9f + 1.7f)
                    } else {
                        // Three interleaved spiral arms.
                        val local = i - 1400
                        val arm = local % 3
                        // The other 12600 particles cycle through arms 0, 1 and 2, so each arm
                        // gets 4200 steps.
                        val step = local / 3
                        val fs = step.toFloat()
                        // t = step / 4200 runs from 0 to just under 1 (4199 / 4200).
                        val t = RangeUtils.clamp(fs / armLength, 0f, 1f)
                        val fa = arm.toFloat()
                        val jitter = hashSigned(arm * 97 + step, 431) * 0.12f
                        // The base radius runs from 2.2 to about 42, with a signed hash scatter
                        // that grows from ±0.18 at the inner end to ±0.63 at the tip.
                        val radius = (t * 0.45f + 0.18f) * hashSigned(arm * 101 + step, 433) + (39.8f * t + 2.2f)
                        // Each arm winds two full turns (t × 4π), the arms start 2π/3 apart, and
                        // the whole spiral turns at −1.6 rad/s, plus up to ±0.12 rad of jitter.
                        val angle = t * 2f * PI.toFloat() * 2f + 6.2831855f / 3 * fa - elapsed * 1.6f + jitter
                        p.targetPositions[idx] = cos(angle) * radius
                        p.targetPositions[idx + 1] = radius * sin(angle)
                        // Thickness in z grows from ±3.04 at the inner end to ±15.2 at the tip.
                        p.targetPositions[idx + 2] = (t * 0.8f + 0.2f) * 15.2f * hashSigned(arm * 131 + step, 439)
                        val rest = 1f - t
                        // The inner and outer weights need not sum to 1: at t = 0.5 they are about
                        // 0.555 and 0.483, which brightens the colour a little at mid-arm.
                        val innerWeight = rest.pow(0.85f)
                        val outerWeight = t.pow(1.05f)
                        val outer = SpiralColors.outerColor
                        val armRed = outer[0] * outerWeight + inner[0] * innerWeight
                        val armGreen = outer[1] * outerWeight + inner[1] * innerWeight
                        val armBlue = outer[2] * outerWeight + inner[2] * innerWeight
                        // A core tint of at most 12 % appears only close to the centre; rest^4.5
                        // is about 0.044 at t = 0.5.
                        val coreWeight = rest.pow(4.5f) * 0.12f
                        val keep = 1f - coreWeight
                        val red = core[0] * coreWeight + armRed * keep
                        val green = core[1] * coreWeight + armGreen * keep
                        val blue = core[2] * coreWeight + armBlue * keep
                        val pulse = sin(MathUtils2.productSum(fs, 0.05f, 4.7f * elapsed, fa)) * 0.18f + 0.8f
                        p.targetColors[idx] = red * pulse
                        p.targetColors[idx + 1] = green * pulse
                        p.targetColors[idx + 2] = blue * pulse
                        // Sizes fall from about 1.40 to 1.56 at the inner end to about 0.85 to
                        // 1.01 at the tip.
                        p.targetSizes[i] = hash(arm * 53 + step, 443) * 0.16f + (rest * 0.55f + 0.85f)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Writes the ordinal 1 targets in three bands: a ring (0 to 2799), 24 inward spiral lanes
     * (2800 to 4479) and a filled disc (4480 to 13999). The colours come from FormationColors and
     * only the target arrays change.
     */
    fun fillFormation(elapsed: Float) {
        for (i in 0 until PARTICLE_COUNT) {
            val idx = i * 3
            val p = particles
            // The ring uses 2800 points at a radius of about 16.5, with ±0.324 of hash noise and a
            // ±0.16 breathing wave.
            if (i < 2800) {
                val fi = i.toFloat()
                // Dividing by 2799 puts index 0 at angle 0 and index 2799 at 2π, so those two
                // points land in the same place.
                val a = fi / max(1, 2799) * PI.toFloat() * 2f
                val r = hashSigned(i, 3) * 0.72f * 0.45f + 16.5f + sin(0.03f * fi + 2.1f * elapsed) * 0.16f
                val height = hashSigned(i, 7) * 1f * 0.35f + 0.85f
                p.targetPositions[idx] = cos(a) * r
                p.targetPositions[idx + 1] = sin(a) * r
                // Depth sits at 0.85 ± 0.35 by hash, plus a ±0.08 wave in time.
                p.targetPositions[idx + 2] = sin(0.02f * fi + 2.8f * elapsed) * 0.08f + height
                val spark = sin(fi * 0.15f + 8f * elapsed) * 0.08f + 0.92f
                val ring = FormationColors.ringColor
                p.targetColors[idx] = ring[0] * spark
                p.targetColors[idx + 1] = ring[1] * spark
                p.targetColors[idx + 2] = ring[2] * spark
                p.targetSizes[i] = MathUtils2.seededRange(i, 13, 1.4f, 1.6f)
            } else {
                val main = FormationColors.mainColor
                val secondary = FormationColors.secondaryColor
                // Indices 2800 to 4479 (1680 points) are spread over 24 lanes by local % 24, which
                // sets each lane's angle.
                if (i < 4480) {
                    val local = i - 2800
                    val lane = local % 24 / 24f * PI.toFloat() * 2f
                    // The phase advances 0.24 per second and wraps with % 1, so each point loops
                    // about every 4.17 s from its own starting hash.
                    val spiralPhase = (hash(local, 31) + 0.24f * elapsed) % 1f
                    // The radius comes from ProductMath.mulAdd of the phase with −34.1 and 52, so
                    // it shifts as each point moves through its loop.
                    val radius = ProductMath.mulAdd(spiralPhase, spiralPhase, -34.1f, 52f)
                    // swirl is a sideways swing of up to ±0.75 that varies with time and phase.
                    val swirl = sin(elapsed * 2f + PI.toFloat() * spiralPhase * 5f) * 0.75f
                    // Rotates (radius, swirl) by the lane angle, so each lane runs along its own
                    // direction with the swirl across it.
                    val x = cos(lane) * radius - sin(lane) * swirl
                    val y = cos(lane) * swirl + sin(lane) * radius
                    val depth = hashSigned(local, 41) * 4.5f
                    val fade = 1f - spiralPhase
                    p.targetPositions[idx] = x
                    p.targetPositions[idx + 1] = y
                    // Depth spread shrinks to nothing as fade drops to 0, about a base of 14.5.
                    p.targetPositions[idx + 2] = depth * fade + 14.5f
                    val shade = 0.45f * fade + 0.55f
                    // local % 10 below 3 gives 3 in every 10 points the secondary colour.
                    val color = if (local % 10 < 3) secondary else main
                    p.targetColors[idx] = color[0] * shade
                    p.targetColors[idx + 1] = color[1] * shade
                    p.targetColors[idx + 2] = color[2] * shade
                    p.targetSizes[i] = fade * 0.92f + 0.68f
                } else {
                    // Indices 4480 to 13999 (9520 points) form a disc from spherical directions
                    // with radius up to 52.
                    val local = i - 4480
                    val theta = hash(local, 43) * PI.toFloat() * 2f
                    val phi = acos(RangeUtils.clamp(hash(local, 47) * 2f - 1f, -1f, 1f))
                    // sqrt of a uniform value biases radii outward compared with a linear spread.
                    val radius = sqrt(hash(local, 53)) * 52f
                    val x = sin(phi) * radius * cos(theta)
                    val y = sin(phi) * radius * sin(theta)
                    // z does not come from the spherical formula: it is a seededRange value based
                    // on |radius·cos(phi)| and 10.5, which keeps the disc in front of the ring's z
                    // range.
                    val z = MathUtils2.seededRange(local, 57, 4.5f, abs(radius * cos(phi)) * 0.45f + 10.5f)
                    p.targetPositions[idx] = x
                    p.targetPositions[idx + 1] = y
                    p.targetPositions[idx + 2] = z
                    // Brightness varies between 0.7 and 1.0 of the chosen colour.
                    val flash = (sin(local * 0.18f + 5.2f * elapsed) * 0.5f + 0.5f) * 0.3f + 0.7f
                    val color = if (local % 10 < 3) secondary else main
                    p.targetColors[idx] = color[0] * flash
                    p.targetColors[idx + 1] = color[1] * flash
                    p.targetColors[idx + 2] = color[2] * flash
                    p.targetSizes[i] = MathUtils2.seededRange(local, 59, 0.72f, 0.22f)
                }
            }
        }
    }

    companion object {
        /**
         * Sets the loop counts and the GPU buffer sizes; onSurfaceCreated and onDrawFrame both use
         * it, and the band limits in updateParticles assume 14000.
         */
        private const val PARTICLE_COUNT = 14000
        /**
         * Splits ordinal 2 into slash lines below this index and sphere points above it, and sets
         * where DISMANTLE copies targets instead of easing them.
         */
        private const val PARTICLES_LARGE = 6000

        /**
         * Deterministic integer hash: the same (x, y) always gives the same value, so layouts stay
         * fixed until a seed includes time. Int multiplication wraps on overflow, which is part of
         * the mixing.
         */
        private fun hash(x: Int, y: Int): Float {
            // Each input is scaled by its own large odd constant before the two are added, so
            // swapping x and y gives a different result.
            val h = (x * 374761393) + ((y * 668265263))
            var mix = h.toInt()
            mix = (mix xor (mix shr 13)) * 1274126177
            mix = mix xor (mix shr 16)
            // Masking with 0x7fffffff keeps the value non-negative, so the result lies in [0, 1].
            return ((mix and 0x7fffffff).toFloat() / Int.MAX_VALUE.toFloat())
        }

        /**
         * Maps hash onto [-1, 1]: 0 becomes −1, 0.5 becomes 0, and 1 becomes 1.
         */
        private fun hashSigned(x: Int, y: Int): Float = hash(x, y) * 2f - 1f

        /**
         * Checks the compile status of the shader from BufferUtils.compileShader; on failure it
         * deletes the shader and throws with the info log, so onSurfaceCreated never links a
         * broken shader.
         */
        private fun compileShader(type: Int, source: String): Int {
            val shader = BufferUtils.compileShader(type, source)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val info = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("Shader compile failed: $info")
            }
            return shader
        }
    }
}
