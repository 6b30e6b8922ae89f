package app.core

/** One frame's measure of how close two hands are, for the sign auto-advance. */
data class HandTouchMetrics(
    val palmDist: Float,
    val wristDist: Float,
    val minTipDist: Float,
    val avgTipDist: Float,
    val scaleFactor: Float,
    val tipsTouching: Boolean,
    val palmsClose: Boolean,
    val wristsClose: Boolean,
)
