/*
 * Draws one of three animated point-cloud scenes with OpenGL ES 2.0 and picks the scene from
 * hand-gesture callbacks. onSurfaceCreated must run before any frame: it links the shader
 * programs, loads three JSON point assets into float buffers and fills procedural clouds from
 * fixed-seed generators. onSurfaceChanged sets a perspective projection and a camera at z=500
 * looking at the origin. onDrawFrame then animates whichever battleMode is active. Gesture
 * callbacks write battleMode and the landmark callback writes handScale; both are @Volatile so the
 * draw loop sees writes made on other threads. modeAlpha eases toward 1 while a mode is shown and
 * toward 0 when hidden.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import app.core.GlRendererCallbacks
import app.core.ObjectFactory
import app.core.RandomFactory
import app.core.ShaderUtils
import com.milevel.vippro.NativeLib
import com.example.baseproject.presentation.template_record.rederer.no_image.DomainExpansionRenderer.BattleMode
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * GL renderer driven by gesture events: each callback changes only a few fields, and every frame
 * reads them to choose and animate one point cloud.
 */
class DomainExpansionRenderer(private val context: Context) : GlRendererCallbacks {
    /**
     * Reset in onSurfaceCreated, so the first frame's delta covers only the time since setup.
     */
    private var lastFrameTime = 0L
    /**
     * Animation clock in seconds. It advances by at most 50 ms per frame and onNoHands resets it
     * to zero.
     */
    private var elapsedTime = 0f

    override fun onPickImage() {
    }


    /**
     * Counts consecutive SUKUNA frames. At 48 it sets sukunaHoldDone, and any other mode resets
     * both fields.
     */
    private var sukunaFrameCount = 0
    private var sukunaHoldDone = false
    private var sukunaPulseTime = 0L
    /**
     * elapsedRealtime millisecond stamp at which EMBODY began; 0 means unset. The corner fly-in is
     * timed from it.
     */
    private var embodyStartTime = 0L
    /**
     * Smoothed opacity between 0 and 1, multiplied into every draw's uAlpha.
     */
    private var modeAlpha = 0f
    /**
     * When true, onDrawFrame skips its clear and draws over whatever is already in the colour
     * buffer.
     */
    private var keepBackground = false

    @Volatile
    private var battleMode: BattleMode = BattleMode.HIDDEN

    /**
     * Distance from wrist to middle knuckle in normalized image units, clamped to 0.04..0.35. The
     * default of 0.12 yields a SUKUNA point size of exactly 6.
     */
    @Volatile
    private var handScale = 0.12f

    private var particleProgram = 0
    private var quadProgram = 0
    private var particlePositionLoc = 0
    private var particleColorLoc = 0
    private var particleMvpLoc = 0
    private var particlePointSizeLoc = 0
    private var particleAlphaLoc = 0

    /**
     * Point counts from the loaders. Zero means the asset failed or was empty, and its draw call
     * is skipped.
     */
    private var sukunaVertexCount = 0
    private var vutruVertexCount = 0
    private var embodyVertexCount = 0

    /**
     * Projection and view are set once per surface size. Model and mvp are rebuilt for every draw
     * call.
     */
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    // Pre-allocated buffers, replaced once the JSON assets are loaded
    private var sukunaPositions: FloatBuffer = ObjectFactory.allocateFloatBuffer(3)
    private var sukunaColors: FloatBuffer = ObjectFactory.allocateFloatBuffer(3)
    private var vutruPositions: FloatBuffer = ObjectFactory.allocateFloatBuffer(3)
    private var vutruColors: FloatBuffer = ObjectFactory.allocateFloatBuffer(3)

    /**
     * 3200 xyz points forming the spinning ring drawn in VUTRU mode, with a matching colour buffer
     * below.
     */
    private val particlePositions: FloatBuffer =
        ObjectFactory.allocateFloatBuffer(3200 * 3)
    private val particleColors: FloatBuffer =
        ObjectFactory.allocateFloatBuffer(3200 * 3)
    /**
     * CPU copy of the embody positions, so each quarter can be copied into embodyScratch and drawn
     * with its own offset.
     */
    private var embodyVertices = FloatArray(0)
    private var embodyColors: FloatBuffer =
        ObjectFactory.allocateFloatBuffer(3) // replaced after load
    private var embodyScratch: FloatBuffer = ObjectFactory.allocateFloatBuffer(3)
    /**
     * 1000 grey background points drawn first in EMBODY mode.
     */
    private val orbPositions: FloatBuffer =
        ObjectFactory.allocateFloatBuffer(1000 * 3)
    private val orbColors: FloatBuffer =
        ObjectFactory.allocateFloatBuffer(1000 * 3)
    /**
     * Four 2D corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * with UVs in the same order.
     */
    private val quadUvs: FloatBuffer = ObjectFactory.allocateFloatBuffer(8)
    private val quadPositions: FloatBuffer = ObjectFactory.allocateFloatBuffer(8)

    /**
     * Runs on each new GL surface. It sets blending, builds both programs, loads the assets and
     * fills the procedural buffers. A link or compile failure throws out of this method, but each
     * asset loader has its own catch, so a bad JSON only zeroes that asset's count.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // With depth testing off, points are blended in draw order rather than sorted by depth.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)


        particleProgram = linkProgram(
            NativeLib.getVertexShaderSource(NativeLib.DOMAIN_BATTLE_PARTICLE),
            NativeLib.getFragmentShaderSource(NativeLib.DOMAIN_BATTLE_PARTICLE)
        )
        particlePositionLoc = GLES20.glGetAttribLocation(particleProgram, "aPos")
        particleColorLoc = GLES20.glGetAttribLocation(particleProgram, "aColor")
        particleMvpLoc = GLES20.glGetUniformLocation(particleProgram, "uMvp")
        particlePointSizeLoc = GLES20.glGetUniformLocation(particleProgram, "uPointSize")
        particleAlphaLoc = GLES20.glGetUniformLocation(particleProgram, "uAlpha")


        quadProgram = linkProgram(
            NativeLib.getVertexShaderSource(NativeLib.DOMAIN_BATTLE_QUAD),
            NativeLib.getFragmentShaderSource(NativeLib.DOMAIN_BATTLE_QUAD)
        )
        GLES20.glGetAttribLocation(quadProgram, "aPos")
        GLES20.glGetAttribLocation(quadProgram, "aUv")
        GLES20.glGetUniformLocation(quadProgram, "uMvp")
        GLES20.glGetUniformLocation(quadProgram, "uAlpha")
        GLES20.glGetUniformLocation(quadProgram, "uTime")
        GLES20.glGetUniformLocation(quadProgram, "uVariant")

        // Each load runs separately, so one missing or malformed asset does not stop the other two
        // from loading.
        try {
            loadSukuna()
        } catch (e: Exception) {
            Log.e("DomainExpansionBattle", "Sukuna JSON", e)
            sukunaVertexCount = 0
        }
        try {
            loadVutru()
        } catch (e: Exception) {
            Log.e("DomainExpansionBattle", "Vutru JSON", e)
            vutruVertexCount = 0
        }
        try {
            loadEmbody()
        } catch (e: Exception) {
            Log.e("DomainExpansionBattle", "Embody JSON", e)
            embodyVertexCount = 0
        }

        // Seed 99 makes the ring identical on every surface creation. The radius is 15 +
        // 95·sign(s)·|s|^0.3. For example, s=0.5 gives about 15+77=92, and s=-0.5 gives about -62,
        // a negative radius that places the point on the opposite side. Radii therefore span
        // -80..110, bunched toward the ends, with z jitter of ±2.
        val pRng = RandomFactory.create(99)
        for (i in 0 until 3200) {
            val a = pRng.nextFloat() * (Math.PI.toFloat() * 2f)
            val s = pRng.nextFloat() * 2f - 1f
            val curved = 15f + 95f * kotlin.math.sign(s) * abs(s).pow(0.3f)
            particlePositions.put(cos(a) * curved)
            particlePositions.put(sin(a) * curved)
            particlePositions.put(pRng.nextFloat() * 4f - 2f)

            // Brightness v is 0.8..1, scaled by (0.8, 0.9, 1) for a slightly blue white.
            val v = 0.8f + pRng.nextFloat() * 0.2f
            particleColors.put(0.8f * v)
            particleColors.put(0.9f * v)
            particleColors.put(1f * v)
        }
        // Rewinds after the puts; GL reads a client buffer from its current position, and the end
        // position would give it no data.
        particlePositions.position(0)
        particleColors.position(0)

        // Background points drawn behind the embody figures
        val embodyRng = RandomFactory.create(321)
        // x spans ±2000, y spans ±3000 and z spans -1000..100, all behind or around the origin.
        // Each point is a grey of brightness 0.3..1.
        for (i in 0 until 1000) {
            orbPositions.put((embodyRng.nextFloat() * 2f - 1f) * 2000f)
            orbPositions.put((embodyRng.nextFloat() * 2f - 1f) * 3000f)
            orbPositions.put(embodyRng.nextFloat() * 1100f - 1000f)
            val b = 0.3f + embodyRng.nextFloat() * 0.7f
            orbColors.put(b)
            orbColors.put(b)
            orbColors.put(b)
        }
        orbPositions.position(0)
        orbColors.position(0)

        quadPositions.put(-0.65f).put(-0.9f).put(0.65f).put(-0.9f)
        quadPositions.put(-0.65f).put(0.9f).put(0.65f).put(0.9f)
        quadPositions.position(0)
        quadUvs.put(0f).put(0f).put(1f).put(0f).put(0f).put(1f).put(1f).put(1f)
        quadUvs.position(0)

        lastFrameTime = SystemClock.elapsedRealtime()
    }

    /**
     * height is floored at 1 so a zero-height surface cannot divide by zero. A 75° vertical field
     * of view with a far plane of 5000 keeps the orbs at z=-1000 (1500 from the camera) visible.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.coerceAtLeast(1)
        Matrix.perspectiveM(projectionMatrix, 0, 75f, ratio, 0.1f, 5000f)
        Matrix.setLookAtM(
            viewMatrix,
            0,
            0f,
            0f,
            500f,
            0f,
            0f,
            0f,
            0f,
            1f,
            0f
        )
    }

    /**
     * Advances the clock, clears unless keepBackground is set and eases modeAlpha. It returns
     * early once hidden and faded, then draws the active mode with the particle program. Every
     * mode re-binds its own buffers and uniforms, and both attribute arrays are disabled at the
     * end.
     */
    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.elapsedRealtime()
        val dt = if (lastFrameTime == 0L) 0f else (now - lastFrameTime) / 1000f
        lastFrameTime = now
        // Clamping dt means a 2-second stall adds only 0.05 s, so animations do not jump after a
        // pause.
        elapsedTime += min(dt, 0.050f)

        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        if (!keepBackground) {
            // The clear uses opaque black here, unlike the transparent clear colour set at surface
            // creation.
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }

        val targetAlpha = if (battleMode != BattleMode.HIDDEN) 1f else 0f
        // Each frame closes 12% of the remaining gap. Going from 0 toward 1 gives 0.12, 0.226 and
        // so on; 0.88^n falls below 0.02 after about 31 frames in either direction.
        modeAlpha += (targetAlpha - modeAlpha) * 0.12f
        // The early return needs both a faded alpha and HIDDEN. While alpha is still above 0.02,
        // the HIDDEN branch below draws nothing anyway.
        if (modeAlpha < 0.02f && battleMode == BattleMode.HIDDEN) {
            GLES20.glDisableVertexAttribArray(particlePositionLoc)
            GLES20.glDisableVertexAttribArray(particleColorLoc)
            return
        }

        if (battleMode == BattleMode.SUKUNA) {
            sukunaFrameCount++
            if (sukunaFrameCount >= 48) sukunaHoldDone = true
        } else {
            sukunaFrameCount = 0
            sukunaHoldDone = false
        }
        // Once the hold is done, the pulse stamp is refreshed whenever more than 100 ms have
        // passed.
        if (sukunaHoldDone && now - sukunaPulseTime > 100L) sukunaPulseTime = now

        GLES20.glUseProgram(particleProgram)

        when (battleMode) {
            BattleMode.HIDDEN -> {}

            BattleMode.SUKUNA -> {
                // Shakes ±2 units on x and y at 30 rad/s. The cloud is turned 15° about y and
                // shrunk to 0.42.
                val wobble = sin(elapsedTime * 30f) * 2f
                Matrix.setIdentityM(modelMatrix, 0)
                Matrix.translateM(modelMatrix, 0, wobble, wobble, 0f)
                Matrix.rotateM(modelMatrix, 0, 15f, 0f, 1f, 0f)
                Matrix.scaleM(modelMatrix, 0, 0.42f, 0.42f, 0.42f)
                // view·model first, then projection·(view·model), giving P·V·M.
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                // copyOf is needed because Matrix.multiplyMM gives undefined results when the
                // output array overlaps an input.
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
                // Point size follows hand size. handScale 0.24 gives 12, the minimum 0.04 gives
                // the floor of 2, and the maximum 0.35 gives 17.5.
                val ps = (handScale / 0.12f * 6f).coerceIn(2f, 28f)

                GLES20.glUniformMatrix4fv(particleMvpLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniform1f(particlePointSizeLoc, ps)
                GLES20.glUniform1f(particleAlphaLoc, modeAlpha)

                sukunaPositions.position(0)
                sukunaColors.position(0)
                GLES20.glEnableVertexAttribArray(particlePositionLoc)
                GLES20.glVertexAttribPointer(
                    particlePositionLoc,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    sukunaPositions
                )
                GLES20.glEnableVertexAttribArray(particleColorLoc)
                GLES20.glVertexAttribPointer(
                    particleColorLoc,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    sukunaColors
                )
                if (sukunaVertexCount > 0) {
                    GLES20.glDrawArrays(GLES20.GL_POINTS, 0, sukunaVertexCount)
                }
            }

            BattleMode.VUTRU -> {
                // tRange is 2160 and tBase is -1580, so each layer cycles z through -1580..580 at
                // 420 units/s, about 5.1 s per loop.
                val tRange = 3f * 720f
                val tBase = 580f - tRange

                // three layers scrolling along z
                for (layer in 0 until 3) {
                    // Layers sit 720 apart in the cycle. At elapsedTime=1, layer 0 is at z=-1160
                    // and layer 2 at z=280. Above z=500 a layer is behind the camera.
                    val tOffset = (elapsedTime * 420f + layer * 720f) % tRange
                    val curZ = tBase + tOffset
                    var layerAlpha = modeAlpha
                    // fade in over the first 280 units of the range
                    if (curZ < tBase + 280f) {
                        // Linear fade over z -1580..-1300. For example, curZ=-1440 gives a ratio
                        // of 0.5, halving the layer's alpha.
                        val fadeRatio = (curZ - tBase) / 280f
                        layerAlpha *= max(0f, fadeRatio)
                    }

                    Matrix.setIdentityM(modelMatrix, 0)
                    Matrix.translateM(modelMatrix, 0, 0f, 0f, curZ)
                    // Each layer spins at -28°/s about the view axis and is scaled by 1.21.
                    Matrix.rotateM(modelMatrix, 0, -elapsedTime * 28f, 0f, 0f, 1f)
                    Matrix.scaleM(modelMatrix, 0, 1.21f, 1.21f, 1.21f)
                    Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

                    GLES20.glUniformMatrix4fv(particleMvpLoc, 1, false, mvpMatrix, 0)
                    GLES20.glUniform1f(particlePointSizeLoc, 6f)
                    GLES20.glUniform1f(particleAlphaLoc, layerAlpha)

                    vutruPositions.position(0)
                    vutruColors.position(0)
                    GLES20.glEnableVertexAttribArray(particlePositionLoc)
                    GLES20.glVertexAttribPointer(
                        particlePositionLoc,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        vutruPositions
                    )
                    GLES20.glEnableVertexAttribArray(particleColorLoc)
                    GLES20.glVertexAttribPointer(
                        particleColorLoc,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        vutruColors
                    )
                    if (vutruVertexCount > 0) {
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vutruVertexCount)
                    }
                }

                // The procedural ring sits at z=120 in front of the layers. It shakes ±3 units,
                // spins at 86°/s and is scaled by 0.55.
                val wobble = sin(elapsedTime * 30f) * 3f
                Matrix.setIdentityM(modelMatrix, 0)
                Matrix.translateM(modelMatrix, 0, wobble, wobble, 120f)
                Matrix.rotateM(modelMatrix, 0, elapsedTime * 86f, 0f, 0f, 1f)
                Matrix.scaleM(modelMatrix, 0, 0.55f, 0.55f, 0.55f)
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

                GLES20.glUniformMatrix4fv(particleMvpLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniform1f(particlePointSizeLoc, 4f)
                GLES20.glUniform1f(particleAlphaLoc, modeAlpha)
                particlePositions.position(0)
                particleColors.position(0)
                GLES20.glEnableVertexAttribArray(particlePositionLoc)
                GLES20.glEnableVertexAttribArray(particleColorLoc)
                GLES20.glVertexAttribPointer(
                    particlePositionLoc,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    particlePositions
                )
                GLES20.glVertexAttribPointer(
                    particleColorLoc,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    particleColors
                )
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 3200)
            }

            BattleMode.EMBODY -> {
                // Covers a zero stamp, for example after onNoHands cleared it. t is then the
                // seconds since EMBODY began.
                if (embodyStartTime == 0L) embodyStartTime = now
                val t = (now - embodyStartTime).coerceAtLeast(0L) / 1000f

                // The orbs use an identity model, so their generated coordinates are world
                // coordinates.
                Matrix.setIdentityM(modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

                GLES20.glUniformMatrix4fv(particleMvpLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniform1f(particlePointSizeLoc, 10.5f)
                GLES20.glUniform1f(particleAlphaLoc, modeAlpha * 0.95f)
                orbPositions.position(0)
                orbColors.position(0)
                GLES20.glEnableVertexAttribArray(particlePositionLoc)
                GLES20.glVertexAttribPointer(
                    particlePositionLoc,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    orbPositions
                )
                GLES20.glEnableVertexAttribArray(particleColorLoc)
                GLES20.glVertexAttribPointer(
                    particleColorLoc,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    orbColors
                )
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1000)


                // The embody cloud is split into four equal quarters, and the last quarter takes
                // the remainder. For example, 1003 points gives 250, 250, 250 and 253. Each
                // quarter flies from one corner at (±1200, ±1200) to the centre.
                if (embodyVertexCount > 0) {
                    val bodyBob = sin(elapsedTime * 20f) * 1.5f
                    val variantVerts = embodyVertexCount / 4
                    val corners = arrayOf(
                        floatArrayOf(-1200f, 1200f, 0f),
                        floatArrayOf(1200f, 1200f, 0f),
                        floatArrayOf(-1200f, -1200f, 0f),
                        floatArrayOf(1200f, -1200f, 0f)
                    )
                    for (v in 0 until 4) {
                        // Starts are staggered by 0.12 s and every quarter finishes at t=1.2 s.
                        // Quarter 3 therefore starts at 0.36 s and moves for 0.84 s.
                        val tStart = v * 0.12f
                        val frac = if (1.2f - tStart > 0f)
                            ((t - tStart) / (1.2f - tStart)).coerceIn(0f, 1f)
                        else if (t - tStart >= 0f) 1f else 0f
                        // Cubic ease-out. At frac=0.5, out is 0.875, so the quarter sits at 12.5%
                        // of its corner offset, for example (-150, 150).
                        val out = 1f - (1f - frac).pow(3f)
                        val inv = 1f - out

                        val cx = corners[v][0] * inv
                        val cy = corners[v][1] * inv
                        val cz = corners[v][2] * inv

                        Matrix.setIdentityM(modelMatrix, 0)
                        Matrix.translateM(modelMatrix, 0, cx + bodyBob, cy + bodyBob, cz)
                        Matrix.rotateM(modelMatrix, 0, -90f, 0f, 0f, 1f)
                        // Every quarter is turned -90° about z and scaled by 643.5 after its
                        // translation. All quarters share one 1.5-unit bob.
                        Matrix.scaleM(modelMatrix, 0, 643.5f, 643.5f, 643.5f)
                        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
                        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

                        GLES20.glUniformMatrix4fv(particleMvpLoc, 1, false, mvpMatrix, 0)
                        GLES20.glUniform1f(particlePointSizeLoc, 3.2f)
                        // Alpha rises from 0.25·modeAlpha at the corner to 1.2·modeAlpha on
                        // arrival.
                        GLES20.glUniform1f(
                            particleAlphaLoc,
                            modeAlpha * (0.25f + out * 0.95f)
                        )

                        // copy this quarter's points into the scratch buffer
                        val start = v * variantVerts
                        val count =
                            if (v == 3) embodyVertexCount - start else variantVerts
                        // clear resets position and limit. The scratch buffer holds all embody
                        // points, so any quarter fits.
                        embodyScratch.clear()
                        for (i in 0 until count) {
                            val s = (start + i) * 3
                            embodyScratch.put(embodyVertices[s])
                            embodyScratch.put(embodyVertices[s + 1])
                            embodyScratch.put(embodyVertices[s + 2])
                        }
                        embodyScratch.position(0)
                        // The colour buffer is offset to the same quarter, while positions start
                        // at 0 in the scratch buffer. Both attribute arrays are still enabled from
                        // the orb draw.
                        embodyColors.position(start * 3)
                        GLES20.glVertexAttribPointer(
                            particlePositionLoc, 3, GLES20.GL_FLOAT,
                            false, 0, embodyScratch
                        )
                        GLES20.glVertexAttribPointer(
                            particleColorLoc, 3, GLES20.GL_FLOAT,
                            false, 0, embodyColors
                        )
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count)
                    }


                }
            }
        }

        // Leaves no attribute array enabled for whatever GL code runs next on this context.
        GLES20.glDisableVertexAttribArray(particlePositionLoc)
        GLES20.glDisableVertexAttribArray(particleColorLoc)
    }

    /**
     * One or two fingers select EMBODY, an open hand selects VUTRU and a closed hand selects
     * SUKUNA, all through setMode.
     */
    override fun onOneFinger() = setMode(BattleMode.EMBODY)
    override fun onTwoFingers() = setMode(BattleMode.EMBODY)
    override fun onThreeFingers() {
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    override fun onHandCircle() {
    }

    override fun onHandOpened(value: Float) = setMode(BattleMode.VUTRU)

    override fun onFarAwayClosedHand(value: Float) {
    }

    override fun onCloserClosedHand(value: Float) {
    }

    override fun onHandClosed(value: Float) = setMode(BattleMode.SUKUNA)

    override fun onHand2Opened(value: Float) {
    }

    override fun onHand2Closed(value: Float) {
    }

    override fun onSwipeRight(value: Float) {
    }

    override fun onSwipeLeft(value: Float) {
    }

    override fun onRotateRight(value: Float) {
    }

    override fun onRotateLeft(value: Float) {
    }

    override fun onNoHands() {
        // reset elapsed time, sukuna hold, embody timer and mode
        elapsedTime = 0f
        sukunaFrameCount = 0
        sukunaHoldDone = false
        embodyStartTime = 0L
        // Zero alpha makes the next shown mode fade in from transparent.
        modeAlpha = 0f
        battleMode = BattleMode.HIDDEN
    }

    /**
     * Only hides the scene. Unlike onNoHands, it keeps the clock, the embody stamp and modeAlpha,
     * so alpha fades out.
     */
    override fun onHandCountChanged(count: Int) {
        if (count == 0) battleMode = BattleMode.HIDDEN
    }

    override fun onFaces(faces: List<*>) {
    }

    /**
     * Tracking keeps the previous colour buffer because onDrawFrame then skips its clear.
     */
    override fun setTransparentBackground(isTracking: Boolean) {
        keepBackground = isTracking
    }

    override fun onPoseLandmarks(poses: List<*>) {
    }

    override fun onHandedness(handednesses: List<*>) {
    }

    override fun onHandWorldLandmarks(landmarks: List<*>) {
    }

    override fun onPanMoved(dx: Float, dy: Float) {
    }

    override fun onGestureReset() {
    }

    override fun onUnPickImage() {
    }

    /**
     * Sets handScale from the first hand that has all 21 landmarks, using index 0 (wrist) and
     * index 9 (middle finger knuckle). For example, wrist (0.5, 0.8) and knuckle (0.5, 0.6) give
     * 0.2. An empty list hides the scene. The cast is unchecked, so a wrong element type fails
     * only on access.
     */
    override fun onHandLandmarks(landmarksRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>
        if (landmarks.isEmpty()) {
            battleMode = BattleMode.HIDDEN
            return
        }

        for (hand in landmarks) {
            if (hand.size < 21) continue
            val wrist = hand[0]
            val middleMcp = hand[9]
            val d = hypot(
                (middleMcp.x() - wrist.x()).toDouble(),
                (middleMcp.y() - wrist.y()).toDouble()
            )
            // The 0.001 floor is then raised to 0.04 by the clamp below, so any hand closer than
            // that reads as 0.04.
            val palmWidth = d.toFloat().coerceAtLeast(0.001f)
            handScale = palmWidth.coerceIn(0.040f, 0.350f)
            break
        }
    }

    /**
     * Repeating the current mode returns early, so repeated gesture events do not restart the
     * EMBODY timer. Entering EMBODY stamps its start time.
     */
    private fun setMode(mode: BattleMode) {
        if (battleMode == mode) return
        if (mode == BattleMode.EMBODY) embodyStartTime = SystemClock.elapsedRealtime()
        battleMode = mode
    }

    // Min/max of x and y over all points in the asset; 0..1 when it has none.
    private fun computeBounds(path: String): FloatArray {
        var minX = Float.POSITIVE_INFINITY
        var maxX = Float.NEGATIVE_INFINITY
        var minY = Float.POSITIVE_INFINITY
        var maxY = Float.NEGATIVE_INFINITY
        // Reads the whole asset once just for bounds. Each loader then reads it a second time to
        // build points.
        readJsonArray(path) { x, y, _, _, _, _ ->
            if (x < minX) minX = x
            if (x > maxX) maxX = x
            if (y < minY) minY = y
            if (y > maxY) maxY = y
        }
        if (minX.isInfinite()) return floatArrayOf(0f, 1f, 0f, 1f)
        return floatArrayOf(minX, maxX, minY, maxY)
    }

    /**
     * Streams a top-level JSON array of objects and calls emit once per object. Missing keys stay
     * 0 and unknown keys are skipped. Input that is not an array of objects makes JsonReader
     * throw, which onSurfaceCreated catches per asset.
     */
    private inline fun readJsonArray(
        path: String,
        crossinline emit: (x: Float, y: Float, z: Float, r: Float, g: Float, b: Float) -> Unit
    ) {
        context.assets.open(path).use { input ->
            JsonReader(input.reader()).use { reader ->
                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    var x = 0f;
                    var y = 0f;
                    var z = 0f
                    var r = 0f;
                    var g = 0f;
                    var b = 0f
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "x" -> x = reader.readFloat()
                            "y" -> y = reader.readFloat()
                            "z" -> z = reader.readFloat()
                            "r" -> r = reader.readFloat()
                            "g" -> g = reader.readFloat()
                            "b" -> b = reader.readFloat()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    emit(x, y, z, r, g, b)
                }
                reader.endArray()
            }
        }
    }

    /**
     * Accepts numbers and numeric strings. An unparsable string or any other token, such as null,
     * reads as 0.
     */
    private fun JsonReader.readFloat(): Float = when (peek()) {
        JsonToken.NUMBER -> nextDouble().toFloat()
        JsonToken.STRING -> nextString().toFloatOrNull() ?: 0f
        else -> {
            skipValue(); 0f
        }
    }

    /**
     * Each point is multiplied by its own random factor of 9.6..57.6, which spreads points along
     * the line from the asset origin. The raw-bounds centre is then subtracted, and the point is
     * pushed up to 5 units in a random direction. z is random in 16..96. Seed 1 makes every load
     * identical.
     */
    private fun loadSukuna() {
        val b = computeBounds("template/domain_expansion/sukuna_0.json")
        val cx = (b[0] + b[1]) * 0.5f;
        val cy = (b[2] + b[3]) * 0.5f
        val rng = RandomFactory.create(1)

        val p = ArrayList<Float>(65536)
        val c = ArrayList<Float>(65536)
        readJsonArray("template/domain_expansion/sukuna_0.json") { x, y, _, r, g, b2 ->
            val s = 9.6f + rng.nextFloat() * 48f
            val a = rng.nextFloat() * Math.PI.toFloat() * 2f
            val r2 = rng.nextFloat() * 5f
            p.add(x * s - cx + cos(a) * r2);
            p.add(y * s - cy + sin(a) * r2)
            p.add(16f + rng.nextFloat() * 80f)
            c.add(r);
            c.add(g);
            c.add(b2)
        }
        // With zero points the placeholder buffers stay in place, and onDrawFrame skips the draw
        // because the count is 0.
        sukunaVertexCount = p.size / 3
        if (sukunaVertexCount == 0) return
        sukunaPositions = ObjectFactory.floatBufferFrom(p)
        sukunaColors = ObjectFactory.floatBufferFrom(c)
    }

    /**
     * Scales x and y like loadSukuna with seed 2, without the jitter, and keeps the asset's depth
     * multiplied by 48.
     */
    private fun loadVutru() {
        val b = computeBounds("template/domain_expansion/vutru_3d.json")
        val cx = (b[0] + b[1]) * 0.5f;
        val cy = (b[2] + b[3]) * 0.5f
        val rng = RandomFactory.create(2)

        val p = ArrayList<Float>(65536)
        val c = ArrayList<Float>(65536)
        readJsonArray("template/domain_expansion/vutru_3d.json") { x, y, z, r, g, b2 ->
            val s = 9.6f + rng.nextFloat() * 48f
            p.add(x * s - cx);
            p.add(y * s - cy);
            p.add(z * 48f)
            c.add(r);
            c.add(g);
            c.add(b2)
        }
        vutruVertexCount = p.size / 3
        if (vutruVertexCount == 0) return
        vutruPositions = ObjectFactory.floatBufferFrom(p)
        vutruColors = ObjectFactory.floatBufferFrom(c)
    }

    /**
     * Normalizes by the asset's x width, or by 1 when all x are equal. The per-point factor is
     * then (1.95..2.05)·(0.88..1.18)·(9.6..57.6). The last term comes from a separate seed-4
     * stream. z is pushed behind the origin to -8..-48.
     */
    private fun loadEmbody() {
        val b = computeBounds("template/domain_expansion/embodiment_0.json")
        val cx = (b[0] + b[1]) * 0.5f;
        val cy = (b[2] + b[3]) * 0.5f
        val w = b[1] - b[0];
        val sc = if (w > 0f) 1f / w else 1f
        val rng = RandomFactory.create(3)
        val coordRng = RandomFactory.create(4)

        val p = ArrayList<Float>(65536)
        val c = ArrayList<Float>(65536)
        readJsonArray("template/domain_expansion/embodiment_0.json") { x, y, z, r, g, b2 ->
            val s = sc * (1f + (0.95f + rng.nextFloat() * 0.1f)) *
                    (0.88f + rng.nextFloat() * 0.3f) * (9.6f + coordRng.nextFloat() * 48f)
            p.add(x * s - cx);
            p.add(y * s - cy)
            p.add(-(8f + rng.nextFloat() * 40f))
            c.add(r);
            c.add(g);
            c.add(b2)
        }
        embodyVertexCount = p.size / 3
        if (embodyVertexCount == 0) return
        embodyVertices = FloatArray(p.size) { p[it] }          // cache CPU 1 lần
        embodyColors = ObjectFactory.floatBufferFrom(c)
        // The scratch buffer must hold every point, since one quarter can take the remainder. Its
        // minimum of 3 floats matches the placeholder size.
        embodyScratch = ObjectFactory.allocateFloatBuffer(
            maxOf(embodyVertexCount * 3, 3)
        )
    }

    companion object {
        /**
         * Compiles both stages and links them, throwing with the GL log if linking fails. The
         * shader objects are deleted only after a successful link, because the program keeps what
         * it needs.
         */
        private fun linkProgram(vertexSource: String, fragmentSource: String): Int {
            val vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
            val fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
            val program = ShaderUtils.createProgram(vertex, fragment)
            val status = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetProgramInfoLog(program)
                GLES20.glDeleteProgram(program)
                throw RuntimeException("Program link: $log")
            }
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
            return program
        }

        /**
         * Throws with the GL info log when compilation fails, deleting the failed shader first, so
         * callers only ever receive a compiled shader.
         */
        private fun compileShader(type: Int, source: String): Int {
            val shader = ShaderUtils.loadShader(type, source)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("Shader compile: $log")
            }
            return shader
        }
    }

    /** What the battle shows: nothing, Sukuna's domain, the universe, or the embodiment. */
    enum class BattleMode { HIDDEN, SUKUNA, VUTRU, EMBODY }

    /**
     * The domain-expansion particle field's techniques (ParticleFieldRenderer), in the order its
     * setTechnique and updateParticles switch on: none, the void formation, the dismantle slashes,
     * the shrine and the spiral.
     */
    enum class Technique { NEUTRAL, VOID, DISMANTLE, SHRINE, SPIRAL }
}
