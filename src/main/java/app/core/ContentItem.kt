package app.core

/**
 * A notification row of the notification centre.
 */
data class ContentItem(val notification: NotificationItem) : ListItem()
