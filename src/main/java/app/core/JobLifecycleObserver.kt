package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

/**
 * Observer gắn vào [lifecycle] qua [start].
 * Khi onDestroy → cancel [job].
 *
 * Sử dụng:
 *   JobLifecycleObserver(lifecycle, myJob).start()
 */
class JobLifecycleObserver(val lifecycle: Lifecycle, val job: Job) : LifecycleDelegate {
    /**
     * Cancels on owner destruction unless complete() removed the observer first.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        job.cancel()
    }

    /**
     * complete() only detaches; the job keeps running.
     */
    override fun start() {
        lifecycle.addObserver(this)
    }

    override fun complete() {
        lifecycle.removeObserver(this)
    }
}
