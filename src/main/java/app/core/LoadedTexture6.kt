/*
 * Holds a loaded texture's id, its ratio and the source it came from.
 */
package app.core

data class LoadedTexture(
    val id: Int,
    val ratio: Float,
    val source: ImageSource
)
