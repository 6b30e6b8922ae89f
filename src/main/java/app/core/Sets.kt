/*
 * Both constructors pass 0 to SetsBase. setOf returns emptySet() when given no elements, and the
 * array's toSet() otherwise.
 */
package app.core

open class Sets : SetsBase {
    constructor() : super(0)

    constructor(i: Int) : super(0)

    companion object {
        @JvmStatic
        fun <T> setOf(vararg elements: T): Set<T> {
            return if (elements.isNotEmpty()) elements.toSet() else emptySet()
        }
    }
}
