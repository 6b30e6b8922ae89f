/*
 * Starts the ad SDK: start checks permissions and the app credentials, may schedule a provider
 * install, trims the disk cache and then requests configuration. Listeners waiting in
 * callbackQueue are drained by dispatchError, which posts each result to uiHandler; a null result
 * means startup succeeded. applyConfig pushes the current SdkConfig into the video cache policy,
 * privacy flag and prefetcher, and sends the install request. start decides whether listeners are
 * told at once from a stored config or later in applyConfig, and configReady keeps that
 * notification from repeating.
 */
package app.core

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import com.chartboost.sdk.events.StartError
import com.chartboost.sdk.impl.i9
import com.google.android.gms.common.GoogleApiAvailability
import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * sdkConfig is shared through an AtomicReference, so each read below sees whatever config was
 * stored last.
 */
class SdkStarter(
    val context: Context,
    val sharedPreferences: SharedPreferences,
    val uiHandler: Handler,
    val privacyApi: PrivacyApi,
    val sdkConfig: AtomicReference<SdkConfig>,
    val prefetcher: Prefetcher,
    val downloader: Downloader,
    val session: SessionCounter,
    val videoCachePolicy: VideoCachePolicy,
    val videoRepository: ComponentProvider,
    val initInstallRequest: EventTrackerDelegate,
    val initConfigRequest: ConfigRepository,
    val reachability: ConnectionTypeDetector,
    val providerInstallerHelper: ProviderInstallerHelper,
    identity: DeviceIdentity,
    val openMeasurementManager: OpenMeasurementManager

)  {
    /**
     * Pending start listeners; dispatchError removes each entry as it notifies it, so a queued
     * listener is told at most once.
     */
    val callbackQueue = ConcurrentLinkedQueue<AtomicReference<StartListener>>()
    var dispatching = false
    var initPending = true
    /**
     * True once listeners have been told of success, either in start from a stored config or at
     * the end of applyConfig.
     */
    var configReady = false




    /**
     * Checks the permissions and the credentials, then trims the disk cache and requests the config.
     *
     */
    fun start(appId: String, appSignature: String) {
        // Any exception from the permission checks is caught below, so a missing permission
        // becomes a failure sent to listeners instead of a crash.
        try {
            if (context == null) {
                throw RuntimeException("Invalid activity context passed during intitalization")
            }
            val context = context as Context
            val internetPermissionStatus =
                context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
            val networkPermissionStatus =
                context.checkSelfPermission(Manifest.permission.INTERNET)
            val isInternetPermissionMissing =
                networkPermissionStatus != PackageManager.PERMISSION_GRANTED
            val isNetworkPermissionMissing =
                internetPermissionStatus != PackageManager.PERMISSION_GRANTED
            // INTERNET is checked first, so when both permissions are missing only its message is
            // built.
            if (isInternetPermissionMissing) {
                throw RuntimeException("Please add the permission : " + Manifest.permission.INTERNET + " in your android manifest.xml")
            }
            if (isNetworkPermissionMissing) {
                throw RuntimeException("Please add the permission : " + Manifest.permission.ACCESS_NETWORK_STATE + " in your android manifest.xml")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logWarning(TAG, "Permissions not set correctly")
            // Listeners get a failure and start returns before the credential check, cache
            // trimming or config request.
            dispatchError(
                StartFailure(
                    StartError.Code.INVALID_CREDENTIALS,
                    Exception("Permissions not set correctly")
                )
            )
            return
        }

        // Both values must be non-empty, exactly 24 and 40 characters long and match ID_PATTERN; a
        // 24-character appId with a 39-character signature is rejected before the pattern is
        // tried.
        if (appId.isEmpty() || appSignature.isEmpty() || appId.length != 24 || appSignature.length != 40 || !ID_PATTERN.matches(
                appId
            ) || !ID_PATTERN.matches(appSignature)
        ) {
            logWarning(TAG, "AppId or AppSignature is invalid. Please pass a valid id's")
            dispatchError(
                StartFailure(
                    StartError.Code.INVALID_CREDENTIALS,
                    Exception("AppId or AppSignature is invalid. Please pass a valid id's")
                )
            )
            return
        }

        // The provider is only installed when Google Play services are available
        val servicesAvailable = try {
            // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) only when Play
            // services are usable; any other code or an exception leaves servicesAvailable false.
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(providerInstallerHelper.context) == 0
        } catch (e: Exception) {
            logError(providerInstallerHelper.TAG, "GoogleApiAvailability error $e")
            false
        }
        if (servicesAvailable) {
            // installProvider runs later on the helper's handler, so start does not wait for it.
            providerInstallerHelper.uiHandler.post { providerInstallerHelper.installProvider() }
        }

        // Trims the disk cache
        synchronized(downloader) {
            // Holding the downloader's lock keeps other users of it out while files are deleted;
            // trimming runs only when its state is 1.
            if (downloader.state == 1) {
                try {
                    logDebug("Downloader", "########### Trimming the disk cache")
                    val baseDir = downloader.fileCache.directories.baseDir as File
                    val files = ArrayList<File>()
                    // list() returns null when baseDir cannot be listed, in which case nothing is
                    // collected.
                    val names = baseDir.list()
                    if (names != null && names.size > 0) {
                        for (name in names) {
                            // The named bookkeeping folders are skipped whatever their case, and
                            // so is any entry whose name contains a dot.
                            if (!name.equals("requests", ignoreCase = true) && !name.equals("track", ignoreCase = true)
                                && !name.equals("session", ignoreCase = true)
                                && !name.equals("videoCompletionEvents", ignoreCase = true)
                                && !name.equals("precache", ignoreCase = true) && !name.contains(".")
                            ) {
                                files.addAll(collectFiles(File(baseDir, name)))
                            }
                        }
                    }
                    val size = files.size
                    val sortedFiles = files.toTypedArray()
                    if (size > 1) {
                        // Oldest files come first, so when the video folder is over maxBytes the
                        // oldest videos are removed before newer ones.
                        Arrays.sort(sortedFiles) { first, second ->
                            first.lastModified().compareTo(second.lastModified())
                        }
                    }
                    if (size > 0) {
                        val config = downloader.sdkConfig.get()
                        val maxBytes = config.maxBytes
                        var videoFolderSize = folderSize(downloader.fileCache.directories.videosDir as File)
                        val now = System.currentTimeMillis()
                        val invalidFolders = config.invalidFolders
                        logDebug("Downloader", "Total local file count:$size")
                        logDebug("Downloader", "Video Folder Size in bytes :$videoFolderSize")
                        logDebug("Downloader", "Max Bytes allowed:$maxBytes")
                        for (file in sortedFiles) {
                            // toDays truncates, so with expiryDays 7 a file last modified 7.5 days
                            // ago is expired while one at 6.9 days is not.
                            val expired =
                                TimeUnit.MILLISECONDS.toDays(now - file.lastModified()) >= config.expiryDays
                            val isTemporary = file.name.endsWith(".tmp")
                            val parentFile = file.parentFile
                            val parentPath = parentFile?.absolutePath
                            // Membership in the videos folder is decided by the parent's absolute
                            // path containing /videos; a missing parent counts as outside it.
                            val inVideos = parentPath?.contains("/videos") ?: false
                            // Re-evaluated per file: with maxBytes 100, a starting size of 150 and
                            // 30-byte videos, the two oldest go (150 to 120 to 90) and later
                            // videos stay unless another rule matches.
                            val overLimit = videoFolderSize > maxBytes && inVideos
                            // A file goes if it is empty, a .tmp, expired, in a folder named in
                            // invalidFolders, or a video while the folder is over the limit.
                            if (file.length() == 0L || isTemporary || expired || invalidFolders.contains(parentFile.name)
                                || overLimit
                            ) {
                                if (inVideos) {
                                    videoFolderSize -= file.length()
                                }
                                logDebug("Downloader", "Deleting file at path:" + file.path)
                                // A failed delete is only logged and the loop moves on.
                                if (!file.delete()) {
                                    logWarning("Downloader", "Unable to delete " + file.path)
                                }
                            }
                        }
                    }
                    // Runs even when no files were collected, so the cache is refreshed on every
                    // trim.
                    downloader.fileCache.refresh()
                } catch (e: Exception) {
                    // Trimming errors are logged and swallowed so start still goes on to fetch the
                    // config.
                    logException(e, "Downloader", "reduceCacheSize")
                }
            }
        }

        val cfg = sharedPreferences!!.getString("config", "")
        if (cfg != null && cfg.isNotEmpty()) {
            // Passing null reports success, and configReady stops applyConfig from notifying
            // again; a fresh config is still requested.
            dispatchError(null)
            configReady = true
            fetchConfig()
        } else {
            // Without a stored config, listeners wait until applyConfig reports success.
            fetchConfig()
        }
        return
    }


    /**
     * Walks through a list of listeners to notify them of an init result (success or error) asynchronously, until
     * there's none left.
     */
    fun dispatchError(error: StartFailure?) {
        // Loops until poll returns nothing or a reference holding no listener, then clears
        // dispatching.
        while (true) {
            val callback: StartListener? = callbackQueue.poll()?.get()
            if (callback == null) {
                dispatching = false
                break
            } else {
                // Each callback is posted to uiHandler, so listeners run later on the handler's
                // thread in queue order, all receiving the same error.
                uiHandler.post { callback.onStartFailure(error) }
            }
        }
    }

    /**
     * Apply the changes and data which is received from the config response here
     */
    fun applyConfig() {

        openMeasurementManager.initialize()

        (sdkConfig.get()!!).adRequest?.let {
            AdRequestRegistry.register(it)
        }

        (sdkConfig.get()!!).cacheSettings?.let {
            // priority takes the new interval value because it is assigned after interval.
            videoCachePolicy.retention = it.retention
            videoCachePolicy.limit = it.limit
            videoCachePolicy.interval = it.interval
            videoCachePolicy.priority = videoCachePolicy.interval
            videoCachePolicy.count = it.count
            videoCachePolicy.flag = it.flag
        }

        (videoRepository.value as AdCache).initialize(context)

        if (sdkConfig.get() != null && (sdkConfig.get()!!).publisherWarning != null) {
            logError(TAG, (sdkConfig.get()!!).publisherWarning)
        }

        sdkConfig.get()?.let {
            privacyApi.privacyFlag = it.privacyFlag
        }


        val request = ApiRequest(
            "https://live.chartboost.com",
            "/api/install",
            initInstallRequest.requestFactory.create(),
            i9.NORMAL,
            initInstallRequest,
            initInstallRequest.eventTracker,
            0
        )
        request.strictResponse = true
        // The install request is submitted without waiting for its response.
        initInstallRequest
            .networkService
            .submit(request)

        // Synchronized block of code that makes the prefetch request
        synchronized(prefetcher) {
            // Inside run the prefetcher is the receiver, so state, deadlineNanos and sdkConfig
            // below are its own members; return@run leaves only this block and applyConfig goes
            // on.
            prefetcher.run {
                try {
                    logInfo("Chartboost SDK", "Sdk Version = 9.7.0, Commit: 827fd3ad693d520953527c856c9569f70402c65c")
                    val config = this.sdkConfig.get()

                    updateFromConfig(config)

                    // Either flag resets the prefetcher instead of prefetching
                    if (config.nativeEnabled || config.webViewEnabled) {
                        reset()
                        return@run
                    }

                    // One call can step 3 to 4 to 1: state 3 waits for cooldownCounter to reach
                    // zero, state 4 for deadlineNanos to pass, and state 1 sends a prefetch.
                    if (state == 3) {
                        if (cooldownCounter!!.get() > 0) {
                            return@run
                        }
                        logDebug("Prefetcher", "Change state to COOLDOWN")
                        state = 4
                        cooldownCounter = null
                    }
                    // While cooling down, waits until the prefetch session expires
                    if (state == 4) {
                        val deadline = deadlineNanos
                        // Comparing the difference with zero, rather than the two values, stays
                        // correct if System.nanoTime wraps.
                        if (deadline - System.nanoTime() > 0L) {
                            logDebug(
                                "Prefetcher",
                                "Prefetch session is still active. Won't be making any new prefetch until the prefetch session expires"
                            )
                            return@run
                        }
                        logDebug("Prefetcher", "Change state to IDLE")
                        state = 1
                        attemptCount = 0
                        deadlineNanos = 0L
                    }
                    if (state == 1) {
                        // From the idle state, prefetchEnabled alone decides whether a request is
                        // sent.
                        if (config.prefetchEnabled) {
                            val prefetchRequest = PrefetchRequest(
                                config.prefetchUrls,
                                requestFactory.create(),
                                this,
                                listener
                            )
                            prefetchRequest.addField(cacheKeys.currentAssets(), "cache_assets")
                            prefetchRequest.strictResponse = true
                            logDebug("Prefetcher", "Change state to AWAIT_PREFETCH_RESPONSE")
                            state = 2
                            attemptCount = 2
                            // With prefetchMinutes 5, state 4 holds back new prefetches until five
                            // minutes after this send.
                            deadlineNanos =
                                System.nanoTime() + TimeUnit.MINUTES.toNanos(config.prefetchMinutes.toLong())
                            activeRequest = prefetchRequest
                            scheduler.submit(prefetchRequest)
                        } else {
                            logWarning(
                                "Prefetcher",
                                "Did not prefetch because neither native nor webview are enabled."
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Only state 2 is rolled back to cooldown with the active request dropped; in
                    // other states the error is just logged.
                    if (state == 2) {
                        logDebug("Prefetcher", "Change state to COOLDOWN")
                        state = 4
                        activeRequest = null
                    }
                    logWarning("Prefetcher", "prefetch: $e")
                }
            }
        }

        // Listeners are notified here only if start did not already do so from a stored config.
        if (!configReady) {
            dispatchError(null)
            configReady = true
        }
        // Cleared last, after every step above has run.
        initPending = false
    }

    /**
     * Requests the config from the backend.
     *
     */
    fun fetchConfig() {


        // The repository gets a reference back to this starter before the request is sent.
        initConfigRequest.configCache = this
        // Built like the install request but submitted with i9.HIGH instead of i9.NORMAL.
        val request = ApiRequest(
            "https://live.chartboost.com",
            "/api/config",
            initConfigRequest.requestFactory.create(),
            i9.HIGH,
            initConfigRequest,
            initConfigRequest.eventTracker,
            0
        )
        request.strictResponse = true
        initConfigRequest
            .networkService
            .submit(request)
    }


    /**
     * Starts a new session if one was not already running.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun startSession() {
        // A session starts only when no id is set, so repeated calls during a session change
        // nothing.
        if (session.sessionId == null) {
            val sessionData = UUID.randomUUID().toString()
            // sha1Hex of a random UUID gives each session a new id and may throw the declared
            // NoSuchAlgorithmException.
            session.sessionId = sha1Hex(sessionData)
            session.sessionStartTime = System.currentTimeMillis()
            session.firstTypeCount = 0
            session.secondTypeCount = 0
            session.thirdTypeCount = 0
            // sessionKey counts sessions; with a stored count of 3 the new session becomes 4.
            session.sessionKey += 1
            val editor = session.prefs.edit()
            if (editor != null) {
                // apply writes the preference asynchronously, so the count may not be on disk yet
                // when this returns.
                editor.putInt("session_key", session.sessionKey)?.apply()
            }
            logInfo(TAG, "Current session count: " + session.sessionKey)
        }
    }



}
