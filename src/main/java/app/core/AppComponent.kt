package app.core

import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.room.Room
import com.example.baseproject.data.local.AppDatabase
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.presentation.screen.notification.system.NotificationWorker
import core.DelegateClassMap
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * The application's singleton component, built by the program (no annotation processor): the
 * Room database `app_database`, the VideoRepository over it, the HiltWorkerFactory that builds
 * NotificationWorker, and the view models built with their arguments. The Application owns one
 * (ComponentHolder) and hands it out.
 */
class AppComponent(context: Context) : AlarmReceiverInjector, GeneratedComponent {
    private val applicationContext: Context = context.applicationContext

    val appModule = AppModule(applicationContext)

    /** The singleton component itself, as the activity and fragment components reach it. */
    @JvmField
    val singletonComponent: AppComponent = this

    val database: AppDatabase by lazy {
        Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app_database")
            .fallbackToDestructiveMigration()
            .build()
    }

    val appDatabaseProvider: Provider<Any?> = Provider<Any?> { database }

    val contextProvider: Provider<Any?> = Provider<Any?> { applicationContext }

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

    /** The view model classes built here; any other goes to the default factory. */
    fun viewModelClasses(): DelegateClassMap =
        DelegateClassMap(ViewModelComponentHolder(this).viewModelProviders().keys)
}
