package com.example.baseproject.presentation.template_record.rederer

/**
 * A spark running round the circle-run ring: its speed along the ring (the sign picks the
 * direction), its own spin, the tilt of its orbit and its colour.
 */
data class Spark(
    val speed: Float,
    val spinSpeed: Float,
    val tiltX: Float,
    val tiltY: Float,
    val tiltZ: Float,
    val colorR: Float,
    val colorG: Float,
    val colorB: Float
)
