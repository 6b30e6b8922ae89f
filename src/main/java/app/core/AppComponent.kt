package app.core

import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.room.Room
import com.example.baseproject.data.local.AppDatabase
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.presentation.screen.notification.system.NotificationWorker
import javax.inject.Provider

/**
 * The application's singleton component: the Room database `app_database`, the VideoRepository
 * over it and the HiltWorkerFactory that builds NotificationWorker. The Application owns one
 * (ComponentHolder) and hands it out.
 */
class AppComponent(context: Context) : AlarmReceiverInjector {
    private val applicationContext: Context = context.applicationContext

    val database: AppDatabase by lazy {
        Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app_database")
            .fallbackToDestructiveMigration()
            .build()
    }

    private val repository: VideoRepository by lazy {
        VideoRepository(applicationContext, database.videoDao(), database.commentDao())
    }

    override fun videoRepository(): VideoRepository = repository

    fun hiltWorkerFactory(): HiltWorkerFactory {
        val notificationWorker = WorkerAssistedFactory { context, params ->
            NotificationWorker(context, params, videoRepository())
        }
        return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
            mapOf(NotificationWorker::class.java.name to Provider { notificationWorker })
        )
    }
}
