/*
 * Builds image cache keys from Uris, adding night-mode bits to android.resource URIs so light and
 * dark variants of a resource are cached separately.
 */
package app.core

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri

class UriCacheKeyGenerator : CacheKeyFactory {
    override fun getCacheKey(data: Any, options: FetchOptions): String {

        // Data that is not a Uri throws ClassCastException here.
        data as Uri
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Only the night bits of uiMode are kept, so other UI mode changes do not alter the
            // key.
            val uiMode = options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val allowedConfigs = ImageUtils.ALLOWED_CONFIGS
            "$data-$uiMode"
        } else {
            data.toString()
        }
    }

}
