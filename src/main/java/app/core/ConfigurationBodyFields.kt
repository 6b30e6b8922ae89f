/*
 * Groups a nullable config variant with a web view enabled flag and version.
 */
package app.core

data class ConfigurationBodyFields(
    val configVariant: String?,
    val webViewEnabled: Boolean,
    val webViewVersion: String
)
