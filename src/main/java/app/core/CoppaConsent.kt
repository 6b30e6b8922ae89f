/*
 * Tracking event named "coppa" whose payload is the Boolean consent it was built with.
 */
package app.core

class CoppaConsent(value: Boolean) : EventTrackingBase() {
    override val createPayload: Any
        get() = this.pendingText as Boolean

    init {
        this.statusText = "coppa"
        this.pendingText = value
    }
}
