package app.core

import android.app.Dialog

/** The "delete my video" confirmation on screen, kept so its buttons and the next one close it. */
object DeleteMyVideoDialog {
    var instance: Dialog? = null
}
