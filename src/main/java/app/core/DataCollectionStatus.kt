/*
 * Groups the performance and crash-reporting collection states with a session sampling rate.
 */
package app.core

import com.google.firebase.sessions.DataCollectionState

data class DataCollectionStatus(
    val performance: DataCollectionState,
    val crashlytics: DataCollectionState,
    val sessionSamplingRate: Double
)
