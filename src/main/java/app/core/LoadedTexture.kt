/*
 * Bundles an integer id and a float ratio with the ImageSource they came from.
 */
package app.core

data class LoadedTexture(
    val id: Int,
    val ratio: Float,
    val source: ImageSource
)
