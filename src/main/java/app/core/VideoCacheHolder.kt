package app.core

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * The one SimpleCache of the feed's players and of the preloader: only one SimpleCache may use a
 * folder, so it is created once (200 MB, least recently used out first) and shared.
 */
object VideoCacheHolder {
    @JvmField
    var cache: SimpleCache? = null

    @Synchronized
    fun getCache(context: Context): SimpleCache =
        cache ?: SimpleCache(
            File(context.cacheDir, "video_pre_cache"),
            LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
            StandaloneDatabaseProvider(context)
        ).also { cache = it }
}
