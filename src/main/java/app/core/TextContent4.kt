/*
 * Pairs text lines with their sizes, defaulting to one 120f line.
 */
package app.core

data class TextContent4(
        val lines: List<String> = listOf("HAPPY"),
        val sizes: List<Float> = listOf(120f)
) {
    override fun toString(): String = "TextContent(lines=$lines, sizes=$sizes)"
}
