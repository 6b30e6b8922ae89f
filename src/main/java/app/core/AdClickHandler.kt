/*
 * Drives one ad's click flow and reports its outcome. Once the impression is DISPLAYED,
 * onDisplayed picks the deep link if the intent resolver can open it and the fallback URL if not,
 * and stores that choice as retargetReinstall. It then calls handleClick, but only the first time
 * until onReset clears impressionShown. handleClick signals a user interaction to the
 * open-measurement session, resolves the URL and runs the matching callback on the renderer's
 * impression. Outcomes come back through onClickSuccess and onClickError, which post a callback to
 * the session's UI handler; sendClickRequest reads retargetReinstall as the last onDisplayed call
 * left it.
 */
package app.core

import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.impl.f7
import com.chartboost.sdk.impl.g7
import com.chartboost.sdk.impl.i9
import com.chartboost.sdk.impl.p6
import com.chartboost.sdk.impl.s7
import com.chartboost.sdk.impl.tb
import com.chartboost.sdk.internal.Model.CBError.CBClickError
import org.json.JSONObject

class AdClickHandler(
    private val adUnit: AdUnit,
    private val urlResolver: UrlResolver,
    private val intentResolver: IntentResolver,
    private val clickRequest: ContactEdge,
    private val clickTracking: AdEventTracker,
    private val mediaType: f7,
    private val impressionCallback: AdUnitRenderer,
    private val openMeasurementImpressionCallback: OmidAdTracker,
    private val adUnitRendererImpressionCallback: AdUnitRenderer
) : AdEventListener, ClickCallbacks {
    /**
     * Null until onDisplayed first reaches the DISPLAYED state; then true if the deep link
     * resolved and false if the fallback URL was chosen, and sent with the click request only when
     * non-null.
     */
    private var retargetReinstall: Boolean? = null
    /**
     * Guards against repeat clicks from onDisplayed; set on the first displayed call and cleared
     * only by onReset.
     */
    private var impressionShown = false
    /**
     * Changed only by non-null flags passed to onDisplayed or handleClick; onClickSuccess reads it
     * to decide whether to notify display.
     */
    private var notifyOnDisplay = false

    override fun onClickError(url: String?, error: CBClickError) {
        val impressionID = adUnit.impressionId
        val event = adUnitRendererImpressionCallback
        event.report(tb.b.FAILURE, error.name)
        val session = event.adSession
        // The failure is reported on the renderer first; tracking and the public callback need an
        // ad session and are skipped without one.
        if (session != null) {
            val errorMsg = "Click error: ${error.name} url: $url"
            session.track(tb.b.INVALID_URL_ERROR, errorMsg, impressionID)
            // Only the two URI errors keep their own code; every other click error, such as
            // LOAD_NOT_FINISHED, is reported as INTERNAL.
            val code = when (error) {
                CBClickError.URI_INVALID -> ClickError.Code.URI_INVALID
                CBClickError.URI_UNRECOGNIZED -> ClickError.Code.URI_UNRECOGNIZED
                else -> ClickError.Code.INTERNAL
            }
            val clickFailure = ClickFailure(code, Exception(errorMsg))
            val ad = session.ad
            val callback = session.callback
            val uiPoster = session.uiPoster
            uiPoster.handler().post(CallbackRunnable(ad, callback, impressionID, clickFailure, uiPoster, 17))
        }
    }

    override fun onTrackUrl(clickUrl: ClickUrl) {
        urlResolver.resolve(
            clickUrl.urlString,
            adUnit.placement,
            clickTracking
        )
    }

    override fun onPageLoadFailed(url: ClickUrl) {
        val callback = impressionCallback
        val impressionClickCallback =
            p6.a(url.urlString, CBClickError.LOAD_NOT_FINISHED, this)
        val impression = callback.impression
        if (impression != null) {
            // The impression's back reference is cleared before the callback runs, both here and
            // on both paths of handleClick.
            impression.nullifyBackRef()
        }
        impressionClickCallback(callback)
    }

    override fun onClickSuccess() {
        val event = adUnit.impressionId
        val clickEvent = adUnitRendererImpressionCallback
        clickEvent.report(tb.b.SUCCESS, "")
        val session = clickEvent.adSession
        if (session != null) {
            val ad = session.ad
            val callback = session.callback
            val uiPoster = session.uiPoster
            uiPoster.handler().post(CallbackRunnable(ad, callback, event, null, uiPoster, 17))
        }
        // Display is re-notified only when the flag is set, the impression is DISPLAYED and the
        // show state is not DEFAULT; if any of these fails, it is skipped.
        if (notifyOnDisplay) {
            val callback = impressionCallback
            val impression = callback.impression
            if (impression != null) {
                if (impression.state == g7.DISPLAYED) {
                    val showState = callback.showState
                    if (showState != RenderState.DEFAULT) {
                        callback.reporter.notifyDisplayed()
                    }
                }
            }
        }
    }

    override fun onReset() {
        impressionShown = false
    }

    override fun onClickUrl(clickUrl: ClickUrl) {
        handleClick(clickUrl.urlString, clickUrl.isBrowserIntent)
    }

    fun handleClick(url: String?, shouldNotify: Boolean?) {
        val internalAdTracker = openMeasurementImpressionCallback.tracker
        if (internalAdTracker != null) {
            try {
                // The open-measurement signal is best effort: a missing tracker only logs a
                // warning and any exception is logged, and neither stops the URL from being
                // resolved below.
                val findMediaEvents = internalAdTracker.findMediaEvents("signalUserInteractionClick")
                if (findMediaEvents != null) {
                    val interactionType = s7.CLICK
                    val session = findMediaEvents.session as OmAdSession
                    SessionPreconditions.check(session)
                    val json = JSONObject()
                    JsonUtils.put(json, "interactionType", interactionType)
                    session.statePublisher.publish("adUserInteraction", json)
                }
            } catch (e: Exception) {
                SdkHelpers.logExceptionMessage(
                    OmidLogTags.TAG,
                    "TAG",
                    "Error: ",
                    e,
                    OmidLogTags.TAG
                )
            }
        } else {
            Logger2.warn(
                ImpressionLogTags.TAG,
                "onImpressionNotifyClick missing om tracker"
            )
        }
        // A null flag leaves the earlier setting in place.
        if (shouldNotify != null) {
            notifyOnDisplay = shouldNotify
        }
        val resolve = urlResolver.resolve(
            url,
            adUnit.placement,
            clickTracking
        )
        var onReset: Unit? = null
        val event = impressionCallback
        // A resolved result goes to the p6.a callback; when the resolver returns null the p6.c
        // fallback runs instead, so only one of the two is invoked per call.
        if (resolve != null) {
            val impressionClickCallback = p6.a(url, resolve, this)
            val impression = event.impression
            if (impression != null) {
                impression.nullifyBackRef()
            }
            impressionClickCallback.invoke(event)
            onReset = Unit
        }
        if (onReset == null) {
            val callbackImpressionFallback = p6.c(this, url)
            val impression = event.impression
            if (impression != null) {
                impression.nullifyBackRef()
            }
            callbackImpressionFallback.invoke(event)
        }
    }

    override fun onClickError(message: String) {
        clickTracking.reportFailure(message)
    }

    override fun sendClickRequest(location: String, playbackTime: Float?, totalDuration: Float?) {
        val adId = adUnit.adId
        val to = adUnit.to
        val cgn = adUnit.cgn
        val payload = adUnit.creative
        val retargetReinstall = retargetReinstall
        val impressionMediaType = mediaType

        val clickParams = ClickParams(
            location,
            adId,
            to,
            cgn,
            payload,
            playbackTime,
            totalDuration,
            impressionMediaType,
            retargetReinstall
        )
        // The request's params map is replaced with a fresh one before the request is built.
        clickRequest.params = ParamsMap(3)
        val params = clickRequest.requestFactory.buildRequest()
        val normal = i9.NORMAL
        val eventTracker = clickRequest.eventTracker
        val promise = VideoCompleteRequest(
            "https://live.chartboost.com",
            "/api/click",
            params,
            normal,
            clickRequest,
            eventTracker,
            0
        ).apply {
            sendImmediately = true
            addParam("ad_id", adId)
            addParam("to", to)
            addParam("cgn", cgn)
            addParam("creative", payload)
            addParam("location", location)
            // Banner clicks send an empty creative value and no timing. Other media types need
            // both durations to be non-null, and each is divided by 1000, so 15000 becomes 15.0
            // and 3500 becomes 3.5.
            if (impressionMediaType == f7.BANNER) {
                addParam("creative", "")
            } else {
                addParam("total_time", totalDuration!! / 1000.0f)
                addParam("playback_time", playbackTime!! / 1000.0f)
                Logger2.warn(ClickLogTags.TAG, "TotalDuration: $totalDuration PlaybackTime: $playbackTime")
            }
            if (retargetReinstall != null) {
                addParam("retarget_reinstall", retargetReinstall)
            }
        }
        clickRequest.networkService.enqueue(promise)
    }

    override fun onDisplayed(enableBrowserIntent: Boolean?, impressionState: g7): Boolean {
        if (enableBrowserIntent != null) {
            notifyOnDisplay = enableBrowserIntent
        }
        // The flag is stored before the state check, so even a call that is not DISPLAYED changes
        // what onClickSuccess sees.
        if (impressionState != g7.DISPLAYED) {
            return false
        }
        val url = adUnit.fallbackUrl
        // retargetReinstall is recomputed on every DISPLAYED call, even when the repeat guard
        // below then returns false.
        val primaryUrl = if (intentResolver.canResolve(adUnit.deepLinkUrl)) {
            retargetReinstall = true
            adUnit.deepLinkUrl
        } else {
            retargetReinstall = false
            url
        }
        if (impressionShown) {
            return false
        }
        // Marked shown before handleClick runs, so a nested or repeated onDisplayed returns false;
        // only the first DISPLAYED call since onReset returns true.
        impressionShown = true
        val callback = impressionCallback
        val impression = callback.impression
        if (impression != null) {
            impression.markShown()
        }
        handleClick(primaryUrl, notifyOnDisplay)
        return true
    }

    override fun logInfo(message: String) {
        clickTracking.reportSuccess(message)
    }
}
