package app.core

/**
 * Draws one shape of the flowers-forest scene: position (x, y, z), size (x, y), rotation about z,
 * tilt (x, y), bottom and top colours (RGBA), shape type and texture offset; the scene passes its
 * drawObject.
 */
typealias DrawCallback = (
    Float, Float, Float, Float, Float, Float, Float, Float, FloatArray, FloatArray, Int, Float
) -> Unit
