package app.core

import android.view.View

/**
 * Click on a notification row; [kind] 1 hands the row's notification to the adapter's click
 * handler.
 */
class NotificationRowClickListener(
    val adapter: NotificationAdapter,
    val notification: NotificationItem,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> adapter.onClickItem.invoke(notification)
        }
    }
}
