/*
 * A mutable 3D point whose helpers all update it in place.
 */
package app.core

data class Vector3Data(
    var x: Float,
    var y: Float,
    var z: Float
) {
    constructor() : this(0f, 0f, 0f)

    fun copyFrom(other: Vector3Data) {
        x = other.x
        y = other.y
        z = other.z
    }

    /**
     * Replaces each axis with MathUtils2.interpolate of the target's axis, the current axis, t and
     * the current axis again.
     */
    fun lerpTo(target: Vector3Data, t: Float) {
        x = MathUtils2.interpolate(target.x, x, t, x)
        y = MathUtils2.interpolate(target.y, y, t, y)
        z = MathUtils2.interpolate(target.z, z, t, z)
    }

    fun set(x: Float, y: Float, z: Float) {
        this.x = x
        this.y = y
        this.z = z
    }
}
