/*
 * A MaterialCardView whose corner radius is a fraction of its shorter side. The fraction comes
 * from the cornerRadiusPercentage attribute, 0.1 by default, and is reapplied on every size change
 * or whenever the property is set.
 */
package com.example.baseproject.presentation.customview

import android.content.Context
import android.util.AttributeSet
import com.example.baseproject.R
import com.google.android.material.card.MaterialCardView
import kotlin.math.min

class PercentageCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MaterialCardView(
    context, attrs, com.google.android.material.R.attr.materialCardViewStyle
) {

    private var radiusRatio = 0.1f

    init {
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.PercentageCardView).apply {
                radiusRatio = getFloat(R.styleable.PercentageCardView_cornerRadiusPercentage, 0.1f)
                recycle()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 200×80 view with ratio 0.1 gets a radius of 8.
        radius = min(w, h) * radiusRatio
    }

    var cornerRadiusPercentage: Float
        get() = radiusRatio
        set(value) {
            radiusRatio = value
            // Before the first layout, width and height are 0, so the radius stays 0 until
            // onSizeChanged runs.
            radius = min(width, height) * radiusRatio
            invalidate()
        }
}
