/*
 * Hands out small helper objects tagged by an integer kind whose instance methods return fixed
 * defaults, such as progress bounds of 0 and 1, true readiness and a wrapped ByteBuffer. Shared
 * instances for kinds 1 and 3 through 7 live in the companion object. The companion also holds two
 * static helpers: one runs JavaScript in a WebView, and one turns a base64 image data URL into a
 * byte stream.
 */
package app.core

import android.util.Base64
import android.webkit.WebView
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentSkipListMap

/**
 * In the code shown, kind only changes toString, where 21 prints "EmptyConsumer".
 */
class AppHelper(@JvmField val kind: Int) {

    fun getDataClass(): Class<*> = ByteBuffer::class.java

    fun accept(value: Any?) {}

    fun apply(value: Any?): Any? {
        val values = value as Array<*>
        require(values.size == 5) { "Array of size 5 expected but got ${values.size}" }
        throw NullPointerException()
    }

    fun startDelayProgress(): Float = 0.0f

    /**
     * ByteBuffer.wrap shares the given array, so later writes to bytes show through the returned
     * buffer.
     */
    fun convert(bytes: ByteArray): Any = ByteBuffer.wrap(bytes)

    fun isCachedValueEnabled(progress: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    fun isEmpty(): Boolean = true

    fun isReady(): Boolean = true

    fun release() {}

    fun isValueChanged(progress: Float): Boolean = false

    fun maybeThrowError() {}

    /**
     * The map keeps its keys sorted, allows concurrent access and rejects null keys or values.
     */
    fun createMap(): Any = ConcurrentSkipListMap<Any?, Any?>()

    fun endProgress(): Float = 1.0f

    fun skipData(positionUs: Long): Int = 0

    override fun toString(): String {
        return when (kind) {
            21 -> "EmptyConsumer"
            else -> super.toString()
        }
    }

    companion object {

        @JvmField
        val KIND_ONE = AppHelper(1)

        @JvmField
        val KIND_THREE = AppHelper(3)

        @JvmField
        val KIND_FOUR = AppHelper(4)

        @JvmField
        val KIND_FIVE = AppHelper(5)

        @JvmField
        val KIND_SIX = AppHelper(6)

        @JvmField
        val KIND_SEVEN = AppHelper(7)

        /**
         * Runs [js] with evaluateJavascript, falling back to loadUrl("javascript:...")
         * when evaluateJavascript throws IllegalStateException.
         */
        @JvmStatic
        fun evaluateJs(view: WebView?, js: String?) {
            // A null view or a null or empty script returns without doing anything.
            if (view == null || js.isNullOrEmpty()) return
            try {
                view.evaluateJavascript(js, null)
            } catch (ignored: IllegalStateException) {
                view.loadUrl("javascript: $js")
            }
        }

        @JvmStatic
        fun dataUrlToStream(dataUrl: String): ByteArrayInputStream {
            // For "data:image/png;base64,iVBO", metaData is "data:image/png;base64" and the
            // payload is "iVBO".
            require(dataUrl.startsWith("data:image")) { "Not a valid image data URL." }

            val commaIndex = dataUrl.indexOf(',')
            require(commaIndex != -1) { "Missing comma in data URL." }

            val metaData = dataUrl.substring(0, commaIndex)
            require(metaData.endsWith(";base64")) { "Not a base64 image data URL." }

            val encodedPayload = dataUrl.substring(commaIndex + 1)
            // Malformed base64 makes Base64.decode throw IllegalArgumentException.
            val decodedBytes = Base64.decode(encodedPayload, Base64.DEFAULT)
            return ByteArrayInputStream(decodedBytes)
        }
    }
}
