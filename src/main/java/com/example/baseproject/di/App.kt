/*
 * Sets up process-wide pieces when the main process starts: crash handling, cache paths, periodic
 * background work, SDK initialization and the billing connection. onCreate returns early in any
 * other process, so instance, the lifecycle observers and every later step stay unset there. The
 * activity callbacks record the most recently started activity in currentActivity. onStateChanged,
 * fed by ProcessLifecycleOwner, reads that field to decide whether to post delayed work when the
 * app as a whole goes to background or foreground. The class also provides the image loader and a
 * WorkManager configuration built on the injected Hilt worker factory.
 */
package com.example.baseproject.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import com.appsflyer.AppsFlyerConversionListener
import com.example.baseproject.presentation.screen.notification.system.NotificationWorker
import com.sdk.android_xcore.XCoreManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.AppCacheConfig
import app.core.BaseApplication
import core.BillingManager
import core.LogUtils
import app.core.SafeExceptionHandler
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class App : BaseApplication(),
    AppsFlyerConversionListener, Application.ActivityLifecycleCallbacks, LifecycleEventObserver,
    ImageLoaderFactory,
    Configuration.Provider {
    @Inject
    lateinit var workerFactory: HiltWorkerFactory
    /**
     * Set only in onActivityStarted. onStateChanged does nothing while it is still null, that is,
     * before any activity has started.
     */
    var currentActivity: Activity? = null

    companion object {
        /**
         * Assigned only in onCreate of the main process. Reading it in any other process throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }

    private var safeExceptionHandler: SafeExceptionHandler? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope, and the Default
     * dispatcher keeps this work off the main thread.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Two separate main-thread handlers, so removeCallbacksAndMessages(null) in the ON_STOP branch
     * clears only resume posts, and the ON_START branch clears only its own.
     */
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val resumeHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Coil loader that decodes animated images through ImageDecoderDecoder, crossfades over 100
     * ms, keeps the disk and memory caches on and fetches on the IO dispatcher.
     */
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .components { add(ImageDecoderDecoder.Factory()) }
            .crossfade(100)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .interceptorDispatcher(Dispatchers.Default)
            .fetcherDispatcher(Dispatchers.IO)
            .build()

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {
        Log.d(App::class.java.name, "onActivityCreated")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d(App::class.java.name, "onActivityStarted")
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onConversionDataSuccess(data: Map<String, Any>?) {}

    override fun onConversionDataFail(error: String?) {}

    override fun onAppOpenAttribution(attributionData: Map<String, String>?) {}

    override fun onAttributionFailure(error: String?) {}


    override fun onCreate() {
        super.onCreate()
        // Any exception from the process-name lookup counts as not being the main process, so all
        // setup below is skipped.
        val isMainProcess = try {
            Application.getProcessName() == packageName
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (!isMainProcess) {
            return
        }

        instance = this
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Install SafeExceptionHandler
        try {
            // The previous default handler is passed in, and the new one replaces it for all
            // threads.
            safeExceptionHandler =
                SafeExceptionHandler(Thread.getDefaultUncaughtExceptionHandler())
            Thread.setDefaultUncaughtExceptionHandler(safeExceptionHandler)
            Log.d("App", "Safe exception handler installed")
        } catch (e: Exception) {
            Log.e("App", "Failed to setup safe exception handler", e)
        }

        // The context must be set first because videoCacheDir is derived from it; the folder lives
        // under the app cache directory.
        AppCacheConfig.context = applicationContext
        AppCacheConfig.videoCacheDir = File(AppCacheConfig.context.cacheDir, "VideoTrendingCache")

        // Schedule NotificationWorker for the fake notification system
        Log.d("NotiCheck", "[Worker] schedule() periodic work every 15min")
        // Fifteen minutes is the shortest period WorkManager allows for periodic work.
        // Constraints.NONE requires neither network nor charging, and failed runs retry with
        // linear backoff starting at 5 minutes.
        val notificationRequest = PeriodicWorkRequest.Builder(
            NotificationWorker::class.java,
            15L,
            TimeUnit.MINUTES
        )
            .setConstraints(Constraints.NONE)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 5L, TimeUnit.MINUTES)
            .build()
        // KEEP leaves an existing request under this unique name untouched, so running this on
        // every launch does not reset the schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "fake_notification_periodic_check",
            ExistingPeriodicWorkPolicy.KEEP,
            notificationRequest
        )
        Log.d("NotiCheck", "[Worker] \u2713 Periodic work enqueued (KEEP)")

        Log.d("StartupPerf", "Defer Player/MediaPipe preload from App.onCreate()")

        // Runs on appScope, so onCreate does not wait for it. If initialize throws, the preference
        // reset is skipped and the error is only logged.
        appScope.launch {
            try {
                // Initialize XCore Manager
                XCoreManager.getInstance().initialize(this@App, true)
                PreferenceHelper.getInstance().setValue("COUNT_ACTION_CLOSE_FULL", 0)
            } catch (e: Exception) {
                Log.e("App", "Error during initialization", e)
            }
        }

        Log.d("gi\u00e1 offer", "init billing")
        // All three purchase callbacks end in one (productId, flag, flag) shape. The second flag
        // is true only for the subscription callback, and the third is true only for the
        // no-purchase callback, whose productId is null.
        val onPurchaseResult: (String?, Boolean, Boolean) -> Unit = { _, _, _ -> }
        val billingManager = BillingManager.instance
        val onIAPurchased: (String) -> Unit = { productId -> onPurchaseResult(productId, false, false) }
        val onSubsPurchased: (String) -> Unit = { productId -> onPurchaseResult(productId, true, false) }
        val onNoPurchased: () -> Unit = { onPurchaseResult(null, false, true) }
        val queryPurchases = {
            billingManager.queryPurchases(onIAPurchased, onSubsPurchased, onNoPurchased)
        }
        // The billing connection is started only once
        if (!billingManager.isConnectionStarted) {
            // The flag is set before startConnection is called, so a later pass skips this block
            // even while the connection is still being set up. queryPurchases is handed to
            // startConnection as its callback.
            billingManager.isConnectionStarted = true
            billingManager.startConnection { queryPurchases() }
        }
    }

    /**
     * Reads the injected workerFactory, so it must be read only after injection; an earlier read
     * throws on the lateinit field.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .setMinimumLoggingLevel(Log.DEBUG)
            .build()

    /**
     * Shuts down the handler's executor, waiting up to one second before forcing it to stop.
     * Errors are logged or swallowed so that termination carries on.
     */
    override fun onTerminate() {
        super.onTerminate()
        try {
            safeExceptionHandler?.let {
                val executor = it.executor
                try {
                    executor.shutdown()
                    if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                        executor.shutdownNow()
                    }
                } catch (e: Exception) {
                    Log.e("SafeExceptionHandler", "Error shutting down executor", e)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * ProcessLifecycleOwner reports ON_STOP and ON_START for the app as a whole, not per activity.
     * Both branches return early if no activity has started yet.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            currentActivity ?: return
            Logs.d(
                "ZZZ canShowResume load " + ADSManager.getInstance().canShowResume + " - " + ADSManager.getInstance().isFullShowing
            )
            // Only when a resume is allowed and no full-screen ad is showing are pending resume
            // posts cleared and a new one posted 600 ms later.
            if (ADSManager.getInstance().canShowResume && !ADSManager.getInstance().isFullShowing) {
                resumeHandler.removeCallbacksAndMessages(null)
                resumeHandler.postDelayed({
                    Logs.d("ZZZ canShowResume 2")
                }, 600L)
            }
        }

        if (event == Lifecycle.Event.ON_START) {
            try {
                currentActivity ?: return
                Logs.d("ZZZ canShowResume " + ADSManager.getInstance().canShowResume)
                // Clears earlier posts on this handler before posting, so repeated foregrounding
                // leaves at most one pending post from this branch.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed({
                }, 1000L)
            } catch (e: Exception) {
                LogUtils.logError(e, "Error: ", "Error")
            }
        }
    }
}
