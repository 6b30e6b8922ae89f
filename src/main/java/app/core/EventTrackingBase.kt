package app.core

import com.chartboost.sdk.impl.tb

/**
 * Every tracker call is forwarded to one tracker that the factory creates per instance.
 */
abstract class EventTrackingBase : EventTracker2 {
    val eventTracker: EventTracker2 = EventTrackerFactory.create()
    var statusText: String = ""
    var pendingText: Any = ""

    /**
     * A null message becomes "no message" in the event.
     */
    fun reportError(message: String?) {
        try {
            val errorEvent = AdEvent(
                type = tb.d.CREATION_ERROR,
                message = message ?: "no message",
                format = "",
                placementType = ""
            )
            // The event is enriched and logged; the exception thrown next is caught right below, so
            // callers never see it and just its stack trace is printed.
            logEvent(errorEvent.enrichEvent())
            throw Exception(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun logEvent(event: AdEvent) {
        eventTracker.logEvent(event)
    }

    // The extension overrides delegate to the same extensions on the wrapped tracker.
    override fun AdEvent.filterEvent(): AdEvent = with(eventTracker) { this@filterEvent.filterEvent() }

    override fun AdEvent.enrichEvent(): AdEvent = with(eventTracker) { this@enrichEvent.enrichEvent() }

    override fun AdEvent.sanitizeEvent(): AdEvent = with(eventTracker) { this@sanitizeEvent.sanitizeEvent() }

    override fun trackInteraction(type: String, location: String) {
        eventTracker.trackInteraction(type, location)
    }

    override fun AdResult.mapResult(): AdResult {
        return with(eventTracker) { this@mapResult.mapResult() }
    }

    override fun AdRequest4.mapRequest(): AdRequest4 {
        return with(eventTracker) { this@mapRequest.mapRequest() }
    }

    abstract fun createPayload(): Any
}
