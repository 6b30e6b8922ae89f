package app.core

/**
 * A stroke drawn with the index finger: its points as x, y pairs in [points] (the first
 * [pointCount] pairs are set; the array grows as needed), its bounding box, and where its points
 * start in the frame's shared vertex data.
 */
class Stroke {
    var points = FloatArray(256)
    var pointCount = 0
    var minX = Float.MAX_VALUE
    var maxX = -Float.MAX_VALUE
    var minY = Float.MAX_VALUE
    var maxY = -Float.MAX_VALUE
    var startIndex = 0
}

/** Strokes that cross each other and so move together when dragged. */
class StrokeGroup(val strokes: MutableList<Stroke>)

/**
 * A firework trail: the stroke's [points] and, once the trail burns ([dirty]), how many of its
 * points have burned away ([count]).
 */
class StrokeRecorder {
    var dirty = false
    var count = 0
    val points = Stroke()
}
