package app.core

import android.app.Activity

/**
 * An action on [activity]: [kind] 0 closes the "delete my video" confirmation (its cancel
 * button), 1 shows the saving dialog ([SaveLoadingDialog]).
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
            1 -> SaveLoadingDialog.show(activity)
        }
    }
}
