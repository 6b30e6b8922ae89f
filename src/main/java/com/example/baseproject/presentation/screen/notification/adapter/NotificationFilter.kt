package com.example.baseproject.presentation.screen.notification.adapter

/**
 * Which notifications the centre lists: all of them, or only likes, comments or reposts.
 */
enum class NotificationFilter {
    ALL,
    LIKE,
    COMMENT,
    REPOST
}
