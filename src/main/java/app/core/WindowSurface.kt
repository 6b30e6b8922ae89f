package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Log
import android.util.SparseArray
import android.view.Surface
import com.google.firebase.messaging.FirebaseMessaging
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Shares its fields between three roles: an EGL window surface, the storage of a cache index
 * file and the auto-init state of Firebase messaging.
 */
class WindowSurface : ContentIndexStorage {
    /**
     * The fields hold different types per role: MediaSource2, Cipher or ListenerSource here;
     * EGLSurface, SecretKeySpec or CallbackRouter2 in eglSurface; EGLDisplay, SinkOutputStream or
     * FirebaseMessaging in eglDisplay; Surface, CommentDao2 or Boolean in storage.
     */
    var eglCore: Any? = null
    var eglSurface: Any? = null
    var eglDisplay: Any? = null
    var storage: Any? = null
    /**
     * Means "release the stored Surface" for the EGL role, "index must be stored" for the cache
     * role, and "flag already read" for auto-init.
     */
    var dirty: Boolean = false

    constructor()

    constructor(
        mEglCore: MediaSource2,
        surface: Any  // Can be Surface or SurfaceTexture
    ) {
        eglCore = mEglCore
        eglSurface = EGL14.EGL_NO_SURFACE
        Log.d("WindowSurface", "Creating WindowSurface from: ${surface.javaClass.simpleName}")
        try {
            eglSurface = mEglCore.createWindowSurface(surface)
            Log.d("WindowSurface", "EGL surface created: ${eglSurface != EGL14.EGL_NO_SURFACE}")
            
            eglDisplay = mEglCore.handle as EGLDisplay
            if (surface is Surface) {
                // Only a Surface is kept, so release() never releases a SurfaceTexture.
                storage = surface
                Log.d("WindowSurface", "Surface type: Surface")
            } else if (surface is SurfaceTexture) {
                Log.d("WindowSurface", "Surface type: SurfaceTexture")
            }
            
            // Set only after the EGL surface was created; on failure the exception is rethrown and
            // no instance exists.
            dirty = true
            val width = getWidth()
            val height = getHeight()
            Log.d("WindowSurface", "Initial dimensions: ${width}x${height}")
        } catch (e: Exception) {
            StringUtils.logError("Error creating WindowSurface: ", e.message, "WindowSurface", e)
            throw e
        }
    }

    /**
     * Returns -1 when there is no surface or display, or when the query fails or throws.
     */
    fun getWidth(): Int {
        if (eglSurface == EGL14.EGL_NO_SURFACE || eglDisplay == null) {
            Log.w("WindowSurface", "Cannot query width: surface=${eglSurface == EGL14.EGL_NO_SURFACE}, display=${eglDisplay == null}")
            return -1
        }
        
        return try {
            val value = IntArray(1)
            if (!EGL14.eglQuerySurface(eglDisplay as EGLDisplay, eglSurface as EGLSurface, EGL14.EGL_WIDTH, value, 0)) {
                Log.e("WindowSurface", "eglQuerySurface(EGL_WIDTH) failed: error=0x${Integer.toHexString(EGL14.eglGetError())}")
                -1
            } else {
                Log.d("WindowSurface", "Surface width: ${value[0]}")
                value[0]
            }
        } catch (e: Exception) {
            StringUtils.logError("Error querying width: ", e.message, "WindowSurface", e)
            -1
        }
    }

    fun getHeight(): Int {
        if (eglSurface == EGL14.EGL_NO_SURFACE || eglDisplay == null) {
            Log.w("WindowSurface", "Cannot query height: surface=${eglSurface == EGL14.EGL_NO_SURFACE}, display=${eglDisplay == null}")
            return -1
        }
        
        return try {
            val value = IntArray(1)
            if (!EGL14.eglQuerySurface(eglDisplay as EGLDisplay, eglSurface as EGLSurface, EGL14.EGL_HEIGHT, value, 0)) {
                Log.e("WindowSurface", "eglQuerySurface(EGL_HEIGHT) failed: error=0x${Integer.toHexString(EGL14.eglGetError())}")
                -1
            } else {
                Log.d("WindowSurface", "Surface height: ${value[0]}")
                value[0]
            }
        } catch (e: Exception) {
            StringUtils.logError("Error querying height: ", e.message, "WindowSurface", e)
            -1
        }
    }

    /**
     * The casts throw unless this instance was built by the EGL constructor; the EGL checks below
     * return false instead of throwing.
     */
    fun makeCurrent2(): Boolean {
        Log.d("WindowSurface", "makeCurrent() called")
        val surface = eglSurface as EGLSurface
        val core = eglCore as MediaSource2
        val display = core.handle as EGLDisplay
        var result = false
        if (display === EGL14.EGL_NO_DISPLAY) {
            Log.e("EglCore", "makeCurrent called with EGL_NO_DISPLAY")
        } else if (surface === EGL14.EGL_NO_SURFACE) {
            Log.e("EglCore", "makeCurrent called with EGL_NO_SURFACE")
        } else {
            val context = core.context as EGLContext
            if (context === EGL14.EGL_NO_CONTEXT) {
                Log.e("EglCore", "makeCurrent called with EGL_NO_CONTEXT")
            } else if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                val error = EGL14.eglGetError()
                // These errors are expected while the EGL objects are being torn down.
                if (error != EGL14.EGL_BAD_CONTEXT && error != EGL14.EGL_BAD_DISPLAY && error != EGL14.EGL_BAD_SURFACE) {
                    LogHelper.logError("eglMakeCurrent failed, error: 0x", Integer.toHexString(error), "EglCore")
                } else {
                    LogHelper.logWarning(
                        "eglMakeCurrent failed with expected error during shutdown: 0x",
                        Integer.toHexString(error), "EglCore"
                    )
                }
            } else {
                result = true
            }
        }
        // Takes the display from the current context so that later width and height queries no
        // longer see a null display.
        if (result) {
            // Update display if it wasn't available before
            val currentDisplay = EGL14.eglGetCurrentDisplay()
            if (currentDisplay != EGL14.EGL_NO_DISPLAY) {
                eglDisplay = currentDisplay
                Log.d("WindowSurface", "Display updated after makeCurrent")
            }
        }
        return result
    }

    /**
     * After this, getWidth() and getHeight() return -1 and makeCurrent2() returns false.
     */
    fun release() {
        val surface = eglSurface as EGLSurface
        val core = eglCore as MediaSource2
        EGL14.eglDestroySurface(core.handle as EGLDisplay, surface)
        eglSurface = EGL14.EGL_NO_SURFACE
        if (dirty) {
            (storage as Surface?)?.release()
        }
        storage = null
    }

    override fun initialize(value: Long) {
    }

    /** Marks the index as needing to be stored again. */
    override fun onEntryChanged(entry: CacheEntry?, copy: Boolean) {
        dirty = true
    }

    /** Marks the index as needing to be stored again. */
    override fun onEntryRemoved(entry: CacheEntry?) {
        dirty = true
    }

    /**
     * Format: version (0 to 2), flags (bit 0 means a 16-byte IV follows and the rest is
     * encrypted), entry count, entries, hash sum, then end of file. A bad version, a hash
     * mismatch, trailing bytes or an IOException clears both collections and deletes both files.
     */
    override fun load(map: HashMap<String, CacheEntry>, array: SparseArray<String>) {
        // Loading must not run over unsaved changes.
        Assertions.checkState(!this.dirty)

        val repository = storage as CommentDao2
        val mainFile = repository.mainFile as File
        val backupFile = repository.backupFile as File
        if (mainFile.exists() || backupFile.exists()) {
            var stream: DataInputStream? = null
            try {
                if (backupFile.exists()) {
                    // A leftover backup file replaces the main file before reading.
                    mainFile.delete()
                    backupFile.renameTo(mainFile)
                }
                val inputStream = BufferedInputStream(FileInputStream(mainFile))
                var dataInputStream = DataInputStream(inputStream)
                stream = dataInputStream
                val loaded = run loading@{
                    val readVersion = dataInputStream.readInt()
                    // Available versions are 0, 1, and 2.
                    if (readVersion < 0 || readVersion > 2) {
                        return@loading false
                    }
                    if (dataInputStream.readInt() and 1 != 0) {
                        // The file is encrypted.
                        val cipher = eglCore as Cipher? ?: return@loading false
                        val iv = ByteArray(16)
                        dataInputStream.readFully(iv)
                        try {
                            cipher.init(Cipher.DECRYPT_MODE, eglSurface as SecretKeySpec, IvParameterSpec(iv))
                        } catch (e: InvalidKeyException) {
                            // Key errors are not IOExceptions, so they propagate and the files are
                            // kept.
                            throw IllegalStateException(e)
                        } catch (e: InvalidAlgorithmParameterException) {
                            throw IllegalStateException(e)
                        }
                        // The IV stays plaintext; only the bytes after it go through the cipher.
                        dataInputStream = DataInputStream(CipherInputStream(inputStream, cipher))
                        stream = dataInputStream
                    }
                    // A negative count reads no entries; the hash check then decides.
                    val entryCapacity = dataInputStream.readInt()
                    var entryHashSum = 0
                    repeat(entryCapacity) {
                        val entry = readEntry(readVersion, dataInputStream)
                        map[entry.key] = entry
                        array.put(entry.id, entry.key)
                        // The sum may overflow and wrap; storeFully sums the same way, so the
                        // values still match.
                        entryHashSum += entryHash(entry, readVersion)
                    }
                    val readInt = dataInputStream.readInt()
                    // Any byte after the hash sum makes the load fail.
                    val atEnd = dataInputStream.read() == -1
                    readInt == entryHashSum && atEnd
                }
                StreamUtils.closeQuietly(dataInputStream)
                if (loaded) {
                    return  // Loaded successfully.
                }
            } catch (e: IOException) {
                stream?.let { StreamUtils.closeQuietly(it) }
            } catch (throwable: Throwable) {
                stream?.let { StreamUtils.closeQuietly(it) }
                throw throwable
            }
            // Failed to load it, delete it.
            map.clear()
            array.clear()
            mainFile.delete()
            backupFile.delete()
        }
    }

    @Throws(IOException::class)
    override fun storeFully(map: HashMap<String, CacheEntry>) {
        val repository = storage as CommentDao2
        var stream: DataOutputStream? = null
        try {
            val sink = repository.openSink()
            // One SinkOutputStream is kept and pointed at each new sink instead of being rebuilt.
            val outputStream = eglDisplay as SinkOutputStream?
            if (outputStream == null) {
                eglDisplay = SinkOutputStream(sink)
            } else {
                outputStream.reset(sink)
            }
            stream = DataOutputStream(eglDisplay as SinkOutputStream)
            stream.writeInt(2)
            // Flags: the file is written unencrypted.
            stream.writeInt(0)
            stream.writeInt(map.size)
            var entryHashSum = 0
            for (entry in map.values) {
                stream.writeInt(entry.id)
                stream.writeUTF(entry.key)
                MetadataCodec.write(entry.metadata, stream)
                // Hashed as version 2 to match the version written above.
                entryHashSum += entryHash(entry, 2)
            }
            stream.writeInt(entryHashSum)
            // The backup is removed only after the new file was fully written and closed.
            stream.close()
            (repository.backupFile as File).delete()
        } catch (e: Throwable) {
            StreamUtils.closeQuietly(stream)
            throw e
        }
        dirty = false
    }

    @Throws(IOException::class)
    override fun storeIncremental(map: HashMap<String, CacheEntry>) {
        // Rewrites the whole index, and only when it has changed.
        if (!dirty) {
            // Nothing to do.
            return
        }
        storeFully(map)
    }

    override fun delete() {
        with(storage as CommentDao2) {
            (mainFile as File).delete()
            (backupFile as File).delete()
        }
    }

    override fun exists(): Boolean {
        return with(storage as CommentDao2) {
            (mainFile as File).exists() || (backupFile as File).exists()
        }
    }

    @Synchronized
    fun ensureInitialized() {
        if (dirty) {
            return
        }
        storage = readAutoInitFlag()
        if (storage == null) {
            val handler = CallbackRouter2(7)
            eglSurface = handler
            val subscriber = eglCore as ListenerSource
            subscriber.addListener(subscriber.executor, handler)
        }
        dirty = true
    }

    @Synchronized
    fun isAutoInitEnabled(): Boolean {
        ensureInitialized()
        val enabled = storage as Boolean?
        return enabled ?: (eglDisplay as FirebaseMessaging).a.isDataCollectionEnabled()
    }

    /**
     * Reads the auto-initialization setting from the shared preferences, falling back to the
     * manifest meta-data. If it is not set, this will return null.
     */
    fun readAutoInitFlag(): Boolean? {
        val firebaseApp = (eglDisplay as FirebaseMessaging).a
        // Throws if the app was deleted.
        firebaseApp.checkNotDeleted()
        val applicationContext = firebaseApp.applicationContext
        val prefs =
            applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)

        if (prefs.contains("auto_init")) {
            // The default is never used, since the key was checked first.
            return prefs.getBoolean("auto_init", false)
        }
        try {
            val pm = applicationContext.packageManager
            if (pm != null) {
                val appInfo = pm.getApplicationInfo(
                    applicationContext.packageName, PackageManager.GET_META_DATA
                )
                if (appInfo != null && appInfo.metaData != null &&
                    appInfo.metaData.containsKey("firebase_messaging_auto_init_enabled")
                ) {
                    return appInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return null
    }

    companion object {
        @JvmField
        @Volatile
        var instance: WindowSurface? = null

        @JvmField
        val lock = AppHelper(26)

        @JvmStatic
        fun entryHash(entry: CacheEntry, version: Int): Int {
            // Example with id 1 and key "a" (hash 97): 1 * 31 + 97 = 128, then 128 * 31 + m = 3968
            // + m, where m is the metadata part.
            var result = entry.id
            result = result * 31 + entry.key.hashCode()
            result = if (version < 2) {
                val hashCode = HashUtils.hashMetadata(entry.metadata)
                // Folds the 64-bit metadata hash into an Int by xoring its high and low halves.
                result * 31 + (hashCode xor (hashCode ushr 32)).toInt()
            } else {
                result * 31 + entry.metadata.hashCode()
            }
            return result
        }

        /**
         * Reads a cache entry from the stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readEntry(version: Int, stream: DataInputStream): CacheEntry {
            // Versions 0 and 1 store only a length, which is wrapped into metadata under
            // "exo_len".
            val id = stream.readInt()
            val key = stream.readUTF()
            val metadata = if (version < 2) {
                val legacyLength = stream.readLong()
                ContentMetadata.deserializer.fromBundle(MetadataBundle(0).also {
                    it.putLong(legacyLength, "exo_len")
                })
            } else {
                MetadataCodec.read(stream)
            }
            return CacheEntry(id, key, metadata)
        }
    }
}
