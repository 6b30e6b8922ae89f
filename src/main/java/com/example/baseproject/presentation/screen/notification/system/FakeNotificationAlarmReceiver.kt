/*
 * Handles the alarm broadcasts that drive the notification flow. On each receive it fills in the
 * repository by hand from the Hilt application component and asks FakeNotificationEngine for the
 * events due at the current time. When there is work, it hands database syncing and notification
 * display to a background coroutine kept alive through goAsync. It then schedules the next alarms
 * from the same trigger time and sends a package-scoped update broadcast.
 */
package com.example.baseproject.presentation.screen.notification.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.core.AlarmReceiverInjector
import app.core.AppComponent
import dagger.hilt.android.internal.Contexts
import dagger.hilt.internal.GeneratedComponentManager
import app.core.FakeNotificationEngine
import app.core.NotificationAlarmScheduler
import com.example.baseproject.data.repository.VideoRepository
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FakeNotificationAlarmReceiver : BroadcastReceiver() {

    /**
     * Assigned only by injectDependencies. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoRepository: VideoRepository

    /**
     * Volatile so that the unlocked first check sees a write made under the lock by another
     * thread.
     */
    @Volatile
    private var injected = false
    private val lock = Any()

    /**
     * Double-checked locking: the outer check skips the lock once injected, and the inner check
     * stops two threads from both injecting. The intent parameter is not read.
     */
    fun injectDependencies(context: Context, intent: Intent) {
        if (!injected) {
            synchronized(lock) {
                if (!injected) {
                    val application = Contexts.getApplication(context.applicationContext)
                    // Throws when the application does not hold a generated component, which stops
                    // onReceive before any event is processed.
                    if (application !is GeneratedComponentManager<*>) {
                        throw IllegalArgumentException(
                            "Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: ${application.javaClass}"
                        )
                    }

                    // The flag is set only after this assignment, so injected being true means the
                    // field is ready.
                    videoRepository = ((application.generatedComponent() as AlarmReceiverInjector) as AppComponent).videoRepository()

                    injected = true
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        injectDependencies(context, intent)
        val triggerTime = System.currentTimeMillis()
        Log.d("NotiCheck", "[AlarmReceiver] onReceive() lúc ${Date(triggerTime)}")
        // Uses the same trigger time as the scheduling call below, so processing and re-arming
        // share one instant.
        val pending = FakeNotificationEngine.processDueEvents2(triggerTime)

        // goAsync is requested only when there is work. Otherwise the receiver finishes
        // synchronously.
        if (pending.processedEvents.isNotEmpty() || pending.systemPayloads.isNotEmpty()) {
            // Keeps the broadcast alive after onReceive returns, until finish is called.
            val pendingResult = goAsync()
            val scope = GlobalScope

            // Sync runs before display, both on IO. The display step also receives
            // processedEvents, which may be empty.
            scope.launch(Dispatchers.IO) {
                try {
                    if (pending.processedEvents.isNotEmpty()) {
                        val repository = videoRepository
                        withContext(Dispatchers.IO) {
                            syncInteractions(repository, pending.processedEvents)
                        }
                    }
                    if (pending.systemPayloads.isNotEmpty()) {
                        val repository = videoRepository
                        withContext(Dispatchers.IO) {
                            NotificationDispatcher.showNotifications(context, repository, pending.processedEvents, pending.systemPayloads)
                        }
                    }
                } finally {
                    // finally finishes the pending result even when either step throws.
                    pendingResult.finish()
                }
            }
        }

        // Re-arm the next alarm wave after processing the current one.
        NotificationAlarmScheduler.scheduleUpcomingAlarms(context, triggerTime)

        // Sent right after the coroutine is launched, so listeners may get it before sync and
        // display complete. setPackage restricts delivery to this app.
        context.sendBroadcast(
            Intent("com.example.baseproject.action.FAKE_NOTIFICATION_UPDATED")
                .setPackage(context.packageName),
        )
    }
}
