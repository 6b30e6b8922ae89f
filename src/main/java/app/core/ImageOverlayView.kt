/*
 * A RelativeLayout that creates one ImageView, sized to fill it and centered, which every
 * constructor sets up through the same init step. The mainImage getter exposes that child within
 * the module, and destroy clears its drawable and detaches it.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

class ImageOverlayView : RelativeLayout {
    private lateinit var imageView: ImageView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        imageView = ImageView(context)
        val params = SdkHelpers.createRelativeLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            CENTER_IN_PARENT
        )
        imageView.layoutParams = params
        imageView.adjustViewBounds = true
        addView(imageView)
        requestLayout()
    }

    /**
     * Detaching leaves the imageView field set, so mainImage still returns the detached view
     * afterwards.
     */
    fun destroy() {
        imageView.setImageDrawable(null)
        if (imageView.parent != null) {
            (imageView.parent as ViewGroup).removeView(imageView)
        }
    }

    /**
     * Every constructor assigns the lateinit field first, so this getter cannot hit an
     * uninitialized read.
     */
    internal val mainImage: ImageView
        get() = imageView
}
