/*
 * Holds a GL texture id together with its ratio and the image source it was loaded from.
 */
package app.core

data class LoadedTexture4(
    val textureId: Int,
    val ratio: Float,
    val source: ImageSource
) {
    override fun toString(): String = "LoadedTexture(id=$textureId, ratio=$ratio, source=$source)"
}
