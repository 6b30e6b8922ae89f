package app.core

import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.util.Log
import android.util.Range
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.camera.camera2.internal.Camera2PresenceSource
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.AdapterCameraInfo
import androidx.camera.core.impl.CameraRepository
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.MediaItem
import androidx.media3.common.TrackGroup
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver
import androidx.media3.exoplayer.audio.AudioTrackAudioOutputProvider
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.scheduler.RequirementsWatcher
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.RankingDataComparator
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.iap.PurchasedProductsFilter
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.google.android.exoplayer2.PlaybackException
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.encoders.EncodingException
import com.my.target.ads.BaseInterstitialAd
import com.my.target.m
import com.unity3d.ads.adplayer.AndroidWebViewContainer

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One object implements many callback interfaces and forwards each call to target. The target must
 * have the type the invoked method casts it to, or the call throws ClassCastException. Where one
 * method serves several targets, kind picks the branch.
 */
class MultiCallbackAdapter(val target: Any?, val kind: Int) : Function<Any?, Any?>,
    OnSuccessListener<AppSetIdInfo>, OnApplyWindowInsetsListener, CallbackToFutureAdapter.Resolver<Any?>,
    AudioCapabilitiesReceiver.Listener, ActivityResultCallback<Map<String, Boolean>>, com.my.target.l.b,
    RankingDataComparator.InvalidationListener, ImageAnalysis.Analyzer, PurchasesResponseListener,
    AccessibilityViewCommand, ByteArrayDataSource.UriResolver, CameraCharacteristicsProvider,
    SuccessContinuation<FirstStepResult, DataEntry>, ComponentFactoryHolder, ResultCallback, ListenerEvent,
    DefaultTrackSelector.TrackInfo.Factory, DrmSessionManagerProvider, RequirementsWatcher.Listener {

    constructor(eventContext: EventContext, target: Any?, kind: Int) : this(target, kind)

    /**
     * Stores errorInfo as target with kind 25. Because 25 is neither 23 nor 24, invoke takes its
     * else branch and copies ErrorInfo.dataType into ioErrorType.
     */
    constructor(
        eventContext: EventContext,
        loadInfo: LoadInfo,
        errorInfo: ErrorInfo,
        error: IOException,
        wasCanceled: Boolean
    ) : this(errorInfo, 25)

    override fun get(mediaItem: MediaItem): DrmSessionManager = DownloadHelper.c(target as DrmSessionManager, mediaItem)

    override fun <T> get(key: CameraCharacteristics.Key<T>): T? = (target as CameraCharacteristicsCompat).get(key)

    override fun a(data: com.my.target.q, status: m) {
        (target as BaseInterstitialAd).a(data as com.my.target.j4, status)
    }

    /**
     * Every return path closes imageProxy, because ImageAnalysis does not deliver the next frame
     * until the current one is closed.
     */
    override fun analyze(imageProxy: ImageProxy) {
        val fragment = target as BaseTemplateRecordFragment
        // Frames that arrive before the GL surface is ready are dropped without reaching
        // onFrameAnalyzed.
        if (!fragment.isGlSurfaceReady) {
            imageProxy.close()
            return
        }
        fragment.onFrameAnalyzed(imageProxy)
        // While recording outside sign mode only every second frame goes to gesture detection
        if (fragment.isRecording && !fragment.isSignMode) {
            // The counter is incremented before the parity check. Counts 1, 3 and 5 are skipped,
            // while 2, 4 and 6 go on to the gesture manager.
            fragment.stopFrameCount++
            if ((fragment.stopFrameCount and 1) != 0) {
                imageProxy.close()
                return
            }
        }
        val gm = fragment.gestureManager
        if (gm == null) {
            imageProxy.close()
        } else {
            // Exceptions from processImage are printed and swallowed so analysis keeps running,
            // and finally still releases the frame.
            try {
                gm.processImage(imageProxy)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                imageProxy.close()
            }
        }
    }

    /**
     * Kind 0 takes the zoom branch. Every other kind goes to the native ad branch.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        0 -> AdapterCameraInfo.b(target as Range<Float>, input as ZoomState)
        else -> AppLovinNativeAdImpl.y(target as NativeAdSource, input as com.applovin.impl.tl)
    }

    /**
     * Only kinds 4, 15 and 16 are matched explicitly. Every other kind attaches to CameraX.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            4 -> AudioSource.a(target as AudioSource, completer)
            15 -> Camera2PresenceSource.c(target as Camera2PresenceSource, completer)
            16 -> CameraRepository.b(target as CameraRepository, completer)
            else -> CameraX.d(target as CameraX, completer)
        }
    }

    /**
     * POSTs the payload as gzip-compressed JSON. Failures while writing the body become status
     * codes (500 or 400) instead of exceptions. Reading the response can still throw IOException.
     */
    @Throws(IOException::class)
    fun sendRequest(request: Any?): HttpResponse {
        val transportRequest = request as TransportRequest
        val requestConfig = target as RequestConfig

        val url = transportRequest.url
        val logTag = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, String.format("Making request to: %s", url))
        }
        val conn = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds. The read timeout comes from requestConfig.
        conn.setConnectTimeout(30000)
        conn.setReadTimeout(requestConfig.readTimeout)
        conn.setDoOutput(true)
        // Redirects are not followed here. A 301, 302 or 307 is returned to the caller along with
        // its Location.
        conn.setInstanceFollowRedirects(false)
        conn.setRequestMethod("POST")
        conn.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // This header must match the GZIPOutputStream wrapping below, or the server cannot decode
        // the body.
        conn.setRequestProperty("Content-Encoding", "gzip")
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = transportRequest.apiKey
        // The key header is sent only when apiKey is non-null.
        if (apiKey != null) {
            conn.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            conn.getOutputStream().use { connOut ->
                GZIPOutputStream(connOut).use { gzipOutputStream ->
                    val encoderConfig = requestConfig.encoder.dataEncoder as EncoderConfig
                    val jsonEncoder = JsonEncoder(
                        BufferedWriter(OutputStreamWriter(gzipOutputStream)),
                        encoderConfig.objectEncoders,
                        encoderConfig.valueEncoders,
                        encoderConfig.fallbackEncoder,
                        encoderConfig.ignoreNullValues
                    )
                    jsonEncoder.add(transportRequest.payload)
                    jsonEncoder.close()
                    // The buffered writer must be flushed before use closes the GZIP stream.
                    // Otherwise buffered JSON would be missing from the compressed body.
                    jsonEncoder.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException. These
            // branches must come before the generic IOException branch, or unreachable hosts would
            // report 400 instead of 500.
            TransportLog.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            TransportLog.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            TransportLog.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            TransportLog.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return HttpResponse(400, null, 0L)
        }

        val responseCode = conn.getResponseCode()
        val logTag2 = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(logTag2, Log.INFO)) {
            Log.i(logTag2, String.format("Status Code: %d", responseCode))
        }
        TransportLog.debug(conn.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
        TransportLog.debug(
            conn.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )
        // Only these three codes carry a redirect URL, and their wait time is 0.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val u = URL(conn.getHeaderField("Location"))
            return HttpResponse(responseCode, u, 0L)
        }
        // Any other non-200 code returns without reading the body, so the wait time is 0.
        if (responseCode != 200) {
            return HttpResponse(responseCode, null, 0L)
        }

        val responseInputStream: InputStream = conn.getInputStream()
        try {
            // The body is decompressed only when the server labels it gzip. nextRequestWaitMillis
            // comes from the parsed body.
            if ("gzip" == conn.getHeaderField("Content-Encoding")) {
                GZIPInputStream(responseInputStream).use { gzipInputStream ->
                    val r = ResponseParser.parse(BufferedReader(InputStreamReader(gzipInputStream)))
                    return HttpResponse(responseCode, null, r.nextRequestWaitMillis)
                }
            } else {
                val r = ResponseParser.parse(BufferedReader(InputStreamReader(responseInputStream)))
                return HttpResponse(responseCode, null, r.nextRequestWaitMillis)
            }
        } finally {
            // The response stream is closed on both paths, including when parsing throws.
            if (responseInputStream != null) {
                responseInputStream.close()
            }
        }
    }

    override fun handle(supplier: SignalSupplier) {
        CrashlyticsNativeComponentDeferredProxy
            .b(target as CrashlyticsNativeComponentDeferredProxy, supplier)
    }

    override fun create(i: Int, group: TrackGroup, tracks: IntArray): List<Any?> {
        return DefaultTrackSelector.b(target as DefaultTrackSelector.Parameters, i, group, tracks)
    }

    override fun create(container: AdSessionContext): Any {
        return CrashlyticsRegistrar.a(target as CrashlyticsRegistrar, container)
    }

    /**
     * Kind 23 records the playback error and kind 24 adds frame counts. Every other kind,
     * including 25, sets ioErrorType.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            23 -> (listener as PlayerState).pendingError = target as PlaybackException
            24 -> {
                val player = listener as PlayerState
                val stats = target as SessionLock
                // Counts are added rather than assigned, so repeated events accumulate totals.
                player.droppedFrames += stats.droppedBufferCount
                player.playedFrames += stats.renderedOutputBufferCount
            }
            else -> (listener as PlayerState).ioErrorType = (target as ErrorInfo).dataType
        }
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        when (kind) {
            6 -> {
                val target = target as BaseDialogFragment
                val permissionsGranted = ArrayList<String>()
                val iterator = result.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val permission = entry.key
                    if (entry.value) {
                        permissionsGranted.add(permission)
                    } else {
                        // A denied permission with no rationale to show is reported as permanently
                        // denied. Processing then stops, so neither the granted nor the denied
                        // callback runs.
                        if (!target.shouldShowRequestPermissionRationale(permission)) {
                            target.permissionListener?.onPermissionPermanentlyDenied(permission)
                            return
                        }
                    }
                }
                // Granted is reported only when every entry was granted. An empty result map
                // reports denied.
                if (permissionsGranted.isNotEmpty() && permissionsGranted.size == result.size) {
                    target.permissionListener?.onPermissionsGranted()
                } else {
                    target.permissionListener?.onPermissionsDenied()
                }
            }
            else -> {
                val fragment = target as BaseSocialVideoFragment
                // all on an empty map is true, so an empty result proceeds. pendingVideo is
                // cleared afterwards so it is handled only once.
                if (result.all { it.value }) {
                    fragment.pendingVideo?.let { fragment.proceedWithVideo(it) }
                    fragment.pendingVideo = null
                } else {
                    // The toast is shown only while the fragment has a context.
                    fragment.context?.let {
                        Toast.makeText(it, "Permission denied", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return AndroidWebViewContainer.b(target as AndroidWebViewContainer, view, insets)
    }

    override fun onAudioCapabilitiesChanged(audioCapabilities: AudioCapabilities) {
        (target as AudioTrackAudioOutputProvider).onAudioCapabilitiesChanged(audioCapabilities)
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        (target as PurchasedProductsFilter).invoke(purchases)
    }

    override fun onRankingDataComparatorInvalidated() {
        (target as BasePreloadManager<*, *, *>).invalidate()
    }

    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, i: Int) {
        DownloadManager.a(target as DownloadManager, requirementsWatcher, i)
    }

    override fun onSuccess(info: AppSetIdInfo?) {
        AppSetIdHolder.onAppSetIdInfo(target as AppSetIdHolder, info)
    }

    override fun perform(
        view: View?,
        arguments: AccessibilityViewCommand.CommandArguments?
    ): Boolean {
        return BottomSheetDragHandleView.a(target as BottomSheetDragHandleView, view, arguments)
    }

    override fun resolve(uri: Uri?): ByteArray {
        return ByteArrayDataSource.b(target as ByteArray, uri)
    }

    /**
     * The first step's result is ignored. The task always completes with the fixed target entry.
     */
    override fun then(result: FirstStepResult?): Task<DataEntry> {
        return Tasks.forResult(target as DataEntry)
    }
}
