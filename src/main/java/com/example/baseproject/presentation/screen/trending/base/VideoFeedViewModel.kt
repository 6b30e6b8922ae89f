/*
 * Activity-scoped feed state: one lazily built ExoPlayer, built-in default videos written to the
 * repository at creation, and a LiveData recombined whenever stored videos or comments change.
 * seedFakeData gives each remote video a like count in the "fake_metrics" preferences, derived
 * from its URL. mergeVideos raises a remote video's displayed hearts to that stored number and
 * writes it back. toggleLike keeps liked paths in memory and persists adjusted counts. resolvePath
 * (server URL, else local path) is the key joining videos, comments, metrics and likes.
 */
package com.example.baseproject.presentation.screen.trending.base

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.model.getVideoDefault
import com.example.baseproject.utils.cache_video.VideoPreloadManager
import app.core.BaseUseCase
import app.core.ContextTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.random.Random

class VideoFeedViewModel(
    context: Context,
    val videoRepository: VideoRepository
) : BaseUseCase() {

    val localCache = VideoPreloadManager(context)
    var lastServerPath: String? = null
    var pendingVideoId: String? = null

    /**
     * The player is built on the first getPlayer() call and cast to ExoPlayer.
     */
    private val playerLazy = lazy(ContextTask(context, 3))
    fun getPlayer(): ExoPlayer = playerLazy.value as ExoPlayer

    var activeVideoPath: String? = null

    val defaultVideos: List<VideoEntity> = listOf(
        getVideoDefault("1", "Shadow Clone Smoke", "When Naruto pulls off the Shadow Clone... breaking through! 💨👊 #ShadowClone #Ninjutsu", "https://media.example/app/videos/14369/naruto_clone_2.mp4", "naruto_smoke_explosion"),
        getVideoDefault("2", "Gojo 1", "Gojo never backs down, fighting till the end! 💥 #Gojo #PowerMove ", "https://media.example/app/videos/14370/Gojo.mp4", "gojo"),
        getVideoDefault("4", "Gojo 2", "Unleash the limitless power of Gojo! ⚡💫 #Gojo #DominatingMoves", "https://media.example/app/videos/14365/domain_expansion.mp4", "domain_expansion"),
        getVideoDefault("5", "Color Pixel", " Every move, every pixel comes to life! 🎮✨ #ColorPixel ","https://media.example/app/videos/14371/colored_pixel.mp4", "colored_pixel"),
        getVideoDefault("7", "Sword", "Slash your way to power! \u2694\ufe0f🔥 #SwordPlay", "https://media.example/app/videos/14373/sword.mp4", "sword_control"),
    )


    val remoteVideos = videoRepository.videosFlow
    val localVideos = videoRepository.commentsFlow
    /**
     * URLs already gathered by seedFakeData; a repeat call leaves them out of the list that feeds
     * the seed hash.
     */
    val seededUrls = mutableSetOf<String>()

    /**
     * Maps a video path to its stored like count; getInt returns -1 for a path not yet seeded.
     */
    val fakeMetrics =
        context.getSharedPreferences("fake_metrics", Context.MODE_PRIVATE)

    /**
     * Emits a new merged list whenever either stored videos or comments change: the user's
     * posted videos first, then exactly one entry per default video.
     */
    val videoLiveData = combine(
        remoteVideos,
        localVideos
    ) { videos, comments ->
        combineLocalVideos(this, videos, comments)
    }.asLiveData()

    val heartsByVideo = mutableMapOf<Int, Int>()
    val commentCounts = mutableMapOf<Int, Long>()
    /**
     * Held only in memory, so likes reset when this ViewModel is cleared.
     */
    private val likedVideos = mutableSetOf<String>()

    /**
     * Inserting defaults and seeding both run off the main thread; seeding uses the in-memory
     * default list, not the stored rows.
     */
    init {
        MutableLiveData(0)


        viewModelScope.launch(Dispatchers.IO) {
            videoRepository.insertVideos(defaultVideos)
        }

        seedFakeData(defaultVideos)
    }

    /**
     * True only for paths toggled to liked during this ViewModel's lifetime.
     */
    fun isLiked(video: VideoEntity): Boolean {
        val path = video.resolvePath()
        return likedVideos.contains(path)
    }

    fun seedFakeData(videos: List<VideoEntity>) {

        // Keeps only remote entries: not local, no local path, and a server path that starts with
        // "http" and is not already in seededUrls.
        val remoteVideos = videos.filter { !it.isLocal && it.localPath.isEmpty() }.mapNotNull { it.serverPath }.filter {
            !it.isNullOrBlank() &&
                    it.startsWith("http") &&
                    !seededUrls.contains(it)
        }
        seededUrls.addAll(remoteVideos)

        suspend fun seedFakeDataIfNeed(
            filterNotNull: List<String>,
            videos: List<VideoEntity>
        ) {
            // Same URL list and size give the same seed; e.g. a list hash h with 5 videos gives
            // 31h + 5, wrapping on Int overflow.
            val seed = (filterNotNull.hashCode() * 31) + videos.size

            fun seedFor(url: String): Long {
                // The URL's hash fills the upper 32 bits and the list seed is XORed in, so each
                // URL gets its own generator.
                return (url.hashCode().toLong() shl 32) xor seed.toLong()
            }

            fun rngFor(url: String): Random {
                return Random(seedFor(url))
            }

            fun fixedFakeLikes(url: String): Int {
                // nextInt(976) yields 0..975, so counts fall in 25..1000.
                return 25 + rngFor(url).nextInt(976)
            }

            // Key and url come from the same expression, so inside the loop they are equal;
            // entries whose path is blank are skipped.
            videos.groupBy { it.resolvePath().ifBlank { it.serverPath } }.forEach { (key, group) ->
                group.forEach { video ->
                    val url = video.resolvePath().ifBlank { video.serverPath }
                    if (url.isBlank()) return@forEach

                    val existing = fakeMetrics.getInt(key, -1)
                    // A first-seen path gets a count stored synchronously and pushed to the
                    // repository, then processing of that video stops.
                    if (existing == -1) {
                        val fakeLike = fixedFakeLikes(key)
                        fakeMetrics.edit(commit = true) { putInt(key, fakeLike) }
                        videoRepository.updateHeartCount(url, fakeLike)

                        return@forEach
                    }

                    // Local videos keep their real counts once a stored value exists.
                    val isReal = video.isLocal || video.localPath.isNotEmpty()
                    if (isReal) return@forEach

                    val dbHeart = video.heartCount
                    // Recomputes from the current seed, which matches the old value only when the
                    // URL list and video count are unchanged; the repository is not written here.
                    if (dbHeart == 0 || dbHeart < existing) {
                        fakeMetrics.edit(commit = true) {
                            putInt(key, fixedFakeLikes(key))
                        }
                    }
                }
            }

        }

        // Runs on IO because of the synchronous preference commits and repository writes.
        viewModelScope.launch(Dispatchers.IO) {
            seedFakeDataIfNeed(remoteVideos, videos)
        }
    }


    /**
     * Counts comments per path through their videoId, pairs each source video with the first
     * stored row of the same path, and returns one copy per source video in source order. Example:
     * path P, 3 matching comments, stored heartCount 10, stored metric 40 gives a copy with
     * commentCount 3 and heartCount 40, and 40 is written back.
     */
    fun mergeVideos(
        sourceVideos: List<VideoEntity>,
        dbVideos: List<VideoEntity>,
        comments: List<CommentEntity>
    ): ArrayList<VideoEntity> {
        val pathByVideoId = HashMap<String, String>(sourceVideos.size + dbVideos.size)
        sourceVideos.forEach { pathByVideoId[it.id] = it.resolvePath() }
        // Stored rows are written last, so their path wins for a shared id; comments whose videoId
        // is in neither list are dropped.
        dbVideos.forEach { pathByVideoId[it.id] = it.resolvePath() }

        val commentCountByPath = HashMap<String, Int>()
        comments.forEach { comment ->
            val path = pathByVideoId[comment.videoId] ?: return@forEach
            commentCountByPath[path] = (commentCountByPath[path] ?: 0) + 1
        }

        val dbByPath = HashMap<String, VideoEntity>(dbVideos.size)
        dbVideos.forEach { db ->
            val path = db.resolvePath().takeIf { it.isNotBlank() } ?: return@forEach
            if (!dbByPath.containsKey(path)) dbByPath[path] = db
        }

        val merged = ArrayList<VideoEntity>(sourceVideos.size)
        sourceVideos.forEach { v ->
            val path = v.resolvePath()
            val db = if (path.isNotBlank()) dbByPath[path] else null
            val commentsForVideo = commentCountByPath[path] ?: 0

            var postedHeart = db?.heartCount ?: v.heartCount
            val displayHeart = run {
                val fix = fakeMetrics.getInt(path, -1)

                // Only remote videos are raised, and only when their stored metric exceeds the
                // current count; counts are never lowered here.
                val shouldSync = !v.isLocal && v.localPath.isEmpty() && fix != -1 && postedHeart < fix
                if (shouldSync) {
                    viewModelScope.launch(Dispatchers.IO) {
                        videoRepository.updateHeartCount(path, fix)
                    }
                    postedHeart = fix
                }

                postedHeart
            }




            // A matched stored row supplies the id, so the result carries the repository id.
            merged += if (db != null) {
                v.copy(
                    id = db.id,
                    commentCount = commentsForVideo,
                    heartCount = displayHeart,
                )
            } else {
                v.copy(
                    commentCount = commentsForVideo,
                    heartCount = displayHeart
                )
            }
        }
        return merged
    }

    /**
     * The new count is based on the heartCount of the passed entity. Example: 40 unliked becomes
     * 41 and the path is marked liked; toggling again with 41 gives 40. Unliking never goes below
     * 0.
     */
    fun toggleLike(video: VideoEntity) {
        val path = video.resolvePath()


        val newHeartCount =
            if (likedVideos.contains(path)) {
                likedVideos.remove(path)
                maxOf(0, video.heartCount - 1)
            }
            else {
                likedVideos.add(path)
                video.heartCount + 1
            }

        val updated = video.copy(heartCount = newHeartCount)

        viewModelScope.launch(Dispatchers.IO) {
            videoRepository.insertOrUpdateVideoAndHeart(updated)
        }
    }

    /**
     * Releases the shared player when the activity's ViewModel store clears it.
     */
    override fun onCleared() {
        super.onCleared()
        getPlayer().release()
    }

    companion object {
        /**
         * Uses the server path unless it is null or blank, otherwise the local path; if both are
         * blank the result is blank, which several callers skip.
         */
        fun VideoEntity.resolvePath(): String {
            return if (!serverPath.isNullOrBlank()) serverPath else localPath
        }
    }
}
