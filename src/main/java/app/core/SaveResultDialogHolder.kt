package app.core

import android.app.Dialog

/** The save-result dialog on screen (SaveResultDialog), kept so the next one or its OK closes it. */
object SaveResultDialogHolder {
    var dialog: Dialog? = null
}
