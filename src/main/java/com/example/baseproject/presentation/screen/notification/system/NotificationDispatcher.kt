/*
 * Turns due notification payloads into system notifications, plus an in-app overlay when the main
 * activity is on screen. For each payload it finds the scheduled event with the same id and
 * resolves a target video through the repository: by post id, then by a local path containing the
 * post id, then a random local video from Room. It then builds a launch intent that carries that
 * target. The whole pass runs on Dispatchers.IO, while the overlay is queued onto the main looper.
 * The system notification is always posted, with a full-screen intent only when no overlay was
 * queued.
 */
package com.example.baseproject.presentation.screen.notification.system

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.core.NotificationOverlayTask
import app.core.ScheduledInteractionEvent
import app.core.SystemNotificationPayload
import app.core.VideoQueryCallable
import com.example.baseproject.R
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

internal object NotificationDispatcher {

    private const val TAG = "NotiCheck"

    /**
     * Payloads are matched to events by id; a payload with no matching event still gets a plain
     * notification, just without target extras.
     */
    suspend fun showNotifications(
        context: Context,
        videoRepository: VideoRepository,
        events: List<ScheduledInteractionEvent>,
        payloads: List<SystemNotificationPayload>
    ) = withContext(Dispatchers.IO) {
        Log.d(
            TAG,
            "[Notifier] " +
                "showNotifications() | payloads=${payloads.size} | events=${events.size} | " +
                "thread=${Thread.currentThread().name}"
        )

        // Returning before the channel is created means an empty batch never touches
        // NotificationManager.
        if (payloads.isEmpty()) {
            Log.d(TAG, "[Notifier]   payloads rỗng → return")
            return@withContext
        }

        val channelId = "fake_notification_channel"
        val manager = context.getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(
            channelId,
            "Notifications",
            NotificationManager.IMPORTANCE_HIGH
        )
        // Re-creating a channel with an existing id is allowed, and Android keeps the user's
        // importance settings for it, so calling this on every run is harmless.
        manager.createNotificationChannel(channel)

        // The runtime check applies only from API 33, where POST_NOTIFICATIONS exists; when it is
        // denied, the whole batch is dropped, overlays included, because the overlay is also shown
        // inside the loop below.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "[Notifier]   ⚠ POST_NOTIFICATIONS chưa được cấp phép → bỏ qua tất cả")
            return@withContext
        }

        val systemManager = context.getSystemService(NotificationManager::class.java)

        payloads.forEach { payload ->
            Log.d(
                TAG,
                "[Notifier]   Payload: id=${payload.payloadId} | title=${payload.title} | text=${payload.contentText}"
            )

            // If several events share the payload's id, only the first one in the list is used.
            val associatedEvent =
                events.firstOrNull { it.eventId == payload.payloadId }

            var targetVideoPath: String? = null
            var targetCommentId: String? = null

            if (associatedEvent == null) {
                Log.w(
                    TAG,
                    "[Notifier]     ⚠ Không tìm thấy event cho payloadId=${payload.payloadId}"
                )
            } else {
                // First try: treat the event's post id as a video id.
                var targetVideo =
                    videoRepository.loadVideoDetail(associatedEvent.postId)

                // The post id may be part of a video's local path rather than its id
                if (targetVideo == null) {
                    // firstOrNull takes the flow's first emission, the current video list; an
                    // empty list is used if the flow ends without emitting.
                    val allVideos =
                        videoRepository.videosFlow.firstOrNull() ?: emptyList()

                    val namedVideo =
                        allVideos.firstOrNull {
                            // This is a substring match, so a post id of "abc" matches any
                            // localPath containing "abc", and the first such video in list order
                            // wins.
                            it.localPath?.contains(associatedEvent.postId) == true
                        }

                    if (namedVideo != null) {
                        targetVideo =
                            videoRepository.loadVideoDetail(namedVideo.id)
                    }
                }

                var targetEntity: VideoEntity? = targetVideo?.video

                // Fall back to a random local video
                if (targetEntity == null) {
                    val videoDao = videoRepository.videoDao
                    // Last resort: pick one random local video, with zero bind arguments. It runs
                    // through Room's coroutine executor outside a transaction (the false
                    // argument).
                    val query = RoomSQLiteQuery.acquire(
                        "SELECT * FROM videos WHERE isLocal = 1 ORDER BY RANDOM() LIMIT 1",
                        0
                    )
                    val signal: CancellationSignal? = createCancellationSignal()

                    targetEntity = CoroutinesRoom.execute(
                        videoDao.database,
                        false,
                        signal,
                        VideoQueryCallable(videoDao, query, 2)
                    )
                }

                // If all three lookups come up empty, both targets stay null and the intent below
                // carries no video or comment extras.
                if (targetEntity != null) {
                    // A blank localPath falls back to serverPath, so a video that is only remote
                    // still gets a path.
                    targetVideoPath =
                        if (targetEntity.localPath.isBlank()) {
                            targetEntity.serverPath
                        } else {
                            targetEntity.localPath
                        }

                    if (associatedEvent.action ==
                        NotiAction.COMMENT
                    ) {
                        // A comment id is set only for COMMENT actions, and it reuses the event
                        // id; other actions leave it null.
                        targetCommentId =
                            associatedEvent.eventId
                    }
                }

                Log.d(
                    TAG,
                    "[Notifier]     event action=${associatedEvent.action} | targetPath=$targetVideoPath"
                )
            }

            // Read once per payload, so each payload checks the activity's state at the moment it
            // is processed.
            val activity =
                MainActivity.instance

            val overlayVisible =
                run {
                    Log.d(
                        TAG,
                        "[Overlay] show() | payloadId=${payload.payloadId} | text=${payload.contentText}"
                    )

                    Log.d(
                        TAG,
                        "[Overlay]   instance=$activity | " +
                            "isDestroyed=${activity?.isDestroyed} | " +
                            "isFinishing=${activity?.isFinishing}"
                    )

                    // A missing, destroyed or finishing activity yields false, which later makes
                    // the system notification full-screen.
                    if (activity == null ||
                        activity.isDestroyed ||
                        activity.isFinishing
                    ) {
                        Log.w(
                            TAG,
                            "[Overlay]   ⚠ SKIP: activity null/destroyed/finishing → system notification sẽ popup"
                        )
                        false
                    } else if (
                        activity.lifecycle.currentState.isAtLeast(
                            Lifecycle.State.STARTED
                        )
                    ) {
                        Log.d(
                            TAG,
                            "[Overlay]   ✓ Activity visible " +
                                "(state=${activity.lifecycle.currentState}) → posting overlay to main thread"
                        )

                        // UI work must run on the main thread, and this code runs on IO. Because
                        // the task runs later, true means the overlay was queued, not that it was
                        // shown; a null path is passed as an empty string.
                        Handler(
                            Looper.getMainLooper()
                        ).post {
                            NotificationOverlayTask(
                                activity,
                                payload,
                                associatedEvent,
                                context,
                                targetVideoPath.orEmpty(),
                                targetCommentId,
                                0
                            ).run()
                        }

                        Log.d(
                            TAG,
                            "[Overlay]   → return true (overlay đang được post lên main thread)"
                        )

                        true
                    } else {
                        Log.w(
                            TAG,
                            "[Overlay]   ⚠ SKIP: activity alive " +
                                "nhưng không visible (state=${activity.lifecycle.currentState}) → system notification sẽ popup"
                        )

                        false
                    }
                }

            Log.d(
                TAG,
                "[Notifier]   overlayShown=$overlayVisible"
            )

            // NEW_TASK is needed because the context here can be an application context from the
            // worker. SINGLE_TOP lets an existing top MainActivity receive the intent instead of
            // stacking a new one.
            val intent =
                Intent(
                    context,
                    MainActivity::class.java
                ).apply {
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP

                    putExtra(
                        "is_from_notification",
                        true
                    )

                    // Extras are added only when set, so the receiving side has to treat a missing
                    // key as "no target".
                    if (targetVideoPath != null) {
                        putExtra(
                            "target_video_path",
                            targetVideoPath
                        )
                    }

                    if (targetCommentId != null) {
                        putExtra(
                            "target_comment_id",
                            targetCommentId
                        )
                    }

                    if (associatedEvent != null) {
                        putExtra(
                            "noti_action",
                            associatedEvent.action.name
                        )

                        putExtra(
                            "noti_post_id",
                            associatedEvent.postId
                        )
                    }
                }

            // The request code comes from the payload id, so the same payload id maps to the same
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with this intent's.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    payload.payloadId.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
                )

            val builder =
                NotificationCompat.Builder(
                    context,
                    channelId
                )
                    .setSmallIcon(
                        R.mipmap.ic_launcher
                    )
                    .setContentTitle(
                        payload.title
                    )
                    .setContentText(
                        payload.contentText
                    )
                    .setAutoCancel(true)
                    .setPriority(
                        NotificationCompat.PRIORITY_HIGH
                    )
                    .setContentIntent(
                        pendingIntent
                    )

            // A full-screen intent is added only when no overlay was queued, so an app that is not
            // visible still gets a heads-up pop-up.
            if (!overlayVisible) {
                builder.setFullScreenIntent(
                    pendingIntent,
                    true
                )

                Log.d(
                    TAG,
                    "[Notifier]   → fullScreenIntent đặt (app không foreground)"
                )
            }

            // Using the same id derived from the payload id means a repeated payload replaces its
            // earlier notification instead of adding a second one.
            systemManager.notify(
                payload.payloadId.hashCode(),
                builder.build()
            )

            Log.d(
                TAG,
                "[Notifier]   ✓ System notification posted | notifId=${payload.payloadId.hashCode()}"
            )
        }
    }
}
