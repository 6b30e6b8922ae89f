/*
 * Holds every input of one image request, built on Coil's cache, precision and scale types, as a
 * value whose equals and hashCode decide when two requests count as the same. equals checks the
 * fields one at a time and returns false at the first mismatch. hashCode folds the fields into one
 * Int with the 31-multiplier scheme. A new constructor field takes part in neither method until it
 * is listed in both.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import coil.request.CachePolicy
import coil.size.Precision
import coil.size.Scale
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.Headers

class ImageRequestConfig(
    val context: Context,
    val data: Any,
    val target: AnimatedDrawableObserver?,
    val fetcher: ResultCallback2?,
    val bitmapConfig: Bitmap.Config,
    val precision: Precision,
    val transformations: List<Transformation>,
    val parameters: Parameters,
    val headers: Headers,
    val extras: Tags,
    val allowRgb565: Boolean,
    val allowHardware: Boolean,
    val allowInexactSize: Boolean,
    val allowConversion: Boolean,
    val memoryCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
    val interceptorDispatcher: CoroutineDispatcher,
    val fetcherDispatcher: CoroutineDispatcher,
    val decoderDispatcher: CoroutineDispatcher,
    val transformationDispatcher: CoroutineDispatcher,
    val lifecycle: Lifecycle,
    val sizeResolver: SizeResolver,
    val scale: Scale,
    val memoryCacheKey: MemoryCacheKey,
    val placeholderResId: Int?,
    val placeholder: Drawable?,
    val error: ErrorDrawable,
    val fallback: ImageLoaderConfig
) {
    /**
     * Starts from context's hash, then for each field multiplies the running value by 31 and adds
     * that field's hash. With a context hash of 1 and a data hash of 2, the first two steps give 1
     * and then 33.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + data.hashCode()
        // Only the target's imageView is hashed, not the target itself; a null target or a null
        // imageView adds 0.
        result = 31 * result + (target?.imageView?.hashCode() ?: 0)
        result = 31 * result + (fetcher?.hashCode() ?: 0)
        // Steps that add a literal 0 mix in no field, but they still multiply the running value by
        // 31, so each later field keeps its place in the fold.
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + bitmapConfig.hashCode()
        result = 31 * result + 0
        result = 31 * result + precision.hashCode()
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + transformations.hashCode()
        result = 31 * result + parameters.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + extras.hashCode()
        // On the JVM a Boolean hashes to 1231 for true and 1237 for false.
        result = 31 * result + allowRgb565.hashCode()
        result = 31 * result + allowHardware.hashCode()
        result = 31 * result + allowInexactSize.hashCode()
        result = 31 * result + allowConversion.hashCode()
        result = 31 * result + memoryCachePolicy.hashCode()
        result = 31 * result + diskCachePolicy.hashCode()
        result = 31 * result + networkCachePolicy.hashCode()
        result = 31 * result + interceptorDispatcher.hashCode()
        result = 31 * result + fetcherDispatcher.hashCode()
        result = 31 * result + decoderDispatcher.hashCode()
        result = 31 * result + transformationDispatcher.hashCode()
        result = 31 * result + lifecycle.hashCode()
        result = 31 * result + sizeResolver.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + memoryCacheKey.hashCode()
        result = 31 * result + 0
        result = 31 * result + (placeholderResId?.hashCode() ?: 0)
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + error.hashCode()
        result = 31 * result + fallback.hashCode()
        // Int overflow wraps silently, so a negative result is expected.
        return result
    }

    /**
     * Kotlin == is null-safe, so nullable fields such as fetcher, placeholderResId or placeholder
     * match when both sides are null.
     */
    override fun equals(other: Any?): Boolean {
        // A same-reference check returns early and skips every field comparison.
        if (this === other) return true
        if (other !is ImageRequestConfig) return false
        if (context != other.context) return false
        if (data != other.data) return false
        if (target != other.target) return false
        if (fetcher != other.fetcher) return false
        // Bitmap.Config is an enum, so this equals amounts to a reference check.
        if (!bitmapConfig.equals(other.bitmapConfig)) return false
        if (precision != other.precision) return false
        if (transformations != other.transformations) return false
        if (parameters != other.parameters) return false
        if (headers != other.headers) return false
        if (extras != other.extras) return false
        if (!allowRgb565.equals(other.allowRgb565)) return false
        if (!allowHardware.equals(other.allowHardware)) return false
        if (!allowInexactSize.equals(other.allowInexactSize)) return false
        if (!allowConversion.equals(other.allowConversion)) return false
        if (memoryCachePolicy != other.memoryCachePolicy) return false
        if (diskCachePolicy != other.diskCachePolicy) return false
        if (networkCachePolicy != other.networkCachePolicy) return false
        if (interceptorDispatcher != other.interceptorDispatcher) return false
        if (fetcherDispatcher != other.fetcherDispatcher) return false
        if (decoderDispatcher != other.decoderDispatcher) return false
        if (transformationDispatcher != other.transformationDispatcher) return false
        if (placeholderResId != other.placeholderResId) return false
        if (placeholder != other.placeholder) return false
        if (lifecycle != other.lifecycle) return false
        if (!sizeResolver.equals(other.sizeResolver)) return false
        if (scale != other.scale) return false
        if (memoryCacheKey != other.memoryCacheKey) return false
        if (error != other.error) return false
        if (fallback != other.fallback) return false
        return true
    }
}
