/*
 * Carries a notification's id, title, text and creation time in milliseconds.
 */
package app.core

data class SystemNotificationPayload(
    val payloadId: String,
    val title: String,
    val contentText: String,
    val createdAtMillis: Long
)
