package app.core

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import com.example.baseproject.presentation.screen.notification.system.FakeNotificationAlarmReceiver
import com.google.android.ads.googlebannerrefresh.BannerRefreshLogger
import com.google.firebase.components.ComponentRegistrar
import com.google.gson.stream.JsonReader
import com.sdk.android_xcore.utils.PreferenceHelper
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.Reader
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher

class AppHelper(@JvmField val kind: Int) : ByteBufferConverter, ValueConsumer, ArrayFunction, KeyframeSource,
    ResourceTranscoding, InstanceFactory, ComponentCreator, CodecAdapterProvider, RegistrarProcessor,
    SampleSource, JsonValueParser, MapProvider, Releasable, BitmapListener, StatelessHandler {

    override fun getDataClass(): Class<*> = ByteBuffer::class.java

    override fun accept(value: Any?) {}

    override fun apply(value: Any?): Any? {
        val values = value as Array<*>
        require(values.size == 5) { "Array of size 5 expected but got ${values.size}" }
        throw NullPointerException()
    }

    override fun currentKeyframe(): KeyframeValue<*> {
        throw IllegalStateException("not implemented")
    }

    override fun transcode(resource: ResourceHolder<*>, options: DecodeOptions?): ResourceHolder<*> {
        val buffer = (resource.get() as AnimatedImage).state.frameLoader.decoder.rawData.asReadOnlyBuffer()
        val bufferRef = ByteBufferHelper.bufferRef
        // A slice is made only for a writable buffer with a backing array. Otherwise the bytes are
        // copied into a new array.
        val slice = if (!buffer.isReadOnly && buffer.hasArray()) {
            ArraySlice(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        val bytes: ByteArray
        // The backing array is handed out directly only when it holds exactly the buffer's bytes.
        // A 200-byte array behind a buffer with limit 100 fails this check and is copied instead.
        if (slice != null && slice.offset == 0 && slice.limit == slice.data.size) {
            bytes = buffer.array()
        } else {
            // Copy the whole buffer from its start.
            val copy = buffer.asReadOnlyBuffer()
            bytes = ByteArray(copy.limit())
            (copy as Buffer).position(0)
            copy.get(bytes)
        }
        return ByteArrayResource(bytes)
    }

    override fun create(): Any {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked rather than handled.
            return DigestHolder(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    override fun startDelayProgress(): Float = 0.0f

    override fun createComponent(container: ComponentLookup): Any {
        // The executor is looked up by qualifier and type together. The cast expects the
        // registered instance to be an Executor.
        val executor = container.lookup(QualifiedKey(ExecutorQualifier::class.java, Executor::class.java))
        return (executor as Executor).asCoroutineDispatcher()
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        val sdkInt = PlatformUtil.sdkInt
        if (sdkInt >= 23 && sdkInt >= 31) {
            val trackType = MimeTypeUtil.trackTypeOf(configuration.format.sampleMimeType)
            MediaLog.log(
                "DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type " + PlatformUtil.trackTypeName(trackType)
            )
            return MediaHelper(trackType).createAdapter(configuration)
        }
        return MediaFactory(29).createAdapter(configuration)
    }

    override fun convert(bytes: ByteArray): Any = ByteBuffer.wrap(bytes)

    /**
     * Unnamed components pass through unchanged and the output keeps the registrar's order. An
     * empty registrar gives an empty list.
     */
    override fun processRegistrar(registrar: ComponentRegistrar): List<Any?> {
        val list = ArrayList<Any?>()
        for (component in registrar.components) {
            var entry = component
            val name = entry.name
            if (name != null) {
                // Rebuild named components around a factory that carries the component name.
                val factory = NamedComponentFactory(name, entry, 5)
                entry = ComponentSpec(
                    name,
                    entry.providedInterfaces,
                    entry.dependencies,
                    entry.instantiation,
                    entry.type,
                    factory,
                    entry.publishedEvents
                )
            }
            list.add(entry)
        }
        return list
    }

    override fun isCachedValueEnabled(progress: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun isEmpty(): Boolean = true

    override fun isReady(): Boolean = true

    override fun release() {}

    override fun onBitmapReady(bitmap: Bitmap?, meta: BitmapMeta?) {}

    override fun isValueChanged(progress: Float): Boolean = false

    override fun readData(formatHolder: MediaHelper?, buffer: SampleBuffer, flags: Int): Int {
        buffer.flags = 4
        return -4
    }

    override fun maybeThrowError() {}

    override fun parse(reader: com.airbnb.lottie.parser.moshi.JsonReader, scale: Float): Any? =
        JsonPoints.toPoint(reader, scale)

    override fun createMap(): Any = ConcurrentSkipListMap<Any?, Any?>()

    override fun endProgress(): Float = 1.0f

    fun callJsFunction(view: WebView?, functionName: String, vararg arguments: Any?) {
        view?.let {
            // Calling with ("publish", "id", 3, null) builds:
            // if(window.omidBridge!==undefined){omidBridge.publish("id",3,null)}. The guard turns
            // the call into a no-op when the page has no bridge.
            val builder = StringBuilder(128)
            builder.append("if(window.omidBridge!==undefined){")
            builder.append("omidBridge.").append(functionName).append("(")
            if (arguments.isNotEmpty()) {
                for (argument in arguments) {
                    var argStr: String?
                    if (argument == null) builder.append("null".also { argStr = it })
                    else {
                        if (argument is String) {
                            argStr = argument
                            // A string starting with "{" goes in raw as a JSON object. Any other
                            // string is wrapped in double quotes as it is.
                            if (!argStr!!.startsWith("{")) builder.append('"').append(argStr)
                                .append('"') else builder.append(argStr)
                        } else builder.append(argument)
                    }
                    builder.append(",")
                }
                // This drops the trailing comma. It runs only when there was at least one
                // argument, so no arguments gives "f()".
                builder.setLength(builder.length - 1)
            }
            val js = builder.append(")}").toString()

            // Run on the WebView's own looper when called from another thread.
            val handler = it.handler
            // A null handler means the view has no looper to post to, so the script runs on the
            // calling thread.
            if (handler != null && Looper.myLooper() != handler.looper) {
                handler.post(WebViewTask(this, it, 4, js))
            } else {
                evaluateJs(it, js)
            }
        }
    }

    fun newParser(reader: Reader): JsonValueReader = JsonValueReader(this, JsonReader(reader))

    override fun skipData(positionUs: Long): Int = 0

    override fun toString(): String {
        return when (kind) {
            21 -> "EmptyConsumer"
            else -> super.toString()
        }
    }

    companion object {

        @JvmField
        val KIND_ONE = AppHelper(1)

        @JvmField
        val KIND_THREE = AppHelper(3)

        @JvmField
        val KIND_FOUR = AppHelper(4)

        @JvmField
        val KIND_FIVE = AppHelper(5)

        @JvmField
        val KIND_SIX = AppHelper(6)

        @JvmField
        val KIND_SEVEN = AppHelper(7)

        @JvmStatic
        fun logBannerRefresh(event: BannerRefreshLogger.Event, message: String, id: Int) {
            val level = LogSettings.level
            MathUtils2.logWithPrefix("[ID: $id] [${event.name}] ", message, "BannerRefresh")
        }

        /**
         * Runs [js] with evaluateJavascript, falling back to loadUrl("javascript:...")
         * when evaluateJavascript throws IllegalStateException.
         */
        @JvmStatic
        fun evaluateJs(view: WebView?, js: String?) {
            // A null view or a null or empty script does nothing.
            if (view == null || js.isNullOrEmpty()) return
            try {
                view.evaluateJavascript(js, null)
            } catch (ignored: IllegalStateException) {
                // The "javascript:" prefix makes loadUrl run the text as script instead of loading
                // a page.
                view.loadUrl("javascript: $js")
            }
        }

        @JvmStatic
        fun dataUrlToStream(dataUrl: String): ByteArrayInputStream {
            require(dataUrl.startsWith("data:image")) { "Not a valid image data URL." }

            // This splits at the first comma. "data:image/png;base64,AAAA" gives metadata
            // "data:image/png;base64" and a 4-character payload that decodes to 3 bytes.
            val commaIndex = dataUrl.indexOf(',')
            require(commaIndex != -1) { "Missing comma in data URL." }

            val metaData = dataUrl.substring(0, commaIndex)
            require(metaData.endsWith(";base64")) { "Not a base64 image data URL." }

            val encodedPath = dataUrl.substring(commaIndex + 1)
            // Malformed base64 makes Base64.decode throw IllegalArgumentException. An empty
            // payload gives an empty stream.
            val decodedBytes = Base64.decode(encodedPath, Base64.DEFAULT)
            return ByteArrayInputStream(decodedBytes)
        }

        @JvmStatic
        fun isCompatible(first: SourceEntry, second: SourceEntry): Boolean {
            val firstSource = first.source
            val secondSource = second.source
            firstSource!!
            secondSource!!
            return true
        }
    }
}
