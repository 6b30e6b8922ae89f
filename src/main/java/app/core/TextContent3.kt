/*
 * Text lines paired with their sizes, defaulting to one "HAPPY" line at 120.
 */
package app.core

data class TextContent3(
    val lines: List<String> = listOf("HAPPY"),
    val sizes: List<Float> = listOf(120f)
) {
    override fun toString(): String = "TextContent(lines=$lines, sizes=$sizes)"
}
