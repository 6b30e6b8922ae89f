/*
 * A show callback that ignores success and tracks an INSTALL_REQUEST_ERROR event on failure; every
 * EventTracker2 member is delegated to the given eventTracker.
 */
package app.core

import com.chartboost.sdk.impl.tb
import org.json.JSONObject

class EventTrackerDelegate(
    private val networkService: AdRequestDispatcher,
    private val requestBodyBuilder: BidRequestFactory,
    private val eventTracker: EventTracker2
) : ShowCallback, EventTracker2 by eventTracker {

    override fun onSuccess(videoCompleteRequest: VideoCompleteRequest?, json: JSONObject?) {
    }

    override fun onFailure(videoCompleteRequest: VideoCompleteRequest?, impressionError: ImpressionErrorMapper?) {
        // A null error, or a null description, falls back to the fixed message.
        val message = impressionError?.errorDesc ?: "Install failure"
        AdEvent(
            tb.e.INSTALL_REQUEST_ERROR,
            message,
        ).track()
    }
}
