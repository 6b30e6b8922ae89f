/*
 * Holds lines of text with their sizes. The no-argument constructor gives one line at size 120.
 */
package app.core

data class TextContent2 (val lines: List<String>, val sizes: List<Float>){
    constructor(): this(listOf("LOVE"), listOf(120f))

    override fun toString(): String {
        return "TextContent(lines=$lines, sizes=$sizes)"
    }
}
