package core

/** Curve helper of the spell renderer. */
object ShapeMath {
    /** (a * b + c) * d. */
    @JvmStatic
    fun combine(a: Float, b: Float, c: Float, d: Float): Float = (a * b + c) * d
}
