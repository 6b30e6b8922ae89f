package app.core

import android.app.Dialog
import android.os.Handler
import android.os.Looper

/**
 * The dialog DialogHelper has on screen (a result or progress dialog), and its dismiss posted for
 * later on the main thread; the screens close it when their view goes.
 */
object DialogHolder {
    var dialog: Dialog? = null
    val handler = Handler(Looper.getMainLooper())
    var dismissRunnable: Runnable? = null
}
