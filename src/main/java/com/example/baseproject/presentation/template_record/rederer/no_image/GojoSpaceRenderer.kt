/*
 * Renders hand-driven particle effects with OpenGL ES 2.0. The hand-landmark callbacks classify
 * each hand's pose, map its index fingertip into scene units, and update volatile state that
 * onDrawFrame reads every frame to pick one of four modes. onSurfaceCreated must run first: it
 * builds five shader programs, looks up their uniform and attribute locations, and fills the
 * random point buffers that every draw path reuses. onSurfaceChanged then sets the projection and
 * the scale used for mapping. An open palm shows a galaxy, index-only hands draw spirals, spirals
 * brought together merge over two seconds, and the pointing pose fires a 900 ms shot.
 */
package com.example.baseproject.presentation.template_record.rederer.no_image

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import android.util.Log
import app.core.BaseHandOnlyRenderer
import app.core.RenderHelpers
import app.core.ShaderLoader
import com.milevel.vippro.NativeLib
import com.google.mediapipe.tasks.components.containers.Category
import com.google.mediapipe.tasks.components.containers.NormalizedKeypoint
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.*
import kotlin.random.Random
import com.example.baseproject.presentation.template_record.rederer.no_image.GojoSpaceRenderer.RenderMode

class GojoSpaceRenderer(val context: Context) : BaseHandOnlyRenderer {

    /**
     * Draws the merge ball as all 4000 interleaved points of mergeVertices around (cx, cy) in the
     * merge program. The shader takes the ball's size from radius (0.068 for a shot, 0.082 once a
     * merge ends) and its edge tint from rgb. It returns without drawing until onSurfaceCreated
     * has built both the program and the buffer.
     */
    fun drawMergeParticles(cx : Float, cy: Float, radius : Float, tsec: Float, rgb: FloatArray) {

        if (mergeProgram == 0 || mergeVertices == null) return

        GLES20.glUseProgram(mergeProgram)

        GLES20.glUniformMatrix4fv(mergeMvpLoc, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(mergeTimeLoc, tsec)

        GLES20.glUniform2f(mergeCenterLoc, cx, cy)
        GLES20.glUniform1f(mergeRadiusLoc, radius)

        GLES20.glUniform3f(mergeEdgeColorLoc, rgb[0], rgb[1], rgb[2])
        GLES20.glUniform1f(mergeIntensityLoc, 1.15f)

        GLES20.glEnableVertexAttribArray(mergePosAttrib)
        GLES20.glEnableVertexAttribArray(mergeColorAttrib)

        // Each vertex holds six floats (xyz then rgb), so both attributes use a 24-byte stride.
        // Rewinding to 0 points the position attribute at the first float of each vertex.
        mergeVertices?.position(0)

        GLES20.glVertexAttribPointer(mergePosAttrib, 3, GLES20.GL_FLOAT, false, 6 * 4, mergeVertices)

        // Moving the buffer to float 3 makes the colour attribute start at the rgb half of each
        // vertex. glVertexAttribPointer reads the buffer's current position, so this must come
        // after the position pointer is set and before the colour pointer.
        mergeVertices?.position(3)

        GLES20.glVertexAttribPointer(mergeColorAttrib, 3, GLES20.GL_FLOAT, false, 6 * 4, mergeVertices)

        // 4000 must match the vertex count written into mergeData in onSurfaceCreated.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 4000)

        GLES20.glDisableVertexAttribArray(mergePosAttrib)
        GLES20.glDisableVertexAttribArray(mergeColorAttrib)

    }

    /**
     * Draws the 1500 spark points around (cx, cy) in the spark program, tinted by rgb. The layout
     * is the same six-float interleaving as the merge ball. Every caller draws the sparks right
     * after drawMergeParticles, so they land on top of the ball.
     */
    fun drawSparkParticles(cx : Float, cy: Float, tsec: Float, rgb: FloatArray) {

        if (sparkProgram == 0 || sparkVertices == null) return

        GLES20.glUseProgram(sparkProgram)

        GLES20.glUniformMatrix4fv(sparkMvpLoc, 1, false, mvpMatrix, 0)
        GLES20.glUniform1f(sparkTimeLoc, tsec)

        GLES20.glUniform2f(sparkCenterLoc, cx, cy)

        GLES20.glUniform3f(sparkColorLoc, rgb[0], rgb[1], rgb[2])
        GLES20.glUniform1f(sparkIntensityLoc, 1.12f)

        GLES20.glEnableVertexAttribArray(sparkPosAttrib)
        GLES20.glEnableVertexAttribArray(sparkColorAttrib)

        sparkVertices?.position(0)

        GLES20.glVertexAttribPointer(sparkPosAttrib, 3, GLES20.GL_FLOAT, false, 6 * 4, sparkVertices)

        sparkVertices?.position(3)

        GLES20.glVertexAttribPointer(sparkColorAttrib, 3, GLES20.GL_FLOAT, false, 6 * 4, sparkVertices)

        // 1500 must match the vertex count of sparkData.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1500)

        GLES20.glDisableVertexAttribArray(sparkPosAttrib)
        GLES20.glDisableVertexAttribArray(sparkColorAttrib)

    }

    /**
     * Draws one frame. It rebuilds the MVP matrix, picks the mode in the fixed priority galaxy,
     * shooting, merge, spiral, and then draws that mode. The shooting and merge branches also
     * advance their animations and end them, so the shot's position and lifetime depend on this
     * method being called.
     */
    override fun onDrawFrame(gl: GL10?) {

        // tsec counts seconds since the last onSurfaceCreated. The shaders use it as u_Time, and
        // the spiral orbit and galaxy spin are driven by it.
        val tsec = (SystemClock.elapsedRealtimeNanos() - startNanos) / 1e9f

        // The camera sits at z = -5 looking at the origin with +y up, which puts the z = 0 plane 5
        // units away, inside the frustum's 3..50 depth range.
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -5f, 0f, 0f, 0f, 0f, 1f, 0f)

        Matrix.setIdentityM(modelMatrix, 0)

        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        // The copy is needed because Matrix.multiplyMM gives undefined results when the output
        // array is also an input.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)

        // Galaxy wins over everything else. For example, an open palm while a shot is in flight
        // switches to the galaxy, and onHandLandmarks also clears shooting.
        renderMode =
            when {
                galaxyActive -> {
                    RenderMode.GALAXY
                }
                shooting -> {
                    RenderMode.SHOOTING
                }
                merging -> {
                    RenderMode.MERGE
                }
                else -> {
                    RenderMode.SPIRAL
                }
            }

        when (renderMode) {

            RenderMode.GALAXY -> {

                // Only this mode clears the colour buffer, to opaque black, unlike the transparent
                // clear colour set in onSurfaceCreated.
                GLES20.glClearColor(0f, 0f, 0f, 1f)

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                GLES20.glDepthMask(false)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                // The background quad covers the full clip-space square (-1..1) and is drawn
                // without the MVP matrix, so it fills the viewport before the galaxy points.
                GLES20.glUseProgram(quadProgram)

                quadVertices?.position(0)

                val quadPos = GLES20.glGetAttribLocation(quadProgram, "a_Position")
                val quadAlpha = GLES20.glGetUniformLocation(quadProgram, "u_Alpha")

                GLES20.glEnableVertexAttribArray(quadPos)

                GLES20.glVertexAttribPointer(quadPos, 2, GLES20.GL_FLOAT, false, 2 * 4, quadVertices)

                GLES20.glUniform1f(quadAlpha, 1f)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

                GLES20.glDisableVertexAttribArray(quadPos)
                // Depth is cleared again after the quad, so the quad leaves no depth values that
                // could hide the nucleus points.
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)

                // Without a galaxy program or buffer, the frame ends after the background quad.
                if (galaxyProgram == 0 || galaxyVertices == null) return

                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                GLES20.glDepthMask(false)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

                // Builds the galaxy's model matrix. It adds a small time-based wobble (about 0.1
                // units of translation and a few degrees of rotation), a fixed 30 degree tilt
                // about X, and a spin about Y. rotateM takes degrees, so the spin is 8 degrees per
                // second, about 45 s per turn.
                val uRandom = FloatArray(16)

                Matrix.setIdentityM(uRandom, 0)

                Matrix.translateM(uRandom, 0, sin(tsec * 0.3f) * 0.1f, cos(tsec * 0.4f) * 0.08f, sin(tsec * 0.4f) * 0.1f)

                Matrix.rotateM(uRandom, 0, sin(tsec * 0.9f) * 2.5f, 1f, 0f, 0f)
                Matrix.rotateM(uRandom, 0, cos(tsec * 0.8f) * 1.8f, 0f, 0f, 1f)
                Matrix.rotateM(uRandom, 0, 30f, 1f, 0f, 0f)

                Matrix.rotateM(uRandom, 0, tsec * 8f, 0f, 1f, 0f)

                val viewModel = FloatArray(16)
                val uGo = FloatArray(16)

                // Composes projection × view × galaxy model directly, instead of using mvpMatrix,
                // whose model part is the identity.
                Matrix.multiplyMM(viewModel, 0, viewMatrix, 0, uRandom, 0)
                Matrix.multiplyMM(uGo, 0, projectionMatrix, 0, viewModel, 0)

                GLES20.glUseProgram(galaxyProgram)

                GLES20.glUniformMatrix4fv(galaxyMvpLoc, 1, false, uGo, 0)
                GLES20.glUniform1f(galaxyTimeLoc, tsec)
                GLES20.glUniform1f(galaxyAlphaLoc, 1f)

                galaxyVertices?.position(0)

                GLES20.glEnableVertexAttribArray(galaxyPosAttrib)

                GLES20.glVertexAttribPointer(galaxyPosAttrib, 4, GLES20.GL_FLOAT, false, 4 * 4, galaxyVertices)

                // The galaxy buffer holds its three layers in order: 12000 nucleus points first,
                // then 16000 shell and 12000 starfield points, which the two draws below split at
                // index 12000.
                GLES20.glEnable(GLES20.GL_DEPTH_TEST)
                GLES20.glDepthMask(true)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

                // Nucleus points are depth-tested and alpha-blended
                GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 12000)

                GLES20.glDepthMask(false)
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

                // Shell and starfield points are drawn additively
                GLES20.glDrawArrays(GLES20.GL_POINTS, 12000, 28000)

                GLES20.glDisableVertexAttribArray(galaxyPosAttrib)

                // Leaves depth testing off for the following frames. Blending stays at
                // SRC_ALPHA/ONE, which the other modes replace with ONE/ONE at their start.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)

            }

            RenderMode.SHOOTING -> {

                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

                // A shot lasts 900 ms. Clamping at zero keeps progress from going negative if the
                // wall clock moves back behind shotStartTime.
                val rawProgress = (System.currentTimeMillis() - shotStartTime).coerceAtLeast(0L) / 900f

                // t stops at 1, so on the final frame the shot is drawn at its full distance.
                val t = rawProgress.coerceAtMost(1f)

                // The shot travels 3.2 scene units along its unit direction. For example, 450 ms
                // in gives t = 0.5 and an offset of 1.6 units from the start point.
                shotX = shotStartX + shotDirX * 3.2f * t
                shotY = shotStartY + shotDirY * 3.2f * t

                // The colour pair follows the shot's origin: a merged shot is blue, mode 0 (the
                // left hand) is red, and any other mode (the right hand) uses the teal pair.
                when {
                    shotFromMerge -> {

                        drawMergeParticles(shotX, shotY, 0.068f, tsec, COLOR_MERGE_BLUE)

                        drawSparkParticles(shotX, shotY, tsec, COLOR_SPARK_BLUE)
                    }
                    shotMode == 0 -> {

                        drawMergeParticles(shotX, shotY, 0.068f, tsec, COLOR_DEFAULT_EDGE)

                        drawSparkParticles(shotX, shotY, tsec, COLOR_SPARK_RED)
                    }
                    else -> {

                        drawMergeParticles(shotX, shotY, 0.068f, tsec, COLOR_ALT_EDGE)

                        drawSparkParticles(shotX, shotY, tsec, COLOR_SPARK_TEAL)
                    }
                }

                // The shot ends here, on the render thread, once 900 ms have passed.
                // onHandLandmarks launches a new shot only while shooting is false.
                if (rawProgress >= 1f) {
                    shooting = false
                    shotFromMerge = false
                    shotMode = 0
                }
            }

            RenderMode.MERGE -> {

                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

                // The merge lasts 2000 ms from mergeStartTime, which onHandLandmarks sets when the
                // two fingertips meet.
                val p = min((System.currentTimeMillis() - mergeStartTime) / 2000f, 1f)

                // Ease-in-out of the merge progress
                val u = if (p < 0.5f) 2f * p * p else 1f - (-2f * p + 2f) * (-2f * p + 2f) / 2.0f

                if (p < 1f) {

                    // The two spirals orbit the centre on opposite sides at radius r, which
                    // shrinks from 0.6 to 0. For example, u = 0.125 gives r = 0.525 and u = 0.875
                    // gives r = 0.075. The orbit angle a advances 6 radians per second.
                    val r = (1f - u) * 0.6f

                    val a = tsec * 6f

                    val leftCx = centerX + cos(a) * r
                    val leftCy = centerY + sin(a) * r
                    val rightCx = centerX - cos(a) * r
                    val rightCy = centerY - sin(a) * r

                    if (spiralProgram != 0 && spiralVertices != null) {

                        GLES20.glUseProgram(spiralProgram)

                        GLES20.glUniformMatrix4fv(spiralMvpLoc, 1, false, mvpMatrix, 0)
                        GLES20.glUniform1f(spiralTimeLoc, tsec)

                        // Each spiral's own radius shrinks from 0.76 to 0.38 as p goes from 0 to
                        // 1. For example, p = 0.5 gives 0.57.
                        GLES20.glUniform1f(spiralRadiusLoc, (1f - 0.5f * p) * 0.76f)

                        spiralVertices?.position(0)

                        GLES20.glEnableVertexAttribArray(spiralPosAttrib)

                        GLES20.glVertexAttribPointer(spiralPosAttrib, 3, GLES20.GL_FLOAT, false, 3 * 4, spiralVertices)

                        GLES20.glUniform3f(spiralColorLoc, 0.8f, 0.05f, 0.05f)
                        GLES20.glUniform2f(spiralCenterLoc, leftCx, leftCy)

                        // The same 12000 spiral points are drawn twice, once red at the left orbit
                        // point and once blue at the right, changing only the colour and centre
                        // uniforms between draws.
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 12000)

                        GLES20.glUniform3f(spiralColorLoc, 0.05f, 0.2f, 0.9f)
                        GLES20.glUniform2f(spiralCenterLoc, rightCx, rightCy)

                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 12000)

                        GLES20.glDisableVertexAttribArray(spiralPosAttrib)
                    }

                } else {

                    // After the 2 s merge, the ball snaps to the target. onHandLandmarks keeps
                    // moving that target to a visible index-only hand, so the ball follows that
                    // hand on every frame.
                    centerX = targetX
                    centerY = targetY

                    drawMergeParticles(centerX, centerY, 0.082f, tsec, COLOR_MERGE_BLUE)

                    drawSparkParticles(centerX, centerY, tsec, COLOR_SPARK_BLUE)

                }

            }

            RenderMode.SPIRAL -> {

                // Additive blending: overlapping spiral points add brightness instead of covering
                // each other.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)

                if (spiralProgram != 0 && spiralVertices != null) {

                    GLES20.glUseProgram(spiralProgram)

                    GLES20.glUniformMatrix4fv(spiralMvpLoc, 1, false, mvpMatrix, 0)
                    GLES20.glUniform1f(spiralTimeLoc, tsec)

                    GLES20.glUniform1f(spiralRadiusLoc, 0.76f)

                    spiralVertices?.position(0)

                    GLES20.glEnableVertexAttribArray(spiralPosAttrib)
                    GLES20.glVertexAttribPointer(spiralPosAttrib, 3, GLES20.GL_FLOAT, false, 3 * 4, spiralVertices)

                    // Each hand's spiral is drawn only when onHandLandmarks found an index-only
                    // pose for that side in its latest callback. The last positions remain stored
                    // but are not drawn.
                    if (leftSeen) {
                        GLES20.glUniform3f(spiralColorLoc, 0.8f, 0.05f, 0.05f)
                        GLES20.glUniform2f(spiralCenterLoc, leftX, leftY)
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 12000)
                    }

                    if (rightSeen) {
                        GLES20.glUniform3f(spiralColorLoc, 0.05f, 0.2f, 0.9f)
                        GLES20.glUniform2f(spiralCenterLoc, rightX, rightY)
                        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 12000)
                    }

                    GLES20.glDisableVertexAttribArray(spiralPosAttrib)
                }

            }

        }

    }

    /**
     * Sets the viewport and a frustum with half-width ratio, half-height 1, near 3 and far 50. It
     * also fixes the landmark scale: scaleY is always 3.2, and scaleX grows with the aspect ratio.
     * For example, 1080×1920 gives ratio 0.5625 and scaleX 1.8.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()
        scaleY = 3.2f
        scaleX = scaleY * ratio
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 50f)
    }

    /**
     * Called when the GL surface is created. It sets the initial blend state, restarts the frame
     * clock, builds the shader programs and looks up their locations, then fills the point
     * buffers. Draw paths check for a zero program or a null buffer, so a failed shader only
     * disables its own effect.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {

        GLES20.glClearColor(0f, 0f, 0f, 0f)

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)

        startNanos = SystemClock.elapsedRealtimeNanos()

        // The galaxy shaders are compiled through compileShader so each stage's failure is logged
        // under its own label. A failed stage leaves galaxyProgram at 0, and the other programs go
        // through ShaderLoader.
        val galaxyVs = compileShader(GLES20.GL_VERTEX_SHADER, NativeLib.getVertexShaderSource(NativeLib.GOJO_SPACE_GALAXY), "GALAXY_VS")
        val galaxyFs = compileShader(GLES20.GL_FRAGMENT_SHADER, NativeLib.getFragmentShaderSource(NativeLib.GOJO_SPACE_GALAXY), "GALAXY_FS")

        if (galaxyVs != 0 && galaxyFs != 0) {
            galaxyProgram = RenderHelpers.linkProgram(galaxyVs, galaxyFs)
            val status = IntArray(1)
            // This link check is separate from linkProgram. On failure the handle is zeroed, so
            // onDrawFrame skips the galaxy points.
            GLES20.glGetProgramiv(galaxyProgram, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                RenderHelpers.logError("GALAXY LINK FAIL: ", GLES20.glGetProgramInfoLog(galaxyProgram), "GojoGalaxy")
                galaxyProgram = 0
            } else {
                Log.e("GojoGalaxy", "GALAXY LINK OK: $galaxyProgram")
            }
        } else {
            galaxyProgram = 0
        }

        spiralProgram = ShaderLoader.loadProgram(NativeLib.getVertexShaderSource(NativeLib.GOJO_SPACE_SPIRAL), NativeLib.getFragmentShaderSource(NativeLib.GOJO_SPACE_SPIRAL))

        mergeProgram = ShaderLoader.loadProgram(NativeLib.getVertexShaderSource(NativeLib.GOJO_SPACE_MERGE), NativeLib.getFragmentShaderSource(NativeLib.GOJO_SPACE_MERGE))

        sparkProgram = ShaderLoader.loadProgram(NativeLib.getVertexShaderSource(NativeLib.GOJO_SPACE_SPARK), NativeLib.getFragmentShaderSource(NativeLib.GOJO_SPACE_SPARK))

        quadProgram = ShaderLoader.loadProgram(NativeLib.getVertexShaderSource(NativeLib.GOJO_SPACE_QUAD), NativeLib.getFragmentShaderSource(NativeLib.GOJO_SPACE_QUAD))

        Log.e("GojoGalaxy", "galaxyProgram=$galaxyProgram quadProgram=$quadProgram spiralProgram=$spiralProgram mergeProgram=$mergeProgram")

        // Locations are looked up only for programs that built. The others keep their default of
        // 0, and their programs' zero handles keep the draw paths from using them.
        if (spiralProgram != 0) {
            spiralMvpLoc = GLES20.glGetUniformLocation(spiralProgram, "u_MVPMatrix")
            spiralTimeLoc = GLES20.glGetUniformLocation(spiralProgram, "u_Time")
            spiralColorLoc = GLES20.glGetUniformLocation(spiralProgram, "u_Color")
            spiralCenterLoc = GLES20.glGetUniformLocation(spiralProgram, "u_Center")
            spiralRadiusLoc = GLES20.glGetUniformLocation(spiralProgram, "u_Radius")
            spiralPosAttrib = GLES20.glGetAttribLocation(spiralProgram, "a_Position")
        }

        if (mergeProgram != 0) {
            mergeMvpLoc = GLES20.glGetUniformLocation(mergeProgram, "u_MVPMatrix")
            mergeTimeLoc = GLES20.glGetUniformLocation(mergeProgram, "u_Time")
            mergeCenterLoc = GLES20.glGetUniformLocation(mergeProgram, "u_Center")
            mergeRadiusLoc = GLES20.glGetUniformLocation(mergeProgram, "u_Radius")
            mergeEdgeColorLoc = GLES20.glGetUniformLocation(mergeProgram, "u_EdgeColor")
            mergeIntensityLoc = GLES20.glGetUniformLocation(mergeProgram, "u_GlobalIntensity")
            mergePosAttrib = GLES20.glGetAttribLocation(mergeProgram, "a_Position")
            mergeColorAttrib = GLES20.glGetAttribLocation(mergeProgram, "a_Color")
        }

        if (sparkProgram != 0) {
            sparkMvpLoc = GLES20.glGetUniformLocation(sparkProgram, "u_MVPMatrix")
            sparkTimeLoc = GLES20.glGetUniformLocation(sparkProgram, "u_Time")
            sparkCenterLoc = GLES20.glGetUniformLocation(sparkProgram, "u_Center")
            sparkColorLoc = GLES20.glGetUniformLocation(sparkProgram, "u_Color")
            sparkIntensityLoc = GLES20.glGetUniformLocation(sparkProgram, "u_GlobalIntensity")
            sparkPosAttrib = GLES20.glGetAttribLocation(sparkProgram, "a_Position")
            sparkColorAttrib = GLES20.glGetAttribLocation(sparkProgram, "a_Color")
        }

        if (galaxyProgram != 0) {
            galaxyMvpLoc = GLES20.glGetUniformLocation(galaxyProgram, "u_MVPMatrix")
            galaxyTimeLoc = GLES20.glGetUniformLocation(galaxyProgram, "u_Time")
            galaxyAlphaLoc = GLES20.glGetUniformLocation(galaxyProgram, "u_Alpha")
            galaxyPosAttrib = GLES20.glGetAttribLocation(galaxyProgram, "a_Position")
        }

        // Spiral points: arm angle, random offset along the arm, arm index
        val spiralData = FloatArray(12000 * 3)
        // Every third point goes to each arm (i % 3 gives 0, 1, 2). The second float is uniform in
        // 0..1, and the vertex shader turns these three values into positions.
        for (i in 0 until 12000) {
            val arm = (i % 3).toFloat()
            val idx = i * 3
            spiralData[idx] = 2.0943952f * arm
            spiralData[idx + 1] = Random.nextFloat()
            spiralData[idx + 2] = arm
        }

        val sparkData = FloatArray(1500 * 6)
        for (i in 0 until 1500) {
            // Sparks start as unit directions at a uniform random angle, plus a random value in
            // 0..1 in z. Their colours are drawn from RenderHelpers.randomInRange with bounds 0.28
            // and 0.82 per channel.
            val angle = Random.nextFloat() * 2f * PI.toFloat()
            val idx = i * 6
            sparkData[idx] = cos(angle)
            sparkData[idx + 1] = sin(angle)
            sparkData[idx + 2] = Random.nextFloat()
            sparkData[idx + 3] = RenderHelpers.randomInRange(Random, 0.28f, 0.82f)
            sparkData[idx + 4] = RenderHelpers.randomInRange(Random, 0.28f, 0.82f)
            sparkData[idx + 5] = RenderHelpers.randomInRange(Random, 0.28f, 0.82f)
        }

        val mergeData = FloatArray(4000 * 6)
        for (i in 0 until 4000) {
            val a = Random.nextFloat() * 2f * PI.toFloat()
            // Taking the square root of a uniform value spreads the points evenly by area over a
            // disc of radius 0.3. A linear radius would crowd them near the centre.
            val r = sqrt(Random.nextFloat()) * 0.3f
            val idx = i * 6
            mergeData[idx] = cos(a) * r
            mergeData[idx + 1] = sin(a) * r
            mergeData[idx + 2] = RenderHelpers.randomAround(Random, 0.5f, 0.1f)
            mergeData[idx + 3] = RenderHelpers.randomInRange(Random, 0.2f, 0.9f)
            mergeData[idx + 4] = RenderHelpers.randomInRange(Random, 0.2f, 0.9f)
            mergeData[idx + 5] = RenderHelpers.randomInRange(Random, 0.2f, 0.9f)
        }

        // Galaxy points: xyz plus a layer tag (2 = nucleus, 1 = shell, 0 = starfield)
        val cosmicData = FloatArray(40000 * 4)
        for (i in 0 until 40000) {
            val p = cosmicData
            val i4 = i * 4
            // Nucleus: the cube root of a uniform value fills a ball of radius 0.32 evenly by
            // volume, and acos(2v - 1) makes the polar angle uniform over the sphere.
            if (i < 12000) {
                val a = Random.nextFloat() * 2f * PI.toFloat()
                val u = acos(2f * Random.nextFloat() - 1f)
                val r = cbrt(Random.nextFloat()) * 0.32f
                p[i4]     = r * sin(u) * cos(a)
                p[i4 + 1] = r * sin(u) * sin(a)
                p[i4 + 2] = r * cos(u)
                p[i4 + 3] = 2f
            } else if (i < 28000) {
                val a = Random.nextFloat() * 2f * PI.toFloat()
                val u = acos(2f * Random.nextFloat() - 1f)
                val r = RenderHelpers.randomInRange(Random, 0.13f, 0.32f)
                p[i4]     = r * sin(u) * cos(a)
                p[i4 + 1] = r * sin(u) * sin(a)
                p[i4 + 2] = r * cos(u)
                p[i4 + 3] = 1f
            } else {
                val a = Random.nextFloat() * 2f * PI.toFloat()
                val u = acos(2f * Random.nextFloat() - 1f)
                val r = RenderHelpers.randomInRange(Random, 4f, 1.5f)
                p[i4]     = r * sin(u) * cos(a)
                p[i4 + 1] = r * sin(u) * sin(a)
                p[i4 + 2] = r * cos(u)
                p[i4 + 3] = 0f
            }
        }

        // The buffers are replaced whenever the surface is created again, so they always match the
        // newly built programs.
        spiralVertices = toFloatBuffer(spiralData)
        sparkVertices = toFloatBuffer(sparkData)
        mergeVertices = toFloatBuffer(mergeData)
        galaxyVertices = toFloatBuffer(cosmicData)
        // Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right)
        // cover clip space with two triangles.
        quadVertices = toFloatBuffer(floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
        ))

    }

    companion object {

        /**
         * Colours passed as the merge edge colour or spark colour by onDrawFrame. Some channels go
         * above 1, and the shaders receive them unclamped.
         */
        @JvmField
        val COLOR_DEFAULT_EDGE = floatArrayOf(0.82f, 0.02f, 0.04f)
        @JvmField
        val COLOR_ALT_EDGE = floatArrayOf(0.04f, 0.08f, 1.28f)
        @JvmField
        val COLOR_MERGE_BLUE = floatArrayOf(0.72f, 0.12f, 1.12f)
        @JvmField
        val COLOR_SPARK_RED = floatArrayOf(1.15f, 0.12f, 0.1f)
        @JvmField
        val COLOR_SPARK_TEAL = floatArrayOf(0.08f, 0.18f, 1.55f)
        @JvmField
        val COLOR_SPARK_BLUE = floatArrayOf(1.05f, 0.2f, 1.38f)

        /**
         * Copies the array into a direct buffer in native byte order, which GL reads from native
         * memory. Rewinding to 0 makes reads start at the first float.
         */
        @JvmStatic
        fun toFloatBuffer(data: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(data)
                position(0)
            }

        // Image y grows downwards, so a smaller y means the tip is higher than the joint
        @JvmStatic
        fun isTipAboveJoint(hand: List<NormalizedLandmark>, tip: Int, joint: Int): Boolean =
            hand[tip].y() < hand[joint].y()

        /**
         * Compiles one stage through RenderHelpers.loadShader. It returns 0 on a failed compile,
         * logging the info log under label, and otherwise returns the shader handle.
         */
        @JvmStatic
        fun compileShader(type: Int, source: String, label: String): Int {
            val shader = RenderHelpers.loadShader(type, source)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                Log.e("GojoGalaxy", "$label COMPILE FAIL: ${GLES20.glGetShaderInfoLog(shader)}")
                return 0
            }
            Log.e("GojoGalaxy", "$label COMPILE OK")
            return shader
        }

    }

    /**
     * Stores the handedness list as given. onHandLandmarks reads entry i as the label of hand i,
     * so both lists must share the same order.
     */
    override fun onHandedness(handednessesRaw: List<*>) {
        @Suppress("UNCHECKED_CAST") val handednesses = handednessesRaw as List<List<Category>>
        this.handednesses = handednesses
    }

    /**
     * For each callback, this classifies every hand with all 21 landmarks, records index-only
     * fingertips into the left and right slots, and collects palm and pointing poses. It then
     * updates the galaxy, shot and merge state in that order. Shots and merges start here, but
     * onDrawFrame ends them.
     */
    override fun onHandLandmarks(
        landmarksRaw: List<*>,
    ) {
        @Suppress("UNCHECKED_CAST") val landmarks = landmarksRaw as List<List<NormalizedLandmark>>

        // Only the seen flags are reset per callback. leftX, leftY, rightX and rightY keep their
        // last values until a new index-only hand overwrites them.
        leftSeen = false
        rightSeen = false

        var leftPalm = false
        var rightPalm = false

        var leftPointing = false
        var rightPointing = false

        var leftShootX = 0f
        var leftShootY = 0f
        var leftDirX = 0f
        var leftDirY = 1f

        var rightShootX = 0f
        var rightShootY = 0f
        var rightDirX = 0f
        var rightDirY = 1f

        for (index in 0 until landmarks.size) {

            val hand = landmarks[index]

            // Indices 0 to 20 are used below, so shorter landmark lists are skipped.
            if (hand.size < 21) continue

            // A hand with no handedness entry gets an empty side. It then matches neither Left nor
            // Right, so its palm and pointing poses count for no side, but it can still fill a
            // free spiral slot.
            val side = handednesses.getOrNull(index)?.firstOrNull()?.categoryName()?.trim() ?: ""

            val tip = hand[8]

            // Maps the normalized fingertip (0..1, y down) to scene units centred on 0, with y
            // flipped to point up. For example, x = 0.75 with scaleX 1.8 gives 0.25 × 1.8 × 1.6 =
            // 0.72, and y = 0.25 gives 1.28.
            val tx = (tip.x() - 0.5f) * scaleX * 1.6f
            val ty = -(tip.y() - 0.5f) * scaleY * 1.6f

            // The thumb is checked by comparing the y of landmarks 4 and 2, the same test
            // isTipAboveJoint makes.
            val thumbOut = hand[4].y() < hand[2].y()
            val indexUp = isTipAboveJoint(hand, 8, 6)
            val middleUp = isTipAboveJoint(hand, 12, 10)
            val ringUp = isTipAboveJoint(hand, 16, 14)
            val pinkyUp = isTipAboveJoint(hand, 20, 18)

            // Palm needs all five fingers up. Pointing and indexOnly differ only in the pinky, so
            // one hand is never both.
            val palm = thumbOut && indexUp && middleUp && ringUp && pinkyUp

            val pointing = indexUp && !middleUp && !ringUp && pinkyUp

            val indexOnly = indexUp && !middleUp && !ringUp && !pinkyUp

            val isLeft = side.equals("Left", true)
            val isRight = side.equals("Right", true)

            if (palm) {
                if (isLeft) leftPalm = true
                if (isRight) rightPalm = true
            }

            if (pointing) {

                val wrist = hand[0]

                val wx = (wrist.x() - 0.5f) * scaleX * 1.6f
                val wy = -(wrist.y() - 0.5f) * scaleY * 1.6f

                // Shot direction runs from the wrist to the index tip
                val vx = tx - wx
                val vy = ty - wy
                val vm = hypot(vx.toDouble(), vy.toDouble()).toFloat()

                var dx: Float
                var dy: Float

                // When the wrist-to-tip vector is shorter than 0.028, a default direction is used.
                // Left gives (1, 0.25) and right gives (-1, 0.25), both normalized by 1.0308 to
                // about (±0.970, 0.243). An unlabeled hand gets (0, 1).
                if (vm < 0.028f) {
                    val sign = if (isLeft) 1f else if (isRight) -1f else 0f
                    val out = sqrt(sign * sign + 0.0625f).coerceAtLeast(0.0001f)
                    dx = sign / out
                    dy = 0.25f / out
                } else {
                    dx = vx / vm
                    dy = vy / vm
                }

                if (isLeft) {
                    leftPointing = true
                    leftShootX = tx
                    leftShootY = ty
                    leftDirX = dx
                    leftDirY = dy
                }

                if (isRight) {
                    rightPointing = true
                    rightShootX = tx
                    rightShootY = ty
                    rightDirX = dx
                    rightDirY = dy
                }
            }

            if (indexOnly) {

                // Fills the labeled side first. If that slot is taken or the hand is unlabeled, it
                // falls back to any free slot, so two hands with the same label still become two
                // spirals.
                when {
                    isLeft && !leftSeen -> {
                        leftSeen = true
                        leftX = tx
                        leftY = ty
                    }
                    isRight && !rightSeen -> {
                        rightSeen = true
                        rightX = tx
                        rightY = ty
                    }
                    !leftSeen -> {
                        leftSeen = true
                        leftX = tx
                        leftY = ty
                    }
                    !rightSeen -> {
                        rightSeen = true
                        rightX = tx
                        rightY = ty
                    }
                }

                // Once both slots are filled, later hands are not examined, including their palm
                // and pointing poses.
                if (leftSeen && rightSeen) break
            }
        }

        // Entering the galaxy cancels any merge or shot in flight but leaves mergePending set. The
        // callback returns here, so no shot or merge starts while a palm is shown.
        galaxyActive = leftPalm || rightPalm

        if (galaxyActive) {
            merging = false
            shooting = false
            return
        }

        if (!shooting) {

            // While a merged ball is pending, only a pointing pose can fire it, as mode 2. The
            // right hand's pose takes priority over the left's. Firing clears the pending merge.
            if (mergePending) {

                if (rightSeen) {
                    targetX = rightX
                    targetY = rightY
                } else if (leftSeen) {
                    targetX = leftX
                    targetY = leftY
                }

                if (leftPointing || rightPointing) {

                    val usePrimary = rightPointing

                    launchShot(
                        startX = if (usePrimary) rightShootX else leftShootX,
                        startY = if (usePrimary) rightShootY else leftShootY,
                        dirX = if (usePrimary) rightDirX else leftDirX,
                        dirY = if (usePrimary) rightDirY else leftDirY,
                        mode = 2,
                        fromMerge = true,
                    )

                    mergePending = false
                    merging = false
                }
            } else {

                if (leftPointing || rightPointing) {

                    // Without a pending merge, the left hand's pointing pose takes priority and
                    // fires mode 0, and the right hand's fires mode 1. A held pose fires again on
                    // the first callback after onDrawFrame ends the previous shot.
                    if (leftPointing) {
                        launchShot(
                            startX = leftShootX,
                            startY = leftShootY,
                            dirX = leftDirX,
                            dirY = leftDirY,
                            mode = 0,
                            fromMerge = false,
                        )
                    } else if (rightPointing) {
                        launchShot(
                            startX = rightShootX,
                            startY = rightShootY,
                            dirX = rightDirX,
                            dirY = rightDirY,
                            mode = 1,
                            fromMerge = false,
                        )
                    }
                }
            }
        }

        // A merge starts only when both index-only fingertips are within 0.08 scene units and
        // nothing else is active. For example, (0.50, 1.00) and (0.55, 1.05) are 0.0707 apart and
        // start one. renderMode holds the mode of the last drawn frame.
        if (!merging && renderMode != RenderMode.GALAXY && !shooting && !mergePending && leftSeen && rightSeen) {

            val d = hypot((leftX - rightX).toDouble(), (leftY - rightY).toDouble()).toFloat()

            if (d <= 0.08f) {

                merging = true
                mergePending = true

                mergeStartTime = System.currentTimeMillis()

                // The orbit centre starts at the midpoint of the two fingertips, and the target
                // starts there as well until the next callback moves it.
                centerX = (leftX + rightX) * 0.5f
                centerY = (leftY + rightY) * 0.5f

                targetX = centerX
                targetY = centerY
            }
        }

        // During the merge, the target follows the right hand first, then the left. onDrawFrame
        // moves the centre to the target only after the 2 s merge has finished.
        if (merging && (leftSeen || rightSeen)) {

            if (rightSeen) {
                targetX = rightX
                targetY = rightY
            } else if (leftSeen) {
                targetX = leftX
                targetY = leftY
            }

        }
    }

    /**
     * Starts a shot unless one is already flying, recording its start point, mode and start time.
     * It stores a unit direction for onDrawFrame to advance along. Direction vectors shorter than
     * 0.001 fall back to a per-mode default.
     */
    fun launchShot(startX: Float, startY: Float, dirX: Float, dirY: Float, mode: Int, fromMerge: Boolean) {
        if (shooting) return
        shotStartX = startX
        shotStartY = startY
        shotX = startX
        shotY = startY
        shotMode = mode
        shotFromMerge = fromMerge
        shotStartTime = System.currentTimeMillis()
        shooting = true
        var dx = dirX
        var dy = dirY
        // Without a usable direction, fall back to a default one per shot mode
        if (dy * dy + dx * dx < 1e-6f) {
            // The defaults are mode 0 → (1, 0.2), mode 1 → (-1, 0.2) and mode 2 → (0, 1). After
            // normalizing, (1, 0.2) becomes about (0.981, 0.196).
            dx = if (mode == 0) 1f else if (mode == 1) -1f else 0f
            dy = if (mode == 2) 1f else 0.2f
        }
        val len = sqrt(dy * dy + dx * dx).coerceAtLeast(0.0001f)
        shotDirX = dx / len
        shotDirY = dy / len
    }

    /**
     * GL program handles. 0 means the program failed to build or the surface has not been created
     * yet.
     */
    private var galaxyProgram = 0
    private var spiralProgram = 0
    private var mergeProgram = 0
    private var sparkProgram = 0
    private var quadProgram = 0

    /**
     * Attribute and uniform locations, valid only for the program they were looked up from in
     * onSurfaceCreated.
     */
    private var galaxyPosAttrib = 0
    private var spiralPosAttrib = 0
    private var mergePosAttrib = 0
    private var mergeColorAttrib = 0
    private var sparkPosAttrib = 0
    private var sparkColorAttrib = 0

    private var galaxyMvpLoc = 0
    private var galaxyTimeLoc = 0
    private var galaxyAlphaLoc = 0

    private var spiralMvpLoc = 0
    private var spiralTimeLoc = 0
    private var spiralColorLoc = 0
    private var spiralCenterLoc = 0
    private var spiralRadiusLoc = 0

    private var mergeMvpLoc = 0
    private var mergeTimeLoc = 0
    private var mergeCenterLoc = 0
    private var mergeRadiusLoc = 0
    private var mergeEdgeColorLoc = 0
    private var mergeIntensityLoc = 0

    private var sparkMvpLoc = 0
    private var sparkTimeLoc = 0
    private var sparkCenterLoc = 0
    private var sparkColorLoc = 0
    private var sparkIntensityLoc = 0

    /**
     * Point buffers built in onSurfaceCreated. Each draw path sets their position to choose where
     * an attribute starts reading.
     */
    private var spiralVertices: FloatBuffer? = null
    private var mergeVertices: FloatBuffer? = null
    private var sparkVertices: FloatBuffer? = null
    private var galaxyVertices: FloatBuffer? = null
    private var quadVertices: FloatBuffer? = null

    /**
     * Written by the hand callbacks and read by the GL thread. Volatile makes each single write
     * visible across the threads.
     */
    @Volatile private var handednesses: List<List<Category>> = emptyList()

    @Volatile private var leftSeen = false
    @Volatile private var rightSeen = false
    @Volatile private var leftX = 0f
    @Volatile private var leftY = 0f
    @Volatile private var rightX = 0f
    @Volatile private var rightY = 0f

    /**
     * The point the merged ball moves to once the merge finishes, and where it is drawn from then
     * on.
     */
    @Volatile private var targetX = 0f
    @Volatile private var targetY = 0f

    /**
     * merging drives the timed orbit, while mergePending stays set until the merged ball is fired.
     * Only a galaxy clears merging without clearing mergePending.
     */
    @Volatile private var merging = false
    @Volatile private var mergeStartTime = 0L
    @Volatile private var centerX = 0f
    @Volatile private var centerY = 0f

    @Volatile private var galaxyActive = false
    @Volatile private var mergePending = false

    /**
     * Shot state: the start point and start time come from launchShot, and shotX and shotY are
     * rewritten by onDrawFrame on every shooting frame.
     */
    @Volatile private var shooting = false
    @Volatile private var shotFromMerge = false
    @Volatile private var shotMode = 0
    @Volatile private var shotStartTime = 0L
    @Volatile private var shotStartX = 0f
    @Volatile private var shotStartY = 0f
    @Volatile private var shotX = 0f
    @Volatile private var shotY = 0f
    @Volatile private var shotDirX = 0f
    @Volatile private var shotDirY = 0f

    /**
     * Landmark-to-scene scale, set in onSurfaceChanged. Until then it is 1, so early callbacks map
     * fingertips to a smaller range.
     */
    private var scaleX = 1f
    private var scaleY = 1f

    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)

    private var renderMode = RenderMode.SPIRAL

    private var startNanos = 0L

    override fun onHandCountChanged(count: Int) {}

    /**
     * Clears every gesture and animation flag and returns to the spiral mode. Positions are kept,
     * but nothing reads them until a hand sets its seen flag again.
     */
    override fun onNoHands() {
        leftSeen = false
        rightSeen = false
        merging = false
        galaxyActive = false
        mergePending = false
        shooting = false
        shotFromMerge = false
        shotMode = 0
        renderMode = RenderMode.SPIRAL
    }

    /**
     * These gesture callbacks are accepted and ignored. Only handedness, landmarks and onNoHands
     * change what is drawn.
     */
    override fun onIndexAndMiddleFingersCross() {}
    override fun onHandClosed(score: Float) {}
    override fun onHandOpened(score: Float) {}
    override fun onHand2Closed(score: Float) {}
    override fun onHand2Opened(score: Float) {}
    override fun onHandCircle() {}
    override fun onHandVisibilityChanged(isTracking: Boolean) {}
    override fun onPickImage() {}
    override fun onUnPickImage() {}
    override fun onOneFinger() {}
    override fun onTwoFingers() {}
    override fun onThreeFingers() {}
    override fun onRotateLeft(angle: Float) {}
    override fun onRotateRight(angle: Float) {}
    override fun onSwipeRight(distance: Float) {}
    override fun onSwipeLeft(distance: Float) {}
    override fun onCloserClosedHand(distance: Float) {}
    override fun onFarAwayClosedHand(distance: Float) {}
    override fun onHandWorldLandmarks(scores: List<*>) {}
    override fun onPoseLandmarks(poses: List<*>) {}
    override fun onFaces(faces: List<*>) {}
    override fun onPanMoved(dx: Float, dy: Float) {}
    override fun onGestureReset() {}

    /** What onDrawFrame draws: the open-palm galaxy, a flying shot, the merge, or the spirals. */
    enum class RenderMode { GALAXY, SHOOTING, MERGE, SPIRAL }
}
