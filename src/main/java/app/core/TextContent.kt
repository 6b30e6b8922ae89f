package app.core

/**
 * TextContent holds the lines and their associated text sizes.
 */
data class TextContent(
    val lines: List<String> = listOf("HAPPY", "NEW YEAR"),
    val sizes: List<Float> = listOf(100f)
)
