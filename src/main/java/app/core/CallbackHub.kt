/*
 * Serves as one object behind several unrelated callback interfaces. Its four untyped fields hold
 * different things per role, and each method casts them to the type it needs, so an instance must
 * only receive calls for the role its fields were filled for. The kind constructor fills them with
 * jbox2d vectors for kind 5, or with a weak-reference cache for any other kind. Media load events
 * pass through updateMapping and adjustTimes before reaching the ListenerDispatcher objects kept
 * in store and queue.
 */
package app.core

import android.content.Context
import android.util.Log
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.jbox2d.common.Vec2
import org.json.JSONObject

class CallbackHub : ShowCallback, MediaLoadListener, DrmEventListener, ResultCallback2, Continuation<Any?, Any?> {
    var store: Any? = null
    var queue: Any? = null
    var target: Any? = null
    var owner: Any? = null

    constructor(kind: Int) {
        when (kind) {
            5 -> {
                queue = Vec2()
                owner = Vec2()
                target = Vec2()
                store = Array(2) { Vec2() }
            }
            else -> {
                // store and queue are assigned before execute, so the cleanup task, which receives
                // this hub, finds them set when it starts on its own thread.
                val executor: Executor = Executors.newSingleThreadExecutor(BackgroundThreadFactory(0))
                store = HashMap<Any?, Any?>()
                queue = ReferenceQueue<Any?>()
                target = executor
                executor.execute(QueueCleanupTask(this, 0))
            }
        }
    }

    /**
     * Leaves every field null, so the caller must set whatever fields the methods it will call
     * cast.
     */
    constructor()

    override fun onError(result: DrawableLoadResult) {}

    /**
     * Stores a weak reference tied to queue under key. A prior entry under the same key is
     * replaced: its strong resource link is dropped and its referent cleared, so it no longer
     * keeps the old resource reachable.
     */
    @Synchronized
    fun putEntry(key: CacheKey, resource: CachedResource) {
        val reference = ResourceWeakReference(key, resource, queue as ReferenceQueue<Any?>)
        val previous = (store as HashMap<Any?, Any?>).put(key, reference) as ResourceWeakReference?
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    /**
     * Only logs. The response child is read on every call, but the log line is written only when
     * owner is non-null.
     */
    override fun onRequestSuccess(request: VideoCompleteRequest, obj: JSONObject) {
        val response = JsonHelper.child(obj, "response")
        if ((owner as Partner?) != null) {
            val tag = AdTag.TAG
            Logger2.d(tag, "onCompleteRequestSuccess $response")
        }
    }

    /**
     * Removes the map entry for the reference's key under the lock. Only a cacheable reference
     * that still holds its resource goes on; it is wrapped in a new CachedResource and passed with
     * the key to owner's e outside the lock.
     */
    fun onEntryReleased(s: ResourceWeakReference) {
        val resource: StoredResource
        synchronized(this) {
            (store as HashMap<Any?, Any?>).remove(s.key)
            if (!s.isCacheable) {
                return
            }
            resource = s.resource ?: return
        }
        val cached = CachedResource(resource, true, false, s.key, owner as com.bumptech.glide.load.engine.b)
        (owner as com.bumptech.glide.load.engine.b).e(s.key, cached)
    }

    /**
     * Maps a child's window index and event item into owner's terms for child id target. Returns
     * false, so the caller drops the event, when a given item maps to null; a null item stays
     * null. Each dispatcher is rebuilt only when its index or item changed, so repeated events for
     * one window reuse it.
     */
    fun updateMapping(windowIndex: Int, eventItem: EventItem?): Boolean {
        val composite = owner as CompositeSource
        val childId: Any? = target
        val mappedItem: EventItem? = if (eventItem != null) {
            composite.mapEventItem(childId, eventItem) ?: return false
        } else {
            null
        }
        val mappedIndex = composite.mapWindowIndex(childId, windowIndex)
        val mediaDispatcher = store as ListenerDispatcher
        if (mediaDispatcher.windowIndex != mappedIndex || !BinarySearch.areEqual(mediaDispatcher.eventItem, mappedItem)) {
            store = ListenerDispatcher(composite.eventDispatcher.listeners, mappedIndex, mappedItem)
        }
        val drmDispatcher = queue as ListenerDispatcher
        if (drmDispatcher.windowIndex != mappedIndex || !BinarySearch.areEqual(drmDispatcher.eventItem, mappedItem)) {
            queue = ListenerDispatcher(composite.drmEventDispatcher.listeners, mappedIndex, mappedItem)
        }
        return true
    }

    /**
     * This and the other load callbacks forward only after updateMapping succeeds, using times
     * mapped by adjustTimes.
     */
    override fun onLoadStarted(windowIndex: Int, eventItem: EventItem?, id: KeyedCounter, loadData: LoadData) {
        if (updateMapping(windowIndex, eventItem)) {
            (store as ListenerDispatcher).loadStarted(id, adjustTimes(loadData))
        }
    }

    override fun onLoadCompleted(windowIndex: Int, eventItem: EventItem?, id: KeyedCounter, loadData: LoadData) {
        if (updateMapping(windowIndex, eventItem)) {
            (store as ListenerDispatcher).loadCompleted(id, adjustTimes(loadData))
        }
    }

    /**
     * Maps start and end through owner.mapTime for child target. If both come back unchanged, e.g.
     * 1000 and 2000 mapped to 1000 and 2000, loadData itself is returned. Otherwise a new LoadData
     * keeps data type, track and format and takes the mapped times.
     */
    fun adjustTimes(loadData: LoadData): LoadData {
        val composite = owner as CompositeSource
        val childId: Any? = target
        val startTime = loadData.startTimeMs
        val mappedStart = composite.mapTime(childId, startTime)
        val endTime = loadData.endTimeMs
        val mappedEnd = composite.mapTime(childId, endTime)
        if (mappedStart == startTime && mappedEnd == endTime) {
            return loadData
        }
        val trackType = loadData.trackType
        val format = loadData.format
        val dataType = loadData.dataType
        return LoadData(dataType, trackType, format, mappedStart, mappedEnd)
    }

    override fun onLoadError(windowIndex: Int, eventItem: EventItem?, id: KeyedCounter, loadData: LoadData, error: IOException, wasCanceled: Boolean) {
        if (updateMapping(windowIndex, eventItem)) {
            (store as ListenerDispatcher).loadError(id, adjustTimes(loadData), error, wasCanceled)
        }
    }

    override fun onRequestFailure(request: VideoCompleteRequest, error: ImpressionErrorMapper?) {
        val message: String = error?.errorDesc ?: "Click failure"
        if ((owner as Partner?) != null) {
            val tag = AdTag.TAG
            Logger2.d(tag, "onCompleteRequestFailure $message")
        }
    }

    override fun onLoadCanceled(windowIndex: Int, eventItem: EventItem?, id: KeyedCounter, loadData: LoadData) {
        if (updateMapping(windowIndex, eventItem)) {
            (store as ListenerDispatcher).loadCanceled(id, adjustTimes(loadData))
        }
    }

    /**
     * Loads the URL in store into the view in target, using the loader for its context and keeping
     * the view's current drawable as placeholder. The listener is a ChainedCallback holding
     * queue's context, the URL, and owner as both callbacks; lifecycle, size resolver and scale
     * are left null.
     */
    override fun onSuccess() {
        val imageView = target as ShapeableImageView
        val imageLoader = TaggedFactory.getImageLoader(imageView.context)
        val context = imageView.context
        val builder = RequestBuilder(context)
        val url = store as String
        builder.data = url
        builder.target = ImageTarget(imageView)
        builder.resolvedLifecycle = null
        builder.resolvedSizeResolver = null
        builder.resolvedScale = null
        builder.placeholderDrawable = imageView.drawable
        builder.placeholderResId = 0
        builder.transitionFactory = MemoryCachePolicy(300)
        val shared = ChainedCallback.shared
        val callback = owner as MultiFunction
        val appContext = queue as Context
        val listener = ChainedCallback()
        listener.context = appContext
        listener.url = url
        listener.primary = callback
        listener.secondary = callback
        builder.listener = listener
        imageLoader.b(builder.build())
    }

    override fun onDownstreamFormat(windowIndex: Int, eventItem: EventItem?, loadData: LoadData) {
        if (updateMapping(windowIndex, eventItem)) {
            (store as ListenerDispatcher).downstreamFormatChanged(adjustTimes(loadData))
        }
    }

    /**
     * Passes a successful task's result on unchanged. On failure, when zzach.zzc accepts the
     * exception, it makes sure auth holds a RecaptchaTokenProvider, creating one when the stored
     * value is null or another type. It then requests a token for tenant and action and chains
     * handler, then a ChainedCallback. Any other failure is logged and returned as a failed task
     * with the same exception.
     */
    override fun then(task: Task<Any?>): Any? {
        val action = target as RecaptchaAction
        val auth = store as FirebaseAuth
        val tenant = queue as String
        val handler = owner as AdCallbackHandler
        val result: Task<*>
        if (task.isSuccessful) {
            result = Tasks.forResult<Any?>(task.result)
        } else {
            val e = Preconditions.checkNotNull(task.exception)
            if (zzach.zzc(e)) {
                if (Log.isLoggable("RecaptchaCallWrapper", 4)) {
                    Log.i("RecaptchaCallWrapper", "Falling back to recaptcha enterprise flow for action $action")
                }
                val current: Any?
                synchronized(auth) { current = auth.j }
                var provider: RecaptchaTokenProvider? = if (current is RecaptchaTokenProvider) current else null
                if (provider == null) {
                    val app = auth.a
                    val partner = Partner()
                    val created = RecaptchaTokenProvider()
                    created.cache = HashMap<Any?, Any?>()
                    created.app = app
                    created.auth = auth
                    created.partner = partner
                    synchronized(auth) { auth.j = created }
                }
                // Rereads under auth's lock instead of using created, so the provider used is
                // whatever auth holds now, even if another thread stored one in between.
                val latest: Any
                synchronized(auth) { latest = auth.j }
                provider = latest as RecaptchaTokenProvider
                val tokenTask = provider.requestToken(tenant, false, action)
                val continuation = ChainedCallback(tenant, provider, action, handler)
                result = tokenTask.continueWithTask(handler).continueWithTask(continuation)
            } else {
                Log.e("RecaptchaCallWrapper", "Initial task failed for action ${action}with exception - ${e.message}")
                result = Tasks.forException<Any?>(e)
            }
        }
        return result
    }
}
