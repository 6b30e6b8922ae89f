/*
 * Runs one of several jobs picked by type, with its inputs passed as untyped fields; only type 0
 * has code, and any other type does nothing. Type 0 builds the overlay from the payload text and a
 * preview looked up by the interaction event's post id. It then hands one dismissed flag to the
 * timed dismiss runnable, the touch listener and the button listener, adds the view and starts the
 * timer.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.google.android.material.imageview.ShapeableImageView
import kotlin.jvm.internal.Ref

/**
 * Runnable whose work is chosen by [type].
 * Type 0 adds the notification overlay (preview image, message and "View" button)
 * to the activity's decor view and schedules its dismissal after six seconds.
 */
class NotificationOverlayTask(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        // Type 0 casts the fields as below; mismatched arguments throw ClassCastException.
        when (type) {
            0 -> {
                val activity = target as MainActivity
                // For type 0: first is the payload, second an optional interaction event, third the
                // Context for image loading, fourth the schema URL, fifth an optional post id.
                val payloadId = first as SystemNotificationPayload
                // These casts sit outside the try, so a wrong type, or null for fourth or third,
                // escapes run instead of being logged.
                val schemaUrl = fourth as String
                val postId = fifth as String?
                val context = third as Context

                try {
                    val decorView = activity.getWindow().getDecorView()
                    // Without a ViewGroup decor view there is nowhere to attach the overlay, so
                    // the task logs and returns.
                    val viewGroup = decorView as? ViewGroup ?: run {
                        Log.e("NotiCheck", "[Overlay]   ✗ decorView null/không phải ViewGroup")
                        return
                    }

                    val themedContext = ContextThemeWrapper(activity, R.style.Theme_BaseProject)
                    // The layout is inflated with a null parent, so its root layout params are
                    // dropped and layoutParams below decide size and position.
                    val overlayView = LayoutInflater.from(themedContext).inflate(R.layout.item_noti_push_up, null)

                    val resources = activity.resources
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                    layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    // 80 dp is converted to pixels for the current density, e.g. 240 px at density
                    // 3.0.
                    layoutParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        80f, resources.displayMetrics).toInt()

                    // Setup overlay content
                    val tvMessage = overlayView.findViewById<TextView>(R.id.tvMessage)
                    val ivThumbPreview = overlayView.findViewById<ShapeableImageView>(R.id.ivThumbPreview)
                    tvMessage.text = payloadId.contentText

                    val thumbnailSvgMap = FakeNotificationEngine.getTemplateContents()
                    // This cast is inside the try, so a mismatch here is caught and logged by the
                    // outer catch.
                    val interactionEvent = second as ScheduledInteractionEvent?
                    val previewImageUrl = if (interactionEvent != null) {
                        // A null event, or an id missing from the map, gives an empty string,
                        // which selects the fallback drawable below.
                        thumbnailSvgMap[interactionEvent.postId] ?: ""
                    } else {
                        ""
                    }

                    // isBlank also treats a whitespace-only URL as missing.
                    if (!previewImageUrl.isBlank()) {
                        Glide.with(context).load(previewImageUrl).centerCrop().into(ivThumbPreview)
                    } else {
                        ivThumbPreview.setImageResource(R.drawable.ic_noti_red)
                    }

                    // One flag object is passed to the dismiss runnable and to both listeners, so
                    // they all share the dismissal state.
                    val isDismissed = Ref.BooleanRef()
                    val dismissHandler = Handler(Looper.getMainLooper())
                    val dismissRunnable = TaskRunnable2(isDismissed, viewGroup, 19, overlayView)

                    // These are mutable holders passed to the touch listener, so values kept in
                    // them persist between its calls.
                    val downRawY = Ref.FloatRef()
                    val downRawX = Ref.FloatRef()
                    val touchDuration = Ref.BooleanRef()

                    val touchListener = OverlayTouchListener(
                        downRawY,
                        downRawX,
                        touchDuration,
                        dismissHandler,
                        dismissRunnable, isDismissed, viewGroup, overlayView, schemaUrl, postId, interactionEvent, activity
                    )

                    overlayView.setOnTouchListener(touchListener)

                    val btnView = overlayView.findViewById<TextView>(R.id.btnView)
                    // The button is optional; a layout without R.id.btnView gets no click
                    // listener, only the touch listener.
                    if (btnView != null) {
                        btnView.setOnClickListener(NotificationOverlayClickListener(isDismissed, schemaUrl, postId,
                            interactionEvent, activity, viewGroup, overlayView))
                    }

                    try {
                        viewGroup.addView(overlayView, layoutParams)
                        // The timer is posted only after addView succeeds; if addView throws, no
                        // dismissal is scheduled.
                        dismissHandler.postDelayed(dismissRunnable, 6000L)
                        Log.d("NotiCheck", "[Overlay]   ✓ Overlay ADDED thành công | payloadId=${payloadId.payloadId}")
                    } catch (e: Exception) {
                        Log.e("NotiCheck", "[Overlay]   ✗ FAILED addView: ${e.message}", e)
                    }
                } catch (e: Exception) {
                    Log.e("NotiCheck", "[Overlay]   ✗ Exception inside Handler.post: ${e.message}", e)
                }
            }

        }
    }
}
