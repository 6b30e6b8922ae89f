/*
 * Handles a tap on a notification item for NotificationFragment, serving as a plain
 * (NotificationItem) -> Unit. It logs an event, then marks the stored notification with the item's
 * id as read and broadcasts the change. It then re-renders the fragment and forwards the item to
 * onItemClick inside a coroutine.
 */
package com.example.baseproject.presentation.screen.notification

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.core.FakeNotificationStorage
import app.core.NotificationItem
import kotlinx.coroutines.launch

class NotificationClickHandler(
    private val fragment: NotificationFragment
) : (NotificationItem) -> Unit {
    override fun invoke(item: NotificationItem) {
        fragment.logEventWithVersion("notification_item_click")

        val notificationKey = item.id
        val context = fragment.requireContext()
        // Mark the stored notification with this key as read and tell listeners
        if (!notificationKey.isBlank()) {
            // The stored list is indexed and assigned, so it is changed in place and saved back
            // whole.
            val notifications = FakeNotificationStorage.getAggregates()
            val index = notifications.indexOfFirst { it.id == notificationKey }
            if (index != -1) {
                val notification = notifications[index]
                // An already-read entry skips both the save and the broadcast, so repeat taps send
                // nothing.
                if (!notification.isRead) {
                    notifications[index] = notification.copy(isRead = true)
                    FakeNotificationStorage.saveAggregates(notifications)
                    // setPackage limits the update broadcast to receivers inside this app.
                    context.sendBroadcast(
                        Intent("com.example.baseproject.action.FAKE_NOTIFICATION_UPDATED")
                            .setPackage(context.packageName)
                    )
                }
            }
        }

        fragment.render()
        // render runs first, synchronously; onItemClick runs in the fragment's lifecycleScope, so
        // it is cancelled if the fragment is destroyed.
        fragment.lifecycleScope.launch {
            fragment.onItemClick(item)
        }
    }
}
