package app.core

import android.app.Dialog

/** The save-result dialog on screen (SaveResultDialog), kept so the next one or its OK closes it. */
object DialogHolder2 {
    var dialog: Dialog? = null
}
