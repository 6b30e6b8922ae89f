package app.core

/**
 * One splash circle of a stem arc in the flowers-forest scene: it appears once the arc's rise
 * passes [threshold], is [sizeFactor] of the arc's size, is turned by [angleOffset] degrees and
 * sits on [side] (-1 left, 1 right, 0 centre) of the arc.
 */
data class WaveSpec(val threshold: Float, val sizeFactor: Float, val angleOffset: Float, val side: Int)
