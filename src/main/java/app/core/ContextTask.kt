/*
 * Runs one context-bound task, chosen by kind. Kinds 0 and 1 return the app cache directory. Kind
 * 2 handles the save dialog's OK click by logging an analytics event and dismissing the held
 * dialog. Any other kind builds a looping ExoPlayer that reads media through a disk cache shared
 * via VideoCacheHolder.
 */
package app.core

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import java.io.File

class ContextTask(val context: android.content.Context, val kind: Int) : () -> Any? {
    @OptIn(UnstableApi::class)
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Throws when cacheDir is null, and otherwise creates the directory if needed
                // before returning it.
                return (context.cacheDir ?: error("cacheDir == null")).apply { mkdirs() }
            }

            1 -> {
                return (context.cacheDir ?: error("cacheDir == null")).apply { mkdirs() }
            }

            2 -> {
                try {
                    // The version suffix is added only when the version name is non-empty and the
                    // full name stays within 40 characters, the Firebase limit for event names.
                    // For example, version "1.2.3" gives "dialog_save_ok_click_1.2.3", which is 26
                    // characters.
                    val name =
                        if (context.getVersionName()
                                ?.isNotEmpty() == true && "dialog_save_ok_click".plus("_${context.getVersionName()}").length <= 40
                        ) "dialog_save_ok_click".plus("_${context.getVersionName()}")
                        else "dialog_save_ok_click"
                    FirebaseAnalyticManager.getInstance().logEvent(name)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If building or logging the versioned name throws, the bare event name is
                    // logged instead.
                    FirebaseAnalyticManager.getInstance().logEvent("dialog_save_ok_click")
                }

                try {
                    // A failed dismiss is only printed, and the holder is cleared afterwards
                    // either way, so a stale dialog is never dismissed twice.
                    SaveResultDialogHolder.dialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                SaveResultDialogHolder.dialog = null
                return Unit
            }

            else -> {
                var httpDataSourceFactory = DefaultHttpDataSource.Factory()
                val dataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)


                return ExoPlayer.Builder(context)
                    .setMediaSourceFactory(DefaultMediaSourceFactory(CacheDataSource.Factory().apply {
                        // The cache is created once and then reused by every later player, because
                        // Media3 allows only one SimpleCache per folder. It keeps at most 200 MiB
                        // in cacheDir/video_pre_cache and evicts the least recently used data
                        // first.
                        if (VideoCacheHolder.cache == null) {
                            VideoCacheHolder.cache = SimpleCache(
                                File(context.cacheDir, "video_pre_cache"),
                                LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
                                StandaloneDatabaseProvider(context)
                            )
                        }
                        setCache(VideoCacheHolder.cache!!)
                        // Data that is not cached is read through DefaultDataSource, which sends
                        // http(s) URIs to the DefaultHttpDataSource factory.
                        setUpstreamDataSourceFactory(dataSourceFactory)
                    }))
                    .build()
                    .apply {
                        // Replays the current item endlessly.
                        repeatMode = Player.REPEAT_MODE_ONE
                    }
            }
        }
    }
}
