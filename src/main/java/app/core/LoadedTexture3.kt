package app.core

// Tạo một lớp dữ liệu để lưu trữ thông tin của từng texture đã tải thành công
data class LoadedTexture3(val id: Int, val ratio: Float, val source: ImageSource) {
    /**
     * Prints the name LoadedTexture without the 3, so logs show that name.
     */
    override fun toString(): String = "LoadedTexture(id=$id, ratio=$ratio, source=$source)"
}
