package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.ParcelFileDescriptor
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.parser.moshi.`JsonReader$Token`
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import kotlinx.coroutines.asCoroutineDispatcher

class ObjectFactory(val kind: Int) :
    Provider2,
    ComponentFactoryHolder,
    Buffer2,
    LifecycleCallback,
    ResourceHolder,
    CloseableHolder,
    ScopeProvider,
    StepCallback,
    ClosableProvider,
    Consumer2,
    StartCallback,
    LoadListener {

    constructor(config: VideoAdSessionConfig, manager: FragmentManager) : this(24)

    override fun apply(input: Any?): Any? {
        // Kind 19 expects exactly 3 elements and every other kind exactly 8. A size mismatch
        // throws IllegalArgumentException that names the size actually received.
        if (this.kind != 19) {
            val array = input as Array<*>
            if (array.size != 8) throw IllegalArgumentException("Array of size 8 expected but got " + array.size)
            val p0 = array[0]; val p1 = array[1]; val p2 = array[2]; val p3 = array[3]
            val p4 = array[4]; val p5 = array[5]; val p6 = array[6]; val p7 = array[7]
            throw NullPointerException()
        } else {
            val rest1 = input as Array<*>
            if (rest1.size != 3) throw IllegalArgumentException("Array of size 3 expected but got " + rest1.size)
            val q0 = rest1[0]; val q1 = rest1[1]; val q2 = rest1[2]
            throw NullPointerException()
        }
    }

    override fun isEnabled(): Boolean = true

    override fun onError(permission: String) {}

    override fun transform(value: TransformTarget, context: TransformContext): TransformTarget = value

    override fun getResourceType(): Class<*> = ParcelFileDescriptor::class.java

    override fun createContainer(): Any? {
        // Kind 11 gets an ArrayDeque. Every other kind gets a LinkedHashMap, which keeps insertion
        // order.
        if (kind == 11) return ArrayDeque<Any?>()
        return LinkedHashMap<Any?, Any?>()
    }

    override fun close() {}

    override fun accept(t: Any?) {
        // The throwable is wrapped in OnErrorNotImplementedException before it is reported.
        val error = t as Throwable
        ErrorLogger.report(OnErrorNotImplementedException(error))
    }

    override fun createComponent(container: AdSessionContext): Any? {
        // Kind 2 takes the executor qualified by DispatchQualifier, and every other kind the one
        // qualified by WorkerQualifier. Both are wrapped as coroutine dispatchers.
        if (kind != 2) {
            val executor = container.get(QualifiedKey(WorkerQualifier::class.java, Executor::class.java))
            return (executor as Executor).asCoroutineDispatcher()
        }
        val executor = container.get(QualifiedKey(DispatchQualifier::class.java, Executor::class.java))
        return (executor as Executor).asCoroutineDispatcher()
    }

    override fun open(input: File): ParcelFileDescriptor = ParcelFileDescriptor.open(input, 268435456)

    override fun onStart() {}

    override fun start(codec: ComponentLink) {
        codec.onStart()
    }

    override fun onCancel(codec: ComponentLink) {}

    override fun shutdown() {}

    override fun close2(payload: Any?) {
        (payload as ParcelFileDescriptor).close()
    }

    override fun parseValue(reader: com.airbnb.lottie.parser.moshi.a, scale: Float): Any {
        // Kind 1 yields a packed ARGB color, and every other kind yields a scaled point.
        if (kind == 1) {
            val isArray = reader.v() == `JsonReader$Token`.BEGIN_ARRAY
            if (isArray) reader.m()
            var r1c1 = reader.s()
            var r1c2 = reader.s()
            var r1c3 = reader.s()
            // The fourth component is read only when the next token is a NUMBER. Otherwise alpha
            // is 1.0.
            var r1c4 = if (reader.v() == `JsonReader$Token`.NUMBER) reader.s() else 1.0

            if (isArray) reader.o()
            // Components given in 0..1 are scaled up to 0..255.
            if (r1c1 <= 1.0 && r1c2 <= 1.0 && r1c3 <= 1.0) {
                r1c1 *= 255.0
                r1c2 *= 255.0
                r1c3 *= 255.0
                // Alpha is scaled only on this 0..1 path. For example, [1, 0.5, 0] gives alpha
                // 255, red 255 and green 127, because 127.5 is truncated.
                if (r1c4 <= 1.0) r1c4 *= 255.0
            }
            return Color.argb(r1c4.toInt(), r1c1.toInt(), r1c2.toInt(), r1c3.toInt())
        }
        val isArray = reader.v() == `JsonReader$Token`.BEGIN_ARRAY
        if (isArray) reader.m()
        val x = reader.s().toFloat()
        val y = reader.s().toFloat()
        while (reader.q()) {
            reader.z()
        }
        if (isArray) reader.o()
        // Coordinates are percentages of scale, so x = 50 with scale 2 gives 1.0.
        return PointValue((x / 100f) * scale, (y / 100f) * scale)
    }

    override fun timeUsToTargetTime(thread: Long): Long = thread

    companion object {
        @JvmField
        var instance: ObjectFactory? = null
        @JvmField
        var floatBufferHolder: ObjectFactory? = null
        @JvmField
        val colorFactory: ObjectFactory = ObjectFactory(1)
        @JvmField
        val browserFactory: ObjectFactory = ObjectFactory(2)
        @JvmField
        val dequeFactory: ObjectFactory = ObjectFactory(3)
        @JvmField
        val listenerFactory: ObjectFactory = ObjectFactory(4)
        @JvmField
        val textureFactory: ObjectFactory = ObjectFactory(5)
        @JvmField
        val paramFactory: ObjectFactory = ObjectFactory(6)
        @JvmField
        val fileFactory: ObjectFactory = ObjectFactory(7)

        @JvmStatic
        fun floatBufferFrom(list: ArrayList<*>): FloatBuffer {
            // Each float takes 4 bytes, so a list of 3 gives a 12-byte direct buffer.
            val floatBuffer = allocateFloatBuffer(list.size)
            val size = list.size
            for (i in 0 until size) {
                floatBuffer.put(((list[i]) as Number).toFloat())
            }
            // Filling advances the position to the end, so it is rewound for readers that start at
            // index 0.
            floatBuffer.position(0)
            return floatBuffer
        }

        @JvmStatic
        fun getBrowserSignInPrefs(
            context: Context,
            serviceAccountId: String,
        ): SharedPreferences? {
            return context.getSharedPreferences(
                "com.google.firebase.auth.internal.browserSignInSessionStore.$serviceAccountId",
                0,
            )
        }

        @JvmStatic
        fun createFloatBuffer(i: Int): FloatBuffer {
            // Native byte order is needed for buffers handed straight to native code such as GL.
            return ByteBuffer.allocateDirect(i * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }

        /**
         * Synchronized so that concurrent callers create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun ensureInstance() {
            if (instance == null) {
                instance = ObjectFactory(0)
            }
        }

        @JvmStatic
        fun clearPreferences(sharedPreferences: SharedPreferences) {
            val edit = sharedPreferences.edit()
            // Removals are collected on a single editor and committed together. apply writes to
            // disk asynchronously.
            for (str in sharedPreferences.all.keys) {
                edit.remove(str)
            }
            edit.apply()
        }

        @JvmStatic
        fun allocateFloatBuffer(capacity: Int): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(capacity * 4)
            buffer.order(ByteOrder.nativeOrder())
            return buffer.asFloatBuffer()
        }
    }
}
