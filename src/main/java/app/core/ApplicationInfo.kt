/*
 * Holds the app id, device model, OS version and Android app details, and compares and hashes them
 * by value. Equality checks appId, deviceModel, osVersion and androidAppInfo. The session SDK
 * version string and the production log environment are constants, not stored fields, but they
 * still feed the hash and the text form.
 */
package app.core

import com.google.firebase.sessions.LogEnvironment

class ApplicationInfo(
    val appId: String,
    val deviceModel: String,
    val osVersion: String,
    val androidAppInfo: AndroidApplicationInfo
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ApplicationInfo) {
            return false
        }
        if (appId != other.appId) {
            return false
        }
        if (deviceModel != other.deviceModel) {
            return false
        }
        if (("2.0.3" != "2.0.3")) {
            return false
        }
        if (osVersion != other.osVersion) {
            return false
        }
        return if (androidAppInfo != other.androidAppInfo) {
            false
        } else true
    }

    /**
     * Chains appId, deviceModel and the fixed version string with multiply-by-31 steps, then
     * passes that value and osVersion to CommonHelper.hashString. It then adds the log-environment
     * hash, multiplies the sum by 31, and finally adds androidAppInfo's hash.
     */
    public override fun hashCode(): Int {
        return androidAppInfo.hashCode() + ((LogEnvironment.LOG_ENVIRONMENT_PROD.hashCode() + CommonHelper.hashString(
            (((((appId.hashCode()) * 31) + deviceModel.hashCode()) * 31) + "2.0.3".hashCode()) * 31,
            31,
            osVersion
        )) * 31)
    }

    public override fun toString(): String {
        return "ApplicationInfo(appId=" + appId + ", deviceModel=" + deviceModel + ", sessionSdkVersion=" + "2.0.3" + ", osVersion=" + osVersion + ", logEnvironment=" + LogEnvironment.LOG_ENVIRONMENT_PROD + ", androidAppInfo=" + androidAppInfo + ")"
    }
}
