/*
 * Forwards video-ad playback events to an Open Measurement ad session held in tracker, and builds
 * that session. startAndLoadSession has to run before any event reaches the session: it activates
 * the manager, closes any earlier tracker, builds the session with its ad events and media events,
 * wraps them in a SessionTracker, and then starts the session and signals loaded if the tracker is
 * enabled. Each event handler only logs when tracker is null, and catches and logs exceptions
 * raised while signalling or publishing. release tears down the viewability observer and leaves
 * the session tracker alone.
 */
package app.core

import com.chartboost.sdk.impl.f9
import com.chartboost.sdk.impl.r9
import com.chartboost.sdk.impl.y7
import org.json.JSONObject

/**
 * Both tracker and observer start null; tracker is only set by startAndLoadSession.
 */
class OmidAdTracker(
    val openMeasurementManager: OpenMeasurementManager,
    val openMeasurementSessionBuilder: AdSessionHelper
) {

    /**
     * Replaced on every startAndLoadSession call and left null when the build fails.
     */
    var tracker: SessionTracker? = null
    /**
     * Cleared by release.
     */
    var observer: ViewabilityTracker? = null

    fun onVolumeChanged(volume: Float) {
        tracker?.let {
            try {
                // The volume change is sent only when signal returns media events; a null result
                // is skipped without logging.
                it.signal("signalMediaVolumeChange volume: $volume")?.volumeChange(volume)
            } catch (e: Exception) {
                LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVolumeChanged missing om tracker"
        )
    }

    fun onVideoStarted(duration: Float, volumePosition: Float) {
        tracker?.let {
            // A new start clears the quartile flags, so each quartile can be sent once more for
            // this playback.
            it.firstQuartileSent = false
            it.midpointSent = false
            it.thirdQuartileSent = false
            try {
                it.signal("signalMediaStart duration: $duration and volume $volumePosition")
                    ?.start(duration, volumePosition)
            } catch (e: Exception) {
                LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVideoStarted missing om tracker"
        )
    }

    fun onStateChanged(state: f9) {
        tracker?.let {
            try {
                val mediaEvents = it.signal("signalMediaStateChange state: ${state.name}")
                if (mediaEvents != null) {
                    val session = mediaEvents.session as AdSession
                    // ensureStarted runs before publishing; if it throws, the catch logs it and
                    // the event is not published.
                    OmidChecks.ensureStarted(session)
                    val json = JSONObject()
                    JsonHelper.put(json, "state", state)
                    session.publisher.publishEvent("playerStateChange", json)
                }
            } catch (e: Exception) {
                LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
            }
            Unit
        } ?: Logger2.i(ImpressionLog.TAG, "onImpressionNotifyStateChanged missing om tracker")
    }

    fun onQuartileReached(quartile: r9) {
        tracker?.let {
            when (quartile) {
                r9.FIRST -> try {
                    // Each quartile is sent at most once per start; the flag is still set when
                    // signal returns null, so a missing media-events object counts as sent.
                    if (!it.firstQuartileSent) {
                        Logger2.i(OmTrackerLog.TAG, "Signal media first quartile")
                        val mediaEvents = it.signal("signalMediaFirstQuartile")
                        if (mediaEvents != null) {
                            val session = mediaEvents.session as AdSession
                            OmidChecks.ensureStarted(session)
                            session.publisher.publishEvent("firstQuartile", null)
                        }
                        // Skipped when publishing throws, so a failed quartile is tried again on
                        // the next call.
                        it.firstQuartileSent = true
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }

                r9.MIDDLE -> try {
                    if (!it.midpointSent) {
                        Logger2.i(OmTrackerLog.TAG, "Signal media midpoint")
                        val mediaEvents = it.signal("signalMediaMidpoint")
                        if (mediaEvents != null) {
                            val session = mediaEvents.session as AdSession
                            OmidChecks.ensureStarted(session)
                            session.publisher.publishEvent("midpoint", null)
                        }
                        it.midpointSent = true
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }

                r9.THIRD -> try {
                    if (!it.thirdQuartileSent) {
                        Logger2.i(OmTrackerLog.TAG, "Signal media third quartile")
                        val mediaEvents = it.signal("signalMediaThirdQuartile")
                        if (mediaEvents != null) {
                            val session = mediaEvents.session as AdSession
                            OmidChecks.ensureStarted(session)
                            session.publisher.publishEvent("thirdQuartile", null)
                        }
                        it.thirdQuartileSent = true
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }

                else -> {}
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVideoProgress missing om tracker"
        )
    }

    /**
     * Wraps startAndLoadSession so a failure anywhere in it is logged as a session error instead
     * of propagating.
     */
    fun startSession(
        mtype: y7,
        webview: AdWebView,
        verificationScriptResourcesList: List<*>
    ) {
        try {
            startAndLoadSession(mtype, webview, verificationScriptResourcesList)
        } catch (e: Exception) {
            LogHelper.logSessionFailure(ImpressionLog.TAG, "TAG", "OMSDK Session error: ", e, ImpressionLog.TAG)
        }
    }

    fun onBufferChanged(isBuffering: Boolean) {
        tracker?.let {
            // True publishes bufferStart and false publishes bufferFinish, each with its own
            // catch.
            if (isBuffering) {
                try {
                    val mediaEvents = it.signal("signalMediaBufferStart")
                    if (mediaEvents != null) {
                        val session = mediaEvents.session as AdSession
                        OmidChecks.ensureStarted(session)
                        session.publisher.publishEvent("bufferStart", null)
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }
            } else {
                try {
                    val mediaEvents = it.signal("signalMediaBufferFinish")
                    if (mediaEvents != null) {
                        val session = mediaEvents.session as AdSession
                        OmidChecks.ensureStarted(session)
                        session.publisher.publishEvent("bufferFinish", null)
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVideoBuffer missing om tracker"
        )
    }

    fun onVideoComplete() {
        tracker?.let {
            try {
                val mediaEvents = it.signal("signalMediaComplete")
                if (mediaEvents != null) {
                    val session = mediaEvents.session as AdSession
                    OmidChecks.ensureStarted(session)
                    session.publisher.publishEvent("complete", null)
                }
                // Set only when publishing did not throw; a null media-events result still marks
                // the tracker completed.
                it.completed = true
            } catch (e: Exception) {
                LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVideoComplete missing om tracker"
        )
    }

    fun onVideoResumed() {
        tracker?.let {
            try {
                val mediaEvents = it.signal("signalMediaResume")
                if (mediaEvents != null) {
                    val session = mediaEvents.session as AdSession
                    OmidChecks.ensureStarted(session)
                    session.publisher.publishEvent("resume", null)
                }
            } catch (e: Exception) {
                LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVideoResumed missing om tracker"
        )
    }

    fun startAndLoadSession(
        mType: y7,
        contentView: AdWebView,
        verificationScriptResources: List<*>
    ) {
        // The builder below throws unless the SDK reports itself activated.
        openMeasurementManager.activate()
        // The old session is closed and dropped first, so a failed build leaves tracker null
        // rather than pointing at a stale session.
        tracker?.closeSession()
        tracker = null

        val partner = OpenMeasurementManager.partner()
        val partnerName = openMeasurementManager.partnerName()
        // A missing config is treated as verification off with an empty block list.
        val removableScripts =
            openMeasurementManager.configRef.get()?.config?.verificationEnabled ?: false
        val blacklistList =
            openMeasurementManager.configRef.get()?.config?.verificationList ?: emptyList()

        // Builds the session, its ad events and media events; any failure leaves no tracker.
        val adSessionParts = try {
            val configuration = AdSessionHelper.createConfiguration(mType)
            val context = AdSessionHelper.createContext(
                partner, partnerName, verificationScriptResources,
                removableScripts, blacklistList, mType, contentView
            )
            // A failure here reaches the catch, which logs it and yields null parts.
            if (!OmidSdkState.instance.isActivated) {
                throw IllegalStateException("Method called before OM SDK activation")
            }
            OmidChecks.ensureNotNull(configuration, "AdSessionConfiguration is null")
            OmidChecks.ensureNotNull(context, "AdSessionContext is null")
            val session = AdSession(configuration, context)
            session.registerAdView(contentView)
            // A session may get one ad-event publisher; a second attempt throws here.
            if (session.publisher.adEvents != null) {
                throw IllegalStateException("AdEvents already exists for AdSession")
            }
            OmidChecks.ensureNotFinished(session)
            val adEvents = AdEventPublisher(session)
            session.publisher.adEvents = adEvents
            val mediaEvents = AdSessionHelper.createMediaEvents(mType, session)
            AdSessionParts().apply {
                this.session = session
                this.adEvents = adEvents
                this.mediaEvents = mediaEvents
            }
        } catch (e: Exception) {
            LogHelper.logFailure(
                SessionBuilderLog.TAG, "TAG", "OMSDK create session exception: ", e, SessionBuilderLog.TAG
            )
            null
        }
        // The enabled state is read once and stored in the tracker along with the parts.
        tracker = adSessionParts?.let {
            SessionTracker(
                it,
                openMeasurementManager.isEnabled()
            )
        }

        tracker?.run {
            val parts = sessionParts
            val enabled = isEnabled
            // When disabled, neither start nor loaded is sent; only warnings are logged.
            if (!enabled) {
                Logger2.w(OmTrackerLog.TAG, "OMSDK start session OM is disabled by the cb config!")
            } else {
                try {
                    val session = parts.session
                    if (session != null) {
                        session.start()
                        Logger2.i(OmTrackerLog.TAG, "Omid session started successfully! Version: 1.4.9-Chartboost")
                    } else {
                        Logger2.i(OmTrackerLog.TAG, "Omid start session is null!")
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }
            }

            if (!enabled) {
                Logger2.w(OmTrackerLog.TAG, "OMSDK signal load OM is disabled by the cb config!")
            } else {
                // Loaded is attempted even if start threw, because each step has its own catch.
                try {
                    val adEvents = parts.adEvents
                    if (adEvents != null) {
                        adEvents.loaded()
                        Logger2.i(OmTrackerLog.TAG, "Signal om ad event loaded!")
                    } else {
                        Logger2.i(OmTrackerLog.TAG, "Omid load event is null!")
                    }
                } catch (e: Exception) {
                    LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
                }
            }
            Unit
        } ?: run {
            Logger2.i(ImpressionLog.TAG, "startAndLoadSession missing tracker")
            Unit
        }
    }

    fun onVideoPaused() {
        tracker?.let {
            try {
                val mediaEvents = it.signal("signalMediaPause")
                if (mediaEvents != null) {
                    val session = mediaEvents.session as AdSession
                    OmidChecks.ensureStarted(session)
                    session.publisher.publishEvent("pause", null)
                }
            } catch (e: Exception) {
                LogHelper.logFailure(OmTrackerLog.TAG, "TAG", "Error: ", e, OmTrackerLog.TAG)
            }
            Unit
        } ?: Logger2.i(
            ImpressionLog.TAG,
            "onImpressionNotifyVideoPaused missing om tracker"
        )
    }

    /**
     * The job is cancelled before the listener is removed, and references are cleared afterwards,
     * so the observer cannot call back once released.
     */
    fun release() {
        val tracker = observer
        if (tracker != null) {
            tracker.job?.cancel()
            tracker.job = null
            val treeObserver = tracker.rootRef.get()
            // The listener is removed only from a live ViewTreeObserver, since removing from a
            // dead one throws.
            if (treeObserver != null && treeObserver.isAlive) {
                treeObserver.removeOnPreDrawListener(tracker.checkTask)
            }
            tracker.rootRef.clear()
            tracker.visibilityListener = null
        }
        observer = null
    }
}
