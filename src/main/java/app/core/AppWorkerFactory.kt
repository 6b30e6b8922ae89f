/*
 * Builds the WorkManager factory that creates NotificationWorker with the component's shared
 * VideoRepository.
 */
package app.core

import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import com.example.baseproject.presentation.screen.notification.system.NotificationWorker
import javax.inject.Provider

/** The HiltWorkerFactory of the application component: it builds NotificationWorker. */
fun AppComponent.hiltWorkerFactory(): HiltWorkerFactory {
    val notificationWorker = WorkerAssistedFactory { context, params ->
        NotificationWorker(context, params, videoRepository())
    }
    // The map is keyed by the worker's full class name, so each worker class the app schedules
    // needs its own entry here.
    return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
        mapOf(NotificationWorker::class.java.name to Provider { notificationWorker })
    )
}
