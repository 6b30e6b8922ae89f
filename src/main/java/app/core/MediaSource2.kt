package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.Surface
import android.view.View
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import java.io.FileInputStream
import java.io.Serializable
import java.lang.reflect.Field
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * One class serving several roles; kind records which constructor ran, and handle, data and extra
 * hold values for that role, so each method works only for the kind whose fields it casts.
 */
class MediaSource2 : dz, FrameSink, ScopeProvider, Timeline3 {
    @JvmField
    val kind: Int

    @JvmField
    var handle: Any? = null

    @JvmField
    var data: Any? = null

    @JvmField
    var extra: Any? = null

    /**
     * Kind 18 is a serial task queue: one core and one max thread means tasks handed to the
     * executor run one at a time, in order.
     */
    constructor() {
        this.kind = 18
        this.data = ArrayDeque<QueuedTask>()
        this.extra = null
        this.handle = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
    }


    constructor(mimeType: String) {
        this.kind = 13
        val builder = RenderSettingsBuilder()
        builder.sampleMimeType = mimeType
        handle = MediaSourceInfo(builder)
    }

    /**
     * Kind 7 keeps the EGLDisplay in handle, the EGLContext in data and the chosen EGLConfig in
     * extra; release resets all three.
     */
    constructor(context: EGLContext?) {
        this.kind = 7
        handle = EGL14.EGL_NO_DISPLAY
        data = EGL14.EGL_NO_CONTEXT

        Log.d("EglCore", "Initializing EglCore with sharedContext: ${context != null}, flags: 1")

        if (handle != EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("EGL already set up")
        }

        // A null shared context becomes EGL_NO_CONTEXT, which eglCreateContext treats as no
        // sharing.
        var context = context
        if (context == null) {
            context = EGL14.EGL_NO_CONTEXT
            Log.d("EglCore", "No shared context provided, using EGL_NO_CONTEXT")
        } else {
            Log.d("EglCore", "Using shared context: $context")
        }

        handle = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (handle == EGL14.EGL_NO_DISPLAY) {
            val error = EGL14.eglGetError()
            Log.e("EglCore", "Unable to get EGL14 display, error: 0x${Integer.toHexString(error)}")
            throw RuntimeException("unable to get EGL14 display")
        }

        Log.d("EglCore", "EGL display obtained: $handle")

        // eglInitialize writes the major version into version[0] and the minor into version[1].
        val version = IntArray(2)
        if (!EGL14.eglInitialize(handle as EGLDisplay, version, 0, version, 1)) {
            val error = EGL14.eglGetError()
            BufferUtils.logError("Unable to initialize EGL14, error: 0x", Integer.toHexString(error), "EglCore")
            // Reset so that release sees no display and skips teardown of a display that never
            // initialized.
            handle = EGL14.EGL_NO_DISPLAY
            throw RuntimeException("unable to initialize EGL14")
        }

        Log.d("EglCore", "EGL initialized, version: ${version[0]}.${version[1]}")

        // Key/value pairs; slot 12 is overwritten below, so the 1, 1 pair only reserves room for
        // that key with value 1.
        val attrList = intArrayOf(12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 16, 12352, 4, 1, 1, 12344)
        // EGL_RECORDABLE_ANDROID
        attrList[12] = 12610
        // At most one matching config is written, into configs[0].
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)

        if (!EGL14.eglChooseConfig(handle as EGLDisplay, attrList, 0, configs, 0, configs.size, numConfigs, 0)) {
            val error = EGL14.eglGetError()
            Log.e("EglCore", "eglChooseConfig failed, error: 0x${Integer.toHexString(error)}")
            throw RuntimeException("unable to find RGB8888 / $version EGLConfig")
        }

        val config = configs[0]
        MathUtils2.logInt(numConfigs[0], "EGL config chosen, numConfigs: ", "EglCore")

        // Try to create context with shared context first, fallback to no sharing if it fails
        val attrList2 = intArrayOf(12440, 2, 12344)

        if (context != null && context != EGL14.EGL_NO_CONTEXT) {
            Log.d("EglCore", "Shared context provided, will attempt to use it")
        }

        // The error is read straight after the call so the check below sees this call's status,
        // not an older one.
        var contextResult = EGL14.eglCreateContext(handle as EGLDisplay, config, context, attrList2, 0)
        val error = EGL14.eglGetError()

        // Failure is a missing context or any pending error; only a real shared context gets a
        // retry without sharing.
        if (contextResult == EGL14.EGL_NO_CONTEXT || error != EGL14.EGL_SUCCESS) {
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                Log.w("EglCore", "Failed to create context with shared context (error: 0x${Integer.toHexString(error)}), trying without sharing")

                contextResult = EGL14.eglCreateContext(handle as EGLDisplay, config, EGL14.EGL_NO_CONTEXT, attrList2, 0)
                checkEglError("eglCreateContext (fallback)")
            } else {
                checkEglError("eglCreateContext")
            }
        }

        // Also reached when the retry returns EGL_NO_CONTEXT without a pending error.
        if (contextResult == EGL14.EGL_NO_CONTEXT) {
            val finalError = EGL14.eglGetError()
            Log.e("EglCore", "eglCreateContext returned EGL_NO_CONTEXT, error: 0x${Integer.toHexString(finalError)}")
            throw RuntimeException(StringConcat.concatTwo("eglCreateContext failed: EGL error 0x", Integer.toHexString(finalError)))
        }
        Log.d("EglCore", "EGL context created: $contextResult")
        this.extra = config
        data = contextResult
    }


    /**
     * Cue i's start and end sit at data[2i] and data[2i+1]; extra holds all those times sorted.
     * For cues (0,5) and (3,8), data is [0,5,3,8] and extra is [0,3,5,8].
     */
    constructor(list: ArrayList<*>) {
        kind = 16
        // Copied and wrapped read-only, so later changes to the caller's list cannot shift indices
        // out of step with data.
        handle = Collections.unmodifiableList(ArrayList(list))
        data = LongArray(list.size * 2)
        for (i in 0 until list.size) {
            val timedCue = list.get(i) as TimedCue
            val start = i * 2
            val d = data as LongArray
            d[start] = timedCue.startTimeUs
            d[start + 1] = timedCue.endTimeUs
        }
        extra = (data as LongArray).copyOf()
        (extra as LongArray).sort()
    }

    /**
     * Both parsers and arrayPool must be non-null; the rewinder lets every read start from the
     * beginning of the descriptor.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: ArrayList<*>?, arrayPool: jF?) {
        this.kind = 10
        Preconditions4.checkNotNull(arrayPool, "Argument must not be null")
        this.handle = arrayPool
        Preconditions4.checkNotNull(parsers, "Argument must not be null")
        this.data = parsers
        this.extra = ParcelFileDescriptorRewinder(descriptor)
    }

    /**
     * The callback is registered here, so shutdown must be called to unregister it.
     */
    constructor(connectivityManager: ConnectivityManager, networkState: NetworkState) {
        kind = 14
        handle = connectivityManager
        data = networkState
        val callbackHandler = NetworkCallbackHandler(this, 0)
        extra = callbackHandler
        val networkRequest = NetworkRequest.Builder()
            .addCapability(12)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, callbackHandler)
    }

    constructor(callback: Drawable.Callback?, path: String?, headerValuesFactory: HashMap<*, *>?) {
        this.kind = 1
        // A trailing slash is added so names can be appended: "img" becomes "img/", "img/" stays,
        // and null or empty is kept unchanged.
        this.data = if (!path.isNullOrEmpty() && path[path.length - 1] != '/') {
            "$path/"
        } else {
            path
        }
        this.extra = headerValuesFactory
        // handle is the application context only when the callback is a View; otherwise it is
        // null.
        this.handle = if (callback is View) {
            callback.context.applicationContext
        } else {
            null
        }
    }

    constructor(handle: Any?, data: Any?, kind: Int, extra: Any?) {
        this.kind = kind
        this.handle = handle
        this.data = data
        this.extra = extra
    }

    constructor(constructorFactory: ValueMap) {
        this.kind = 2
        this.handle = FieldMap.create()
        this.data = FieldMap.create()
        this.extra = constructorFactory
    }


    constructor(executor: AudioExecutor) {
        kind = 6
        extra = executor
        // Looper.myLooper() is null on a thread without a looper, so this must be built on a
        // looper thread or !! throws.
        handle = Handler(Looper.myLooper()!!)
        data = HandlerCallback(this)
    }

    constructor(kind: Int) {
        this.kind = kind
    }


    /**
     * Uses the kind 7 fields: handle as the display and extra as the config. Only Surface or
     * SurfaceTexture are accepted.
     */
    fun createWindowSurface(surface: Any): EGLSurface = with(this) {
        Log.d("EglCore", "createWindowSurface called with: ${surface.javaClass.simpleName}")

        if (surface !is Surface && surface !is SurfaceTexture) {
            Log.e("EglCore", "Invalid surface type: ${surface.javaClass.name}")
            throw RuntimeException(StringConcat.concatObject(surface, "invalid surface: "))
        }

        val attrList = intArrayOf(EGL14.EGL_NONE)
        val surfaceResult = EGL14.eglCreateWindowSurface(this.handle as EGLDisplay, this.extra as EGLConfig?, surface, attrList, 0)
        checkEglError("eglCreateWindowSurface")

        if (surfaceResult == null || surfaceResult == EGL14.EGL_NO_SURFACE) {
            val error = EGL14.eglGetError()
            Log.e("EglCore", "eglCreateWindowSurface failed, error: 0x${Integer.toHexString(error)}")
            throw RuntimeException("surface was null or EGL_NO_SURFACE")
        }
        Log.d("EglCore", "Window surface created successfully: $surfaceResult")
        return@with surfaceResult
    }

    /**
     * Asks each parser in turn; the first result other than -1 is returned, and -1 means none of
     * them knew.
     */
    override fun getOrientation(): Int = with(this) {
        when (this.kind) {
            9 -> {
                val buffer = ByteBufferUtils.copy(this.handle as ByteBuffer?)
                val arrayPool = this.extra as jF?

                if (buffer != null) {
                    val parsers = this.data as ArrayList<*>
                    val size = parsers.size
                    for (i in 0 until size) {
                        val parser = parsers.get(i) as Vy
                        val orientation = try {
                            parser.a(buffer, arrayPool)
                        } finally {
                            (buffer as Buffer).position(0)
                        }

                        if (orientation != -1) {
                            return@with orientation
                        }
                    }
                    return@with -1
                }
                return@with -1
            }

            else -> {
                val rewinder = this.extra as ParcelFileDescriptorRewinder
                val arrayPool = this.handle as jF
                val parsers = this.data as ArrayList<*>
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers.get(i) as Vy
                    var recyclableBufferedInputStream: RecyclableBufferedInputStream? = null
                    val result = try {
                        recyclableBufferedInputStream = RecyclableBufferedInputStream(
                            FileInputStream(rewinder.rewindAndGet().fileDescriptor),
                            arrayPool
                        )
                        parser.c(recyclableBufferedInputStream, arrayPool)
                    } finally {
                        // The stream is released and the descriptor rewound even if a parser
                        // throws, so the next parser starts at the beginning.
                        recyclableBufferedInputStream?.release()
                        rewinder.rewindAndGet()
                    }
                    if (result != -1) {
                        return@with result
                    }
                }
                return@with -1
            }
        }
    }

    /**
     * The polled task is recorded in extra as the current one; extra becomes null when the queue
     * is empty.
     */
    fun startNextTask() = with(this) {
        val task = (this.data as ArrayDeque<*>).poll() as QueuedTask?
        this.extra = task
        if (task != null) {
            task.executeOnExecutor(this.handle as ThreadPoolExecutor)
        }
    }


    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? = with(this) {
        when (this.kind) {
            9 -> {
                val buffer = ByteBufferUtils.copy(this.handle as ByteBuffer?)
                BitmapFactory.decodeStream(ByteBufferInputStream(buffer), null, options)
            }

            else -> BitmapFactory.decodeFileDescriptor(
                (this.extra as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor,
                null,
                options
            )
        }
    }


    /**
     * The context is unbound before it is destroyed. A second call skips teardown because handle
     * is already EGL_NO_DISPLAY.
     */
    fun release() {
        handle as EGLDisplay
        if (handle != EGL14.EGL_NO_DISPLAY) {
            val noSurface = EGL14.EGL_NO_SURFACE
            EGL14.eglMakeCurrent(handle as EGLDisplay, noSurface, noSurface, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(handle as EGLDisplay, data as EGLContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(handle as EGLDisplay)
        }
        handle = EGL14.EGL_NO_DISPLAY
        data = EGL14.EGL_NO_CONTEXT
        extra = null
    }

    private fun onCreateStub() {

    }


    private fun onDestroyStub() {

    }

    /**
     * Entries in handle are put into extra by key, then each field entry in data is added through
     * FieldSetter.
     */
    fun mergeMaps() = with(this) {
        val fieldMap = handle as FieldMap
        val entryIterator = BiMapView(fieldMap, 0).iterator()
        val target = extra as ValueMap
        while (entryIterator.hasNext()) {
            val next = entryIterator.next() as Map.Entry<*, *>
            val key = next.key
            val value = next.value as FieldEntry
            target.put(key, FieldValues.create(value.values, value.type))
        }
        val fieldValues = data as FieldMap
        val iterator = BiMapView(fieldValues, 0).iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next() as Map.Entry<*, *>
            val key = entry.key as Field
            val value = entry.value as FieldEntry
            FieldSetter.addValues(
                key, target, FieldValues.create(
                    value.values, value.type
                )
            )
        }
    }

    /**
     * Online if any network reports capability 12, the same one the registered request asks for.
     */
    override fun isOnline(): Boolean {
        val connectivityManager = this.handle as ConnectivityManager
        val allNetworks = connectivityManager.allNetworks
        var online = false
        for (network in allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
                online = true
                break
            }
        }
        return online
    }

    override fun shutdown() {
        (handle as ConnectivityManager).unregisterNetworkCallback(extra as NetworkCallbackHandler)
    }

    /**
     * The first call for a field fixes its type; a later call with another type fails the check.
     */
    fun addFieldValue(field: Field, type: Class<*>, serializable: Serializable) {
        val fieldMap = data as FieldMap
        var entry = fieldMap.get(field) as FieldEntry?
        if (entry == null) {
            entry = FieldEntry(type)
            fieldMap.put(field, entry)
        }
        Preconditions2.checkArgument(type == entry.type)
        entry.values.add(serializable)
    }

    /**
     * Stops at the first parser that reports a type other than UNKNOWN.
     */
    override fun getImageType(): ImageType = with(this) {
        when (this.kind) {
            9 -> {
                val buffer = ByteBufferUtils.copy(this.handle as ByteBuffer?)
                ImageTypeParser.parse(
                    this.data as ArrayList<Vy>?, buffer
                )
            }

            else -> {
                val rewinder = this.extra as ParcelFileDescriptorRewinder
                val arrayPool = this.handle as jF
                val parsers = this.data as ArrayList<*>
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers.get(i) as Vy
                    var recyclableBufferedInputStream: RecyclableBufferedInputStream? = null
                    val type = try {
                        recyclableBufferedInputStream = RecyclableBufferedInputStream(
                            FileInputStream(rewinder.rewindAndGet().fileDescriptor),
                            arrayPool
                        )
                        parser.b(recyclableBufferedInputStream)
                    } finally {
                        recyclableBufferedInputStream?.release()
                        rewinder.rewindAndGet()
                    }
                    if (type != ImageType.UNKNOWN) {
                        return@with type
                    }
                }
                ImageType.UNKNOWN
            }
        }
    }


    /**
     * The clock is kept for writeFrame, and the new track receives the current format before any
     * sample.
     */
    override fun start(clock: PlaybackClock, output: Dp, idGenerator: t30) {
        this.data = clock
        idGenerator.a()
        idGenerator.b()
        val trackOutput = output.track(idGenerator.d, 5)
        this.extra = trackOutput
        trackOutput.a(this.handle as MediaSourceInfo?)
    }

    override fun flush() {

    when (this.kind) {

        }
    }


    override fun writeFrame(buffer: SampleBuffer) {
        Ci0.e(this.data as PlaybackClock?)
        val sdkInt = BinarySearch.sdkInt
        val clock = data as PlaybackClock
        val presentationTimeUs: Long = synchronized(clock) {
            val lastTimestampUs = clock.lastTimestampUs
            // -9223372036854775807 marks an unset time. With a last timestamp set, the result is
            // that plus the offset, so 1000 plus an offset of 500 gives 1500; otherwise the clock
            // estimates it.
            if (lastTimestampUs != -9223372036854775807L) {
                lastTimestampUs + clock.timestampOffsetUs
            } else {
                clock.estimateTimeUs()
            }
        }
        val timestamps: Long = synchronized(data as PlaybackClock) { (data as PlaybackClock).timestampOffsetUs }
        // Frames are dropped while either the time or the offset is unset.
        if (presentationTimeUs != -9223372036854775807L && timestamps != -9223372036854775807L) {
            val info = handle as MediaSourceInfo
            // The format is rebuilt and sent again only when the offset changes; otherwise the
            // current one is reused.
            if (timestamps != info.subsampleOffsetUs) {
                val builder = info.toBuilder()
                builder.subsampleOffsetUs = timestamps
                val updated = MediaSourceInfo(builder)
                handle = updated
                (extra as y20).a(updated)
            }
            val size = buffer.bytesLeft()
            (extra as y20).b(size, buffer)
            (extra as y20).d(presentationTimeUs, 1, size, 0, null)
        }
    }

    override fun getCues(l: Long): List<*> {
        val arrayList = ArrayList<kg>()
        val arrayList2 = ArrayList<TimedCue>()
        var index = 0

        while (true) {
            val timedCues = this.handle as List<*>
            if (index >= timedCues.size) {
                break
            }
            val start = index * 2
            val times = this.data as LongArray
            // A cue is active when start <= l < end, so a cue ending exactly at l is left out.
            if (times[start] <= l && l < times[start + 1]) {
                val timedCue = timedCues[index] as TimedCue
                val cue = timedCue.cue
                // Cues whose g is -Float.MAX_VALUE are sorted, then given lines -1, -2 and so on
                // in that order, after all other active cues.
                if (cue.g == -3.4028235E38f) {
                    arrayList2.add(timedCue)
                } else {
                    arrayList.add(cue)
                }
            }
            index++
        }
        Collections.sort(arrayList2, KindComparator(24))
        for (position in arrayList2.indices) {
            val cue = arrayList2.get(position).cue
            val line = (-1 - position).toFloat()
            val t = kg.t
            arrayList.add(
                kg(
                    cue.b,
                    cue.c,
                    cue.d,
                    cue.f,
                    line,
                    1,
                    cue.i,
                    cue.j,
                    cue.k,
                    cue.p,
                    cue.q,
                    cue.l,
                    cue.m,
                    cue.n,
                    cue.o,
                    cue.r_3,
                    cue.s
                )
            )
        }
        return arrayList
    }

    override fun getEventTime(i: Int): Long {
        // i must lie in 0 until the number of event times.
        Ci0.a(i >= 0)
        val times = extra as LongArray
        Ci0.a(i < times.size)
        return times[i]
    }

    override fun getEventTimeCount(): Int {
        return (extra as LongArray).size
    }

    override fun getNextEventTimeIndex(l: Long): Int {
        val times = extra as LongArray
        val index = BinarySearch.floorIndex(times, l, false)
        // A result at or past the end of the times becomes -1.
        return if (index >= times.size) -1 else index
    }


    companion object {

        @JvmField
        val sLock: Any = Any()

        /**
         * Throws on any error other than 12288, naming the failed step from s; reading the error
         * also clears it.
         */
        @JvmStatic
        fun checkEglError(s: String) {
            val error = EGL14.eglGetError()
            if (error != 12288) {
                throw RuntimeException(MathUtils2.concatThree(s, ": EGL error: 0x", Integer.toHexString(error)))
            }
        }

        @JvmStatic
        fun updateNetworkState(source: MediaSource2, network: Network?, available: Boolean) {
            val allNetworks: Array<out Network> =
                (source.handle as ConnectivityManager).allNetworks
            var online = false
            for (i in allNetworks.indices) {
                val candidate: Network = allNetworks[i]
                val hasInternet: Boolean
                // The network from the callback takes the passed-in flag instead of a capability
                // lookup; all others are queried.
                if (candidate == network) {
                    hasInternet = available
                } else {
                    val networkCapabilities: NetworkCapabilities? =
                        (source.handle as ConnectivityManager).getNetworkCapabilities(candidate)
                    hasInternet = networkCapabilities != null && networkCapabilities.hasCapability(12)
                }
                if (hasInternet) {
                    online = true
                    break
                }
            }
            val state = source.data as NetworkState
            // Once imageLoaderRef is cleared, the state is shut down instead of updated.
            synchronized(state) {
                if (state.imageLoaderRef.get() != null) {
                    state.online = online
                } else {
                    state.shutdown()
                }
            }
        }
    }
}
