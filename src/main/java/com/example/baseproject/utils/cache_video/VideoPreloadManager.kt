/*
 * Downloads the first 2 MiB of each HTTP video URL into the shared media cache on a background IO
 * coroutine, in list order. A new preload call cancels the previous run, so only the latest list
 * keeps filling the cache.
 */
package com.example.baseproject.utils.cache_video

import android.content.Context
import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import app.core.VideoCacheHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VideoPreloadManager(private val context: Context) {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * A cache miss is fetched over HTTP; with FLAG_IGNORE_CACHE_ON_ERROR, a cache error makes
     * reads bypass the cache instead of failing.
     */
    private val cacheFactory = CacheDataSource.Factory()
        .setCache(VideoCacheHolder.getCache(context))
        .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    private val defaultCacheFactory = CacheDataSource.Factory()
        .setCache(VideoCacheHolder.getCache(context))
        .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())

    private var preloadJob: Job? = null

    fun preload(urls: ArrayList<String>) {
        // The older loop stops at its next isActive check.
        preloadJob?.cancel()

        preloadJob = scope.launch {
            val priorityUrls = urls

            for (url in priorityUrls) {
                if (!isActive) break

                // The "http" prefix also matches "https"; other strings are skipped silently.
                if (url.startsWith("http")) {
                    try {
                        val uri = Uri.parse(url)

                        // Bytes 0 to 2,097,152 (2 * 1024 * 1024), so only each video's start is
                        // cached.
                        val dataSpec = DataSpec.Builder()
                            .setUri(uri)
                            .setPosition(0)
                            .setLength(2 * 1024 * 1024)
                            .setFlags(DataSpec.FLAG_ALLOW_CACHE_FRAGMENTATION)
                            .build()

                        // CacheDataSource
                        val cacheDataSource = cacheFactory.createDataSource()

                        // cache() blocks this IO thread until the range is written or throws.
                        CacheWriter(cacheDataSource, dataSpec, null, null).cache()
                    } catch (e: Exception) {
                        // Errors are only logged, so later URLs still run.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
