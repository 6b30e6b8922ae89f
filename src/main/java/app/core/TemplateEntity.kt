package app.core

/**
 * Nullable fields may be missing, and imageCount is never checked against imageList.
 */
data class TemplateEntity(
    val id: String,
    val name: String,
    val thumb: String,
    val icon: String,
    val type: String,
    val category: String,
    val imageCount: Int,
    val defaultMusicId: String,
    val imageList: List<Any>,
    val actions: List<Any>,
    val video: String?,
    val thumbStatic: String?,
    val isSignHand: Boolean?,
    val signHands: List<Any>?,
    val actionSpecial: String?,
    val tutorial: String?,
    val backgroundSpeed: String?,
    val thumbAnime: String?,
    val description: String?
)
