/*
 * Immutable holder for a mediation name, library version and adapter version.
 */
package app.core

internal data class MediationBodyFields(
    val mediationName: String,
    val libraryVersion: String,
    val adapterVersion: String
)
