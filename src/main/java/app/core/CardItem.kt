/*
 * Holds one card's fixed identity, texture ids, aspect ratio and text, plus mutable position,
 * scale, reveal, flip and deck-fade fields that start at zero, false or full alpha.
 */
package app.core

data class CardItem(
    val originalIndex: Int,
    val frontTextureId: Int,
    val backTextureId: Int,
    val aspectRatio: Float,
    val cardName: String,
    val description: String,
    var x: Float = 0f,
    var y: Float = 0f,
    var z: Float = 0f,
    var scale: Float = 0f,
    var isRevealed: Boolean = false,
    var isFlipping: Boolean = false,
    var flipProgress: Float = 0f,
    var isRemovedFromDeck: Boolean = false,
    var isFadingOutFromDeck: Boolean = false,
    var fadeOutAlpha: Float = 1f
)
