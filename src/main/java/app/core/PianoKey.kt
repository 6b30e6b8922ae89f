/*
 * Holds one key's note name, label and the edges of its rectangle.
 */
package app.core

data class PianoKey(
    val noteName: String,
    val displayLabel: String,
    val leftX: Float,
    val rightX: Float,
    val topY: Float,
    val bottomY: Float,
)
