package com.example.baseproject.helper.view

/** Direction of GradientStrokeShadowTextView's text gradient (attr gssGradientOrientation: 0, 1). */
enum class GssGradientOrientation {
    HORIZONTAL,
    VERTICAL
}
