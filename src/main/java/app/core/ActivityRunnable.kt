package app.core

import android.app.Activity

/**
 * Kind 0 closes the "delete my video" confirmation (its cancel button); kind 1 shows the loading
 * dialog of a save to the gallery.
 */
class ActivityRunnable(val activity: Activity, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                try {
                    DeleteMyVideoDialog.instance?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DeleteMyVideoDialog.instance = null
            }
            else -> DialogHolder3.show(activity)
        }
    }
}
