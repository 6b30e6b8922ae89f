/*
 * Holds the result of an image load: the image, an optional cache key and its data source, with
 * equality and hashing over all three.
 */
package app.core

import coil.decode.DataSource

class ImageResult(
    val image: ImageContent,
    val cacheKey: String?,
    val dataSource: DataSource,
) : ImageResultBase() {
    override fun equals(other: Any?): Boolean =
        this === other || (other is ImageResult && image == other.image && cacheKey == other.cacheKey && dataSource == other.dataSource)

    override fun hashCode(): Int {
        var result = image.hashCode()
        // A null cache key hashes as 0.
        result = (result * 31) + (cacheKey?.hashCode() ?: 0)
        result = (result * 31) + dataSource.hashCode()
        return result
    }
}
