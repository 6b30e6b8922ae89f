package app.core

/** A photo shipped as a drawable resource. */
data class ResourceImageSource(val resId: Int) : ImageSource() {
    val id: Int get() = resId
}
