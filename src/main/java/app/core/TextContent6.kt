/*
 * Holds text lines with their sizes, defaulting to two lines and one size.
 */
package app.core

data class TextContent6(val lines: List<String>, val sizes: List<Float>) {
    constructor() : this(listOf("HAPPY", "NEW YEAR"), listOf(100f))

    override fun toString(): String {
        return "TextContent(lines=$lines, sizes=$sizes)"
    }
}
