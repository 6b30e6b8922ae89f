package app.core

/** Easing curves of the renderers. */
object Interpolators {
    /**
     * A speed that grows linearly with [progress] (0..1): ([progress] * [rate] + [start]) * [scale].
     * GojoRenderer's burst passes rate 0.6, start 1 and scale 1, so its projectile speeds up from
     * 1 to 1.6 units a frame.
     */
    @JvmStatic
    fun accelerate2(progress: Float, rate: Float, start: Float, scale: Float): Float = (progress * rate + start) * scale
}
