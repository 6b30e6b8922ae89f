package app.core

/** A point on the GL surface in pixels: x from the left edge, y from the top edge. */
data class ScreenPoint(val x: Float, val y: Float)
