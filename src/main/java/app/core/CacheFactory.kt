/*
 * Builds one of two image caches, chosen by kind. Kind 0 gives an in-memory cache sized from the
 * app's heap class. Any other kind returns a disk cache kept as one shared instance in
 * BitmapUtils.instance. Only the owner's context is read from the builder. The disk branch builds
 * under a lock on BitmapUtils, so concurrent first calls still create a single cache.
 */
package app.core

import android.app.ActivityManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers

class CacheFactory(
    val owner: ImageLoaderBuilder,
    val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                val context = this.owner.context
                val options = MemoryCacheOptions(context)
                val weakCache: WeakCache = if (options.weakReferencesEnabled) ActiveWeakCache(5) else InactiveWeakCache(17)
                val strongCache: StrongCache = if (options.strongReferencesEnabled) {
                    // The fraction is applied to the heap in megabytes: 0.25 with memory class 256
                    // gives 0.25*256*1024*1024 = 67108864 bytes. A product past Int.MAX_VALUE
                    // saturates to it under toInt.
                    val percent = options.maxSizePercent
                    val size = if (percent > 0.0) {
                        var memoryClassMb = 256
                        // Any failure here is swallowed and leaves the 256 MB default, including a
                        // null ActivityManager tripping the !!.
                        try {
                            val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                            // 0x100000: the application requested a large heap
                            memoryClassMb = if ((context.applicationInfo.flags and 0x100000) != 0) manager.largeMemoryClass
                            else manager.memoryClass
                        } catch (e: Exception) {
                        }
                        val kilo = 1024.0
                        (percent * memoryClassMb * kilo * kilo).toInt()
                    } else {
                        0
                    }
                    // A fraction of zero or below, or a size that rounds to 0, falls back to the
                    // empty strong cache.
                    if (size > 0) SizedStrongCache(size, weakCache) else EmptyStrongCache(weakCache, 9)
                } else {
                    EmptyStrongCache(weakCache, 9)
                }
                return ImageCacheHolder(strongCache, weakCache)
            }

            else -> {
                val context = this.owner.context
                return synchronized(BitmapUtils) {
                    var cache = BitmapUtils.instance
                    if (cache == null) {
                        val builder = CacheBuilder()
                        builder.fileSystem = FileSystemProvider.system
                        // The size is bounded between 10 MiB (10485760 bytes) and 250 MiB
                        // (262144000 bytes).
                        builder.maxSizePercent = 0.02
                        builder.minimumMaxSizeBytes = 10485760L
                        builder.maximumMaxSizeBytes = 262144000L
                        builder.cleanupDispatcher = Dispatchers.IO
                        // This throws when the context has no cache directory. The result of
                        // mkdirs is not checked, so a directory that already exists passes.
                        val cacheDir = context.cacheDir ?: throw IllegalStateException("cacheDir == null")
                        cacheDir.mkdirs()
                        val file = FileUtils.cacheSubdirectory(cacheDir)
                        builder.directory = PathUtils.toPath(file)
                        // The cache is built once, so a later call with another context gets this
                        // cache in the first context's directory.
                        cache = builder.build()
                        BitmapUtils.instance = cache
                    }
                    cache
                }
            }
        }
    }
}
