/*
 * Immutable value holding one notification's display data, read state and related post id.
 */
package app.core

import com.example.baseproject.presentation.screen.notification.engine.NotiAction

data class NotificationItem(
    val id: String,
    val action: NotiAction,
    val message: String,
    val avatarAssetPath: String,
    val thumbFilePath: String,
    val isRead: Boolean,
    val postId: String
)
