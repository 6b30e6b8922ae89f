/*
 * Posts runnables to the main thread after a delay, optionally under a tag that cancel later uses
 * to drop them.
 */
package app.core

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

internal class MainThreadScheduler {
    private val handler: Handler = Handler(Looper.getMainLooper())

    fun schedule(runnable: Runnable, tag: String, delayMs: Long) {
        handler.postAtTime(runnable, tag, calculateTime(delayMs))
    }

    fun schedule(runnable: Runnable, delayMs: Long) {
        handler.postAtTime(runnable, calculateTime(delayMs))
    }

    /**
     * Delays run on uptime, which pauses in deep sleep; uptime 10000 plus 500 gives 10500.
     */
    private fun calculateTime(delayMs: Long) = SystemClock.uptimeMillis() + delayMs

    fun cancel(tag: String) {
        handler.removeCallbacksAndMessages(tag)
    }

    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }
}
