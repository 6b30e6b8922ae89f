package app.core

// The text records of the particle-text renderers: the lines a renderer rasterises into points
// and one text size per line (a missing size falls back to the renderer's default). Each starts
// empty until its template hands it the user's message.

/** The cake's main and sub text. */
data class TextBlock(val lines: List<String> = emptyList(), val textSizes: List<Float> = emptyList())

/** The explore tree's text; its shape states rewrite the lines in place. */
data class TextLayout(var lines: List<String> = emptyList(), var sizes: List<Float> = emptyList())

/** The couple rings' text. */
data class MessageLayout(val lines: List<String> = emptyList(), val sizes: List<Float> = emptyList())

/** The gift box's text. */
data class ImageTextLayout(val texts: List<String> = emptyList(), val sizes: List<Float> = emptyList())

/** The lily's text. */
data class LilyTextLayout(val lines: List<String> = emptyList(), val sizes: List<Float> = emptyList())

/** The flower forest's text. */
data class NaturalTextLayout(val lines: List<String> = emptyList(), val sizes: List<Float> = emptyList())
