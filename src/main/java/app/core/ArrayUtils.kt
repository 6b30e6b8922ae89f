/*
 * Sets each slot from fromIndex up to, but not including, toIndex to null.
 */
package app.core

fun Array<Any?>.fillNulls(
    fromIndex: Int,
    toIndex: Int,
) {
    for (index in fromIndex until toIndex) this[index] = null
}
