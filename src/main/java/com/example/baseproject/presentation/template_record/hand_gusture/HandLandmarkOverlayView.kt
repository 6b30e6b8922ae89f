/*
 * A View that draws MediaPipe hand, face and pose landmarks as dots and connecting lines over a
 * chosen rectangle. The landmark setters copy each detection's normalized x,y values into flat,
 * reusable float arrays and record how many detections they hold. The other setters store drawing
 * flags, the target rectangle and the source image size, then ask for a redraw. On each draw,
 * updateMappingRect computes a center-crop rectangle, and mapX/mapY place every normalized point
 * in view pixels. Nothing is drawn until setDebugEnabled(true) is called and a non-empty target
 * rectangle has been set.
 */
package com.example.baseproject.presentation.template_record.hand_gusture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.core.logObjectDebug
import app.core.logTaggedObjectDebug
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

class HandLandmarkOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Sizes are given in dp and converted to pixels; at density 2 the dot radius is 8 px and the
     * line width 6 px.
     */
    private val density = resources.displayMetrics.density
    private val pointRadius = 4f * density
    private val lineWidth = 3f * density

    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFF21A")
        style = Paint.Style.FILL
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFD11A")
        style = Paint.Style.STROKE
        strokeWidth = lineWidth
    }

    private val facePointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4DD7FF")
        style = Paint.Style.FILL
    }

    private val posePointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#98FF6D")
        style = Paint.Style.FILL
    }

    private val poseLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#B9FF9C")
        style = Paint.Style.STROKE
        strokeWidth = lineWidth
    }

    /**
     * Master switch that starts off, so onDraw returns early until debug drawing is enabled.
     */
    private var drawEnabled = false
    private var drawHands = true
    private var drawFaces = false
    private var drawPoses = false

    private var mirrorX = false

    /**
     * Stays 0 until setSourceImageSize gets positive values; while it is 0, updateMappingRect
     * stretches points across the whole target rectangle instead of center-cropping.
     */
    private var sourceWidth = 0
    private var sourceHeight = 0

    private var targetRect = RectF()
    /**
     * Flat x0,y0,x1,y1,… buffers that may be longer than the data in them; only the first count ×
     * points-per-entry × 2 floats are valid.
     */
    private var handCoords = FloatArray(0)
    private var faceCoords = FloatArray(0)
    private var poseCoords = FloatArray(0)

    private var handCount = 0
    private var faceCount = 0
    private var poseCount = 0

    /**
     * The rectangle that normalized 0..1 coordinates map onto; it is recomputed at the start of
     * every onDraw.
     */
    private var mappedLeft = 0f
    private var mappedTop = 0f
    private var mappedWidth = 0f
    private var mappedHeight = 0f

    /**
     * onDraw indexes each detection by these fixed sizes, so each landmark list must contain
     * exactly this many points.
     */
    private val POINTS_PER_HAND = 21
    private val POINTS_PER_FACE = 478
    private val POINTS_PER_POSE = 33
    /**
     * Each consecutive pair of indices is one line segment between hand landmarks, for 21 segments
     * in all.
     */
    private val handConnections = intArrayOf(
        // Ngón cái
        0, 1, 1, 2, 2, 3, 3, 4,

        // Ngón trỏ
        0, 5, 5, 6, 6, 7, 7, 8,

        // Ngón giữa
        5, 9, 9, 10, 10, 11, 11, 12,

        // Ngón áp út
        9, 13, 13, 14, 14, 15, 15, 16,

        // Ngón út
        13, 17, 17, 18, 18, 19, 19, 20,

        // Liên kết cổ tay
        0, 17
    )
    /**
     * Pairs of indices into the 33 pose landmarks, read two at a time like handConnections.
     */
    private val poseConnections = intArrayOf(
        11, 12, // shoulders
        11, 13, 13, 15, // left arm
        12, 14, 14, 16, // right arm
        15, 17, 17, 19, 19, 21, // left hand + fingers
        16, 18, 18, 20, 20, 22, // right hand + fingers
        11, 23, 12, 24, 23, 24, // torso
        23, 25, 25, 27, // left leg
        24, 26, 26, 28, // right leg
        27, 29, 29, 31, // left foot
        28, 30, 30, 32 // right foot
    )

    /**
     * Drawn as an open polyline rather than as pairs: 8-5, 5-0, 0-2, 2-7, giving four segments.
     */
    private val poseFaceSeq = intArrayOf(
        8,
        5,
        0,
        2,
        7
    )

    fun setDebugEnabled(enabled: Boolean) {
        drawEnabled = enabled
        invalidate()
    }

    fun setDrawHands(enabled: Boolean) {
        drawHands = enabled
        invalidate()
    }

    /**
     * postInvalidate may be called off the UI thread, unlike the invalidate calls in the other
     * flag setters.
     */
    fun setMirrorX(mirrored: Boolean) {
        mirrorX = mirrored
        postInvalidate()
    }

    fun setDrawFaces(enabled: Boolean) {
        drawFaces = enabled
        invalidate()
    }

    fun setDrawPoses(enabled: Boolean) {
        drawPoses = enabled
        invalidate()
    }

    fun setTargetRect(rect: RectF) {
        // Copies the values, so later changes to the caller's RectF do not move the overlay.
        targetRect.set(rect)
        postInvalidate()
    }

    fun setSourceImageSize(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        // Skips the redraw when the size has not changed.
        if (sourceWidth == width && sourceHeight == height) return
        sourceWidth = width
        sourceHeight = height
        postInvalidate()
    }

    /**
     * The count comes from the outer list size. The buffer only grows, with 100 floats of
     * headroom, and is never shrunk. For example, two hands need 84 floats, so a smaller buffer is
     * replaced by one of 184.
     */
    fun setLandmarks(hands: List<List<NormalizedLandmark>>) {
        handCount = hands.size

        val required = handCount * POINTS_PER_HAND * 2
        if (handCoords.size < required) {
            handCoords  = FloatArray(required + 100) // dư chút
        }

        var idx = 0
        for (hand in hands) {
            for (lm in hand) {
                handCoords[idx++] = lm.x()
                handCoords[idx++] = lm.y()
            }
        }
        logObjectDebug( "DEVLOG123 setLandmarks : $handCount")
        // Schedules the redraw for the next animation frame.
        postInvalidateOnAnimation()
    }

    fun setFaceLandmarks(faces: List<List<NormalizedLandmark>>) {
        faceCount = faces.size
        val required = faceCount * POINTS_PER_FACE * 2
        if (faceCoords.size < required) faceCoords = FloatArray(required + 100)

        var idx = 0
        for (face in faces) {
            for (lm in face) {
                faceCoords[idx++] = lm.x()
                faceCoords[idx++] = lm.y()
            }
        }
        postInvalidateOnAnimation()
    }

    fun setPoseLandmarks(poses: List<List<NormalizedLandmark>>) {
        poseCount = poses.size
        val required = poseCount * POINTS_PER_POSE * 2
        if (poseCoords.size < required) poseCoords = FloatArray(required + 100)

        var idx = 0
        for (pose in poses) {
            for (lm in pose) {
                poseCoords[idx++] = lm.x()
                poseCoords[idx++] = lm.y()
            }
        }
        postInvalidateOnAnimation()
    }

    /**
     * Faces are drawn first, then poses, then hands, so hands end up on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!drawEnabled || targetRect.isEmpty) {
            logTaggedObjectDebug("DEVLOG123", "onDraw() drawEnabled: $drawEnabled, targetRect.isEmpty: ${targetRect.isEmpty}")
            return
        }

        updateMappingRect()

        if (drawFaces && faceCount > 0) {
            // All face points are mapped into a new array and drawn in one drawPoints call.
            val pts = FloatArray(faceCount * POINTS_PER_FACE * 2)
            for (i in 0 until faceCount * POINTS_PER_FACE) {
                pts[2*i] = mapX( faceCoords[2*i])
                pts[2*i+1] =  mapY( faceCoords[2*i+1])
            }
            canvas.drawPoints(pts, facePointPaint)
        }

        if (drawPoses && poseCount > 0) {
            for (pos in 0 until poseCount) {
                val pts = FloatArray(POINTS_PER_POSE * 2)
                // Offset of pose number pos in the flat buffer; pose 1 starts at float 66.
                val base = pos * POINTS_PER_POSE * 2

                for (i in 0 until POINTS_PER_POSE) {
                    pts[2*i] =  mapX(poseCoords[base + 2*i])
                    pts[2*i + 1] = mapY(poseCoords[base + 2*i + 1])
                }

                for (i in 0 until poseFaceSeq.size - 1) {
                    val a = poseFaceSeq[i]
                    val b = poseFaceSeq[i + 1]
                    canvas.drawLine(pts[a * 2], pts[a * 2 + 1], pts[b * 2], pts[b * 2 + 1], poseLinePaint)
                }

                // Floats 18–21 hold pose points 9 and 10, so this draws one segment between them.
                canvas.drawLine(pts[18], pts[19], pts[20], pts[21], poseLinePaint)

                // Walks the connection table two entries at a time, taking each pair as the two
                // ends of a line.
                for (i in poseConnections.indices step 2) {
                    val a = poseConnections[i]
                    val b = poseConnections[i + 1]
                    canvas.drawLine(pts[a * 2], pts[a * 2 + 1], pts[b * 2], pts[b * 2 + 1], poseLinePaint)
                }

                for (i in 0 until POINTS_PER_POSE) {
                    // Pose dots are drawn after their lines so the dots sit on top, at 90% of the
                    // hand dot radius.
                    canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], pointRadius * 0.9f, posePointPaint)
                }
            }
        }

        if (drawHands && handCount > 0) {
            logTaggedObjectDebug("DEVLOG123", "handCount: $handCount")
            for (pos in 0 until handCount) {
                val pts = FloatArray(POINTS_PER_HAND * 2)
                // Hand pos starts at float pos × 42; the lines are drawn before the dots for the
                // same layering as poses.
                val base = pos * POINTS_PER_HAND * 2
                for (i in 0 until POINTS_PER_HAND) {
                    val nx = handCoords[base + i * 2]
                    val ny = handCoords[base + i * 2 + 1]
                    pts[i * 2] = mapX(nx)
                    pts[i * 2 + 1] = mapY(ny)
                }

                for (i in handConnections.indices step 2) {
                    val a = handConnections[i]
                    val b = handConnections[i + 1]
                    canvas.drawLine(pts[a * 2], pts[a * 2 + 1], pts[b * 2], pts[b * 2 + 1], linePaint)
                }

                for (i in 0 until POINTS_PER_HAND) {
                    canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], pointRadius, pointPaint)
                }
            }
        }
    }

    private fun mapX(normalizedX: Float): Float {
        // Mirroring flips around the center before scaling, so 0.25 becomes 0.75.
        val x = if (mirrorX) 1f - normalizedX else normalizedX
        return mappedLeft + x * mappedWidth
    }

    private fun mapY(normalizedY: Float): Float {
        // MediaPipe trả về Y từ trên xuống, Canvas cũng vậy
        return mappedTop + normalizedY * mappedHeight
    }

    /**
     * Fits the source image to cover the target rectangle, matching a center-cropped preview.
     * Example: a 1000×1000 target with a 640×480 source gives scale max(1.5625, 2.083) = 2.083, so
     * the mapped area is 1333×1000 with left −167. Normalized x 0.5 then maps to 500.
     */
    private fun updateMappingRect() {
        val targetWidth = targetRect.width()
        val targetHeight = targetRect.height()
        val srcWidth = sourceWidth
        val srcHeight = sourceHeight

        // Without a valid source size or target size, the points are stretched straight onto the
        // target rectangle.
        if (srcWidth <= 0 || srcHeight <= 0 || targetWidth <= 0f || targetHeight <= 0f) {
            mappedLeft = targetRect.left
            mappedTop = targetRect.top
            mappedWidth = targetWidth
            mappedHeight = targetHeight
            return
        }

        // Center-crop để vẽ theo đúng phần video hiển thị trong vùng target.
        val scale = maxOf(targetWidth / srcWidth, targetHeight / srcHeight)
        val scaledWidth = srcWidth * scale
        val scaledHeight = srcHeight * scale

        mappedWidth = scaledWidth
        mappedHeight = scaledHeight
        // Centering gives equal overflow on both sides; the offset is negative on the cropped axis
        // and zero on the other.
        mappedLeft = targetRect.left + ((targetWidth - scaledWidth) / 2f)
        mappedTop = targetRect.top + ((targetHeight - scaledHeight) / 2f)
    }
}
