/*
 * Holds a texture id with its ratio and image source.
 */
package app.core

data class LoadedTexture(
    val id: Int,
    val ratio: Float,
    val source: ImageSource
)
