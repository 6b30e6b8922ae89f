/*
 * Builds a lily from particles and reshapes it with hand gestures. The lily has six curled petals,
 * filaments, anthers, a pistil and a bent stem. Idle (0) turns it and shows the text cloud; an
 * open hand (1) scatters it around a SpriteDrawer photo ring that swipes spin and that snaps to a
 * photo. A pick (2) highlights the front photo, and states 3 to 6 gather the particles into three
 * labels and a heart. Callbacks only set gestureState, spin and text animation fields, and
 * onDrawFrame reads them each frame to ease, upload and draw.
 */
package com.example.baseproject.presentation.template_record.rederer.has_image

import androidx.annotation.Keep
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.os.SystemClock
import app.core.Asset
import app.core.BufferUtils
import app.core.CommonHelper
import app.core.ContentUriImageSource
import app.core.Ember
import core.DrawUtils
import app.core.FileImageSource
import app.core.GlRendererCallbacks
import app.core.ImageSource
import app.core.LilyTextLayout
import app.core.LoadedTexture4
import app.core.MathUtils2
import app.core.ResourceImageSource
import app.core.SpriteDrawer
import app.core.StringUtils
import app.core.TextureUploader
import com.milevel.vippro.NativeLib
import com.example.baseproject.R
import com.example.baseproject.model.ParticleGroup
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Particle lily flower with a photo ring and a point-cloud text overlay, driven by hand gestures.
 */
class LilyFlowerRenderer(
    private val context: Context,
    initialPhotoSources: List<ImageSource>,
) : GlRendererCallbacks {

    // Text sets; their pixels are sampled into points in onDrawFrame when textDirty is set.
    var primaryTextSet: LilyTextLayout = LilyTextLayout()
    var secondaryTextSet: LilyTextLayout = LilyTextLayout()

    @Volatile var textDirty = false
    /**
     * Labels for states 3, 4 and 5; they reach the targets only when buildShapeTargets runs.
     */
    var firstText = "1"
    var secondText = "2"
    var thirdText = "3"
    /**
     * These keep the objects they got at construction: assigning a new primaryTextSet later leaves
     * currentTextSet on the old object. The secondary lines are drawn only while currentTextSet is
     * the same object as primaryTextSet.
     */
    var currentTextSet = primaryTextSet
    var pendingTextSet = secondaryTextSet

    // Text rendering
    private var textProgram = 0
    private var textMvpLocation = 0
    private var textPositionLocation = 0
    private var textColorLocation = 0
    private var textPointSizeLocation = 0
    private var textTimeLocation = 0

    private lateinit var textTargetPos: FloatArray
    private lateinit var textRandomPos: FloatArray
    private lateinit var textCurrentPos: FloatArray
    /**
     * Gathering progress from 0 to 1, rising 0.05 a frame while COLLAPSING; textFadeProgress plays
     * the same part for DISPERSING, at 0.08 a frame.
     */
    private var textAnimProgress = 0f

    private lateinit var textVertexBuffer: FloatBuffer

    private var textVertexCount = 0
    private val textViewMatrix = FloatArray(16)
    private val textModelMatrix = FloatArray(16)
    private val textMvpMatrix = FloatArray(16)

    private val textColorR = 1f
    private val textColorG = 1f
    private val textColorB = 1f
    val photoUris: List<ImageSource> = initialPhotoSources
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val worldMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    /**
     * Direct staging buffers keyed by VBO id, reused each frame and replaced only when a group
     * needs more floats.
     */
    private val vboBuffers = HashMap<Int, FloatBuffer>()
    private var programId = 0
    private var mvpLocation = 0
    private var pointSizeLocation = 0
    private var colorLocation = 0
    private var isStarLocation = 0
    private var textureLocation = 0
    private var positionLocation = 0
    private var texCoordLocation = 0
    private var textureId = 0
    /**
     * Y rotation in degrees, unbounded; the snap code reduces it modulo 360 when it needs an
     * angle.
     */
    private var rotation = 0f
    /** Angular velocity in degrees/frame — persists between callbacks for drift. */
    private var angularVelocity = 0f
    /** Current and target uniform scale of the cloud. */
    private var scale = 1f
    private var targetScale = 1f
    /** Current and target spread of the cloud (explosion). */
    private var spread = 1f
    private var targetSpread = 1f

    /**
     * Blend factors for particle positions: 0.08 toward the base or scatter targets, 0.11 toward
     * the shapes.
     */
    private val idlePointFactor = 0.08f
    private val activePointFactor = 0.11f

    /** Particle groups drawn each frame; each keeps its own VBO and shape targets. */
    private val particleGroups = mutableListOf<ParticleGroup>()
    // ── Photo ring state ──────────────────────────────────────────────────────
    private var ring: SpriteDrawer? = null

    /** Smooth-lerp target that the ring is animating toward (null = free drift). */
    private var targetAngle: Float? = null
    /** Direction of last swipe: 1 = snap to next ring photo, -1 = snap to previous. */
    private var swipeDirection = 0
    private enum class TextAnimState { HIDDEN, COLLAPSING, VISIBLE, DISPERSING }
    private var textAnimState = TextAnimState.COLLAPSING
    private var textFadeProgress = 0f
    @Volatile
    private var gestureState = 0
    override fun onHandCircle() {
    }

    /**
     * Per frame: set the scale targets, spin or snap the ring, and build the model matrix. Then
     * ease each group toward its state's targets unless the check below skips it, upload and draw
     * them, and draw the ring in states 1 and 2. Last, rebuild and draw the text cloud.
     */
    override fun onDrawFrame(gl: GL10?) {
        glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)
        val time = (SystemClock.uptimeMillis() % 100000L) / 1000f
        Matrix.setLookAtM(viewMatrix, 0, 0f, 3f, 45f, 0f, 0f, 0f, 0f, 1f, 0f)
        glUseProgram(programId)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)
        val animFactor = 0.1f

        // ── Gesture → target ──
        when (gestureState) {
            0 /* idle flower */ -> {
                targetSpread = 1f
                targetScale = 1f
            }

            1 /* photo ring */,
            2 /* picked photo */ -> {
                targetSpread = 8f
            }

            3, 4, 5, 6 -> { /* shapes — no spin */
                angularVelocity = 0f
            }
        }
        // spread eases with factor 0.1 toward 8 in states 1 and 2 and back toward 1 in idle;
        // states 3 to 6 leave both targets unchanged.
        spread = MathUtils2.lerp(targetSpread, spread, animFactor, spread)
        scale = MathUtils2.lerp(targetScale, scale, animFactor, scale)

        // ── Rotation: auto-spin when idle (0), swipe-driven with snapping on the ring (1) ──
        if (gestureState == 0) {
            // Idle turns the flower 0.2 degrees a frame and drops any pending snap.
            rotation += 0.2f
            angularVelocity = 0.2f
            targetAngle = null
        } else if (gestureState == 1) {
            // Smooth lerp toward the snap target, or free drift while swiping
            val tgt = targetAngle
            // The snap covers 15% of the remaining gap per frame and lands exactly on the target
            // once within 0.5 degrees; e.g. from 100 toward 180 the first frame moves to 112.
            if (tgt != null) {
                val diff = tgt - rotation
                if (abs(diff) < 0.5f) {
                    rotation = tgt
                    targetAngle = null
                    angularVelocity = 0f
                } else {
                    rotation += diff * 0.15f
                }
            } else {
                // The free spin decays by 8% a frame; from 1.5 it takes 61 frames to fall below
                // 0.01.
                rotation += angularVelocity
                if (angularVelocity != 0f) {
                    angularVelocity *= 0.92f
                    // Track last non-zero swipe direction for fallback when angularVelocity dies
                    if (angularVelocity > 0f) swipeDirection = 1
                    else if (angularVelocity < 0f) swipeDirection = -1
                    if (abs(angularVelocity) < 0.01f) {
                        // Snap to the next photo angle in the last swipe direction (forward if none)
                        val snapDir = if (swipeDirection == 0) 1 else swipeDirection
                        val d = ring
                        if (d != null) {
                            var snapTarget = rotation
                            if (d.sprites.isNotEmpty() && snapDir != 0) {
                                // % keeps the sign of rotation, so a negative value such as -30
                                // becomes 330 after adding 360.
                                var normalizedRotation = snapTarget % 360f
                                if (normalizedRotation < 0f) normalizedRotation += 360f
                                val visibleAngles = d.sprites
                                    .map { s ->
                                        var angle = Math.toDegrees(atan2(s.baseZ.toDouble(), s.baseX.toDouble())).toFloat() % 360f
                                        if (angle < 0f) angle += 360f
                                        angle
                                    }
                                    .distinct()
                                    .sorted()

                                if (visibleAngles.isNotEmpty()) {
                                    val nextAngle = when {
                                        // Takes the nearest angle past the current one in the
                                        // swipe direction, wrapping to the first (or last) angle
                                        // of the next (or previous) turn when none is left.
                                        snapDir > 0 -> visibleAngles.firstOrNull { it > normalizedRotation } ?: (visibleAngles.first() + 360f)
                                        else -> visibleAngles.lastOrNull { it < normalizedRotation } ?: (visibleAngles.last() - 360f)
                                    }

                                    // The gap from the current angle to the chosen photo angle is
                                    // added to the unbounded rotation. With photos at 0, 90, 180
                                    // and 270 and rotation 725 (normalised 5), a forward snap
                                    // gives 725 - 5 + 90 = 810.
                                    snapTarget = snapTarget - normalizedRotation + nextAngle
                                }
                            }
                            // With an empty ring the target is the current rotation, which settles
                            // on the next frame.
                            targetAngle = snapTarget
                        }

                        angularVelocity = 0f
                    }
                }
            }
        }

        // Build world matrix: identity → shake (wobble) → ring rotation → scale/spread
        Matrix.setIdentityM(modelMatrix, 0)

        // Shake: subtle wobble
        if (gestureState != 0) {
            // Up to 0.1, 0.08 and 0.1 units of sway and up to 2.5 and 1.8 degrees of tilt about x
            // and z, each on its own rate of time; off in idle.
            val shakeIntensity = 0.1f
            val shakeX = (sin(time * 0.3f) * shakeIntensity)
            val shakeY = (cos(time * 0.4f) * 0.08f)
            val shakeZ = (sin(time * 0.4f) * 0.1f)
            Matrix.translateM(modelMatrix, 0, shakeX, shakeY, shakeZ)
            val shakeRotX = sin(time * 0.9f) * 2.5f
            val shakeRotY = cos(time * 0.8f) * 1.8f
            Matrix.rotateM(modelMatrix, 0, shakeRotX, 1f, 0f, 0f)
            Matrix.rotateM(modelMatrix, 0, shakeRotY, 0f, 0f, 1f)
        }

        // In states 3 to 6 the flower is neither rotated nor scaled, so the shapes are drawn at
        // their own size, facing the camera.
        val isShapeGesture = gestureState == 3 || gestureState == 4 || gestureState == 5||gestureState==6
        val yRotAngle = if (isShapeGesture) 0f else rotation
        Matrix.rotateM(modelMatrix, 0, yRotAngle, 0f, 1f, 0f)

        // Scale (drawn before spread so explosion expands the enlarged cloud)
        val scaledMat = FloatArray(16)
        // scaledMat has the sway, the turn and the 4× scale but not spread. The ring is drawn with
        // it, so the photos do not fly out with the particles.
        System.arraycopy(modelMatrix, 0, scaledMat, 0, 16)
        if (!isShapeGesture) {
            Matrix.scaleM(scaledMat, 0, 4f, 4f, 4f)
        }
        System.arraycopy(scaledMat, 0, worldMatrix, 0, 16)

        // In states 1 and 2 the total scale reaches 4 × 8 = 32, so scatter positions within radius
        // 5.2 spread out to about 166 units.
        if (!isShapeGesture) {
            // 1. Positions explode
            Matrix.scaleM(worldMatrix, 0, spread, spread, spread)
            // 2. Overall scale
            Matrix.scaleM(worldMatrix, 0, scale, scale, scale)
        }
        val viewModelProjectionMatrix = FloatArray(16)
        Matrix.multiplyMM(viewModelProjectionMatrix, 0, viewMatrix, 0, worldMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModelProjectionMatrix, 0)
        glActiveTexture(GL_TEXTURE0)
        glBindTexture(GL_TEXTURE_2D, textureId)
        glUniform1i(textureLocation, 0)
        // Shapes gather at factor 0.11 and other targets at 0.08.
        val basePointFactor = if (isShapeGesture) activePointFactor else idlePointFactor
        // While the ring spins fast the positions are left as they are; otherwise the update
        // is skipped only when sampled vertices already sit on their targets.
        val skipAnimation = if (gestureState == 1 && abs(angularVelocity) > 0.15f) true else {
            val firstGroup = particleGroups.firstOrNull()
            if (firstGroup == null) false else {
                val expected = when (gestureState) {
                    0 -> firstGroup.basePositions
                    1, 2 -> firstGroup.explodePositions
                    3 -> firstGroup.shapeTargets[3] ?: firstGroup.basePositions
                    4 -> firstGroup.shapeTargets[4] ?: firstGroup.basePositions
                    5 -> firstGroup.shapeTargets[5] ?: firstGroup.basePositions
                    6 -> firstGroup.shapeTargets[6] ?: firstGroup.basePositions
                    else -> firstGroup.basePositions
                }
                val current = firstGroup.currentPositions
                if (current.isEmpty() || expected.isEmpty()) false
                else {
                    // Sample a DISTRIBUTED set of vertices to catch mid-array changes.
                    val n = firstGroup.vertexCount
                    val sampleIdxs = intArrayOf(0, n / 2, n - 1)
                    var allClose = true
                    var s = 0
                    while (s < sampleIdxs.size && allClose) {
                        val idx = sampleIdxs[s] * 3
                        // An index past either array is skipped; if all three are skipped allClose
                        // stays true and the update is skipped.
                        if (idx + 2 >= current.size || idx + 2 >= expected.size) {
                            s++; continue
                        }
                        val dx = abs(current[idx] - expected[idx]) +
                                abs(current[idx + 1] - expected[idx + 1]) +
                                abs(current[idx + 2] - expected[idx + 2])
                        // A summed xyz gap of 0.05 or more at any sample means the groups are
                        // still moving and are updated this frame.
                        if (dx >= 0.05f) allClose = false
                        s++
                    }
                    allClose
                }
            }
        }
        for (group in particleGroups) {
            if (!skipAnimation) {
                val targetPositions: FloatArray = when (gestureState) {
                    0 -> group.basePositions
                    1, 2 -> group.explodePositions
                    3 -> group.shapeTargets[3] ?: group.basePositions
                    4 -> group.shapeTargets[4] ?: group.basePositions
                    5 -> group.shapeTargets[5] ?: group.basePositions
                    6 -> group.shapeTargets[6] ?: group.basePositions
                    else -> group.basePositions
                }
                val positions = group.currentPositions  // mutate in-place — zero allocation
                // Only the overlap of the two arrays is eased, so neither is indexed past its end.
                val len = minOf(positions.size, targetPositions.size)
                var vi = 0
                while (vi < len) {
                    val i = vi
                    val targetX = targetPositions[i]
                    val targetY = targetPositions[i + 1]
                    val targetZ = targetPositions[i + 2]

                    val currentX = positions[i]
                    val currentY = positions[i + 1]
                    val currentZ = positions[i + 2]

                    val nextX = MathUtils2.lerp(targetX, currentX, basePointFactor, currentX)
                    val nextY = MathUtils2.lerp(
                        targetY,
                        currentY,
                        basePointFactor,
                        currentY
                    )
                    val nextZ = MathUtils2.lerp(
                        targetZ, currentZ,
                        basePointFactor, currentZ
                    )

                    // Within 0.005 of the target a coordinate is set to it exactly, so the
                    // particles come to rest and the check above can stop the uploads.
                    positions[i] = if (abs(nextX - targetX) < 0.005f) targetX else nextX
                    positions[i + 1] = if (abs(nextY - targetY) < 0.005f) targetY else nextY
                    positions[i + 2] = if (abs(nextZ - targetZ) < 0.005f) targetZ else nextZ

                    vi += 3
                }

                // Upload interpolated positions to GPU
                glBindBuffer(GL_ARRAY_BUFFER, group.vboId)

                var vboBuffer = vboBuffers[group.vboId]
                // Reuses the group's buffer unless it is missing or too small for the current
                // positions.
                if (vboBuffer == null || vboBuffer.capacity() < group.currentPositions.size) {
                    vboBuffer = BufferUtils.asFloatBuffer(
                        ByteBuffer.allocateDirect(group.currentPositions.size * 4)
                    )
                    vboBuffers[group.vboId] = vboBuffer
                }
                vboBuffer.clear()
                vboBuffer.put(group.currentPositions)
                vboBuffer.position(0)
                glBufferSubData(GL_ARRAY_BUFFER, 0, group.currentPositions.size * 4, vboBuffer)
            } else {
                glBindBuffer(GL_ARRAY_BUFFER, group.vboId)
            }
            glEnableVertexAttribArray(positionLocation)
            glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0)
            // Particles use GL_POINTS — disable texture sampling to avoid rectangular artifacts
            glDisableVertexAttribArray(texCoordLocation)
            glVertexAttrib2f(texCoordLocation, 0f, 0f)
            glUniform4fv(colorLocation, 1, group.color, 0)
            // Outside the shape states points are drawn 20% larger.
            val effectivePtSize = group.pointSize * if (isShapeGesture) 1f else 1.2f
            glUniform1f(pointSizeLocation, effectivePtSize)
            glUniform1i(isStarLocation, 0)  // star shape off
            glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0)
            glDrawArrays(GL_POINTS, 0, group.vertexCount)
        }
        // Unbind the array buffer
        glBindBuffer(GL_ARRAY_BUFFER, 0)

        // Photo ring
        if (gestureState == 1 || gestureState == 2) {
            // Gets scaledMat, so the photos follow the sway, the turn and the 4× scale but not
            // spread.
            ring?.draw(viewMatrix, projectionMatrix, scaledMat, time, gestureState, rotation)
        }

        // Text overlay: rasterise the text and sample it into 3D points
        if (textDirty) {
            // Cleared first, so a request that arrives during the rebuild causes another rebuild
            // on the next frame.
            textDirty = false
            val ts = currentTextSet  // use render-thread copy, not @Volatile
            val cw = 1024
            val ch = 512
            val bmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            val paint = MathUtils2.colorPaint(Color.WHITE)
            paint.typeface = textTypeface
            paint.textAlign = Paint.Align.CENTER
            paint.isAntiAlias = true

            val defaultTextSize = 85f
            val spacing = 90f
            val startX = cw / 2f
            // 90 px per main line.
            val totalH = ts.lines.size * spacing
            // Secondary lines are drawn below the primary ones only while the primary set is shown
            val isSecondaryActive = (ts === primaryTextSet && pendingTextSet.lines.isNotEmpty() && pendingTextSet.lines[0].isNotEmpty())
            val blurEndSize = 72f
            // With the secondary lines, the height comes from DrawUtils.multiplyAdd with their
            // count, 72 px per line and the main height plus a 30 px gap.
            val totalBlurH = if (isSecondaryActive) {
                DrawUtils.multiplyAdd(pendingTextSet.lines.size.toFloat(), blurEndSize, 1f, totalH + 30f)
            } else totalH
            var startY = (ch / 2f - totalBlurH / 2f) + 30f // Push text down slightly to free top space

            val maxAllowedWidth = cw * 0.80f

            for (i in 0 until ts.lines.size) {
                val text = ts.lines[i]
                // A line with no size uses 85 px.
                val currentSize = ts.sizes.getOrElse(i) { defaultTextSize }

                paint.textSize = currentSize
                val measuredW = paint.measureText(text)
                // Lines wider than 80% of 1024 (819.2 px) are refitted through
                // DrawUtils.fitTextSize.
                if (measuredW > maxAllowedWidth) DrawUtils.fitTextSize(paint, maxAllowedWidth, measuredW, currentSize)

                canvas.drawText(text, startX, startY + paint.textSize / 2, paint)
                startY += spacing
            }
            if (isSecondaryActive) {
                val bottomMargin = 30f
                startY += bottomMargin

                // Secondary lines use 80% of the first main line's size and are spaced 72 px
                // apart.
                val secondarySizeBase = ts.sizes.getOrElse(0) { defaultTextSize }
                val finalSizeBase = secondarySizeBase * 0.8f

                // Use the SECONDARY set for rendering here
                for (i in 0 until pendingTextSet.lines.size) {
                    val text = pendingTextSet.lines[i]
                    paint.textSize = finalSizeBase
                    val measuredW = paint.measureText(text)
                    if (measuredW > maxAllowedWidth) DrawUtils.fitTextSize(paint, maxAllowedWidth, measuredW, finalSizeBase)

                    canvas.drawText(text, startX, startY + paint.textSize / 2, paint)
                    startY += blurEndSize
                }
            }

            // Sample a 2px grid instead of every pixel
            val pixels = IntArray(cw * ch)
            bmp.getPixels(pixels, 0, cw, 0, 0, cw, ch)
            val points = ArrayList<FloatArray>()
            for (y in 0 until ch step 2) {
                for (x in 0 until cw step 2) {
                    val color = pixels[y * cw + x]
                    if (Color.red(color) > 128) {
                        // A text pixel is an edge when any neighbour 2 px away is outside the
                        // bitmap or dark.
                        val isEdge = listOf(x-2 to y, x+2 to y, x to y-2, x to y+2).any { (nx, ny) ->
                            nx < 0 || nx >= cw || ny < 0 || ny >= ch || Color.red(pixels[ny * cw + nx]) <= 128
                        }

                        // Map pixels to world space: 85 px per unit, Y flipped to point up.
                        val wx = (x - startX) / 85f
                        // startX is the bitmap's horizontal centre, so pixel (597, 171) maps to
                        // (1.0, 1.0).
                        val wy = -(y - ch / 2f) / 85f

                        // Extrude each point over 0.2 units in Z; edges get more layers
                        val zRange = 0.2f
                        val zSteps = if (isEdge) 15 else 2
                        // Edge layers are 0.2 / 14 ≈ 0.0143 apart; the 2 inner layers sit at -0.1
                        // and +0.1.
                        val zSpacing = if (zSteps > 1) zRange / (zSteps - 1) else 0f
                        val baseOffset = if (isEdge) 0.025f else 0.020f

                        for (zi in 0 until zSteps) {
                            val zCoord = -zRange / 2f + zi * zSpacing
                            // Alternate a small diagonal offset per layer
                            val xOffset = wx + if (zi % 2 == 0) baseOffset else -baseOffset
                            // Even layers move by (+o, -o) and odd ones by (-o, +o), with o 0.025
                            // at edges and 0.02 inside, so the shift follows the layer index and
                            // not a random draw.
                            val yOffset = wy + if (zi % 2 == 0) -baseOffset else baseOffset

                            points.add(floatArrayOf(xOffset, yOffset, zCoord))
                        }
                    }
                }
            }
            bmp.recycle()
            setTextPoints(points)
            textAnimProgress = 0f
            textFadeProgress = 0f
            // The new text gathers only in idle; otherwise it stays hidden until onHandClosed
            // starts it.
            textAnimState = if (gestureState == 0)
                TextAnimState.COLLAPSING
            else TextAnimState.HIDDEN
        }
        if (textVertexCount != 0) {
            if (textAnimState != TextAnimState.HIDDEN) {
                glUseProgram(textProgram)
                val elapsedTime = (SystemClock.uptimeMillis() % 100000L) / 1000f
                glUniform1f(textTimeLocation, elapsedTime)
                Matrix.setLookAtM(textViewMatrix, 0, 0f, 0f, 25f, 0f, 0f, 0f, 0f, 1f, 0f)
                Matrix.setIdentityM(textModelMatrix, 0)
                // The text sits 6.5 units below the centre, seen from 25 units away with no
                // rotation.
                Matrix.translateM(textModelMatrix, 0, 0f, -6.5f, 0f)

                // Alpha follows the animation state (0.9 when fully visible)
                val alpha = when (textAnimState) {
                    TextAnimState.HIDDEN -> return
                    TextAnimState.COLLAPSING -> {
                        // Rises 0.05 a frame, so the text gathers in 20 frames, turns VISIBLE and
                        // reaches alpha 0.9.
                        textAnimProgress = (textAnimProgress + 0.05f).let { if (it > 1f) 1f else it }
                        if (textAnimProgress >= 1f) textAnimState = TextAnimState.VISIBLE
                        textAnimProgress * 0.9f
                    }
                    TextAnimState.VISIBLE -> 0.9f
                    TextAnimState.DISPERSING -> {
                        // Rises 0.08 a frame. On the 13th frame it reaches 1, the state turns
                        // HIDDEN and onDrawFrame returns without drawing.
                        textFadeProgress = (textFadeProgress + 0.08f).let { if (it > 1f) 1f else it }
                        if (textFadeProgress >= 1f) {
                            textAnimState = TextAnimState.HIDDEN
                            return
                        }
                        (1f - textFadeProgress) * 0.9f
                    }
                }

                // Interpolate each point between random and target positions
                textVertexBuffer.position(0)
                val targetCount = textVertexCount * 3
                var ti = 0
                while (ti < targetCount) {
                    var target = textTargetPos[ti]
                    val random = textRandomPos[ti]
                    target = when (textAnimState) {
                        TextAnimState.HIDDEN -> random
                        TextAnimState.COLLAPSING -> (target - random) * textAnimProgress + random
                        TextAnimState.VISIBLE -> target
                        TextAnimState.DISPERSING -> target + (random - target) * textFadeProgress
                    }
                    // The drawn point moves toward its goal with factor 0.15, so it trails the
                    // goal as the goal moves.
                    textCurrentPos[ti] = MathUtils2.lerp(target, textCurrentPos[ti], 0.15f, textCurrentPos[ti])
                    ti++
                }

                textVertexBuffer.put(textCurrentPos).position(0)
                // Compute the MVP matrix: P * V * M
                Matrix.multiplyMM(textMvpMatrix, 0, textViewMatrix, 0, textModelMatrix, 0)
                Matrix.multiplyMM(textMvpMatrix, 0, projectionMatrix, 0, textMvpMatrix.copyOf(), 0)
                glUniformMatrix4fv(textMvpLocation, 1, false, textMvpMatrix, 0)

                // Draw text on top: no depth test and no depth writes
                glDisable(GL_DEPTH_TEST)
                glDepthMask(false)

                glUniform4f(textColorLocation, textColorR, textColorG, textColorB, alpha)
                glUniform1f(textPointSizeLocation, 3.0f)

                glEnableVertexAttribArray(textPositionLocation)
                glVertexAttribPointer(textPositionLocation, 3, GL_FLOAT, false, 0, textVertexBuffer)
                glDrawArrays(GL_POINTS, 0, textVertexCount)
                glDisableVertexAttribArray(textPositionLocation)

                // Restore state
                glDepthMask(true)
                glEnable(GL_DEPTH_TEST)
            }}
        }

    /**
     * A change in the number of hands stops the spin but keeps the state.
     */
    override fun onHandCountChanged(count: Int) {

        angularVelocity = 0f
    }

    override fun onCloserClosedHand(normDist: Float) {

    }

    override fun onFarAwayClosedHand(normDist: Float) {
    }

    override fun onHand2Closed(normDist: Float) {

    }

    override fun onHand2Opened(normDist: Float) {
    }

    /**
     * Below 0.2 it returns to idle and clears spin and snap. The text restarts either way:
     * existing points jump back to their random starts and gather again. With none, a build is
     * requested, which onDrawFrame starts gathering because the state is now 0.
     */
    override fun onHandClosed(closeness: Float) {
        if (closeness < 0.2f) {
            if (gestureState != 0) {
                gestureState = 0
                angularVelocity = 0f
                targetAngle = null
                swipeDirection = 0
            }
            if (textVertexCount > 0) {
                // Scatter the text back to its random positions so it assembles again
                for (i in textCurrentPos.indices) textCurrentPos[i]=textRandomPos[i]
                textAnimProgress = 0f
                textFadeProgress = 0f
                textAnimState =
                    TextAnimState.COLLAPSING
            } else {
                textDirty = true
                textAnimProgress = 0f
                textFadeProgress = 0f
                textAnimState =
                    TextAnimState.COLLAPSING
            }
        }
    }

    /**
     * Above 0.8, and only when not already open, it enters the ring state from rest. Existing text
     * scatters out; with none the text is hidden.
     */
    override fun onHandOpened(openness: Float) {
        if (openness > 0.8f && gestureState != 1) {
            gestureState = 1
            angularVelocity = 0f
            targetAngle = null
            swipeDirection = 0
            if (textVertexCount > 0) {
                textFadeProgress = 0f
                textAnimState =
                    TextAnimState.DISPERSING
            } else {
                textAnimState =
                    TextAnimState.HIDDEN
            }
        }
    }

    override fun onIndexAndMiddleFingersCross() {
    }

    /**
     * The finger states are 3, 4 and 5, matching the shapeTargets keys.
     */
    override fun onOneFinger() {
        if (gestureState != 3) {
            gestureState = 3
            angularVelocity = 0f
        }
    }

    override fun onPickImage() {
        // Pick the sprite nearest the viewer and highlight it
        if (gestureState == 1) {
            val d = ring
            val frontSprite = if (d != null) {
                val currentRotation = rotation
                // maxByOrNull returns null for an empty ring, which leaves index -1 and the state
                // unchanged. Otherwise the sprite with the greatest rotatedDepth wins, the first
                // one on a tie.
                d.sprites.maxByOrNull { SpriteDrawer.rotatedDepth(it, currentRotation) }
            } else {
                null
            }
            val index = frontSprite?.groupId ?: -1
            if (index != -1) {
                ring?.highlightIndex = index
                gestureState = 2
                angularVelocity = 0f
                if (textVertexCount > 0) {
                    textFadeProgress = 0f
                    textAnimState =
                        TextAnimState.DISPERSING
                } else {
                    textAnimState =
                        TextAnimState.HIDDEN
                }
            }
        }
    }

    override fun onRotateLeft(rotationF: Float) {
    }

    override fun onRotateRight(rotationF: Float) {
    }

    /**
     * Frustum with near plane 2, far plane 200 and the aspect ratio horizontally; the ring gets
     * the same ratio as its intensity.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        glViewport(0, 0, width, height)
        val aspect = width.toFloat() / height.toFloat()
        Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, 2f, 200f)

        ring?.intensity = aspect
    }

    /**
     * Builds in order: the program and locations, the point texture, the flower's point lists and
     * groups, the shape targets, the photo ring, and last the text program with an empty cloud.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        glClearColor(0f, 0f, 0f, 1f)
        val vertexShader = BufferUtils.compileShader(
            GL_VERTEX_SHADER,
            NativeLib.getVertexShaderSource(NativeLib.LILY_FLOWER)
        )
        val fragmentShader = BufferUtils.compileShader(
            GL_FRAGMENT_SHADER,
            NativeLib.getFragmentShaderSource(NativeLib.LILY_FLOWER)
        )
        programId = BufferUtils.linkProgram(vertexShader, fragmentShader)
        positionLocation = glGetAttribLocation(programId, "vPosition")
        texCoordLocation = glGetAttribLocation(programId, "aTexCoordinate")
        mvpLocation = glGetUniformLocation(programId, "uMVPMatrix")
        pointSizeLocation = glGetUniformLocation(programId, "uPointSize")
        colorLocation = glGetUniformLocation(programId, "vColor")
        isStarLocation = glGetUniformLocation(programId, "uIsStar")
        textureLocation = glGetUniformLocation(programId, "uTexture")

        glDisable(GL_CULL_FACE)
        glEnable(GL_BLEND)
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        glEnable(GL_DEPTH_TEST)
        // generate texture (soft circle)
        val texSize = 32
        val pixels = ByteArray(texSize * texSize * 4)
        // Centre 15.5: alpha is 255 out to 13.64 px, falls linearly over the next 2 px and is 0
        // beyond.
        val center = (texSize - 1) / 2.0
        val solidRadius = center * 0.88
        val outerRadius = solidRadius + 2.0
        for (y in 0 until texSize) {
            for (x in 0 until texSize) {
                val dx = x - center
                val dy = y - center
                val distance = Math.sqrt(dx * dx + dy * dy)
                val alpha = when {
                    distance <= solidRadius -> 255
                    distance <= outerRadius -> (127.5 * (outerRadius - distance)).toInt().coerceIn(0, 255)
                    else -> 0
                }
                val index = MathUtils2.pixelIndex(y, texSize, x, 4)
                pixels[index] = 255.toByte()
                pixels[index + 1] = 255.toByte()
                pixels[index + 2] = 255.toByte()
                pixels[index + 3] = alpha.toByte()
            }
        }
        val textures = IntArray(1)
        glGenTextures(1, textures, 0)
        glBindTexture(GL_TEXTURE_2D, textures[0])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        val pixelBuffer = ByteBuffer.allocateDirect(pixels.size).order(ByteOrder.nativeOrder())
        pixelBuffer.put(pixels).position(0)
        glTexImage2D(
            GL_TEXTURE_2D,
            0,
            GL_RGBA,
            texSize,
            texSize,
            0,
            GL_RGBA,
            GL_UNSIGNED_BYTE,
            pixelBuffer
        )
        textureId = textures[0]
        // Initial capacities in floats, three per point.
        val coreFlower = ArrayList<Float>(157820)
        val veinFlower = ArrayList<Float>(78910)
        val petalDots = ArrayList<Float>(39455)
        val stemDots = ArrayList<Float>(39455)
        val centerDots = ArrayList<Float>(39455)

        val offsets = FloatArray(6)
        // Each petal gets its own angular offset of up to ±0.08 rad, a length scale of 0.90 to
        // 1.12 and a curvature of 1 to 2, shared by all of its points.
        for (i in 0 until 6) {
            offsets[i] = randomSymmetric() * 0.08f
        }
        val lengthScales = FloatArray(6)
        for (i in 0 until 6) {
            lengthScales[i] = Math.random().toFloat() * 0.22f + 0.90f
        }
        val curvatures = FloatArray(6)
        for (i in 0 until 6) {
            curvatures[i] = Math.random().toFloat() + 1.0f
        }
        // -46 degrees of curl, applied more strongly toward the tip, and an extra bend of up to 8
        // degrees on the outer part.
        val tiltAngle = Math.toRadians(-46.0).toFloat()
        val bendAngle = Math.toRadians(8.0).toFloat()
        // Petals: six lobes
        for (i in 0 until 48926) {
            // Math.random().toFloat() can round up to 1.0, and coerceIn keeps the petal index
            // within 0 to 5.
            val bucket = (Math.random().toFloat() * 6).toInt().coerceIn(0, 5)
            // The petal's direction is bucket sixths of a full turn plus its offset; e.g. petal 2
            // lies near 2.094 rad.
            val theta = bucket / 6f * TAU + offsets[bucket]

            val rawRadius = MathUtils2.lerp(
                Math.random().toFloat(),
                Math.random().toFloat(),
                0.5f,
                0.5f
            )
            // radius runs from 0 at the centre to 1 at the tip along the petal.
            val radius = rawRadius.coerceIn(0f, 1f)
            // score, from -1 to 1, is the point's place across the petal. Its square shortens the
            // outward reach near the edges, and |score| > 0.8 marks edge points.
            val score = randomSymmetric()

            // sin(π r) is 0 at both ends and 1 in the middle, so petalWidth = 0.48 × envelope^0.75
            // + 0.08 is 0.08 at the base and tip and 0.56 at r = 0.5.
            val envelope = sin(Math.PI.toFloat() * radius).coerceAtLeast(0f)
            val petalWidth = 0.48f * envelope.toDouble().pow(0.75).toFloat() + 0.08f
            val lobeScale = CommonHelper.affineScale(lengthScales[bucket], 0.10f, 0.90f, petalWidth)
            val widthScale = DrawUtils.multiplyAdd(1.25f, curvatures[bucket], radius, 0.12f)
            val planarRadius = widthScale - 0.06f * radius
                .toDouble()
                .pow(3.1f.toDouble())
                .toFloat()
            // The outward distance grows with r, scaled by the petal's length, from 0.16 at the
            // base; at r = 1 with length scale 1, a centre point reaches 1.25 + 0.16 - 0.02 =
            // 1.39.
            val normalRadius =
                lengthScales[bucket] * 1.25f * radius
                    .toDouble()
                    .pow(1.08f.toDouble())
                    .toFloat() + 0.16f -
                        0.02f * radius.toDouble().pow(6.0).toFloat() -
                        score * score * 0.02f * radius.toDouble().pow(0.9f.toDouble()).toFloat()

            val normalLift = lobeScale * score
            val bodyFill = DrawUtils.multiplyAdd(
                0.08f, radius.toDouble().pow(1.3f.toDouble()).
                toFloat(), score, theta)
            val cosBody = cos(bodyFill.toDouble()).toFloat()
            val sinBody = sin(bodyFill.toDouble()).toFloat()
            // The curl axis runs along the tangent (-sin θ, cos θ) through a pivot 0.16 out along
            // the petal's direction, at the height 0.12 that rotateAroundAxis uses.
            val axisLength = 0.16f
            val axisCos = cos(theta.toDouble()).
            toFloat() * axisLength
            val axisSin = axisLength * sin(theta.toDouble()).toFloat()
            val tangentCos = (-sin(theta)).toDouble().toFloat()
            val tangentSin = cos(theta).toDouble().toFloat()

            // The curl angle is -46° × r^1.15, so the base stays flat and the tip curls fully.
            val rotated = rotateAroundAxis(
                -sinBody * normalLift + normalRadius * cosBody,
                planarRadius,
                normalLift * cosBody + normalRadius * sinBody,

                axisCos,
                axisSin,

                tangentCos,
                tangentSin,

                tiltAngle * radius.toDouble().pow(1.15f.toDouble()).toFloat()
            )
            var coreX = rotated[0]
            var coreY = rotated[1]
            var coreZ = rotated[2]
            // Past r = 0.68 an extra bend grows as ((r - 0.68) / 0.32)^1.8, up to 8 degrees at the
            // tip, about the same axis in the opposite direction.
            if (radius > 0.68f) {
                val tipBend = bendAngle * ((radius - 0.68f) / 0.32f)
                    .coerceIn(0f, 1f)
                    .toDouble()
                    .pow(1.8f.toDouble())
                    .toFloat()
                val bentTip = rotateAroundAxis(
                    coreX,
                    coreY,
                    coreZ,

                    axisCos,
                    axisSin,

                    tangentCos,
                    tangentSin,
                    -tipBend
                )
                coreX = bentTip[0]
                coreY = bentTip[1]
                coreZ = bentTip[2]
            }
            // Offset each point slightly along the petal's side direction
            val dirX = cos(theta) * 0.7f
            val dirZ = sin(theta) * 0.7f
            // dirLength normalises (0.7 cos θ, 0.85, 0.7 sin θ), since 0.7225 is 0.85². Crossing
            // the tangent with that up vector gives the side direction, along which each point
            // moves by up to ±0.04.
            val dirLength = sqrt(dirZ * dirZ + (dirX * dirX + 0.7225f)).coerceAtLeast(1e-6f)
            val upX = dirX / dirLength
            val upY = 0.85f / dirLength
            val upZ = dirZ / dirLength
            val crossX = 0f * upZ - tangentSin * upY
            val crossY = tangentSin * upX - upZ * tangentCos
            val crossZ = tangentCos * upY - 0f * upX
            val crossLength = sqrt(crossZ * crossZ + (crossY * crossY + crossX * crossX)).coerceAtLeast(1e-6f)

            val stemOffset = randomSymmetric() * 0.04f

            val xTx = randomSymmetric() * 0.012f + (crossX / crossLength * stemOffset + coreX)
            val yTy = randomSymmetric() * 0.0072000003f + (crossY / crossLength * stemOffset + coreY)
            val zTz = randomSymmetric() * 0.012f + (crossZ / crossLength * stemOffset + coreZ)

            // Points near the petal edge (|score| > 0.8), and 85% of those beyond r = 0.78, go to
            // veinFlower; the rest go to coreFlower.
            if (!(abs(score) > 0.8f)&&!(radius > 0.78f && Math.random().toFloat() < 0.85f)){
                addPoint(xTx,yTy,zTz, coreFlower)
            } else addPoint(xTx,yTy,zTz, veinFlower)
        }
        // Stem
        for (i in 0 until 11047) {
            // swirl runs up the stem: its height, the second coordinate axisZ, is -1.65 + 1.83 ×
            // swirl, from -1.65 to 0.18. The radius is sqrt(u) × pitch, so the points fill each
            // cross-section evenly, and the centre drifts by swirl^2.1 × 0.02.
            val swirl = Math.random().toFloat()
            val pitch = CommonHelper.affineScale(sin(swirl * TAU * 1.5f), 0.20f, 0.85f, 0.12f)
            val radius = sqrt(Math.random().toFloat()) * pitch
            val theta = Math.random().toFloat() * TAU
            val axisX = swirl.toDouble().pow(2.1f.toDouble()).toFloat() * 0.02f
            val axisY = randomSymmetric() * 0.01f + (cos(theta.toDouble())
                .toFloat() * radius + axisX)
            val axisW = randomSymmetric() * 0.01f + (radius * sin(theta.toDouble()).toFloat() + axisX)
            val axisZ = randomSymmetric() * 0.01f + (1.8299999f * swirl + -1.65f)
            addPoint(axisY, axisZ, axisW, centerDots)
        }
        // Filaments
        for (i in 0 until 7891) {
            // One filament per petal, at angles from DrawUtils.sectorAngle, rising from radius
            // 0.08 at y 0.14 to radius 0.42 at y 1.54.
            val phyllotaxis = (Math.random().toFloat() * 6).toInt().coerceIn(0, 5)
            val petalAngle = DrawUtils.sectorAngle(
                phyllotaxis,
                6f,
                TAU,
                0.20f
            ).toDouble()
            val lift = Math.random().toFloat()
            val petalRadius = 0.33999997f * lift
                .toDouble()
                .pow(0.85f.toDouble())
                .toFloat() + 0.08f
            val pointX = randomSymmetric() * 0.01f + cos(petalAngle).toFloat() * petalRadius
            val pointZ = randomSymmetric() * 0.01f + petalRadius * sin(petalAngle).toFloat()
            addPoint(
                pointX,
                randomSymmetric() * 0.01f + (1.4f * lift + 0.14f),
                pointZ, petalDots
            )
        }
        // Anthers: small ellipsoids on a ring at the filament tips
        for (i in 0 until 6312) {
            val antherAngle = DrawUtils.sectorAngle(
                (Math.random().toFloat() * 6).toInt().coerceIn(0, 5), 6f, TAU, 0.20f
            ).toDouble()
            val antherCos = cos(antherAngle).toFloat()
            val antherSin = sin(antherAngle).toFloat()
            val ringX = 0.47f * antherCos
            val ringZ = 0.47f * antherSin
            var ox: Float
            var oy: Float
            var oz: Float
            // Rejection sampling repeats until (ox, oy, oz) lies in the unit ball. The point then
            // fills an ellipsoid with half-axes 0.1 outward, 0.04 up and 0.03 sideways, centred on
            // the ring of radius 0.47 at y 1.54.
            do {
                ox = randomSymmetric()
                oy = randomSymmetric()
                oz = randomSymmetric()
            } while (!(oz * oz + (oy * oy + ox * ox) <= 1f))
            val radialOffset = ox * 0.1f
            val tangentOffset = oz * 0.03f
            addPoint(
                randomSymmetric() * 0.004f + (-antherSin * tangentOffset + (radialOffset * antherCos + ringX)),
                randomSymmetric() * 0.004f + (oy * 0.04f + 1.54f),
                randomSymmetric() * 0.004f + (tangentOffset * antherCos + (radialOffset * antherSin + ringZ)),
                stemDots
            )
        }
        // Pistil: three-lobed tip and a thin column
        for (i in 0 until 4734) {
            // 22% of the points form three lobes around centres 0.06 from the axis at height 1.86,
            // placed through DrawUtils.multiplyAdd. The rest fill a column of radius 0.045 from y
            // 0.12 to 1.80.
            if (Math.random().toFloat() < 0.22f) {
                val lobeAngle = ((Math.random().toFloat() * 3.0f).toInt().coerceIn(0, 2) / 3.0f * TAU).toDouble()
                val lobeX = cos(lobeAngle).toFloat() * 0.06f
                val lobeZ = sin(lobeAngle).toFloat() * 0.06f
                var ox: Float
                var oy: Float
                var oz: Float
                do {
                    ox = randomSymmetric()
                    oy = randomSymmetric()
                    oz = randomSymmetric()
                } while (!(oz * oz + (oy * oy + ox * ox) <= 1f))
                addPoint(
                    DrawUtils.multiplyAdd(ox, 0.07f, 0.85f, lobeX),
                    DrawUtils.multiplyAdd(oy, 0.07f, 0.75f, 1.8599999f),
                    DrawUtils.multiplyAdd(oz, 0.07f, 0.85f, lobeZ),
                    petalDots
                )
            } else {
                val columnY = Math.random().toFloat() * 1.68f + 0.12f
                val columnRadius = sqrt(Math.random().toFloat()) * 0.045f
                val columnAngle = (Math.random().toFloat() * TAU).toDouble()
                val columnX = randomSymmetric() * 0.006f + cos(columnAngle).toFloat() * columnRadius
                val columnZ = randomSymmetric() * 0.006f + columnRadius * sin(columnAngle).toFloat()
                addPoint(columnX, columnY, columnZ, petalDots)
            }
        }
        val swayAngle = Math.toRadians(60.0).toFloat()
        val phaseAngle = Math.toRadians(-12.0).toFloat()
        // All parts get the full tilt except the stem. Its weight rises from 0 at its foot (y
        // -1.65) to 1 at its top (0.18), so it bends gradually into the flower.
        applyTwist(swayAngle, phaseAngle, coreFlower) { 1f }
        applyTwist(swayAngle, phaseAngle, veinFlower) { 1f }
        applyTwist(swayAngle, phaseAngle, petalDots) { 1f }
        applyTwist(swayAngle, phaseAngle, stemDots) { 1f }
        applyTwist(swayAngle, phaseAngle, centerDots) { y -> (y + 1.65f) / 1.83f }
        particleGroups.clear()
        val deepRed = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
        val lightPink = floatArrayOf(1.00f, 0.65f, 0.85f, 1.0f)
        val ivory = floatArrayOf(1.0f, 0.95f, 0.80f, 1.0f)
        val center_color = floatArrayOf(1.0f, 0.85f, 0.15f, 1.0f)
        val stemGreen = floatArrayOf(0.20f, 0.85f, 0.35f, 1.0f)
        // Five groups in draw order; coreFlower comes first and is the group sampled by the update
        // check.
        createParticleGroup(coreFlower, deepRed, 3.2f)?.let { particleGroups.add(it) }
        createParticleGroup(veinFlower, lightPink, 3.2f)?.let { particleGroups.add(it) }
        createParticleGroup(petalDots, ivory, 2.8f)?.let { particleGroups.add(it) }
        createParticleGroup(stemDots, center_color, 2.6f)?.let { particleGroups.add(it) }
        createParticleGroup(centerDots, stemGreen, 3.0f)?.let { particleGroups.add(it) }
        // Unbinds the last group's VBO, which createParticleGroup leaves bound.
        glBindBuffer(GL_ARRAY_BUFFER,0)
        // Build shape morph targets (needs the particle groups)
        buildShapeTargets()
        // ── Photo sprite ring ──────────────────────────────────────────────────
        val d = SpriteDrawer(context, photoUris, 1)
        val drawerProgramId = programId   // same GL program as the rest of the scene
        d.mvpLocation = glGetUniformLocation(drawerProgramId, "uMVPMatrix")
        d.positionLocation = glGetAttribLocation(drawerProgramId, "vPosition")
        d.colorLocation = glGetUniformLocation(drawerProgramId, "vColor")
        d.textureLocation = glGetUniformLocation(drawerProgramId, "uTexture")
        d.pointSizeLocation = glGetUniformLocation(drawerProgramId, "uPointSize")
        d.isStarLocation = glGetUniformLocation(drawerProgramId, "uIsStar")
        d.texCoordLocation = glGetAttribLocation(drawerProgramId, "aTexCoordinate")

        // Quad: 4 vertices, X,Y,Z per vertex
        val qv = floatArrayOf(
            -1f, 1f, 0f, -1f, -1f, 0f,
            1f, 1f, 0f, 1f, -1f, 0f
        )
        d.vertexBuffer = BufferUtils.asFloatBuffer(
            ByteBuffer.allocateDirect(qv.size * 4)
        ).apply {
            put(qv)
            position(0)
        }

        // UV: 4 vertices, U,V per vertex
        val uv = floatArrayOf(
            0f, 0f, 0f, 1f,
            1f, 0f, 1f, 1f
        )
        d.texCoordBuffer = BufferUtils.asFloatBuffer(
            ByteBuffer.allocateDirect(uv.size * 4)
        ).apply {
            put(uv)
            position(0)
        }

        // Fallback texture
        val defBmp = BitmapFactory.decodeResource(context.resources, R.drawable.img_gift)!!
        d.defaultTexture =
            TextureUploader.upload(defBmp)
        defBmp.recycle()

        // Upload textures and build sprite list
        val dsp = d.spareSprites
        // Each source is decoded by its kind; one that throws or decodes to null is left out of
        // the ring.
        for (u in d.sources) {
            val opts= BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ARGB_8888
                inMutable = true
            }
            val bmp = try {
                when (u) {
                    is ResourceImageSource -> BitmapFactory.decodeResource(context.resources, u.resId, opts)
                    is FileImageSource -> BitmapFactory.decodeFile(u.path, opts)
                    is Asset -> context.assets.open(u.path).
                    use { BitmapFactory.decodeStream(it, null, opts) }
                    is ContentUriImageSource -> context.contentResolver.openInputStream(Uri.parse(u.uri)).use {
                        BitmapFactory.decodeStream(
                            it, null, opts
                        )
                    }
                }
            } catch (_: Exception) {
                null
            }
            bmp?.let {
                // Width over height; a bitmap of width 0 gets 1.
                val ratio = if (it.width > 0) (it.width.toFloat() / it.height) else 1f
                val tid = TextureUploader.upload(it)
                dsp.add(LoadedTexture4(tid, ratio,u))
                it.recycle()
            }
        }

        val sprites = d.sprites
        sprites.clear()
        val count = dsp.size

        if (count != 0) {
            // Photos are spaced 2π / n apart at radius falloffScale, the first at π/2 and each
            // next one at a smaller angle; the index i becomes the sprite's groupId, which
            // onPickImage highlights.
            val angleStep = (2 * Math.PI / count).toFloat()
            for (i in 0 until count) {
                val loaded = dsp[i]
                val angle = 1.5707964f - i * angleStep
                val x = d.falloffScale * cos(angle.toDouble()).toFloat()
                val z = d.falloffScale * sin(angle.toDouble()).toFloat()
                sprites.add(
                    Ember(
                        baseX = x,
                        baseZ = z,
                        x = x,
                        z = z,
                        textureId = loaded.textureId,
                        groupId = i,
                        baseSize = loaded.ratio
                    )
                )
            }
        }

        // Assigned only after the ring is fully built.
        ring = d
        // ── Initialize text overlay ──────────────────────────────────────────────
        val textVS = NativeLib.getVertexShaderSource(NativeLib.BASE_NO_TXT)
        val textFS = NativeLib.getFragmentShaderSource(NativeLib.BASE_NO_TXT)
        textProgram = BufferUtils.linkProgram(
            BufferUtils.compileShader(GL_VERTEX_SHADER, textVS),
            BufferUtils.compileShader(GL_FRAGMENT_SHADER, textFS)
        )
        textMvpLocation = glGetUniformLocation(textProgram, "uMVPMatrix")
        textPositionLocation = glGetAttribLocation(textProgram, "vPosition")
        textColorLocation = glGetUniformLocation(textProgram, "vColor")
        textPointSizeLocation = glGetUniformLocation(textProgram, "uPointSize")
        textTimeLocation = glGetUniformLocation(textProgram, "uTime")

        // Start with no text points
        setTextPoints(ArrayList())

    }

    override fun onHandVisibilityChanged(detected: Boolean) {

    }

    override fun onHandLandmarks(keyPoints: List<Any?>) {
    }

    override fun onGestures(landmarks: MutableList<Any?>) {
    }

    override fun onHandWorldLandmarks(points: List<Any?>) {
    }

    override fun onPanMoved(dx: Float, dy: Float) {
    }

    /**
     * The velocity is scaled by 0.08 and subtracted; e.g. a swipe of 5 from rest gives -0.4
     * degrees per frame, within ±1.5.
     */
    override fun onSwipeLeft(velocity: Float) {
        // Spin the ring left when swiping left
        if (gestureState == 1 ) {
            targetAngle = null
            angularVelocity -= velocity * 0.08f
            angularVelocity = angularVelocity.coerceIn(-1.5f, 1.5f)
            if (angularVelocity < 0) swipeDirection = -1
        }
    }

    override fun onSwipeRight(velocity: Float) {
        // Spin the ring right when swiping right
        if (gestureState == 1) {
            targetAngle = null
            angularVelocity += velocity * 0.08f
            angularVelocity = angularVelocity.coerceIn(-1.5f, 1.5f)
            if (angularVelocity > 0) swipeDirection = 1
        }
    }

    override fun onThreeFingers() {
        if (gestureState != 5
        ) {
            gestureState = 5
            angularVelocity = 0f
        }
    }

    override fun onTwoFingers() {
        if (gestureState != 4
        ) {
            gestureState = 4
            angularVelocity = 0f
        }
    }

    /** Return from the picked photo to the ring. */
    override fun onUnPickImage() {
        // The text stays hidden on the way back to the ring; onHandClosed brings it back.
        if (gestureState == 2
        ) {
            gestureState = 1
            textAnimState = TextAnimState.HIDDEN
        }
    }

    /**
     * Switches to the heart (state 6) and stops the spin.
     */
    override fun onGestureReset() {
        if (gestureState != 6
        ) {
            gestureState = 6
            angularVelocity = 0f
        }
    }

    /**************************
     * Helper methods
     **************************/
    // ── Typeface ───────────────────────────────────────────────────────────────
    var textTypeface: Typeface = Typeface.DEFAULT_BOLD

    /** Stores the text points and scatters them to random start positions. */
    private fun setTextPoints(points: ArrayList<FloatArray>) {
        textVertexCount = points.size
        if (textVertexCount == 0) return

        textTargetPos = FloatArray(points.size * 3)
        textRandomPos = FloatArray(points.size * 3)
        textCurrentPos = FloatArray(points.size * 3)

        for (i in points.indices) {
            val p = points[i]
            textTargetPos[i * 3] = p[0]
            textTargetPos[i * 3 + 1] = p[1]
            textTargetPos[i * 3 + 2] = p[2]
            // Random starts lie within ±10 units on each axis.
            textRandomPos[i * 3] = (Math.random().toFloat() - 0.5f) * 20f
            textRandomPos[i * 3 + 1] = (Math.random().toFloat() - 0.5f) * 20f
            textRandomPos[i * 3 + 2] = (Math.random().toFloat() - 0.5f) * 20f
            textCurrentPos[i * 3] = textRandomPos[i * 3]
            textCurrentPos[i * 3 + 1] = textRandomPos[i * 3 + 1]
            textCurrentPos[i * 3 + 2] = textRandomPos[i * 3 + 2]
        }

        // 12 bytes per point: three 4-byte floats.
        textVertexBuffer = BufferUtils.asFloatBuffer(
            ByteBuffer.allocateDirect(textVertexCount * 12)
        )
    }

    fun parseTextSizes(result: Pair<List<String>, List<String>>) {
        val (texts, rawSizes) = result
        val sizes = rawSizes.map { raw ->
            raw.replace("f", "").toFloatOrNull() ?: 100f
        }
    }

    override fun onPoseLandmarks(keyPoints: List<Any?>) {
    }

    override fun onHandedness(boxes: List<Any?>) {
    }

    /**
     * Resets to idle at once: spin, snap, spread and scale jump to rest without easing, sprites
     * are deactivated and the highlight is cleared. The text animation state is left as it was.
     */
    override fun onNoHands() {
        gestureState = 0
        rotation = 0f
        angularVelocity = 0f
        targetAngle = null
        swipeDirection = 0
        spread = 1f
        targetSpread = 1f
        scale = 1f
        targetScale = 1f
        val d = ring
        if (d != null) {
            for (s in d.sprites) s.active = false
            d.highlightIndex = -1
        }
    }

    /**************************
     * Helper class and companion
     **************************/
    @Keep
    private data class ShapePoint(val x: Float, val y: Float)

    /**
     * Needs particleGroups filled, since each target array is sized by its group's vertexCount.
     */
    fun buildShapeTargets() {
        val s1 = textToShapePoints(firstText)
        val s2 = textToShapePoints(secondText)
        val s3 = textToShapePoints(thirdText)
        // ── Heart shape (target 6) ──
        val hcs = 360
        val hbmp = Bitmap.createBitmap(hcs, hcs, Bitmap.Config.ARGB_8888)
        val hcanvas = DrawUtils.filledCanvas(hbmp, Color.BLACK)
        val hpaint = StringUtils.createPaint(1, Color.WHITE)
        hpaint.style = Paint.Style.FILL

        val hpath = Path()
        val cx = hcs / 2f
        val cy = hcs / 2f + 15f
        val sz = hcs * 0.22f

        // Solid classic heart shape with a wider top and a sharp bottom point
        hpath.moveTo(cx, cy + sz)
        hpath.cubicTo(
            cx + sz * 2.2f, cy - sz * 0.2f,
            cx + sz * 1.6f, cy - sz * 2.1f,
            cx, cy - sz * 0.8f
        )
        hpath.cubicTo(
            cx - sz * 1.6f, cy - sz * 2.1f,
            cx - sz * 2.2f, cy - sz * 0.2f,
            cx, cy + sz
        )
        hpath.close()
        hcanvas.drawPath(hpath, hpaint)

        // Sample every 3rd pixel
        val s4 = bitmapToPoints(hbmp, 3)

        hbmp.recycle()

        for (g in particleGroups) {
            g.shapeTargets[3] = generateShapePositions(g.vertexCount, s1)
            g.shapeTargets[4] = generateShapePositions(g.vertexCount, s2)
            g.shapeTargets[5] = generateShapePositions(g.vertexCount, s3)
            g.shapeTargets[6] = generateShapePositions(g.vertexCount, s4)
        }
    }

    /**
     * Helpers that read no renderer fields, for geometry, rasterising and group creation.
     */
    private companion object {

        /** Tilts the points about the pivot (0, 0.12, 0), weighted per point by [sample] of its y. */
        private fun applyTwist(
            yaw: Float,
            pitch: Float,
            flat: ArrayList<Float>,
            sample: (Float) -> Float,
        ) {
            var i = 0

            while (i <= flat.lastIndex) {
                val x = flat[i]
                val y = flat[i + 1]
                val z = flat[i + 2]

                val sampled = sample(y).coerceIn(0f, 1f)
                val rY = (y - 0.12f)
                val rZ = (z - 0f)

                val cosYaw = cos((yaw * sampled).toDouble())
                    .toFloat()

                val sinYaw = sin((yaw * sampled).toDouble())
                    .toFloat()

                val rX = x - 0f

                // With weight 1, yaw 60° and pitch -12°, the point (0, 1.12, 0) becomes about
                // (-0.18, 0.62, 0.85). The yaw step turns it in the y-z plane about y = 0.12, and
                // the pitch step then turns x and z.
                val pZ = rZ * cosYaw + rY * sinYaw + 0f - 0f

                val cosPitch = cos(
                    (pitch * sampled).toDouble()
                )
                    .toFloat()
                val sinPitch = sin(
                    (pitch * sampled).toDouble()
                )
                    .toFloat()

                flat[i] = pZ * sinPitch + rX * cosPitch + 0f

                flat[i + 1] = rY * cosYaw - rZ * sinYaw + 0.12f
                flat[i + 2] = pZ * cosPitch + (-rX) * sinPitch + 0f

                i += 3
            }
        }

        /**
         * Draws text at 250 px in a bold default font, refitted to 256 px through
         * DrawUtils.fitTextSize and centred; the pixels are sampled every 2 px, finer than the
         * heart's 3.
         */
        private fun textToShapePoints(text: String): ArrayList<ShapePoint> {
            val cs = 320
            val bmp = Bitmap.createBitmap(cs, cs, Bitmap.Config.ARGB_8888)
            val canvas = DrawUtils.filledCanvas(bmp, Color.BLACK)
            val paint = StringUtils.createPaint(1, Color.WHITE)
            paint.style = Paint.Style.FILL
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textAlign = Paint.Align.CENTER
            val maxW = cs * 0.80f
            paint.textSize = 250f
            val measuredW = paint.measureText(text)
            if (measuredW > maxW) DrawUtils.fitTextSize(paint, maxW, measuredW, 250f)
            val startX = cs / 2f
            val startY = cs / 2f - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(text, startX, startY, paint)
            val pts = bitmapToPoints(bmp, 2)
            bmp.recycle()
            return pts
        }

        private fun bitmapToPoints(bitmap: Bitmap, step: Int): ArrayList<ShapePoint> {
            val pixels = ArrayList<ShapePoint>()
            val width = bitmap.width
            val height = bitmap.height
            val cx = width / 2f
            val cy = height / 2f
            for (py in 0 until height step step) {
                for (px in 0 until width step step) {
                    val c = bitmap.getPixel(px, py)
                    // The pixel is an ARGB int: bits 24 to 31 hold alpha and bits 16 to 23 red.
                    val alpha = (c shr 24) and 0xFF
                    val red = (c shr 16) and 0xFF
                    if (alpha > 30 && red > 200) pixels.add(ShapePoint(px - cx, cy - py))
                }
            }
            if (pixels.isEmpty()) pixels.add(ShapePoint(0f, 0f))
            return pixels
        }

        /**
         * The first 30% of the particles draw the shape at 1/15 unit per pixel, cycling through
         * the points; the rest lie on a shell of radius 30 to 55.
         */
        private fun generateShapePositions(
            vertexCount: Int,
            shapePts: ArrayList<ShapePoint>
        ): FloatArray {
            val pos = FloatArray(vertexCount * 3)
            val surfaceCount = (vertexCount * 0.30f).toInt()
            val size = shapePts.size

            for (i in 0 until vertexCount) {
                val idx = i * 3
                if (i < surfaceCount) {
                    val pt = shapePts[i % size]
                    val jx = (Math.random().toFloat() - 0.5f) * 0.1f
                    val jy = (Math.random().toFloat() - 0.5f) * 0.1f
                    val jz = (Math.random().toFloat() - 0.5f) * 0.35f

                    // Make the 2D shape visible
                    pos[idx] = pt.x / 15f + jx
                    pos[idx + 1] = pt.y / 15f + jy
                    pos[idx + 2] = jz
                } else {
                    // Remaining points scatter on a far shell
                    val r = Math.random().toFloat() * 25f + 30f
                    val theta = (Math.random() * 2 * Math.PI).toFloat()
                    val phi =
                        acos((2f * Math.random().toFloat() - 1f).toDouble()).toFloat()

                    pos[idx] = r * sin(phi.toDouble()).toFloat() * cos(theta.toDouble())
                        .toFloat()
                    pos[idx + 1] = r * sin(phi.toDouble()).toFloat() * sin(theta.toDouble())
                        .toFloat()
                    pos[idx + 2] = r * cos(phi.toDouble()).toFloat()
                }
            }
            return pos
        }

        // ─── Sub-helpers ───────────────────────────────────────────────────────────────

        private const val TAU = (Math.PI * 2.0).toFloat()

        /**
         * Uniform in -1 to 1.
         */
        private fun randomSymmetric(): Float = Math.random().toFloat() * 2f - 1f
        /**
         * Returns null for no points. Scatter targets fill a ball of radius 5.2, and the VBO is
         * left bound on return.
         */
        private fun createParticleGroup(
            flat: ArrayList<Float>,
            color: FloatArray,
            pointSize: Float
        ): ParticleGroup? {
            if (flat.isEmpty()) return null
            val basePositions = flat.toFloatArray()
            val n = basePositions.size / 3
            val explodePositions = FloatArray(basePositions.size)
            repeat(n) { i ->
                val idx = i * 3

                val azimuth = TAU * Math.random().toFloat()
                val polar =
                    acos(randomSymmetric())
                val sinPolar = sin(polar)

                // Unit sphere direction (ox, oy, oz)
                val ox = cos(azimuth) * sinPolar
                val oy = sinPolar * sin(azimuth)
                val oz = cos(polar)

                // Random radius 0..5.2 units (∛r keeps uniform volume distribution)
                val r = 5.2f * Math.cbrt(Math.random().toFloat().toDouble()).toFloat()

                explodePositions[idx] = ox * r
                explodePositions[idx + 1] = oy * r
                explodePositions[idx + 2] = oz * r
            }
            val currentPositions = basePositions.copyOf()  // mutable copy for interpolation
            val vboIds = IntArray(1)
            glGenBuffers(1, vboIds, 0)
            glBindBuffer(GL_ARRAY_BUFFER, vboIds[0])
            val fb = BufferUtils.asFloatBuffer(
                ByteBuffer.allocateDirect(currentPositions.size * 4)
            )
            fb.put(currentPositions).position(0)
            glBufferData(GL_ARRAY_BUFFER, currentPositions.size * 4, fb, GL_DYNAMIC_DRAW)
            return ParticleGroup(
                vboId = vboIds[0],
                color = color,
                pointSize = pointSize,
                vertexCount = n,
                basePositions = basePositions,
                explodePositions = explodePositions,
                currentPositions = currentPositions,
            )
        }

        private fun addPoint(
            x: Float,
            y: Float,
            z: Float,
            out: ArrayList<Float>
        ) {
            DrawUtils.addXyz(x, y, z, out)
        }

        /** Rotates a point around the axis (ux, 0, uz) through (ox, 0.12, oz) by [angle] radians. */
        private fun rotateAroundAxis(
            px: Float, py: Float, pz: Float,
            ox: Float, oz: Float,
            ux: Float, uz: Float,
            angle: Float,
        ): FloatArray {
            val uLen = sqrt(uz * uz + (ux * ux + 0f)).coerceAtLeast(1e-6f)
            val nx = ux / uLen
            val ny = 0f / uLen
            val nz = uz / uLen

            val dx = px - ox
            val dy = py - 0.12f
            val dz = pz - oz

            val cosA = cos(angle.toDouble()).toFloat()
            val sinA = sin(angle.toDouble()).toFloat()
            // parallel is the offset's component along the unit axis. ny is always 0, so the axis
            // lies flat in the x-z plane.
            val parallel = dz * nz + (dy * ny + dx * nx)

            val crossX = ny * dz - nz * dy
            val crossY = nz * dx - nx * dz
            val crossZ = nx * dy - ny * dx

            return floatArrayOf(
                DrawUtils.multiplyAdd(
                    nx, parallel, (1f - cosA), crossX * sinA + dx * cosA
                ) + ox,
                DrawUtils.multiplyAdd(
                    ny, parallel, (1f - cosA), crossY * sinA + dy * cosA
                ) + 0.12f,
                DrawUtils.multiplyAdd(
                    nz,
                    parallel,
                    (1f - cosA),
                    crossZ * sinA + dz * cosA
                ) + oz
            )
        }
    }
}
