/*
 * Handles touches on an in-app notification overlay view. A tap opens the notification's target
 * through the activity and removes the overlay. A drag beyond 100 on either axis removes it, and a
 * drag that leaves it attached restarts the 3000 ms auto-dismiss timer. The start point, tap flag
 * and removed flag are kept in Ref holders passed to the constructor, not in fields of this
 * listener's own making.
 */
package app.core

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.example.baseproject.presentation.MainActivity
import kotlin.jvm.internal.Ref
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class OverlayTouchListener(
    val startX: Ref.FloatRef,
    val startY: Ref.FloatRef,
    val moved: Ref.BooleanRef,
    val handler: Handler,
    val dismissRunnable: TaskRunnable2,
    val removed: Ref.BooleanRef,
    val parent: ViewGroup,
    val overlayView: View,
    val targetPath: String?,
    val commentId: String?,
    val notification: ScheduledInteractionEvent?,
    val activity: MainActivity
) :
    View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.rawX
                startY.element = event.rawY
                // moved.element set to true marks the gesture as a tap until motion exceeds 10;
                // the dismiss timer is paused while the finger is down.
                moved.element = true
                handler.removeCallbacks(dismissRunnable)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - startX.element
                val dy = event.rawY - startY.element
                // Movement over 10 on either axis ends the tap; e.g. dx 12, dy 0 clears the flag.
                if (abs(dx) > 10 || abs(dy) > 10) {
                    moved.element = false
                }
                // Past 100 the overlay is removed once; removed prevents a second removal, and a
                // failed removeView leaves it false.
                if (abs(dx) > 100 || abs(dy) > 100) {
                    if (!removed.element) {
                        try {
                            parent.removeView(overlayView)
                            removed.element = true
                        } catch (e: Exception) {
                        }
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Only a tap on a still-attached overlay forwards the target path, comment id and
                // notification to the activity before removing the overlay.
                if (moved.element && !removed.element) {
                    val  action = notification?.action
                    val  postId = notification?.postId
                    Log.d("CustomNotificationOverlay_click", "► overlay tap | targetPath=$targetPath | commentId=$commentId | action=$action | postId=${postId}")
                    activity.handleNotificationInAppClick(targetPath, commentId,notification)
                    try {
                        parent.removeView(overlayView)
                        removed.element = true
                    } catch (e: Exception) {
                    }
                } else if (!removed.element) {
                    // dragged without being dismissed: restart the auto-dismiss timer
                    handler.postDelayed(dismissRunnable, 3000)
                }
                return true
            }
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and do not restart the timer.
        return false
    }
}
