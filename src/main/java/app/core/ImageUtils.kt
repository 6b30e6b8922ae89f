/*
 * Holds image-loading helpers: bitmap config constants, an empty header set, quiet closing, MIME
 * lookup from a URL's extension, a per-view request manager kept in a view tag, asset Uri
 * detection and target size mapping. The helpers share no state.
 */
package app.core

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.ImageView
import coil.base.R
import coil.size.Scale
import java.io.Closeable
import kotlin.collections.firstOrNull
import okhttp3.Headers

object ImageUtils {

    val ALLOWED_CONFIGS = arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)

    val HARDWARE_CONFIG = Bitmap.Config.HARDWARE

    val EMPTY_HEADERS = Headers.Builder().build()

    /** Close this ignoring checked exceptions; runtime exceptions are rethrown. */
    fun closeQuietly(closeable: Closeable) {
        try {
            closeable.close()
        } catch (e: RuntimeException) {
            throw e
        } catch (e: Exception) {}
    }

    fun getMimeType(map: MimeTypeMap, url: String?): String? {
        // Ignore any URL params or fragments.
        val extension = url?.takeIf { it.isNotBlank() }
            ?.substringBefore('#')
            ?.substringBefore('?')
            ?.substringAfterLast('/')
            ?.substringAfterLast('.', "")

        // For "/img/cat.png?size=2#x" the chain keeps "cat.png" and then "png", which is looked
        // up; a null or blank url gives null without a lookup.
        return extension?.let(map::getMimeTypeFromExtension)
    }

    fun getRequestManager(view: ImageView): coil.request.a {
        val tag = view.getTag(R.id.coil_request_manager)
        // Double-checked under the view's monitor so concurrent callers on one view create and tag
        // only one instance; it is registered as attach listener before being stored.
        return tag as? coil.request.a ?: synchronized(view) {
            val tag2 = view.getTag(R.id.coil_request_manager)
            (tag2 as? coil.request.a) ?: coil.request.a(view).apply {
                view.addOnAttachStateChangeListener(this)
                view.setTag(R.id.coil_request_manager, this)
            }
        }
    }

    fun isAndroidAsset(uri: Uri): Boolean {
        return uri.scheme == ContentResolver.SCHEME_FILE &&
            uri.pathSegments.firstOrNull() == "android_asset"
    }

    inline fun getTargetSize(dimension: DimensionValue, scale: Scale) = when (dimension) {
        is PixelSize -> dimension.px
        else -> when (scale) {
            // Non-pixel dimensions map to an extreme: Int.MIN_VALUE for FILL and Int.MAX_VALUE for
            // FIT.
            Scale.FILL -> Int.MIN_VALUE
            Scale.FIT -> Int.MAX_VALUE
        }
    }
}
