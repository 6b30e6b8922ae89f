package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.baseproject.presentation.screen.notification.NotificationFragment

/**
 * Receiver of the local broadcast `…action.FAKE_NOTIFICATION_UPDATED`; [kind] 1 re-renders the
 * notification centre it was made for.
 */
class NotificationReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            1 -> (target as NotificationFragment).render()
        }
    }
}
