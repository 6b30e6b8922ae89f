package core

/** Arithmetic helper of the particle field renderer. */
object ProductMath {
    /** a * b * c + d. */
    @JvmStatic
    fun mulAdd(a: Float, b: Float, c: Float, d: Float): Float = a * b * c + d
}
