/*
 * Carries connection-type values for a reachability request body, three of them nullable.
 */
package app.core

import com.chartboost.sdk.impl.h8

data class ReachabilityBodyFields(
    val cellularConnectionType: Int?,
    val connectionTypeFromActiveNetwork: Int?,
    val detailedConnectionType: String?,
    val openRTBConnectionType: h8
)
