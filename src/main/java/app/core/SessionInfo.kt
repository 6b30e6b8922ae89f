/*
 * Immutable record that groups a session's ids, index, timestamp, data-collection status,
 * installation id and token; equality compares every field.
 */
package app.core

data class SessionInfo(
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val eventTimestampUs: Long,
    val dataCollectionStatus: DataCollectionStatus,
    val firebaseInstallationId: String,
    val firebaseAuthenticationToken: String,
)
