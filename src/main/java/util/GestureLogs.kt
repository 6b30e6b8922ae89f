package util

import android.util.Log

private const val TAG = "HandGestureManager"

/**
 * Logged when closing a camera frame is refused because its executor is already shut down; the
 * frame is dropped either way.
 */
fun logCloseRejected() {
    Log.w(TAG, "imageProxy.close() rejected: analysis executor already shut down")
}

fun logDebug(message: String) {
    Log.d(TAG, message)
}
