package com.example.baseproject.record

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

/**
 * Builds 21-point MediaPipe hands in image coordinates (y grows downward): wrist low, fingers
 * pointing up. A raised finger runs straight up from its knuckle; a curled one folds its tip back
 * towards the palm.
 */
object Hands {
    private val fingerX = floatArrayOf(0.44f, 0.50f, 0.56f, 0.62f) // index, middle, ring, pinky

    fun hand(
        index: Boolean,
        middle: Boolean,
        ring: Boolean,
        pinky: Boolean,
        dx: Float = 0f,
        overrides: Map<Int, Pair<Float, Float>> = emptyMap(),
    ): List<NormalizedLandmark> {
        val pts = ArrayList<Pair<Float, Float>>()
        pts += 0.50f to 0.80f // wrist
        // thumb: CMC, MCP, IP, TIP out to the left
        pts += 0.42f to 0.76f; pts += 0.37f to 0.73f; pts += 0.33f to 0.70f; pts += 0.30f to 0.68f
        val up = booleanArrayOf(index, middle, ring, pinky)
        for (f in 0 until 4) {
            val x = fingerX[f]
            pts += x to 0.65f // MCP
            if (up[f]) {
                pts += x to 0.57f; pts += x to 0.52f; pts += x to 0.47f
            } else {
                pts += x to 0.60f; pts += x to 0.66f; pts += x to 0.72f
            }
        }
        return pts.mapIndexed { i, p ->
            val (x, y) = overrides[i] ?: p
            NormalizedLandmark(x + dx, y, 0f)
        }
    }

    fun open(dx: Float = 0f) = hand(true, true, true, true, dx)
    fun fist(dx: Float = 0f) = hand(false, false, false, false, dx)

    /** Two hands whose index tips and thumb tips meet in the middle, thumbs below the index tips. */
    fun heart(): List<List<NormalizedLandmark>> = listOf(
        hand(true, true, true, true, dx = -0.12f, overrides = mapOf(8 to (0.62f to 0.45f), 4 to (0.62f to 0.62f))),
        hand(true, true, true, true, dx = 0.12f, overrides = mapOf(8 to (0.39f to 0.45f), 4 to (0.39f to 0.62f))),
    )
}
