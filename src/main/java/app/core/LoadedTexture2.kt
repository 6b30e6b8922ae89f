package app.core

/** Holds texture ID, aspect ratio and source. */
data class LoadedTexture2(
    val textureId: Int,
    val ratio: Float,
    val source: ImageSource
) {
    /**
     * The label reads "LoadedTexture", not the class name.
     */
    override fun toString(): String = "LoadedTexture(id=$textureId, ratio=$ratio, source=$source)"
}
