/*
 * Notification interaction due at fireAtMillis. Each one gets a fresh random UUID as eventId
 * unless one is passed in, and starts unprocessed.
 */
package app.core

import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import java.util.UUID

data class ScheduledInteractionEvent(
    val eventId: String = UUID.randomUUID().toString(),
    val postId: String,
    val action: NotiAction,
    val fireAtMillis: Long,
    val actorName: String,
    val actorAvatarAssetPath: String,
    val processed: Boolean = false
)
