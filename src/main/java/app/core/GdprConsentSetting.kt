/*
 * Wraps a consent value as a tracking setting. Only the strings "0" and "1" are accepted: they set
 * statusText to "gdpr" and keep the value as pendingText, which createPayload returns. Any other
 * value is reported as an error instead.
 */
package app.core

import com.chartboost.sdk.privacy.model.GDPR.GDPR_CONSENT

class GdprConsentSetting(consent: GDPR_CONSENT) : EventTrackingBase() {

    init {
        val value = consent.b

        if (value == "0" || value == "1") {
            statusText = "gdpr"
            pendingText = value
        } else {
            reportError("Invalid GDPR consent values. Use provided values or Custom class. Value: $consent")
        }
    }

    override fun createPayload(): Any {
        return pendingText as String
    }
}
