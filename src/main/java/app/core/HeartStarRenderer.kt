/*
 * Renders a slowly spinning cloud of 25,000 point particles that morph between a random spherical
 * shell and a thin ribbon wrapped around a 3D heart curve. It also draws an optional ring of
 * photos and, outside mode 1, a text point layer. onSurfaceReady builds the shader program,
 * computes each particle's start position, end position, color and parameters once, and uploads
 * them into the four buffers in bufferIds. updateAnimation then draws them every frame, with
 * morphFactor eased toward targetMorph. The gesture callbacks and onModeChanged only write shared
 * state (targetMorph, imageSelected, swipeVelocity, pendingTarget, swipeDirection), which
 * updateAnimation reads to spin, coast or snap the photo ring.
 */
package app.core

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.SystemClock
import com.milevel.vippro.NativeLib
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Random
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * photoSources goes straight to ParticleEffect; when it is empty no ring is built, and the photo
 * section of updateAnimation is skipped.
 */
class HeartStarRenderer(context: Context, val photoSources: List<Any?>) :
    BalloonTextRenderer(context) {

    /**
     * Tint applied through setColor in modes 2, 3 and 4.
     */
    val tintR = 0.93f
    val tintG = 0.35f
    val tintB = 0.42f

    /**
     * Shared by the heart particles and the photo ring, which gets it through initProgram.
     */
    var program = 0
    /**
     * These locations are looked up again on every frame in updateAnimation, not once at setup.
     */
    var mvpMatrixLocation = 0
    var morphLocation = 0
    var alphaLocation = 0
    var timeLocation = 0

    /**
     * Sizes all four attribute arrays and the single draw call.
     */
    val particleCount = 25000
    /**
     * Slot order: 0 start positions (3 floats), 1 end positions (3), 2 RGBA colors (4), 3 star
     * parameters (3); bindAttribute relies on these item sizes.
     */
    val bufferIds = IntArray(4)
    /**
     * Generated lazily the first time the text points are rebuilt, then reused.
     */
    val vertexBufferId = IntArray(1)

    /**
     * Eased toward targetMorph each frame; it also sets particle alpha, from 0.6 at 0 up to 1.0 at
     * 1.
     */
    var morphFactor = 0f
    @Volatile
    var targetMorph = 0f
    /**
     * Degrees about the Y axis; grows by 0.2 per frame and wraps past 360.
     */
    var rotationAngle = 0f

    /**
     * Heart-pass matrices, kept as fields and overwritten every frame.
     */
    val mvpMatrix5 = FloatArray(16)
    val viewMatrix6 = FloatArray(16)
    val modelMatrix6 = FloatArray(16)
    val modelViewMatrix = FloatArray(16)

    var photoRing: ParticleEffect? = null
    /**
     * Ring rotation in degrees about Y; it is never wrapped, so in the auto-rotate modes it keeps
     * growing.
     */
    var photoAngle = 0f
    /**
     * Degrees per frame in the auto-rotate modes, and the starting coast velocity on entering mode
     * 1.
     */
    val autoSwipeSpeed = 0.2f

    /**
     * The finger-count callbacks only swap the text and drop any selection; none of them touches
     * swipe state.
     */
    override fun onNoHands() { showClosedHandText() }
    override fun onOneFinger() { showOneFingerText(); imageSelected = false }
    override fun onTwoFingers() { showTwoFingersText(); imageSelected = false }
    override fun onThreeFingers() { showThreeFingersText(); imageSelected = false }
    override fun onGestureReset() { showFallbackText(); imageSelected = false }

    /**
     * Degrees per frame added to photoAngle while coasting in mode 1.
     */
    var swipeVelocity = 0f
    /**
     * Per-frame decay: a velocity of 1.5 falls below the 0.01 snap threshold after about 98
     * frames.
     */
    val damping = 0.95f
    /**
     * Non-null means the ring is easing toward this snap angle instead of coasting.
     */
    var pendingTarget: Float? = null
    /**
     * Passed to findNearestTarget; a value of 0 is treated as 1 at that point.
     */
    var swipeDirection = 0  // 1 = right, -1 = left
    /**
     * A swipe distance of 20 changes the velocity by 0.6 degrees per frame.
     */
    val swipeScale = 0.03f


    /**
     * Freezes the ring in every mode and makes the ring draw with mode 2.
     */
    var imageSelected = false

    /**
     * The reset only runs when not already in mode 1, so repeated calls while in mode 1 leave an
     * ongoing swipe untouched.
     */
    override fun onHandOpened(handOpen: Float) {
        if (mode != 1) {
            showOpenHandText()
            imageSelected = false
            swipeVelocity = 0f
            pendingTarget = null
            swipeDirection = 0
        }
    }

    /**
     * Same guard for mode 0: repeated calls while in mode 0 change nothing.
     */
    override fun onHandClosed(handOpen: Float) {
        if (mode != 0) {
            showClosedHandText()
            imageSelected = false
            swipeVelocity = 0f
            pendingTarget = null
            swipeDirection = 0
        }
    }


    /**
     * Picks whatever photo sits at the current angle; with no ring, or when indexAt returns -1,
     * nothing changes.
     */
    override fun onPickImage() {
        if (mode == 1) {
            val idx = photoRing?.indexAt(photoAngle) ?: -1
            if (idx != -1) {
                photoRing?.selectedIndex = idx
                imageSelected = true
                swipeVelocity = 0f // stop rotating while an image is picked
            }
        }
    }

    /**
     * Only the flag is cleared; the ring's selectedIndex keeps its last value.
     */
    override fun onUnPickImage() {
        if (imageSelected) {
            imageSelected = false
        }
    }

    /**
     * Swipes are ignored while a photo is picked; the change is clamped to ±1.5 degrees per frame.
     */
    override fun onSwipeLeft(distance: Float) {
        if (mode == 1 && !imageSelected) {
            // Cancels any snap in progress so the new velocity takes over.
            pendingTarget = null
            swipeVelocity -= distance * swipeScale
            swipeVelocity = MathUtils.clamp(swipeVelocity, -1.5f, 1.5f)

            // Direction only flips once the sum is negative: velocity 1.0 with distance 10 becomes
            // 0.7 and keeps direction 1.
            if (swipeVelocity < 0) swipeDirection = -1
        }
    }

    /**
     * Mirror of onSwipeLeft, adding instead of subtracting.
     */
    override fun onSwipeRight(distance: Float) {
        if (mode == 1 && !imageSelected) {
            pendingTarget = null
            swipeVelocity += distance * swipeScale
            swipeVelocity = MathUtils.clamp(swipeVelocity, -1.5f, 1.5f)

            if (swipeVelocity > 0) swipeDirection = 1
        }
    }

    /**
     * These gestures have no effect in this renderer.
     */
    override fun onHandCircle() {}
    override fun onIndexAndMiddleFingersCross() {}
    override fun onFarAwayClosedHand(handOpen: Float) {}
    override fun onCloserClosedHand(handOpen: Float) {}
    override fun onHandCountChanged(count: Int) {}
    override fun onPanMoved(dx: Float, dy: Float) {}
    /**
     * Skipped in mode 1, so the text never overlays the photo browser.
     */
    override fun drawTextParticles() {
        if (mode == 1) return
        // On a rebuild, the fade restarts and the buffer is reallocated at 12 bytes per point,
        // three floats of four bytes each.
        if (textDirty) {
            textDirty = false
            rebuildTextPoints()
            textProgress = 0f
            if (vertexBufferId[0] == 0) GLES20.glGenBuffers(1, vertexBufferId, 0)
            GLES20.glBindBuffer(34962, vertexBufferId[0])
            GLES20.glBufferData(34962, textPointCount * 12, null, 35048)
            GLES20.glBindBuffer(34962, 0)
        }
        // With no points, the code returns before any program or buffer is bound.
        if (textPointCount == 0) return
        val previousA = textProgress
        // Adds 0.05 per frame, so the text reaches full strength after 20 frames.
        textProgress = Math.min(1f, previousA + 0.05f)
        GLES20.glUseProgram(textProgram)
        // The clock wraps to 0 every 100 seconds before conversion to seconds.
        val elapsedSeconds = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
        GLES20.glUniform1f(textTimeLocation, elapsedSeconds)
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 25.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        Matrix.setIdentityM(modelMatrix, 0)
        // Text is centered in modes 2 to 4 and lowered by 5.5 units in every other mode.
        val offsetY = if (mode == 2 || mode == 3 || mode == 4) 0.0f else -5.5f
        Matrix.translateM(modelMatrix, 0, 0.0f, offsetY, 0.0f)
        
        // Runs per coordinate: the target is interpolated from the random start position by
        // textProgress, then fed with the current value through MathUtils2.approach at rate 0.15.
        for (i in 0 until (textPointCount * 3)) {
            val tgt = textTargetPos[i]
            val rnd = textRandomPos[i]
            val nextTarget = (tgt - rnd) * textProgress + rnd
            val current = textCurrentPos
            current[i] = MathUtils2.approach(nextTarget, textCurrentPos[i], 0.15f, current[i])
        }
        
        textVertexBuffer.position(0)
        textVertexBuffer.put(textCurrentPos).position(0)
        GLES20.glBindBuffer(34962, vertexBufferId[0])
        GLES20.glBufferSubData(34962, 0, textPointCount * 12, textVertexBuffer)
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        // Passes a copy because Android's multiplyMM leaves the result undefined when it overlaps
        // an input.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix.copyOf(), 0)
        GLES20.glUniformMatrix4fv(textMvpLocation, 1, false, mvpMatrix, 0)
        // Alpha follows the fade, topping out at 0.9.
        GLES20.glUniform4f(textColorLocation, red, green, blue, textProgress * 0.9f)
        GLES20.glUniform1f(textPointSizeLocation, 3.0f)
        GLES20.glEnableVertexAttribArray(textPosLocation)
        GLES20.glVertexAttribPointer(textPosLocation, 3, 5126, false, 0, 0)
        GLES20.glDrawArrays(0, 0, textPointCount)
        GLES20.glDisableVertexAttribArray(textPosLocation)
        GLES20.glBindBuffer(34962, 0)
    }
    /**
     * Runs once per frame: first the heart particle pass, then the photo ring with its own blend
     * and camera.
     */
    override fun updateAnimation() {
        GLES20.glEnable(3042)
        GLES20.glBlendFunc(770, 1)
        GLES20.glDisable(2929)

        // Only steps the morph while the gap exceeds 0.001, leaving it still once close enough.
        if (Math.abs(targetMorph - morphFactor) > 0.001f) {
            morphFactor = MathUtils2.approach(targetMorph, morphFactor, 0.05f, morphFactor)
        }

        // ================= PARTICLE HEART =================
        Matrix.setLookAtM(viewMatrix6, 0, 0f, 0f, 10f, 0f, 0f, 0f, 0f, 1f, 0f)
        // At 0.2 degrees per frame, one full turn takes 1800 frames.
        rotationAngle += 0.2f
        if (rotationAngle > 360f) rotationAngle -= 360f
        Matrix.setRotateM(modelMatrix6, 0, rotationAngle, 0f, 1f, 0f)
        Matrix.scaleM(modelMatrix6, 0, 0.9f, 0.9f, 0.9f)
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix6, 0, modelMatrix6, 0)
        Matrix.multiplyMM(mvpMatrix5, 0, projectionMatrix, 0, modelViewMatrix, 0)

        GLES20.glUseProgram(program)
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix")
        morphLocation = GLES20.glGetUniformLocation(program, "u_MorphFactor")
        alphaLocation = GLES20.glGetUniformLocation(program, "u_Alpha")
        timeLocation = GLES20.glGetUniformLocation(program, "u_Time")
        val isStarLocation = GLES20.glGetUniformLocation(program, "uIsStar")

        // The location is -1 when the shader lacks uIsStar, so the upload is skipped in that case;
        // 0 marks this as the heart pass.
        if (isStarLocation != -1) GLES20.glUniform1i(isStarLocation, 0)
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix5, 0)
        GLES20.glUniform1f(morphLocation, morphFactor)
        // The alpha runs from 0.6 when fully spherical to 1.0 when fully heart-shaped.
        GLES20.glUniform1f(alphaLocation, 0.6f + morphFactor * 0.4f)
        GLES20.glUniform1f(timeLocation, (SystemClock.uptimeMillis() % 100000L) / 1000.0f)

        val aStart = GLES20.glGetAttribLocation(program, "vPosition")
        val aEnd = GLES20.glGetAttribLocation(program, "a_PositionEnd")
        val aColor = GLES20.glGetAttribLocation(program, "a_Color")
        val aParams = GLES20.glGetAttribLocation(program, "a_StarParams")

        // Any attribute the shader lacks (location -1) is not bound.
        bindAttribute(bufferIds[0], aStart, 3)
        bindAttribute(bufferIds[1], aEnd, 3)
        bindAttribute(bufferIds[2], aColor, 4)
        bindAttribute(bufferIds[3], aParams, 3)

        // All particles go out in one draw; the shader blends start and end positions by
        // u_MorphFactor.
        GLES20.glDrawArrays(0, 0, particleCount)
        GLES20.glDisableVertexAttribArray(aStart)
        GLES20.glDisableVertexAttribArray(aEnd)
        GLES20.glDisableVertexAttribArray(aColor)
        GLES20.glDisableVertexAttribArray(aParams)
        GLES20.glBindBuffer(34962, 0)

        // ================= PHOTO RING =================
        photoRing?.let {
            // Standard alpha blending while drawing the photos
            GLES20.glBlendFunc(770, 771)

            // Auto-rotate modes advance the ring while nothing is picked; swipeVelocity tracks the
            // auto speed so mode 1 can start coasting from it.
            when (mode) {
                0, 5, 2, 3, 4 -> { // auto-rotate unless an image is picked
                    if (!imageSelected) {
                        photoAngle += autoSwipeSpeed
                        swipeVelocity = autoSwipeSpeed
                        pendingTarget = null
                    }
                }



                // Priority in mode 1: a picked photo holds still, then a pending snap is eased,
                // and otherwise the ring coasts.
                1 -> {
                    when {
                        // Image picked: stop rotating
                        imageSelected -> {
                            swipeVelocity = 0f
                        }

                        // Ease towards the pending snap target
                        pendingTarget != null -> {
                            // Closes 15% of the gap per frame: a 10-degree gap moves 1.5 and
                            // leaves 8.5; under 0.5 it lands exactly on the target.
                            val diff = (pendingTarget!! - photoAngle)
                            if (Math.abs(diff) < 0.5f) {
                                photoAngle = pendingTarget!!
                                pendingTarget = null
                                swipeVelocity = 0f
                            } else {
                                photoAngle += diff * 0.15f
                            }
                        }

                        // Coast on the swipe velocity, then snap once it has died down
                        else -> {
                            // A velocity of exactly 0 means at rest, so after a snap no new target
                            // is requested until the next swipe.
                            photoAngle += swipeVelocity
                            if (swipeVelocity != 0.0f) {
                                swipeVelocity *= damping

                                if (swipeVelocity > 0) swipeDirection = 1
                                else if (swipeVelocity < 0) swipeDirection = -1

                                // Once below 0.01, the ring asks for the nearest photo angle in
                                // the travel direction and hands off to the snap branch.
                                if (Math.abs(swipeVelocity) < 0.01f) {
                                    val direction = if (swipeDirection != 0) swipeDirection else 1

                                    pendingTarget = it.findNearestTarget(photoAngle, direction)
                                    swipeVelocity = 0f
                                }
                            }
                        }
                    }
                }
            }

            // Only the photo angle rotates the ring model; the scale of 1 leaves it unchanged.
            val modelMatrix = FloatArray(16)
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.scaleM(modelMatrix, 0, 1f, 1f, 1f)
            Matrix.rotateM(modelMatrix, 0, photoAngle, 0f, 1f, 0f)


            val viewMatrix = FloatArray(16)
            // This camera sits far back at z 120 and slightly raised, which is still inside the
            // 500 far plane.
            Matrix.setLookAtM(viewMatrix, 0, 0f, 5f, 120f,
                0f, 0f, 0f,
                0f, 1f, 0f)

            val time = (SystemClock.uptimeMillis() % 100000L) / 1000.0f
            // Ring draw mode: 2 when a photo is picked, 1 while browsing, 0 otherwise.
            val currentMode = when {
                imageSelected -> 2
                mode == 1 -> 1
                else -> 0
            }

            it.draw(viewMatrix, projectionMatrix, modelMatrix, time, currentMode, photoAngle)
            // Restores the blend setup the particle pass uses, ready for the next frame.
            GLES20.glBlendFunc(770, 1)
        }

    }

    /**
     * Mode 1 keeps the current color and starts coasting at the auto speed; mode values not listed
     * are ignored.
     */
    override fun onModeChanged(mode: Int) {
        when (mode) {
            0, 5 -> {
                targetMorph = 1f; setColor(1f, 0.9f, 0.6f)
                imageSelected = false
            }
            2, 3, 4 -> {
                targetMorph = 0f; setColor(tintR, tintG, tintB)
                imageSelected = false
            }
            1 -> {
                targetMorph = 0f; imageSelected = false
                swipeVelocity = autoSwipeSpeed
                pendingTarget = null
            }
        }
    }


    /**
     * The near plane is 3 and the far plane 500, with horizontal extent scaled by the aspect
     * ratio.
     */
    override fun onSurfaceResized(width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        val ratio = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, 3f, 500f)
    }

    override fun onSurfaceReady() {
        GLES20.glEnable(3042)
        GLES20.glBlendFunc(770, 1)
        program = createProgram(
            NativeLib.getVertexShaderSource(NativeLib.A_HEART), NativeLib.getFragmentShaderSource(NativeLib.A_HEART)
        )
        val pos = FloatArray(particleCount * 3)
        val end = FloatArray(particleCount * 3)
        val col = FloatArray(particleCount * 4)
        val param = FloatArray(particleCount * 3)
        val rand = Random()
        // 400 steps give 401 sampled frames along the curve, indexed 0 to 400.
        val steps = 400
        // Tangent, normal and binormal along the heart curve; normals are carried by parallel transport
        val T = Array(steps + 1) { FloatArray(3) }
        val N = Array(steps + 1) { FloatArray(3) }
        val B = Array(steps + 1) { FloatArray(3) }
        for (i in 0..steps) {
            val t = i / steps.toFloat()
            // Central difference for the tangent; t below 0 is fine because heartCurve repeats
            // with period 1.
            val p1 = heartCurve(t - 1e-4f)
            val p2 = heartCurve(t + 1e-4f)
            val tx = p2[0] - p1[0]
            val ty = p2[1] - p1[1]
            val tz = p2[2] - p1[2]
            val len = Math.sqrt((tx * tx + ty * ty + tz * tz).toDouble()).toFloat()
            T[i] = floatArrayOf(tx / len, ty / len, tz / len)
            // The first normal is T crossed with a reference axis; Y replaces X when T is nearly
            // along X, which keeps the cross product from vanishing.
            if (i == 0) {
                val refX: Float; val refY: Float; val refZ: Float
                if (Math.abs(T[0][0]) > 0.9f) {
                    refX = 0f; refY = 1f; refZ = 0f
                } else {
                    refX = 1f; refY = 0f; refZ = 0f
                }
                val nx = T[0][1]*refZ - T[0][2]*refY
                val ny = T[0][2]*refX - T[0][0]*refZ
                val nz = T[0][0]*refY - T[0][1]*refX
                val nl = Math.sqrt((nx*nx+ny*ny+nz*nz).toDouble()).toFloat()
                N[0] = floatArrayOf(nx/nl, ny/nl, nz/nl)
                B[0] = floatArrayOf(T[0][1]*N[0][2]-T[0][2]*N[0][1], T[0][2]*N[0][0]-T[0][0]*N[0][2], T[0][0]*N[0][1]-T[0][1]*N[0][0])
            } else {
                // Rotates the previous normal about T[i-1]×T[i] by the angle between them
                // (Rodrigues' formula), so the frame follows the curve without spinning around it.
                val prevT = T[i-1]; val curT = T[i]; val prevN = N[i-1]
                val cpX = prevT[1]*curT[2] - prevT[2]*curT[1]
                val cpY = prevT[2]*curT[0] - prevT[0]*curT[2]
                val cpZ = prevT[0]*curT[1] - prevT[1]*curT[0]
                val cpL = Math.sqrt((cpX*cpX+cpY*cpY+cpZ*cpZ).toDouble()).toFloat()
                val dot = prevT[0]*curT[0] + prevT[1]*curT[1] + prevT[2]*curT[2]
                val angle = Math.acos(MathUtils.clamp(dot, -1.0f, 1.0f).toDouble()).toFloat()
                val rotated = FloatArray(3)
                // Nearly parallel tangents give no usable axis, so the previous normal is carried
                // over.
                if (cpL > 1e-6f) {
                    val ax = cpX/cpL; val ay = cpY/cpL; val az = cpZ/cpL
                    val ca = Math.cos(angle.toDouble()).toFloat(); val sa = Math.sin(angle.toDouble()).toFloat()
                    val dotK = ax*prevN[0]+ay*prevN[1]+az*prevN[2]
                    rotated[0] = prevN[0]*ca + (ay*prevN[2]-az*prevN[1])*sa + ax*dotK*(1-ca)
                    rotated[1] = prevN[1]*ca + (az*prevN[0]-ax*prevN[2])*sa + ay*dotK*(1-ca)
                    rotated[2] = prevN[2]*ca + (ax*prevN[1]-ay*prevN[0])*sa + az*dotK*(1-ca)
                } else {
                    rotated[0] = prevN[0]; rotated[1] = prevN[1]; rotated[2] = prevN[2]
                }
                // Removes any tangent component that rounding left in, then renormalizes, keeping
                // N perpendicular to T.
                val nRefDot = T[i][0]*rotated[0] + T[i][1]*rotated[1] + T[i][2]*rotated[2]
                rotated[0] -= T[i][0]*nRefDot; rotated[1] -= T[i][1]*nRefDot; rotated[2] -= T[i][2]*nRefDot
                val nNormL = Math.sqrt((rotated[0]*rotated[0]+rotated[1]*rotated[1]+rotated[2]*rotated[2]).toDouble()).toFloat()
                rotated[0]/=nNormL; rotated[1]/=nNormL; rotated[2]/=nNormL
                N[i] = rotated
                B[i] = floatArrayOf(T[i][1]*N[i][2]-T[i][2]*N[i][1], T[i][2]*N[i][0]-T[i][0]*N[i][2], T[i][0]*N[i][1]-T[i][1]*N[i][0])
            }
        }
        // Half-extents of the elliptical cross-section, along N and along B.
        val thickness = 0.39999998f; val width = 0.35999998f
        for (i in 0 until particleCount) {
            val bIdx = i * 3; val cIdx = i * 4
            // Taking phi as acos(2v-1) spreads start points evenly over the sphere's surface, not
            // bunched at the poles.
            val u = rand.nextFloat(); val vSphere = rand.nextFloat()
            val phi = Math.acos((2.0f * vSphere - 1.0f).toDouble()).toFloat()
            val theta = 2.0f * Math.PI.toFloat() * u
            val r = RandomUtils.randomFloatInRange(rand, 150f, 120f)
            pos[bIdx+0] = r * sin(phi) * cos(theta)
            pos[bIdx+1] = r * cos(phi)
            pos[bIdx+2] = r * sin(phi) * sin(theta)
            val curveT = rand.nextFloat()
            // Clamped so that curveT near 1 still maps to a stored frame.
            val tIdx = RangeUtils.clampInt((curveT * steps).toInt(), 0, steps - 1)
            val cP = heartCurve(curveT)
            val Nv = N[tIdx]; val Bv = B[tIdx]
            // The square root spreads offsets evenly over the ellipse's area instead of crowding
            // the center.
            val rStar = Math.sqrt(rand.nextFloat().toDouble()).toFloat()
            val ang = 2.0f * Math.PI.toFloat() * rand.nextFloat()
            val offN = cos(ang.toDouble()).toFloat() * rStar * thickness
            val offB = sin(ang.toDouble()).toFloat() * rStar * width
            end[bIdx+0] = cP[0] + offN*Nv[0] + offB*Bv[0]
            end[bIdx+1] = cP[1] + offN*Nv[1] + offB*Bv[1]
            end[bIdx+2] = cP[2] + offN*Nv[2] + offB*Bv[2]
            // About 1.5% of particles are star tips, with a near-white color and param[2] set to
            // 1.
            val isStarTip = rand.nextFloat() < 0.015f
            param[bIdx+0] = rand.nextFloat() * Math.PI.toFloat() * 2.0f
            param[bIdx+1] = RandomUtils.randomFloatInRange(rand, 1.5f, 0.5f)
            if (isStarTip) {
                col[cIdx+0]=1f; col[cIdx+1]=0.95f; col[cIdx+2]=0.95f; col[cIdx+3]=1f; param[bIdx+2]=1f
            } else {
                // HSL to RGB at full saturation; the lightness depends on the distance from the curve
                val lightness = MathUtils2.approach(1.0f, rStar, 0.45f, 0.15f)
                // HSL to RGB at s = 1: q is 2L below 0.5 and 1 above; with L = 0.25, q = 0.5 and p
                // = 0.
                val s = 1.0f; val q = if (lightness<0.5f) lightness*(1+s) else lightness+s-lightness*s; val p = 2*lightness-q
                // Each channel gets its own hue; 1.3233334 wraps to 0.3233 inside hueToRgb. With L
                // = 0.25 this gives about (0.5, 0, 0.03).
                col[cIdx+0]=hueToRgb(p, q, 1.3233334f); col[cIdx+1]=hueToRgb(p, q, 0.99f); col[cIdx+2]=hueToRgb(p, q, 0.65666664f)
                col[cIdx+3]=0.8f; param[bIdx+2]=0f
            }
        }
        // All four arrays are uploaded once here; nothing rewrites them per frame.
        val b0 = toFloatBuffer(pos); val b1 = toFloatBuffer(end); val b2 = toFloatBuffer(col); val b3 = toFloatBuffer(param)
        GLES20.glGenBuffers(4, bufferIds, 0)
        GLES20.glBindBuffer(34962, bufferIds[0]); GLES20.glBufferData(34962, b0.capacity()*4, b0, 35044)
        GLES20.glBindBuffer(34962, bufferIds[1]); GLES20.glBufferData(34962, b1.capacity()*4, b1, 35044)
        GLES20.glBindBuffer(34962, bufferIds[2]); GLES20.glBufferData(34962, b2.capacity()*4, b2, 35044)
        GLES20.glBindBuffer(34962, bufferIds[3]); GLES20.glBufferData(34962, b3.capacity()*4, b3, 35044)
        GLES20.glBindBuffer(34962, 0)
        // The ring exists only when photos were supplied, and it is given the heart program.
        if (photoSources.isNotEmpty()) {
            val ring = ParticleEffect(context, photoSources)
            ring.initProgram(program)
            photoRing = ring
        }
    }

    companion object {
        @JvmStatic
        fun bindAttribute(bufferId: Int, location: Int, itemSize: Int) {
            if (location != -1) {
                GLES20.glBindBuffer(34962, bufferId)
                GLES20.glVertexAttribPointer(location, itemSize, 5126, false, 0, 0)
                GLES20.glEnableVertexAttribArray(location)
            }
        }
        @JvmStatic
        fun toFloatBuffer(data: FloatArray): FloatBuffer {
            val bb = ByteBuffer.allocateDirect(data.size * 4)
            bb.order(ByteOrder.nativeOrder())
            val fb = bb.asFloatBuffer()
            fb.put(data); fb.position(0)
            return fb
        }

        // Parametric 3D heart curve for t in [0, 1], scaled by 0.08
        @JvmStatic
        fun heartCurve(t: Float): FloatArray {
            // At t = 0: x = 0, y = (14 - 5 - 2 - 1) × 0.08 = 0.48, z = 0; the shape repeats every
            // 1 in t.
            val r = t * 2f * Math.PI.toFloat()
            return floatArrayOf(
                Math.sin(r.toDouble()).toFloat().pow(3f) * 18f * 0.08f,
                (14f * Math.cos(r.toDouble()).toFloat()
                    - 5f * Math.cos((2f * r).toDouble()).toFloat()
                    - 2f * Math.cos((3f * r).toDouble()).toFloat()
                    - Math.cos((4f * r).toDouble()).toFloat()) * 0.08f,
                Math.sin((2f * r).toDouble()).toFloat() * 2.5f * 0.08f
            )
        }

        /**
         * Wraps the hue once into [0, 1], then applies the piecewise HSL ramp: with p = 0 and q =
         * 0.5, a hue of 0.65667 gives 0.5 × 0.01 × 6 = 0.03.
         */
        @JvmStatic
        fun hueToRgb(p: Float, q: Float, hue: Float): Float {
            var x = hue; if (x < 0f) x += 1f; if (x > 1f) x -= 1f
            return if (x < 1f/6f) p+((q-p)*6*x) else if (x < 1f/2f) q else if (x < 2f/3f) p+((q-p)*(2f/3f-x)*6) else p
        }
    }
}
