/*
 * Handles a tap on an in-app notification overlay by logging the target path, comment, action and
 * post ID, passing them to the activity, and then removing the overlay from its container. A
 * BooleanRef shared by reference marks the tap as handled, so later clicks return early.
 */
package app.core

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.notification.engine.NotiAction
import kotlin.jvm.internal.Ref

class NotificationOverlayClickListener(
    private val tapped: Ref.BooleanRef,
    private val targetPath: String,
    private val commentId: String?,
    private val notification: ScheduledInteractionEvent?,
    private val activity: MainActivity,
    private val container: ViewGroup,
    private val overlayView: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only the first tap is handled; the overlay is removed afterwards
        if (tapped.element) return
        val action: NotiAction? = notification?.action
        val postId: String? = notification?.postId
        val message = StringBuilder("► btnView tap | targetPath=")
            .append(targetPath)
            .append(" | commentId=")
            .append(commentId)
            .append(" | action=")
            .append(action)
            .append(" | postId=")
        Log.d("CustomNotificationOverlay_click", message.append(postId).toString())
        activity.handleNotificationInAppClick(targetPath, commentId, notification)

        // The flag is set only after removeView returns. If removal throws, the exception is
        // swallowed and a later tap runs the handler again.
        try {
            container.removeView(overlayView)
            tapped.element = true
        } catch (e: Exception) {
        }
    }
}
