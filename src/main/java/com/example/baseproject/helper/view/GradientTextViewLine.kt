package com.example.baseproject.helper.view

/** Holds the direction in which a text gradient runs (GradientTextSpan's orientation). */
class GradientTextViewLine {
    enum class GradientOrientation { HORIZONTAL, VERTICAL }
}
