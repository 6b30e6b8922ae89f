/*
 * Holds a session's ids, its index and its start timestamp.
 */
package app.core

public data class SessionDetails(
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val sessionStartTimestampUs: Long,
)
