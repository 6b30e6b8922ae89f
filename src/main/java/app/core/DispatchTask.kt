package app.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageCapture
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.work.Configuration
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinAd
import com.chartboost.sdk.events.StartError
import com.example.baseproject.databinding.FragmentSplashBinding
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.my.tracker.personalize.PersonalizeApiClient
import com.my.tracker.personalize.PersonalizeRequest
import com.my.tracker.personalize.PersonalizeResponse
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.BaseAdLoader
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * Runnable that performs one of several deferred calls, selected by [kind].
 */
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val argument1: Any?,
    val argument2: Any?,
    val argument3: Any?,
) : Runnable {

    /**
     * Fields map as ad to target, callback to argument1, event to argument2 and api to argument3,
     * which is the layout kinds 15 to 17 read back; methodName is not stored.
     */
    constructor(
        ad: Ad?,
        callback: AdCallback?,
        methodName: String,
        event: Any?,
        api: AdApi?,
        kind: Int,
    ) : this(kind, ad, callback, event, api)

    /**
     * Each branch casts the four fields to the types its call expects. A nullable cast lets null
     * through, but a non-null value of the wrong type throws ClassCastException here on the
     * running thread.
     */
    override fun run() {
        when (kind) {
            0 -> {
                BaseAdLoader.c.a(
                    target as File?,
                    argument1 as BaseAdLoader.c?,
                    argument2 as DownloadRequest?,
                    argument3 as BaseAdLoader?
                )
            }

            1 -> {
                BasePreloadManager.i(
                    target as BasePreloadManager<*>?,
                    argument1 as MediaItem?,
                    argument2 as PreloadListener?,
                    argument3 as PreloadException?
                )
            }

            2 -> {
                BasePreloadManager.j(
                    target as BasePreloadManager<*>?,
                    argument1 as MediaSource?,
                    argument2 as PreloadListener?,
                    argument3 as PreloadException?
                )
            }

            // Requires target, argument1, argument2 and argument3 all non-null; these casts sit
            // outside the try, so a bad value throws instead of reaching the callback.
            3 -> {
                val context = argument1 as TransportContext
                val backendName = context.backendName
                val callback = argument2 as ScheduleCallback
                val event = argument3 as TransportEvent
                val scheduler = target as EventScheduler
                val logger = EventScheduler.LOGGER
                // Every outcome reaches the callback exactly once: an error for an unknown backend
                // or any exception, null for success.
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend name is reported as an IllegalArgumentException
                    // rather than thrown, so the caller still hears back.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The event is decorated before it enters the critical section, so the
                        // stored event is the decorated one.
                        val decoratedEvent = (backend as TransportBackendImpl).decorate(event)
                        val guard = scheduler.guard
                        (guard as SynchronizationGuardImpl).runCriticalSection(
                            SchedulerTask(scheduler, context, 1, decoratedEvent)
                        )
                        // Success is signalled only after the critical section returns; an
                        // exception inside it takes the catch path instead.
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onSchedule(e)
                }
            }

            4 -> {
                DefaultSurfaceProcessor.d(
                    target as DefaultSurfaceProcessor?,
                    argument1 as DynamicRange?,
                    argument2 as Map<*, *>?,
                    argument3 as CallbackToFutureAdapter.Completer<*>?
                )
            }

            5 -> {
                DualSurfaceProcessor.h(
                    target as DualSurfaceProcessor?,
                    argument1 as DynamicRange?,
                    argument2 as Map<*, *>?,
                    argument3 as CallbackToFutureAdapter.Completer<*>?
                )
            }

            6 -> {
                ImageCapture.f(
                    target as ImageCapture?,
                    argument1 as ImageCapture.OutputFileOptions?,
                    argument2 as Executor?,
                    argument3 as ImageCapture.OnImageSavedCallback?
                )
            }

            7 -> {
                ImageViewUtils.d(
                    target as com.applovin.impl.sdk.j?,
                    argument1 as String?,
                    argument2 as ImageView?,
                    argument3 as Uri?
                )
            }

            8 -> {
                // argument2 is cast to non-null Long, so a null there throws before the call.
                MediationServiceImpl.b(
                    target as MediationServiceImpl?,
                    argument1 as com.applovin.impl.ie?,
                    argument2 as Long,
                    argument3 as MaxAdListener?
                )
            }

            9 -> {
                VungleTasks.execute(
                    target as VungleComponent?,
                    argument1 as VungleRequest?,
                    argument2 as VungleListener?,
                    argument3 as VungleThreadPoolExecutor?
                )
            }

            10 -> {
                PersonalizeApiClient.a(
                    target as PersonalizeApiClient?,
                    argument1 as PersonalizeApiClient.OnCompleteListener?,
                    argument2 as PersonalizeRequest?,
                    argument3 as String?
                )
            }

            11 -> {
                PersonalizeApiClient.c(
                    target as PersonalizeApiClient?,
                    argument1 as PersonalizeApiClient.OnCompleteListener?,
                    argument2 as PersonalizeRequest?,
                    argument3 as PersonalizeResponse?
                )
            }

            12 -> {
                Schedulers.b(
                    target as List<*>?,
                    argument1 as WorkGenerationalId?,
                    argument2 as Configuration?,
                    argument3 as WorkDatabase?
                )
            }

            13 -> {
                // argument1 must be a non-null binding; only its viewBanner is used, and the
                // placement is always the splash one.
                ADSManager.getInstance().showSpaceAdsCircle(
                    target as FragmentActivity?,
                    (argument1 as FragmentSplashBinding).viewBanner,
                    Placement.ADS_SPACE_SPLASH.txt,
                    SplashFragmentCallback(
                        argument2 as SplashFragment?,
                        argument3 as AdsLoadingListener?
                    )
                )
            }

            // target, argument1 and argument2 must be non-null; argument3 may be null.
            14 -> {
                val ad = target as Ad
                val session = argument1 as AdSession
                val location = argument2 as String
                // Only a BannerAdView sends its view and size; every other ad sends null banner
                // data.
                if (ad is BannerAdView) {
                    session.callback.onAdEvent(
                        location, session,
                        argument3 as String?,
                        AdUnitBannerData(ad as ViewGroup, ad.getBannerWidth(), ad.getBannerHeight())
                    )
                } else {
                    session.callback.onAdEvent(
                        location, session,
                        argument3 as String?, null
                    )
                }
            }

            15 -> {
                // argument3 is cast before the null checks, so it must be non-null even when ad or
                // callback is missing.
                val api = argument3 as AdApi
                val ad = target as Ad?
                if (ad != null) {
                    val callback = argument1 as AdCallback?
                    if (callback != null) {
                        callback.onAdShown(ShowEvent(), argument2 as ShowError?)
                    } else {
                        Logger2.d("AdApi", "Callback missing for ${api.describe(ad)} on onAdShown")
                    }
                } else {
                    // A missing ad or callback is only logged, so no event is delivered and
                    // nothing is thrown.
                    Logger2.d("AdApi", "Ad is missing on onAdShown")
                }
            }

            16 -> {
                val api = argument3 as AdApi
                val ad = target as Ad?
                if (ad != null) {
                    val callback = argument1 as AdCallback?
                    if (callback != null) {
                        callback.onAdLoaded(CacheEvent(ad), argument2 as CacheError?)
                    } else {
                        Logger2.d("AdApi", "Callback missing for ${api.describe(ad)} on onAdLoaded")
                    }
                } else {
                    Logger2.d("AdApi", "Ad is missing on onAdLoaded")
                }
            }

            17 -> {
                val api = argument3 as AdApi
                val ad = target as Ad?
                if (ad != null) {
                    val callback = argument1 as AdCallback?
                    if (callback != null) {
                        callback.onAdClicked(ClickEvent(), argument2 as ClickError?)
                    } else {
                        Logger2.d("AdApi", "Callback missing for ${api.describe(ad)} on onAdClicked")
                    }
                } else {
                    Logger2.d("AdApi", "Ad is missing on onAdClicked")
                }
            }

            18 -> {
                com.applovin.impl.d5.b(
                    target as com.applovin.impl.d5?,
                    argument1 as com.applovin.impl.adview.a?,
                    argument2 as Activity?,
                    argument3 as String?
                )
            }

            19 -> {
                val chartboostApi = target as ChartboostApi
                val appId = argument1 as String
                val appSignature = argument2 as String
                val onStarted = argument3 as StartCallback
                // Identity setup failures are logged and swallowed, so SDK start below runs even
                // if identity fails.
                try {
                    // Blocks this thread for 100 ms before touching the identity manager.
                    Thread.sleep(100L)
                    val identityManager = chartboostApi.identityManager
                    if (identityManager.identity == null) {
                        identityManager.initialize()
                    }
                    if (identityManager.identityState.value.get() == null) {
                        identityManager.refreshState(identityManager.settings)
                    }
                } catch (e: Exception) {
                    Log.d("ChartboostApi", "startIdentity error $e")
                }
                SdkEnvironment.attach(chartboostApi.context)
                val sdk = chartboostApi.sdk
                // Locking on sdk serialises concurrent starts, so only one caller can see
                // isInitializing false and begin the start.
                synchronized(sdk) {
                    try {
                        // Chain a handler in front of the current default uncaught exception handler
                        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
                        // Installed on every entry, including when a start is already in progress,
                        // so each call adds another link in front of the previous handler.
                        Thread.setDefaultUncaughtExceptionHandler(
                            ChainedExceptionHandler(defaultUncaughtExceptionHandler)
                        )
                        // The callback is queued before the in-progress check, so a caller
                        // arriving mid-start is still notified when that start finishes.
                        sdk.startCallbacks.add(AtomicReference(onStarted))
                        if (sdk.isInitializing) {
                            Logger2.d(SdkTags.TAG, "Initialization already in progress")
                        } else {
                            // A session count above 1 means this is not the first session; a count
                            // of 0 or 1 leaves the flag untouched.
                            if (sdk.sessionTracker.sessionCount > 1) {
                                sdk.isFirstSession = false
                            }
                            sdk.isInitializing = true
                            sdk.prepare()
                            // If already started, callbacks are notified at once with null,
                            // meaning success, and no new session is opened.
                            if (sdk.isStarted) {
                                sdk.notifyStarted(null)
                                sdk.isStarted = true
                                sdk.finishStart()
                            } else {
                                sdk.startSession(appId, appSignature)
                            }
                            // The warning fires only when no COPPA value is stored and the SDK is
                            // not yet started.
                            if (sdk.privacyStore.get("coppa") == null && !sdk.isStarted) {
                                Log.w(
                                    SdkTags.TAG,
                                    "COPPA is not set. If this app is child directed, please use \u00b4addDataUseConsent(android.content.Context, com.chartboost.sdk.Privacy.model.COPPA)\u00b4 to set the correct value."
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure inside the lock is turned into an INTERNAL start failure
                        // delivered to the queued callbacks, not thrown.
                        Logger2.e(SdkTags.TAG, "Cannot initialize Chartboost sdk due to internal error $e")
                        sdk.notifyStarted(StartFailure(StartError.Code.INTERNAL, e))
                    }
                }
            }

            20 -> {
                com.applovin.impl.mediation.g.b(
                    target as com.applovin.impl.mediation.g?,
                    argument1 as MaxAdapter.OnCompletionListener?,
                    argument2 as MaxAdapterInitializationParameters?,
                    argument3 as Activity?
                )
            }

            21 -> {
                com.applovin.impl.mediation.g.q(
                    target as com.applovin.impl.mediation.g?,
                    argument1 as MaxAdapterResponseParameters?,
                    argument2 as MaxAdFormat?,
                    argument3 as Activity?
                )
            }

            22 -> {
                com.applovin.impl.gc.P(
                    target as AppLovinAdViewEventListener?,
                    argument1 as AppLovinAd?,
                    argument2 as AppLovinAdView?,
                    argument3 as AppLovinAdViewDisplayErrorCode?
                )
            }

            23 -> {
                (target as com.my.target.ia).a(
                    argument1 as com.my.target.ga?,
                    argument2 as Map<*, *>?,
                    argument3 as Context?
                )
            }

            24 -> {
                (target as com.my.target.ia).a(
                    argument1 as List<*>?,
                    argument2 as Map<*, *>?,
                    argument3 as Context?
                )
            }

            25 -> {
                // argument2 is passed without a cast, so any type or null reaches the call.
                com.applovin.impl.ma.b(
                    target as com.applovin.impl.ma?,
                    argument1 as com.applovin.impl.la?,
                    argument2,
                    argument3 as List<*>?
                )
            }

            26 -> {
                com.my.tracker.obfuscated.n0.h(
                    target as ArrayList<*>?,
                    argument1 as String?,
                    argument2 as com.my.tracker.obfuscated.n0.b?,
                    argument3 as Context?
                )
            }

            27 -> {
                (target as com.my.target.q2).a(
                    argument1 as String?,
                    argument2 as com.my.target.j5.a?,
                    argument3 as Context?
                )
            }

            28 -> {
                // Arguments are reordered: argument2 becomes the first parameter after target,
                // argument3 the second and argument1 the last.
                com.applovin.impl.tb.b(
                    target as com.applovin.impl.tb?,
                    argument2 as Context?,
                    argument3 as AppLovinFullscreenAdViewObserver?,
                    argument1 as ViewGroup?
                )
            }

            else -> {
                // Every kind outside 0 to 28, including negatives, lands here.
                com.applovin.impl.v.a(
                    target as com.applovin.impl.v?,
                    argument1 as com.applovin.impl.v.b?,
                    argument2 as String?,
                    argument3 as String?
                )
            }
        }
    }
}
