/*
 * Holds one template's display data, input image count and actions, and derives an assets-relative
 * placeholder path for its thumbnail from thumbStatic, or else from id.
 */
package com.example.baseproject.model

/**
 * Mutable imageList, isHot and isNew take part in equals and hashCode, so changing them changes
 * how the instance compares.
 */
data class Template(
    val id: String,                             // ID của template
    val name: String,                           // Tên
    val thumb: String,                          // Ảnh động preview
    val thumbStatic: String?= null,             // Ảnh static
    val icon: String,                           // ảnh static của template
    val type: String,                           // Loại
    val category: String,                       // Danh mục
    val imageCount: Int,                        // Số lượng ảnh đầu vào
    val defaultMusicId: String = "",             // Nhạc nền mặc định
    var imageList: List<String>,                 // Danh sách url ảnh input
    val actions: List<TemplateAction>,           // Danh sách hành động
    val isSignHand: Boolean? = false,
    val signHands: List<String>?= null,
    val video: String?= null,
    val actionSpecial: String? = null,
    val tutorial: String?= null,
    var isHot: Boolean = false,
    var isNew: Boolean = false,
    val backgroundSpeed: String? = "",
    val thumbAnime: String? ="",
    val description: String? =""
) {
    /**
     * Đường dẫn tương đối trong assets cho ảnh placeholder thumb.
     *
     * - Có [thumbStatic]: cắt tiền tố `file:///android_asset/` + dấu `/` cuối.
     * - Không có / rỗng: `thumb/{id}.webp`.
     */
    val thumbAssetPlaceholderPath: String
        get() {
            // A null or whitespace-only thumbStatic becomes empty here, so both cases fall through
            // to the id-based path.
            val raw = thumbStatic?.trim().orEmpty()
            return if (raw.isNotEmpty()) {
                raw.removePrefix("file:///android_asset/").trimEnd('/')
            } else {
                "thumb/" + id + ".webp"
            }
        }
}
