package app.core

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Uncaught exception handler that waits at most two seconds
 * for the exception handling task to complete.
 */
class SafeExceptionHandler(
    val delegate: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * One worker thread runs delegate calls one at a time, apart from the thread that crashed.
     */
    val executor = Executors.newSingleThreadExecutor()

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            // Log the exception
            Log.e("SafeExceptionHandler", "Uncaught exception on thread: ${t.name}", e)

            // Hand the exception to the delegate handler on the executor
            val future = executor.submit(Runnable {
                delegate?.uncaughtException(t, e)
            })

            // Wait max 2 seconds for exception handler to complete
            try {
                // Caps the wait at two seconds so a hanging delegate cannot block this thread;
                // cancel(true) only interrupts the worker.
                future.get(2, TimeUnit.SECONDS)
            } catch (te: TimeoutException) {
                Log.e("SafeExceptionHandler", "Exception handler timeout, killing handler task")
                future.cancel(true)
            } catch (ee: Exception) {
                Log.e("SafeExceptionHandler", "Error waiting for exception handler", ee)
            }
        } catch (th: Throwable) {
            // Critical error - just log and delegate
            Log.e("SafeExceptionHandler", "Critical error in SafeExceptionHandler", th)
            // This fallback calls the delegate on the calling thread with no time limit, and
            // swallows its errors.
            try {
                delegate?.uncaughtException(t, e)
            } catch (ignored: Throwable) {
                // Ignore any errors in default handler
            }
        }
    }
}
