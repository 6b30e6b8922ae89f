/*
 * Immutable value that groups screen and device sizes, scale, dpi, device types, package and
 * version names, and orientation.
 */
package app.core

data class DeviceBodyFields(
	val deviceWidth: Int,
	val deviceHeight: Int,
	val width: Int,
	val height: Int,
	val scale: Float,
	val dpi: String?,
	val ortbDeviceType: Int,
	val deviceType: String,
	val packageName: String?,
	val versionName: String?,
	val isPortrait: Boolean
)
