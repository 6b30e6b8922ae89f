/*
 * Serves as a show callback that reports show failures as REQUEST_ERROR events, and hands every
 * tracking and enrichment call straight to the wrapped EventTracker2. showParams must be assigned
 * before onShowFailure runs, because its ad id, location and adapter version fill the event.
 */
package app.core

import com.chartboost.sdk.impl.tb.h
import org.json.JSONObject

class DelegatingEventTracker2(
    val networkService: AdRequestDispatcher,
    val requestBodyBuilder: BidRequestFactory,
    val eventTracker: EventTracker2
) : ShowCallback, EventTracker2 {
    lateinit var showParams: ShowParams
    /**
     * A successful show response needs no handling here.
     */
    override fun onShowResponse(request: VideoCompleteRequest?, response: JSONObject?) {
    }

    override fun onShowFailure(request: VideoCompleteRequest?, error: ImpressionErrorMapper?) {
        // A null error, or an error with a null description, falls back to the text "Show
        // failure".
        AdEvent(
            h.REQUEST_ERROR,
            error?.errorDesc ?: "Show failure",
            showParams.adId,
            showParams.location,
            showParams.adapterVersionInfo
        ).enrich()
    }
    /**
     * with(eventTracker) brings the delegate into scope, so the call lands on the delegate's own
     * member extension for the same receiver.
     */
    override fun AdEvent.enrich(): AdEvent = with(eventTracker) { this@enrich.enrich() }
    override fun track(event: AdEvent) = eventTracker.track(event)
    override fun AdResult.enrichConfig(): AdResult = with(eventTracker) { this@enrichConfig.enrichConfig() }
    override fun AdEvent.enrichSession(): AdEvent = with(eventTracker) { this@enrichSession.enrichSession() }
    override fun AdEvent.enrichDevice(): AdEvent  = with(eventTracker) { this@enrichDevice.enrichDevice() }
    override fun AdRequest4.enrichRequest(): AdRequest4  = with(eventTracker) { this@enrichRequest.enrichRequest() }
    override fun trackEvent(type: String, location: String)  = eventTracker.trackEvent(type, location)
}
