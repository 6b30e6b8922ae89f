package app.core

/**
 * Nothing checks that count is positive or that textureResIds is non-empty.
 */
data class FlowerConfig(
    val textureResIds: List<Int>, // Danh sách ảnh/model hoa
    val count: Int,               // Số lượng hoa
    val size: Float               // Kích thước
)
