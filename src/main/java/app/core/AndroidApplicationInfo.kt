/*
 * Immutable record of package, version, build and manufacturer strings, plus details for the
 * current process and for each app process.
 */
package app.core

data class AndroidApplicationInfo(
    val packageName: String,
    val versionName: String,
    val appBuildVersion: String,
    val deviceManufacturer: String,
    val currentProcessDetails: ProcessDetails,
    val appProcessDetails: ArrayList<ProcessDetails>
)
