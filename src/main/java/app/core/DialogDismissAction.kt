package app.core

import androidx.fragment.app.DialogFragment

/**
 * The end of a sheet's slide-out animation: the dialog is dismissed (allowing state loss, as the
 * animation can end after the host saved its state). The kind only tells the callers apart.
 */
class DialogDismissAction(val dialog: DialogFragment, val kind: Int) : Runnable {
    override fun run() {
        dialog.dismissAllowingStateLoss()
    }
}
