/*
 * Instances tagged by an int kind act as small adapters, and the companion adds static helpers for
 * direct float buffers and SharedPreferences. createContainer picks a container type from the
 * kind. open and close2 form a pair that opens a ParcelFileDescriptor on a file and later closes
 * it. The companion holds preset instances for kinds 1 through 7 and a kind-0 instance created on
 * demand by ensureInstance. Several instance methods are no-ops or return fixed values.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.os.ParcelFileDescriptor
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.ArrayDeque
import java.util.LinkedHashMap

/**
 * kind is read only by apply and createContainer; the other instance methods ignore it.
 */
class ObjectFactory(val kind: Int) {

    fun apply(input: Any?): Any? {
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

    fun isEnabled(): Boolean = true

    fun onError(permission: String) {}

    /**
     * Names the type that open produces and close2 releases.
     */
    fun getResourceType(): Class<*> = ParcelFileDescriptor::class.java

    fun createContainer(): Any? {
        // None of the companion presets uses kind 11, so they all get a LinkedHashMap; a deque
        // requires an instance built with kind 11.
        if (kind == 11) return ArrayDeque<Any?>()
        return LinkedHashMap<Any?, Any?>()
    }

    fun close() {}

    /**
     * The descriptor belongs to the caller until passed to close2; a file that cannot be opened
     * throws FileNotFoundException.
     */
    fun open(input: File): ParcelFileDescriptor = ParcelFileDescriptor.open(input, 268435456)

    fun onStart() {}

    fun shutdown() {}

    /**
     * Any payload that is not a ParcelFileDescriptor throws ClassCastException.
     */
    fun close2(payload: Any?) {
        (payload as ParcelFileDescriptor).close()
    }

    /**
     * Returns its argument unchanged, so no time mapping is applied.
     */
    fun timeUsToTargetTime(thread: Long): Long = thread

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

        /**
         * Each element must be a Number, or the cast throws ClassCastException. For example, [1,
         * 2.5] gives a capacity-2 buffer reading 1.0 then 2.5, and an empty list gives an empty
         * buffer.
         */
        @JvmStatic
        fun floatBufferFrom(list: ArrayList<*>): FloatBuffer {
            val floatBuffer = allocateFloatBuffer(list.size)
            val size = list.size
            for (i in 0 until size) {
                floatBuffer.put(((list[i]) as Number).toFloat())
            }
            // put advanced the position to the end, so it is rewound for readers to start at the
            // first value.
            floatBuffer.position(0)
            return floatBuffer
        }

        @JvmStatic
        fun getBrowserSignInPrefs(
            context: Context,
            serviceAccountId: String,
        ): SharedPreferences? {
            // Appending serviceAccountId gives each id its own preferences file.
            return context.getSharedPreferences(
                "com.google.firebase.auth.internal.browserSignInSessionStore.$serviceAccountId",
                0,
            )
        }

        /**
         * This builds the same thing as allocateFloatBuffer: a direct buffer of i*4 bytes, four
         * per float, in native byte order. A negative i throws IllegalArgumentException.
         */
        @JvmStatic
        fun createFloatBuffer(i: Int): FloatBuffer {
            return ByteBuffer.allocateDirect(i * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }

        /**
         * Synchronizing on the companion makes concurrent first calls create a single instance,
         * but the public var can still be reassigned directly.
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
            // Every key goes into one editor; apply updates memory at once and writes to disk
            // asynchronously.
            val edit = sharedPreferences.edit()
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
