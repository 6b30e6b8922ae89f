/*
 * Holds one rotating point shape's points, size, spin settings, buffer id, vertex count and
 * current angle.
 */
package app.core

import core.PathPoint
import java.util.ArrayList

data class ShapeSpec(val originalPoints: ArrayList<PathPoint>, val pointSize: Float, val rotationSpeedDeg: Float, val clockwise: Boolean, var vboId: Int = 0, var vertexCount: Int = 0) {
    var rotationDeg = 0f
}
