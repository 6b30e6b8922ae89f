package app.core

import android.app.Activity

/**
 * An action on [activity]; [kind] 1 shows the saving dialog ([DialogHolder3]).
 */
class ActivityRunnable(val activity: Activity, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> DialogHolder3.show(activity)
        }
    }
}
