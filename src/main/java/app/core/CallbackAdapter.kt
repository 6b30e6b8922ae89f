package app.core

import android.animation.Animator
import android.content.Intent
import android.graphics.Canvas
import android.view.Display
import android.view.View

import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.view.PreviewView
import androidx.camera.view.impl.ZoomGestureDetector
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.os.CancellationSignal
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.fragment.app.SpecialEffectsController
import androidx.media3.common.C
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.offline.ProgressiveDownloader
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.ts.SeiReader

import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.google.ads.mediation.unity.UnityMediationAdapter
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.animation.AnimatableView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.navigation.NavigationView
import com.google.android.material.search.SearchBar
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.my.target.nativeads.views.PromoCardRecyclerView
import com.sdk.android_xcore.iaa.admob.RewardAdmob
import com.unity3d.ads.IUnityAdsTokenListener
import com.vungle.ads.VungleBannerView

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

/**
 * One adapter for many callback interfaces. The cast applied to target depends on the method
 * called, and accept and execute also switch on kind, so a target of the wrong type throws
 * ClassCastException.
 */
class CallbackAdapter(
    val target: Any,
    val kind: Int,
) : CanvasCompat.CanvasOperation,
    ActivityResultCallback<Any?>,
    ZoomGestureDetector.OnZoomGestureListener,
    Function<Any?, Any?>,
    CacheWriter.ProgressListener,
    ProgressiveMediaExtractor.Factory,
    com.my.target.r0.a,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    SurfaceRequest.TransformationInfoListener,
    ImpressionCallback,
    OnUserEarnedRewardListener,
    AccessibilityManagerCompat.TouchExplorationStateChangeListener,
    AnimatableView.Listener,
    ReorderingBufferQueue.OutputConsumer,
    Continuation<Any?, Any?>,
    ListenerSet.IterationFinishedEvent<Player.Listener>,
    CancellationSignal.OnCancelListener,
    Consumer<Any?>,
    Interpolator,
    IUnityAdsTokenListener,
    DatabaseWork,
    EventListener.Factory,
    ProviderCallback,
    OnCompleteListener<Any?>
{
    override fun accept(value: Any?) {
        when (kind) {
            19 -> {
                SubtitleExtractor.a(target as SubtitleExtractor, value as CuesWithTiming)
            }

            else -> {
                (target as CuesListener).onCues(value as CuesWithTiming)
            }
        }
    }

    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener, call)
    }

    /**
     * kind 23 clears dropped-event counts and returns null, kind 24 returns a snapshot of them,
     * and any other kind runs the age cleanup and returns the deleted row count.
     */
    override fun execute(): Any? {
        when (kind) {
            23 -> {
                val store = (target as EventUploader).store as SqliteEventStore
                val database = store.getDatabase()
                // Clearing the counts and stamping the upload time share one transaction, so both
                // commit or neither does.
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            24 -> {
                val u = (target as MetricsStore) as SqliteEventStore
                val contentValuesFactory = ContactEdge().apply {
                    timeWindow = null
                    items = ArrayList<Any?>()
                    summary = null
                    namespace = ""
                }
                val hashMap = HashMap<Any?, Any?>()
                val db = u.getDatabase()
                db.beginTransaction()
                try {
                    // Returning inside try still runs finally, so the transaction always ends, and
                    // it is committed only after the cursor is fully read.
                    val returnValue = SqliteEventStore.tryWithCursor(
                        db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf()),
                        DroppedEventsCollector(u, hashMap, 19, contentValuesFactory)
                    ) as MetricsSnapshot
                    db.setTransactionSuccessful()
                    return returnValue
                } finally {
                    db.endTransaction()
                }
            }
        }


        // Phần xử lý mặc định (cleanUp)
        val u = (target as EventStore) as SqliteEventStore
        val clock = u.clock
        val uptime = clock.getTime()
        // Cutoff example: time 1,000,000 and maxAgeMs 600,000 give 400,000. Only rows strictly
        // older than that are counted and deleted.
        val logRetentionMillis = uptime - u.config.maxAgeMs

        val db = u.getDatabase()
        var rowCount = 0
        db.beginTransaction()
        try {
            val selectionArgs = arrayOf(logRetentionMillis.toString())
            // Counts are recorded per transport as MESSAGE_TOO_OLD before the delete. Both use the
            // same arguments inside one transaction, so the recorded counts match the rows
            // removed.
            val cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs)
            try {
                while (cursor.moveToNext()) {
                    val count = cursor.getInt(0)
                    val transportName = cursor.getString(1)
                    u.recordDroppedEvents(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                }
            } finally {
                cursor.close()
            }
            rowCount = db.delete("events", "timestamp_ms < ?", selectionArgs)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return rowCount
    }

    override fun apply(input: Any?): Any? {
        return ProcessCameraProvider.Companion.a(target as CameraProviderTransform, input)
    }

    override fun handle(provider: ComponentProvider) {
        RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
    }

    override fun run(canvas: Canvas) {
        NavigationView.a(target as NavigationView, canvas)
    }

    override fun onZoomEvent(event: ZoomGestureDetector.ZoomEvent): Boolean {
        return PreviewView.a(target as PreviewView, event)
    }

    override fun onTouchExplorationStateChanged(isEnabled: Boolean) {
        SearchBar.a(target as SearchBar, isEnabled)
    }

    override fun then(task: Task<Any?>): Any? {
        return SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
    }

    /**
     * result maps each permission to whether it was granted. The first denied permission without a
     * rationale opens the settings dialog and stops, so later entries are not checked.
     */
    override fun onActivityResult(result: Any?) {
        val target = target as PostDetailFragment

        val permissions = result as Map<*, *>
        val shouldShowPermissions = arrayListOf<String>()
        for ((permission, isGranted) in permissions.entries) {
            permission as String
            if (isGranted as Boolean) {
                shouldShowPermissions.add(permission)
            } else {
                if (!target.shouldShowRequestPermissionRationale(permission)) {
                    target.showPermissionSettingDialog(permission)
                    return
                }
            }
        }
        if (shouldShowPermissions.isNotEmpty()) {
            // Navigation happens only when every requested permission is granted; an empty result
            // does nothing.
            if (shouldShowPermissions.size == permissions.size) {
                // Without a template nothing happens, even when everything is granted.
                val template = target.template ?: return
                // Permissions granted, proceed with template navigation
                if (template.imageCount > 0) {
                    target.navigateTo(R.id.imageGalleryFragment)
                } else {
                    target.getRecordViewModel().openedFromTemplate = true
                    target.navigateTo(BaseFragment.getTemplateFragmentId(template.id))
                }
            }
        }
    }

    override fun onTransformationInfoUpdate(info: SurfaceRequest.TransformationInfo) {
        Recorder.o(target as Recorder, info)
    }

    override fun getInterpolation(f: Float): Float {
        return Transition.d(target as String, f)
    }

    override fun onUserEarnedReward(item: RewardItem) {
        RewardAdmob.f(target as RewardAdmob, item)
    }

    /**
     * Starts target again whenever it ends, so it repeats.
     */
    override fun onAnimationEnd() {
        (target as Animator).start()
    }

    override fun onImpression(view: View) {
        VungleBannerView.a(target as VungleBannerView, view)
    }

    override fun onProgress(bytesCached: Long, totalLength: Long, newBytesCached: Long) {
        ProgressiveDownloader.a(target as ProgressiveDownloader, bytesCached, totalLength, newBytesCached)
    }

    override fun a() {
        (target as PromoCardRecyclerView).a()
    }

    /**
     * A total of -1 or 0 means unknown and gives percent -1. Example: 30,000 of 120,000 gives
     * 25.0.
     */
    fun updateProgress(totalDuration: Long, currentTime: Long) {
        val player = (target as ProgressReporter).task
        if (player != null) {
            val percentage = if (totalDuration != -1L && totalDuration != 0L) {
                (currentTime * 100f) / totalDuration
            } else {
                -1f
            }
            player.progress.current = currentTime
            player.progress.percent = percentage
            // Message 10 is sent only when the total changes. The 64-bit total is split into arg1
            // (high 32 bits) and arg2 (low 32 bits), and the receiver must rejoin them.
            if (totalDuration != player.total) {
                player.total = totalDuration
                val handler = player.handler
                if (handler != null) {
                    handler.obtainMessage(
                        10,
                        (totalDuration shr 32).toInt(),
                        totalDuration.toInt(),
                        player
                    ).sendToTarget()
                }
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val intent = target as Intent
        IntentHelper.complete(intent)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)
    }

    override fun consume(rp: Long, rpChunk: ParsableByteArray) {
        SeiReader.a(target as SeiReader, rp, rpChunk)
    }

    override fun onCancel() {
        SpecialEffectsController.Operation.a(target as SpecialEffectsController.Operation)
    }

    override fun createProgressiveMediaExtractor(playerId: PlayerId): ProgressiveMediaExtractor {
        return ProgressiveMediaSource.Factory.a(target as ExtractorsFactory, playerId)
    }

    override fun invoke(listener: Player.Listener, flags: FlagSet) {
        SimpleBasePlayer.y(target as SimpleBasePlayer, listener, flags)
    }

    fun updateRefreshRate(display: Display?) {
        val helper = target as FrameReleaseHelper
        if (display != null) {
            // Example: 60 Hz gives 16,666,666 ns per vsync and an offset of 80%, 13,333,332 ns.
            val displayRefreshNs = (1_000_000_000.0 / display.refreshRate).toLong()
            helper.vsyncDurationNs = displayRefreshNs
            helper.vsyncOffsetNs = displayRefreshNs * 80 / 100
        } else {
            Logger3.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
            // Without a display both values become C.TIME_UNSET.
            helper.vsyncDurationNs = C.TIME_UNSET
            helper.vsyncOffsetNs = C.TIME_UNSET
        }
    }

    override fun onUnityAdsTokenReady(token: String?) {
        UnityMediationAdapter.a(target as SignalCallbacks, token)
    }
}
