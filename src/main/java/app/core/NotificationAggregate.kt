/*
 * Immutable record of one notification group: post, action and day key, a total count, the latest
 * actor, avatar and time, a read flag and an optional last event id.
 */
package app.core

import com.example.baseproject.presentation.screen.notification.engine.NotiAction

data class NotificationAggregate(
    val id: String,
    val postId: String,
    val action: NotiAction,
    val dayKey: String,
    val totalCount: Int,
    val lastActorName: String,
    val lastActorAvatarAssetPath: String,
    val lastAtMillis: Long,
    val isRead: Boolean,
    val lastEventId: String? = null,
)
