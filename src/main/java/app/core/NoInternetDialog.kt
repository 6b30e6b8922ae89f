package app.core

import android.app.Dialog

/** The "no internet" dialog on screen, whose animation loads only while it shows. */
object NoInternetDialog {
    var dialog: Dialog? = null
}
