/*
 * Arms alarms for stored simulated notifications that are unprocessed and due within the next 24
 * hours, skipping events whose ids are already in the scheduled-id set. Each new event gets a
 * broadcast PendingIntent to FakeNotificationAlarmReceiver that carries its id, set as exact when
 * allowed and inexact otherwise. The grown id set is then saved back to preferences. Overdue
 * events are only counted and logged here.
 */
package app.core

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.example.baseproject.presentation.screen.notification.system.FakeNotificationAlarmReceiver
import com.sdk.android_xcore.utils.PreferenceHelper
import java.util.Date

/**
 * Arms an exact alarm (FakeNotificationAlarmReceiver) for each simulated notification due in the
 * next 24 hours. Moved out of AppHelper, the merged dispatcher it stood in.
 */
object NotificationAlarmScheduler {

    private const val TAG = "NotiCheck"

    /**
     * Lên lịch các pending events trong 24h tới từ Store bằng AlarmManager.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun scheduleUpcomingAlarms(
        context: Context,
        nowMillis: Long = System.currentTimeMillis()
    ) {
        val store = FakeNotificationStorage.getEvents()
        val totalStored = store.size
        // These counts feed the log line only; overdueCount covers unprocessed events whose time
        // has already passed.
        val pendingCount = store.count { !it.processed }
        val overdueCount = store.count { !it.processed && it.fireAtMillis < nowMillis }
        Log.d(
            TAG,
            "[AlarmSched] scheduleUpcomingAlarms() | total=$totalStored | pending=$pendingCount | overdue=$overdueCount"
        )

        // An empty store returns before the scheduled ids are read, so nothing is saved.
        if (store.isEmpty()) {
            Log.w(TAG, "[AlarmSched]   ⚠ Store không có event → bỏ qua")
            return
        }

        val scheduledIds = FakeNotificationStorage.getScheduledEventIds()
        // The window is 86,400,000 ms. Both bounds are inclusive: with now = 1,000, events firing
        // at 1,000 up to 86,401,000 qualify.
        val planningWindowMillis = 24 * 60 * 60 * 1000L
        val horizonEnd = nowMillis + planningWindowMillis
        val eventsToSchedule = store.filter { event ->
            !event.processed &&
                    event.fireAtMillis >= nowMillis &&
                    event.fireAtMillis <= horizonEnd
        }
        Log.d(
            TAG,
            "[AlarmSched]   candidates trong 24h tới: ${eventsToSchedule.size} | đã schedule: ${scheduledIds.size}"
        )
        if (overdueCount > 0) {
            Log.w(
                TAG,
                "[AlarmSched]   ⚠ $overdueCount overdue events bị alarm bỏ qua → MainActivity sẽ xử lý ngay khi startup"
            )
        }

        if (eventsToSchedule.isEmpty()) {
            Log.d(TAG, "[AlarmSched]   Không có candidate nào → bỏ qua đăng ký alarm")
            return
        }

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // add returns true only for an id not yet in the set, so this filter both drops events
        // scheduled before and records the new ones. A second event with the same id in this list
        // is also dropped.
        val newEvents = eventsToSchedule.filter { scheduledIds.add(it.eventId) }
        Log.d(
            TAG,
            "[AlarmSched]   Alarm mới cần đăng ký: ${newEvents.size} (${eventsToSchedule.size - newEvents.size} đã đăng ký)"
        )
        if (newEvents.isNotEmpty()) {
            for (event in newEvents) {
                Log.d(
                    TAG,
                    "[AlarmSched]   → Alarm: id=${event.eventId} | action=${event.action} | fireAt=${Date(event.fireAtMillis)}"
                )
                val intent = Intent(context, FakeNotificationAlarmReceiver::class.java).apply {
                    putExtra("EXTRA_FIRE_EVENT_ID", event.eventId)
                }
                // The request code comes from the event id, so each id gets its own PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
                val pi = PendingIntent.getBroadcast(
                    context, event.eventId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val fireAt = event.fireAtMillis
                // canScheduleExactAlarms exists only from API 31. Older versions are treated as
                // always allowed.
                val canSchedule =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) am.canScheduleExactAlarms()
                    else true
                if (canSchedule) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAt, pi)
                    Log.d(TAG, "[AlarmSched]     ✓ setExactAndAllowWhileIdle scheduled")
                } else {
                    // Không có quyền exact alarm → setAndAllowWhileIdle (inexact)
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireAt, pi)
                    Log.w(
                        TAG,
                        "[AlarmSched]     ⚠ Exact alarm permission chưa được cấp → dùng inexact (có thể delay)"
                    )
                }
            }

            // Saves the whole updated id set as a JSON list. This is reached only when at least
            // one new alarm was set.
            PreferenceHelper.getInstance().setValue(
                "FAKE_NOTI_SCHEDULED_EVENT_IDS_V1",
                FakeNotificationStorage.gson.toJson(scheduledIds.toList())
            )
            Log.d(TAG, "[AlarmSched]   ✓ Xong. Tổng scheduled IDs: ${scheduledIds.size}")
        }
    }
}
