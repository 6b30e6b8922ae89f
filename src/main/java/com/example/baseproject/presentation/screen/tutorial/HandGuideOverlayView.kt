/*
 * Custom view that dims its whole area and cuts out a hole shaped like a drawable mask over one
 * highlighted rectangle. Callers set the rectangle with setHighlightRect, which scales the mask to
 * it, either stretched or fitted and centred. onDraw then erases that scaled bitmap from the dim
 * layer. Bitmaps are recycled on detach and decoded again on attach.
 */
package com.example.baseproject.presentation.screen.tutorial

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.example.baseproject.R

class HandGuideOverlayView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {


    /**
     * Fills the whole view inside the saved layer before the mask is erased from it.
     */
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#B3000000")
        style = Paint.Style.FILL
    }

    // Punches the mask shape out of the dimmed overlay
    private val cutoutPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * The decoded source mask; scaledMaskBitmap is the copy sized for the current highlight, and
     * onDraw draws only that copy.
     */
    private var maskBitmap: Bitmap? = null
    private var scaledMaskBitmap: Bitmap? = null
    private var highlightRect: RectF? = null
    /**
     * Placement of the centred, fitted mask; null when the mask is stretched over highlightRect.
     */
    private var scaledRect: RectF? = null
    private var centerScaled: Boolean = false
    private var maskResId: Int = R.drawable.img_hand_mask

    init {
        Matrix()
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        loadMaskResource(maskResId)
    }

    /**
     * Frees the old bitmap, decodes the new resource and rebuilds the scaled copy when a highlight
     * is already set. If any step throws, the default mask is decoded instead.
     */
    private fun loadMaskResource(resId: Int) {
        try {
            maskBitmap?.recycle()
            maskBitmap = BitmapFactory.decodeResource(resources, resId)
            maskResId = resId
            highlightRect?.let { updateScaledMask(it, centerScaled) }
            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_hand_mask)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Centred example: a 300x100 target and a 200x200 mask give aspects 3 and 1, so width becomes
     * 100 and the mask is 100x100, spanning 100 to 200 horizontally when the target starts at 0.
     */
    private fun updateScaledMask(targetRect: RectF, centerMask: Boolean) {
        val bmp = maskBitmap ?: return
        // Both sizes are held to at least 1 because a zero-sized bitmap cannot be created, for
        // example from an empty rect.
        var width = targetRect.width().toInt().coerceAtLeast(1)
        var height = targetRect.height().toInt().coerceAtLeast(1)
        if (centerMask) {
            // Fit the mask inside the target while keeping its aspect ratio, centred on the target
            val bmpAspect = bmp.width.toFloat() / bmp.height
            val targetAspect = width.toFloat() / height.toFloat()
            if (targetAspect > bmpAspect) width = (height.toFloat() * bmpAspect).toInt().coerceAtLeast(1)
            else height = (width.toFloat() / bmpAspect).toInt().coerceAtLeast(1)
            scaledMaskBitmap?.recycle()
            scaledMaskBitmap = Bitmap.createScaledBitmap(bmp, width, height, true)
            val centerX = targetRect.centerX()
            val centerY = targetRect.centerY()
            val halfWidth = width / 2.0f
            val halfHeight = height / 2.0f
            scaledRect = RectF(
                centerX - halfWidth,
                centerY - halfHeight,
                centerX + halfWidth,
                centerY + halfHeight
            )
        } else {
            scaledMaskBitmap?.recycle()
            scaledMaskBitmap = Bitmap.createScaledBitmap(bmp, width, height, true)
            scaledRect = null
        }
    }

    /** The area the mask is punched out of, in this view's pixels; centred keeps the mask's aspect. */
    fun setHighlightRect(rect: RectF, centerMask: Boolean) {
        highlightRect = rect
        centerScaled = centerMask
        updateScaledMask(rect, centerMask)
        invalidate()
    }

    fun setMaskResource(resId: Int) {
        if (maskResId != resId) loadMaskResource(resId)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws nothing until both a scaled mask and a highlight exist, so the dim appears only
        // after setHighlightRect.
        val mask = scaledMaskBitmap ?: return
        val rect = highlightRect ?: return
        // The separate layer makes DST_OUT erase only the dim drawn here, not what lies beneath
        // the view.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), Paint())
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        val drawRect = if (centerScaled) scaledRect ?: rect else rect
        canvas.drawBitmap(mask, drawRect.left, drawRect.top, cutoutPaint)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds from the same highlight rectangle; the rectangle itself is not rescaled to the
        // new size.
        highlightRect?.let { updateScaledMask(it, centerScaled) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach recycles the bitmaps, so a reattached view decodes its mask again.
        if (maskBitmap == null) loadMaskResource(maskResId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scaledMaskBitmap?.recycle()
        scaledMaskBitmap = null
        maskBitmap?.recycle()
        maskBitmap = null
    }
}
