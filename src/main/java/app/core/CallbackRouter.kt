/*
 * Implements many single-method callback interfaces in one class. Each callback casts the captured
 * first and second values to the types its call site expects and passes them, with the callback's
 * own argument, to an instance or static method elsewhere. Where one interface method serves
 * several call sites, a when on kind picks the branch, and any kind not listed falls into that
 * method's else branch and its casts. Only the apply, execute and then methods do work of their
 * own: apply and execute read, trim and enrich an SQLite event store and record dropped-event
 * counts, and then clears a pending-request entry under a lock.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.view.MenuItem

import androidx.camera.core.ImageProcessor
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.video.VideoCapture
import androidx.collection.ArrayMap
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.work.WorkerKt

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseCommonRegistrar
import com.google.mediapipe.framework.Packet
import com.google.mediapipe.framework.PacketListCallback
import com.google.mediapipe.tasks.core.OutputHandler
import com.google.mediapipe.tasks.core.TaskRunner
import com.google.mediapipe.tasks.core.logging.TasksStatsLogger
import com.my.target.m
import com.my.target.nativeads.NativeAdLoader
import com.my.target.nativeads.NativeBannerAdLoader
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.admob.`InterstitialAdMob$startShow$1$1`
import com.sdk.android_xcore.iaa.admob.NativeAdMob
import com.sdk.android_xcore.iaa.admob.OpenAdmob
import com.sdk.android_xcore.iaa.admob.`OpenAdmob$startShow$1$1`
import com.sdk.android_xcore.iaa.admob.RewardAdmob
import com.sdk.android_xcore.iaa.admob.`RewardAdmob$startShow$1$1`

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

// Forwards callbacks to the two captured objects; kind selects the target where several call sites share an interface.
class CallbackRouter(val first: Any?, val second: Any?, val kind: Int) :
    Consumer<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    OnPaidEventListener,
    ComponentCreator,
    com.my.target.l.b,
    NativeAd.OnNativeAdLoadedListener,
    NavigationView.OnNavigationItemSelectedListener,
    ChangeListener,
    Continuation<Any?, Any?>,
    DatabaseFunction,
    PacketListCallback,
    GuardedSection,
    com.applovin.impl.h4.c,
    com.my.target.e0.d,
    com.my.tracker.obfuscated.c2,
    com.applovin.impl.hc.a {

    override fun a_5(): Any? {
        // The id comes from first and the Context from second; whatever q2.f returns for them is
        // returned unchanged.
        val id = first as String?
        return com.my.tracker.obfuscated.q2.f(second as Context?, id)
    }

    override fun a() {
        (first as com.my.target.lb).d(second as String?)
    }

    override fun a(state: com.applovin.impl.h4.b) {
        com.applovin.impl.h4.a(first as com.applovin.impl.h4?, second as com.applovin.impl.h4.c?, state)
    }

    override fun a(data: com.my.target.q, status: m) {
        // Kinds 5 and 8 both cast second to l and data to z6. Kind 5 calls an instance method on a
        // NativeAdLoader, while kind 8 passes a NativeBannerAdLoader to a static helper. Any other
        // kind reads second as k5 and data as f3 instead.
        when (kind) {
            5 -> {
                val section = second as com.my.target.l?
                val banner = data as com.my.target.z6
                (first as NativeAdLoader).a(section, banner, status)
            }

            8 -> {
                val banner = data as com.my.target.z6
                NativeBannerAdLoader.a(first as NativeBannerAdLoader?, second as com.my.target.l?, banner, status)
            }

            else -> {
                val section = second as com.my.target.k5?
                val banner = data as com.my.target.f3
                (first as com.my.target.b3).b(section, banner, status)
            }
        }
    }

    override fun a(o: Any?) {
        // All three branches pass first as s0.a and the incoming state to an r0 helper. They
        // differ only in the type second is cast to: qh.b for kind 27, bf for kind 28, and vd for
        // any other kind.
        val state = o as com.applovin.impl.s0?
        when (kind) {
            27 -> com.applovin.impl.r0.d0(
                first as com.applovin.impl.s0.a?,
                second as com.applovin.impl.qh.b?,
                state
            )

            28 -> com.applovin.impl.r0.T(
                first as com.applovin.impl.s0.a?,
                second as com.applovin.impl.bf?,
                state
            )

            else -> com.applovin.impl.r0.e(
                first as com.applovin.impl.s0.a?,
                second as com.applovin.impl.vd?,
                state
            )
        }
    }

    override fun accept(o: Any?) {
        // This Consumer is invoked once per listener. Kind 0 treats each listener as an HLS
        // interstitials listener, and any other kind treats it as a MediaSourceEventListener that
        // receives the captured MediaLoadData through EventDispatcher.e.
        when (kind) {
            0 -> {
                val listener = o as HlsInterstitialsAdsLoader.Listener?
                HlsInterstitialsAdsLoader.b(first as AdsMediaSource?, second as AdPlaybackState?, listener)
            }

            else -> {
                val listener = o as MediaSourceEventListener?
                MediaSourceEventListener.EventDispatcher.e(
                    first as MediaSourceEventListener.EventDispatcher?,
                    second as MediaLoadData?,
                    listener
                )
            }
        }
    }

    override fun apply(o: Any?): Any? {
        // Both branches receive an open database from the caller and use the EventStore held in
        // first. Kind 14 reports and purges over-retried events; any other kind loads a batch of
        // events for the EventContext in second.
        when (kind) {
            14 -> {
                val dbLocal = o as SQLiteDatabase
                val manager = first as EventStore
                // The SQL text in second runs before the count, so the count below already
                // reflects whatever that statement changed.
                dbLocal.compileStatement(second as String?).execute()
                // One row comes back per transport_name, so each transport gets one drop record
                // carrying its own total. For example, three failing events for transport a and
                // two for b give two calls, with counts 3 and 2.
                val cursor: Cursor = dbLocal.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                try {
                    while (cursor.moveToNext()) {
                        val count: Int = cursor.getInt(0)
                        val value: String? = cursor.getString(1)
                        manager.recordDroppedEvent(
                            count.toLong(),
                            LogEventDropped.Reason.MAX_RETRIES_REACHED,
                            value
                        )
                    }
                } finally {
                    // Closing in finally keeps the cursor from leaking if recordDroppedEvent
                    // throws partway through the loop.
                    cursor.close()
                }
                // The delete runs only after the counting, so the rows that were reported are the
                // ones removed; running it first would leave nothing to count. Its threshold of 16
                // matches the one in the query above.
                dbLocal.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                return null
            }

            else -> {
                val dbLocal = o as SQLiteDatabase
                val manager = first as EventStore
                val config = manager.config
                val l1 = config.loadBatchSize
                val cursor = second as EventContext
                // The context's own priority is loaded first, up to the full loadBatchSize.
                val rawQuery = manager.loadEvents(dbLocal, cursor, l1)
                // Other priorities then fill the remaining room, in the order Priority.values()
                // returns them, skipping the priority already loaded. For example, a batch size of
                // 100 with 70 events already loaded leaves rem 30 for the next priority.
                for (priority in Priority.values()) {
                    if (priority != cursor.priority) {
                        val rem = config.loadBatchSize - rawQuery.size
                        // Loading stops as soon as the batch is full, so later priorities are not
                        // queried at all.
                        if (rem <= 0) {
                            break
                        }
                        rawQuery.addAll(manager.loadEvents(dbLocal, cursor.withPriority(priority), rem))
                    }
                }
                // Maps each event id to its metadata pairs; using a HashSet means an identical
                // name/value pair is kept only once per event.
                val manager2 = HashMap<Long, MutableSet<StringPair>>()
                // The clause is built as event_id IN (4,7,9), with a comma after every id except
                // the last. The numeric ids are appended directly into the SQL text.
                val builder = StringBuilder("event_id IN (")
                for (i4: Int in rawQuery.indices) {
                    builder.append((rawQuery[i4] as StoredEvent).id)
                    if (i4 < rawQuery.size - 1) {
                        builder.append(',')
                    }
                }
                builder.append(')')
                val cursor2 = dbLocal.query(
                    "event_metadata",
                    arrayOf("event_id", "name", "value"),
                    builder.toString(),
                    null,
                    null,
                    null,
                    null
                )
                try {
                    while (cursor2.moveToNext()) {
                        val l2 = cursor2.getLong(0)
                        // getOrPut creates the set the first time an event id appears in the
                        // metadata rows.
                        manager2.getOrPut(l2) { HashSet() }
                            .add(StringPair(cursor2.getString(1), cursor2.getString(2)))
                    }
                } finally {
                    cursor2.close()
                }
                // A ListIterator lets each event be replaced in place, so the batch keeps the
                // order it was loaded in.
                val listIterator = rawQuery.listIterator()
                while (listIterator.hasNext()) {
                    val p5 = listIterator.next() as StoredEvent
                    // Events with no metadata rows are left exactly as loaded.
                    if (!manager2.containsKey(p5.id)) continue
                    val builder2 = p5.event.toBuilder()
                    val strPair = p5.id
                    val keysIterator: MutableIterator<StringPair> = manager2[strPair]!!.iterator()
                    while (keysIterator.hasNext()) {
                        val key: StringPair = keysIterator.next()
                        builder2.addMetadata(key.name, key.value)
                    }
                    val build: MetadataValues = builder2.build()
                    val p5Pair = StoredEvent(strPair, p5.context, build)
                    // The element is replaced with a new StoredEvent that keeps the same id and
                    // context but carries the event with its metadata added.
                    listIterator.set(p5Pair)
                }
                return rawQuery
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Each branch hands the completer to the captured target, and its return value is returned
        // to CallbackToFutureAdapter, which uses it as the future's debug tag. Kinds 1, 16 and 20
        // cover image processing, surface requests and video capture; any other kind calls
        // WorkerKt.c with the Executor and function held in first and second.
        when (kind) {
            1 -> {
                return InternalImageProcessor.a(
                    first as InternalImageProcessor?,
                    second as ImageProcessor.Request?,
                    completer
                )
            }

            16 -> {
                val reference = second as AtomicReference<*>?
                return SurfaceRequest.g(first as SurfaceRequest?, reference, completer)
            }

            20 -> {
                return VideoCapture.g(
                    first as VideoCapture<*>?, second as SessionConfig.Builder?,
                    completer
                )
            }

            else -> {
                return WorkerKt.c(first as Executor?, second as Function0<*>?, completer)
            }
        }
    }

    /**
     * Fans one event out to both captured listeners, always first and then second. Both values
     * must be ChangeListener instances, because the casts are non-null.
     */
    override fun onChange(event: ChangeEvent) {
        (first as ChangeListener).onChange(event)
        (second as ChangeListener).onChange(event)
    }

    override fun create(container: ComponentProvider): Any? {
        val context = container.get(Context::class.java) as Context
        // The kind of the VersionExtractor in second picks the value that is paired with the name
        // held in first. Kind 2 gives the target SDK, kind 3 the min SDK, kind 4 the device form
        // factor, and any other kind gives the installer package passed through
        // FirebaseCommonRegistrar.a. A missing value becomes an empty string.
        val s: String = when ((second as VersionExtractor).kind) {
            2 -> {
                val applicationInfo: ApplicationInfo? = context.applicationInfo
                if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }

            3 -> {
                val applicationInfo: ApplicationInfo? = context.applicationInfo
                if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
            }

            // The features are checked in a fixed order, so a device that reports both the
            // television and watch features yields tv.
            4 -> if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
            else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
            else ""

            else -> {
                val installerPackageName: String? =
                    context.packageManager.getInstallerPackageName(context.packageName)
                if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
        return LibraryVersionEntry(first as String?, s)
    }

    override fun execute(): Any? {
        // Kind 18 deletes the events with the ids held in second. Any other kind records
        // invalid-payload drops from a HashMap held in second.
        when (kind) {
            18 -> {
                val store = (first as EventUploader).eventStore as EventStore
                val ids = second as Iterable<*>
                // An empty id collection skips the delete, so no statement is built from an empty
                // id list.
                if (ids.iterator().hasNext()) {
                    val rawQuery = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids)
                    store.getDatabase().compileStatement(rawQuery).execute()
                }
                return null
            }

            else -> {
                val uploader = first as EventUploader
                // Each map entry is a log source name paired with an Int count, and each entry
                // becomes one drop record with reason INVALID_PAYLOD. A value that is not an Int
                // fails the cast.
                for (entry in (second as HashMap<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    val key = entry.key as String?
                    (uploader.metricsStore as EventStore).recordDroppedEvent(count, reason, key)
                }
                return null
            }
        }
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        // The ObjectRef from second is passed along with the loaded ad so the helper can work with
        // the shared reference.
        val adRef = second as Ref.ObjectRef<*>?
        NativeAdMob.j(first as NativeAdMob?, adRef, ad)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return NavigationUI.a(first as NavController?, second as NavigationView?, item)
    }

    override fun onPaidEvent(value: AdValue) {
        // Routes the revenue event by ad format: kind 2 is an interstitial, kind 6 a native ad,
        // kind 10 an app-open ad, and any other kind a rewarded ad. Each branch pairs the ad in
        // first with its wrapper in second.
        when (kind) {
            2 -> {
                `InterstitialAdMob$startShow$1$1`.b(first as InterstitialAd?, second as InterstitialAdMob?, value)
            }

            6 -> {
                NativeAdMob.h(first as NativeAd?, second as NativeAdMob?, value)
            }

            10 -> {
                `OpenAdmob$startShow$1$1`.a(first as AppOpenAd?, second as OpenAdmob?, value)
            }

            else -> {
                `RewardAdmob$startShow$1$1`.a(first as RewardedAd?, second as RewardAdmob?, value)
            }
        }
    }

    override fun process(list: List<Packet>) {
        TaskRunner.a(first as OutputHandler<*, *>?, second as TasksStatsLogger?, list)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        // The entry for the key in second is removed while holding the registry's lock. The same
        // task is returned, so the next step in the chain sees the original result or failure
        // unchanged. Returning from inside synchronized still releases the lock.
        val registry = first as PendingRequestRegistry
        val key = second as String?
        synchronized(registry) {
            (registry.pendingRequests as ArrayMap<String?, Any?>).remove(key)
            return task
        }
    }
}
