/*
 * Shows and dismisses one dialog held in DialogHolder's shared state. dismissDialog cancels any
 * pending dismissal before it closes the current dialog.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Looper

object DialogHelper {

    fun dismissDialog() {
        // Removes the pending dismiss runnable so it cannot run later against a newer dialog.
        DialogHolder.dismissRunnable?.let { DialogHolder.handler.removeCallbacks(it) }
        DialogHolder.dismissRunnable = null

        // Any exception thrown by dismiss is swallowed, and the reference is cleared anyway.
        DialogHolder.dialog?.runCatching { dismiss() }
        DialogHolder.dialog = null
    }

    // Returns the dialog only when shown on the main thread; otherwise it is posted and null is returned.
    fun showDialog(context: Context,
        isIndeterminateProgress: Boolean,
        onBackClick: (() -> Unit)? = null,
        msg: CharSequence? = null,):Dialog? {
        // Without an Activity, nothing is shown and null is returned.
        val activity = context as? Activity ?: return null
        val show = DialogInvoker(activity, msg, isIndeterminateProgress, onBackClick, 1)
        var dialog: Dialog? = null
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog = show.invoke() as Dialog?
        } else {
            activity.runOnUiThread(InvokeRunnable(show, 15))
        }
        return dialog

    }
}
