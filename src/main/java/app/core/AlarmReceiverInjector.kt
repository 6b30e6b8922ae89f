package app.core

import com.example.baseproject.data.repository.VideoRepository

/** What FakeNotificationAlarmReceiver takes from the application component. */
interface AlarmReceiverInjector {
    fun videoRepository(): VideoRepository
}
