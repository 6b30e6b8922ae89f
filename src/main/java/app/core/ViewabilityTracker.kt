/*
 * Groups the tracked view, its root view, the minimum width and height, the duration and the poll
 * interval with the mutable tracking state: start time, last viewability, job and a reusable Rect.
 * The activity is held only through a WeakReference.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

class ViewabilityTracker(
    context: Context,
    val trackedView: TrackedView,
    val rootView: View,
    val minWidth: Int,
    val minHeight: Int,
    val durationMillis: Long,
    val pollIntervalMillis: Int
) {
    val activityRef = WeakReference(context as? Activity)
    var rootRef = WeakReference<View?>(null)

    var visibilityListener: CallbackRouter? = null

    var startTime: Long? = null
    var wasViewable: Boolean = false

    var job: Job? = null

    val checkTask = TrackerTask(this, 2)

    val visibleRect = Rect()
}
