/*
 * The constructor chosen decides what entry, written, journal and done hold, and each method casts
 * them back, so a method works only on an instance built by the matching constructor. With the
 * no-argument constructor the instance is a serial queue: enqueue, runNext and dispatch lock on
 * entry, and done acts as a running flag. The DiskLruCache and LruDiskCache constructors make edit
 * handles whose written flags record which values were touched before the edit is completed or
 * aborted. The Spatializer constructor stores the spatializer and records whether its immersive
 * audio level is nonzero.
 */
package app.core

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.Spatializer
import coil.disk.DiskLruCache
import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared holder used in several roles: a serial task queue, an editor for two
 * disk cache implementations, and a spatializer capability check.
 */
class DiskCacheEditor {
    /**
     * Lock object, cache entry, data consumer or spatializer, depending on the constructor.
     */
    val entry: Any
    /**
     * Task queue, data source, or per-value written flags.
     */
    var written: Any? = null
    /**
     * AtomicReference, consumer callback, or the owning cache.
     */
    var journal: Any? = null
    /**
     * Running flag for the queue, closed flag for a DiskLruCache edit, or the nonzero
     * immersive-level result.
     */
    var done = false

    constructor() {
        entry = Any()
        written = ArrayDeque<QueuedTask>()
        journal = AtomicReference<Any>()
    }

    constructor(source: DataProvider, target: DataConsumer) {
        journal = ConsumerCallback(this, 1)
        written = source
        entry = target
    }

    constructor(cache: DiskLruCache, cacheEntry: CacheEntry) {
        journal = cache
        entry = cacheEntry
        // Two flags, one for each value index that file() may mark.
        written = BooleanArray(2)
    }

    constructor(cache: LruDiskCache, lruEntry: LruEntry) {
        journal = cache
        entry = lruEntry
        // Written flags are kept only while the entry is not readable; getFile marks nothing
        // otherwise.
        written = if (lruEntry.readable) null else BooleanArray(cache.valueCount)
    }

    constructor(spatializer: Spatializer) {
        entry = spatializer
        done = spatializer.immersiveAudioLevel != 0
    }

    @Throws(IOException::class)
    fun abort() {
        // Hands the edit back to the LruDiskCache as unsuccessful.
        LruDiskCache.completeEdit(journal as LruDiskCache, this, false)
    }

    fun canBeSpatialized(attributes: PlayerAudioAttributes, format: TrackFormat): Boolean {
        val isJoc = "audio/eac3-joc" == format.sampleMimeType
        val channelCount = format.channelCount
        // A 16-channel JOC stream is checked as 12 channels.
        val channels = if (isJoc && channelCount == 16) 12 else channelCount
        val builder = AudioFormat.Builder()
            .setEncoding(2)
            .setChannelMask(AudioUtil.channelMaskForCount(channels))
        val sampleRate = format.sampleRate
        // A rate of -1 is not passed to the builder.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate)
        }
        return (entry as Spatializer).canBeSpatialized(
            attributes.platformAttributes().audioAttributes as AudioAttributes,
            builder.build()
        )
    }

    /**
     * Finishes this edit, committing or aborting it while the entry still belongs
     * to this editor, and closes the editor.
     */
    fun complete(success: Boolean) {
        val cache = journal as DiskLruCache
        synchronized(cache) {
            check(!done) { "editor is closed" }
            // The cache finishes the edit only if the entry still names this editor, but the
            // editor is closed either way, so a second call fails the check.
            if ((entry as CacheEntry).currentEditor == this) {
                cache.completeEdit(this, success)
            }
            done = true
        }
    }

    /** Marks the value at [index] as written and makes sure its dirty file exists. */
    fun file(index: Int): FilePath {
        val cache = journal as DiskLruCache
        synchronized(cache) {
            check(!done) { "editor is closed" }
            (written as BooleanArray)[index] = true
            val path = (entry as CacheEntry).dirtyFiles[index]
            val fileSystem = cache.fileSystem
            if (!fileSystem.exists(path)) {
                // Opening and closing a sink creates the dirty file when it is missing.
                IoUtils.closeQuietly(fileSystem.sink(path))
            }
            return path
        }
    }

    fun getFile(): File {
        val cache = journal as LruDiskCache
        synchronized(cache) {
            val lruEntry = entry as LruEntry
            // Only the entry's current editor may get its file.
            if (lruEntry.currentEditor != this) {
                throw IllegalStateException()
            }
            if (!lruEntry.readable) {
                (written as BooleanArray)[0] = true
            }
            val file = lruEntry.dirtyFiles[0]
            // The cache directory is created before the caller writes the dirty file.
            cache.directory.mkdirs()
            return file
        }
    }

    /** Queues the task while another one is running, otherwise dispatches it. */
    fun enqueue(runnable: Runnable, executor: Executor) {
        synchronized(entry) {
            // A task is already running, so the new one waits in the queue.
            if (done) {
                (written as ArrayDeque<QueuedTask>).add(QueuedTask(runnable, executor))
                return
            }
            // Claims the running flag inside the lock, then dispatches outside it so the task
            // never runs under the lock.
            done = true
        }
        dispatch(runnable, executor)
    }

    fun runNext() {
        val task = synchronized(entry) {
            val queue = written as ArrayDeque<QueuedTask>
            // An empty queue clears the running flag, so the next enqueue dispatches directly.
            if (queue.isEmpty()) {
                done = false
                return
            }
            queue.remove()
        }
        val executor = task.executor
        dispatch(task.runnable, executor)
    }

    fun dispatch(runnable: Runnable, executor: Executor) {
        val task = QueueRunnable(this, false, runnable, 16)
        try {
            executor.execute(task)
        } catch (e: RejectedExecutionException) {
            // A rejected task is skipped and the next queued one is tried, so the queue does not
            // stall with done left true.
            runNext()
        }
    }
}
