/*
 * Pairs lines of text with float sizes; the no-argument constructor supplies a two-line greeting.
 */
package app.core

data class TextContent5(
    val lines: List<String>,
    val sizes: List<Float>,
) {
    /**
     * This default gives two lines but only one size.
     */
    constructor() : this(
        listOf(
            "HAPPY",
            "NEW YEAR",
        ),
        listOf(
            100.0f,
        ),
    )

    override fun toString(): String = "TextContent(lines=$lines, sizes=$sizes)"
}
