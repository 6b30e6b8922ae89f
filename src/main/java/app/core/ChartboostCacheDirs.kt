/*
 * Ensures a .chartboost folder exists inside the app cache directory and passes it to
 * CacheFileUtils.childDir for eight fixed child names: css, html, images, js, templates, videos,
 * precache and precache_queue. The whole layout is resolved twice in init, and only the first pass
 * supplies precacheDir. exoplayerCacheDir is derived from precacheDir, so both point into the same
 * tree.
 */
package app.core

import android.content.Context
import java.io.File

class ChartboostCacheDirs(context: Context) {
    
    val precacheDir: File
    
    /**
     * This is only a path: init builds this File under precacheDir but never creates the
     * exoplayer-cache directory on disk.
     */
    val exoplayerCacheDir: File
    
    init {
        // Initialize precache directory
        val cacheDir = context.cacheDir
        val chartboostDir = File(cacheDir, ".chartboost")
        // The mkdirs result is ignored, so a directory that cannot be created raises nothing here.
        if (!chartboostDir.exists()) {
            chartboostDir.mkdirs()
        }
        CacheFileUtils.childDir(chartboostDir, "css")
        CacheFileUtils.childDir(chartboostDir, "html")
        CacheFileUtils.childDir(chartboostDir, "images")
        CacheFileUtils.childDir(chartboostDir, "js")
        CacheFileUtils.childDir(chartboostDir, "templates")
        CacheFileUtils.childDir(chartboostDir, "videos")
        val precacheDirFile = CacheFileUtils.childDir(chartboostDir, "precache")
        CacheFileUtils.childDir(chartboostDir, "precache_queue")
        this.precacheDir = precacheDirFile

        // The cache layout is resolved a second time for the precache queue directory
        val queueCacheDir = context.cacheDir
        val queueChartboostDir = File(queueCacheDir, ".chartboost")
        if (!queueChartboostDir.exists()) {
            queueChartboostDir.mkdirs()
        }
        CacheFileUtils.childDir(queueChartboostDir, "css")
        CacheFileUtils.childDir(queueChartboostDir, "html")
        CacheFileUtils.childDir(queueChartboostDir, "images")
        CacheFileUtils.childDir(queueChartboostDir, "js")
        CacheFileUtils.childDir(queueChartboostDir, "templates")
        CacheFileUtils.childDir(queueChartboostDir, "videos")
        CacheFileUtils.childDir(queueChartboostDir, "precache")
        CacheFileUtils.childDir(queueChartboostDir, "precache_queue")
        
        // Initialize ExoPlayer cache directory
        val exoplayerDir = File(precacheDirFile, "exoplayer-cache")
        this.exoplayerCacheDir = exoplayerDir
        
    }
}
