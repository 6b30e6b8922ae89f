/*
 * Persists a pending post and plans simulated interaction notifications for it. It stores the
 * caption through RecordInfoStore and returns false if that fails. Otherwise it resolves a video
 * id, adds public posts to the view model's library and caches a JPEG thumbnail frame. With a
 * non-blank id it adds or updates a PostEntry, builds like, comment and repost events for the rest
 * of the day, merges them into the stored events and asks the engine for day-two events. It ends
 * by scheduling upcoming alarms and returning true.
 */
package com.example.baseproject.presentation.screen.preview

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import app.core.FakeNotificationEngine
import app.core.FakeNotificationStorage
import app.core.PendingPostSnapshot
import app.core.PostEntry
import app.core.RecordInfoStore
import app.core.ScheduledInteractionEvent
import app.core.NotificationAlarmScheduler
import app.core.getFileId
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import java.io.File
import java.time.Instant
import java.time.LocalTime
import kotlin.random.Random

/**
 * Writes caption metadata and library rows. Safe to call off the main thread.
 */
internal fun ResultFragment.savePendingPost(pending: PendingPostSnapshot, appContext: Context): Boolean {
        val success = RecordInfoStore.setCaption(
        recordPath = pending.file,
        caption = pending.caption,
        isPublic = pending.isPublic
        )
        if (!success) return false

        val snapRecord = RecordInfoStore.readRecordInfo(pending.file)
        // A blank stored id falls back to the file-derived id, so the thumbnail name, library row
        // and events all share one key.
        val resolvedVideoId = snapRecord.id.takeIf { it.isNotBlank() }
        ?: pending.file.getFileId()

        if (pending.isPublic) {
            val vm = viewModel
            vm.saveVideoToLibrary(
            videoId = resolvedVideoId,
            filePath = pending.file.absolutePath,
            title = pending.template.name,
            imageCount = pending.template.imageCount,
            caption = pending.caption,
            templateId = pending.template.id,
            isPublic = pending.isPublic
            )
        }

        // Pre-generate a local thumbnail so the image preview is available right away
        var preThumbPath = ""
        if (pending.file.exists()) {
            try {
                val thumbDir = File(appContext.cacheDir, "notification_thumbs")
                if (!thumbDir.exists()) thumbDir.mkdirs()
                val thumbFile = File(thumbDir, "$resolvedVideoId.jpg")
                // An existing non-empty thumbnail for this id is reused, so repeated saves of the
                // same video skip frame extraction.
                if (thumbFile.exists() && thumbFile.length() > 0) {
                    preThumbPath = thumbFile.absolutePath
                } else {
                    // Take the frame at about 1s (or the last frame of shorter videos)
                    val retriever = MediaMetadataRetriever()
                    val bitmap = try {
                        retriever.setDataSource(pending.file.absolutePath)
                        val video = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                        // Example: a 600 ms clip gives min(1000, 599) = 599 ms, a 5 s clip gives
                        // 1000 ms, and an unknown or zero duration gives 0; getFrameAtTime takes
                        // microseconds, hence the times 1000.
                        val previewMs = if (video > 0) minOf(1000L, maxOf(0L, video - 1L)) else 0L
                        retriever.getFrameAtTime(previewMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    } finally {
                        // Releasing in finally frees the retriever even when setDataSource or the
                        // frame grab throws.
                        retriever.release()
                    }
                    if (bitmap != null) {
                        thumbFile.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out) }
                        bitmap.recycle()
                        preThumbPath = thumbFile.absolutePath
                    }
                }
            } catch (e: Exception) {
                // Any thumbnail failure leaves the path empty, and the post is still registered
                // without one.
                preThumbPath = ""
            }
        }

        val now = System.currentTimeMillis()

        FakeNotificationEngine.migrateSchema()

        // Register post with thumbnail

        if (resolvedVideoId.isNotBlank()) {
            val posts = FakeNotificationStorage.getPosts()
            // A new post is appended and the list saved newest first; an existing post keeps its
            // creation time and only gains a thumbnail if it had none and one was just made.
            if (!posts.any { it.postId == resolvedVideoId }) {
                posts.add(
	            PostEntry(
	            postId = resolvedVideoId,
	            thumbFilePath = preThumbPath,
	            createdAtMillis = now
	            )
                )
                FakeNotificationStorage.savePosts(posts.sortedByDescending { it.createdAtMillis })
            } else {
                val updated = posts.map {
                    if (it.postId == resolvedVideoId && it.thumbFilePath.isBlank() && preThumbPath.isNotBlank()) {
                        PostEntry(postId = it.postId, thumbFilePath = preThumbPath, createdAtMillis = it.createdAtMillis)
                    } else it
                }
                FakeNotificationStorage.savePosts(updated.sortedByDescending { it.createdAtMillis })
            }

            // Build first-day events with jittered timings (Granularity ceiling: 1 min)
            val allEvents = FakeNotificationStorage.getEvents()

            val now2 = System.currentTimeMillis()

            val systemZone = FakeNotificationEngine.systemZone()
            val nowZoned = Instant.ofEpochMilli(now).atZone(systemZone)
            val todayDate = nowZoned.toLocalDate()
            val endOfDayMs = todayDate.atTime(LocalTime.MAX).atZone(systemZone).toInstant().toEpochMilli()
            val scheduled20Ms = todayDate.atTime(20, 0).atZone(systemZone).toInstant().toEpochMilli()
            // 20:00 is always earlier than the end of the same local day, so endOfDay equals
            // scheduled20Ms.
            val endOfDay = minOf(endOfDayMs, scheduled20Ms)

            val baseTimes: MutableList<Long> = mutableListOf()
            // The first two times land 2 to 5 and 6 to 10 whole minutes after now; for example,
            // draws of 3 and 8 give now+3 min and now+8 min.
            val quickFirst = now + (2..5).random() * 60_000L
            val quickSecond = now + (6..10).random() * 60_000L
            baseTimes.add(quickFirst)
            baseTimes.add(quickSecond)

            // --- Schedule additional likes within first 60 min ---
            val extraWindowStart = now + 10 * 60_000L
            val firstHourEnd = now + 70 * 60_000L
            // Four more times are requested from spreadTimes for the window from 10 to 70 minutes
            // after now.
            baseTimes.addAll(FakeNotificationEngine.spreadTimes(extraWindowStart, firstHourEnd, 4, 10L * 60_000L, 3L * 60_000L))

            // baseTimes already holds quickFirst here, so firstLike is quickFirst and the fallback
            // to now is not reached.
            val firstLike = baseTimes.firstOrNull() ?: now

            // --- Further interactions later in the day, up to 20:00 ---
            run {
                // Later events are added only when the first like falls more than a minute before
                // 20:00; for example, a post at 19:58 with a 3-minute draw gives 20:01 and skips
                // this block.
                if (firstLike < scheduled20Ms - 1L * 60_000L) {
                    val extraLikes = (2..4).random()
                    // extraCount ranges from 3 to 6, that is 2 to 4 plus 1 to 2.
                    val extraCount = extraLikes + (1..2).random()
                    val latestAllowed = endOfDay
                    // Later events start no sooner than 75 minutes after now and need more than a
                    // 2-minute gap before the 20:00 cap.
                    val extraEarliest = maxOf(firstLike + 5L * 60_000L, now + 75L * 60_000L)
                    if (extraEarliest < latestAllowed - 2L * 60_000L) {
                        val extraTimes = FakeNotificationEngine.spreadTimes(extraEarliest, latestAllowed - 1L * 60_000L, extraCount, 7L * 60_000L, 5L * 60_000L)
                        baseTimes.addAll(extraTimes)
                    }
                }
            }

            // distinct drops identical timestamps, and sorting puts the times in firing order,
            // which the index rules below rely on.
            val finalTimes = baseTimes.distinct().sorted()

            val newEvents: MutableList<ScheduledInteractionEvent> = mutableListOf()
            val likeCount = (2..4).random()
            val totalCommentQuota = (1..2).random()
            var likesPlannedScheduling = 0
            var commentsPlannedScheduling = 0

            finalTimes.forEachIndexed { index, ms ->
                val name = FakeNotificationEngine.fakeNames.random()
                val avatarPath = FakeNotificationEngine.avatarPaths.random()

                val action = when {
                    // The first six times, indexes 0 to 5, are always likes; from index 6 on,
                    // likes and comments are drawn against likeCount and totalCommentQuota,
                    // falling back to like once both are used.
                    index < 6 -> NotiAction.LIKE
                    else -> {
                        val remainingLikes = likeCount - likesPlannedScheduling
                        val remainingCommentSlots = totalCommentQuota - commentsPlannedScheduling
                        when {
                            remainingLikes > 0 && remainingCommentSlots > 0 -> {
                                if (Random.nextBoolean()) NotiAction.LIKE else NotiAction.COMMENT
                            }
                            remainingLikes > 0 -> NotiAction.LIKE
                            remainingCommentSlots > 0 -> NotiAction.COMMENT
                            else -> NotiAction.LIKE
                        }
                    }
                }
                // Only choices from index 6 on count toward the quotas, so the forced early likes
                // don't use them up.
                if (index >= 6) {
                    if (action == NotiAction.LIKE) likesPlannedScheduling++
                    else if (action == NotiAction.COMMENT) commentsPlannedScheduling++
                }

                val actionEnforced = if (index < 6) {
                    NotiAction.LIKE
                } else if (action == NotiAction.LIKE && (0..99).random() < 10) {
                    NotiAction.REPOST
                } else action

                newEvents.add(
                ScheduledInteractionEvent(
                postId = resolvedVideoId,
                action = actionEnforced,
                fireAtMillis = ms,
                actorName = name,
                actorAvatarAssetPath = avatarPath
	                )
                )
            }

            // Events timed before now are dropped, and the merged list is saved sorted by fire
            // time.
            val validNewEvents = newEvents.filter { it.fireAtMillis >= now }
            allEvents.addAll(validNewEvents)
            FakeNotificationStorage.saveEvents(allEvents.sortedBy { it.fireAtMillis })

            // Day-two events are planned from now2, which is read after the post list has been
            // saved.
            FakeNotificationEngine.scheduleDay2Events(now2)
        }

        // Alarms are rescheduled even when the id was blank and no events were added.
        NotificationAlarmScheduler.scheduleUpcomingAlarms(appContext)
    return true
}
