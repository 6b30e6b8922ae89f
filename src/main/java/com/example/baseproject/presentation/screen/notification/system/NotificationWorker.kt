/*
 * Runs one due-event pass: it asks the engine for events due now and passes the processed events
 * and any system payloads to NotificationDispatcher. It then schedules upcoming alarms, which also
 * happens when there were no payloads. WorkManager supplies the context and parameters through
 * assisted injection, and Hilt provides the repository.
 */
package com.example.baseproject.presentation.screen.notification.system

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.NotificationAlarmScheduler
import app.core.FakeNotificationEngine
import com.example.baseproject.data.repository.VideoRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class NotificationWorker @AssistedInject constructor(
    @Assisted private val appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val videoRepository: VideoRepository
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        Log.d(TAG, "[Worker] doWork() bắt đầu | runAttemptCount=$runAttemptCount")

        return try {
            val now    = System.currentTimeMillis()
            // The timestamp is taken once, so every event in this pass is judged against the same
            // moment.
            val result = FakeNotificationEngine.processDueEvents2(nowMillis = now)

            Log.d(
                TAG,
                "[Worker]   processedEvents=${result.processedEvents.size} | " +
                    "systemPayloads=${result.systemPayloads.size}"
            )

            if (result.systemPayloads.isNotEmpty()) {
                Log.d(TAG, "[Worker]   → Gọi showNotifications()")
                NotificationDispatcher.showNotifications(
                    context         = appContext,
                    videoRepository = videoRepository,
                    events          = result.processedEvents,
                    payloads        = result.systemPayloads
                )
            } else {
                Log.d(TAG, "[Worker]   Không có payload → skip")
            }

            // This is reached only if dispatching did not throw; an exception skips scheduling and
            // goes to the retry logic.
            NotificationAlarmScheduler.scheduleUpcomingAlarms(
                context          = appContext
            )

            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "[Worker]   ✗ Lỗi: ${e.message}", e)
            // runAttemptCount starts at 0, so attempts 0, 1 and 2 retry and attempt 3 fails: at
            // most four runs in total.
            if (runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    companion object {
        private const val TAG = "NotiCheck"
    }
}
