package app.core

/**
 * Represents a loaded texture.
 *
 * @property id The ID of the loaded texture.
 * @property ratio The ratio of the loaded texture.
 * @property source The original source of the image.
 */
data class LoadedTexture7(val id: Int, val ratio: Float, val source: ImageSource) {
    /**
     * Prints the name LoadedTexture, not LoadedTexture7, with all three fields.
     */
    override fun toString(): String = "LoadedTexture(id=$id, ratio=$ratio, source=$source)"
}
