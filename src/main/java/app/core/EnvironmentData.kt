/*
 * Bundles session, ad SDK consent settings, device state and per-session impression counts into
 * one immutable value. Every field has a default, so callers can fill only what they know through
 * named arguments.
 */
package app.core

import android.os.SystemClock

/**
 * Text fields default to "not available", and numbers and flags default to zero or false.
 * deviceUpTime is the exception: its default is evaluated on each construction as
 * SystemClock.uptimeMillis(), the milliseconds since boot not counting deep sleep. copy()
 * therefore keeps the old uptime unless it is passed again.
 */
internal data class EnvironmentData(
    // General
    val sessionId: String = "not available",
    val sessionCount: Int = 0,
    val appId: String = "not available",
    val chartboostSdkVersion: String = "not available",
    val chartboostSdkAutocacheEnabled: Boolean = false,
    val chartboostSdkGdpr: String = "not available",
    val chartboostSdkCcpa: String = "not available",
    val chartboostSdkCoppa: String = "not available",
    val chartboostSdkLgpd: String = "not available",
    // Device info
    val deviceId: String = "not available",
    val deviceMake: String = "not available",
    val deviceModel: String = "not available",
    val deviceOsVersion: String = "not available",
    val devicePlatform: String = "not available",
    val deviceCountry: String = "not available",
    val deviceLanguage: String = "not available",
    val deviceTimezone: String = "not available",
    val deviceConnectionType: String = "not available",
    val deviceOrientation: String = "not available",
    val deviceBatteryLevel: Int = 0,
    val deviceChargingStatus: Boolean = false,
    val deviceVolume: Int = 0,
    val deviceMute: Boolean = false,
    val deviceAudioOutput: Int = 0,
    val deviceStorage: Long = 0,
    val deviceLowMemoryWarning: Long = 0,
    // Session data
    val sessionImpressionInterstitialCount: Int = 0,
    val sessionImpressionRewardedCount: Int = 0,
    val sessionImpressionBannerCount: Int = 0,
    val sessionDuration: Long = 0,
    val deviceUpTime: Long = SystemClock.uptimeMillis()
)
