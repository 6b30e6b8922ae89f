package app.core

import android.content.Context
import androidx.room.Room
import com.example.baseproject.data.local.AppDatabase
import com.example.baseproject.data.repository.VideoRepository
import core.DelegateClassMap
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * The application's component, built by the program (no annotation processor): the objects the
 * app injects — the Room database `app_database`, the VideoRepository over it, the
 * HiltWorkerFactory that builds NotificationWorker (AppWorkerFactory.kt) — and the view models it builds with their
 * arguments.
 */
class AppComponent(val appModule: AppModule) : GeneratedComponent, AlarmReceiverInjector {

    /** The singleton component itself, as the activity and fragment components reach it. */
    @JvmField
    val singletonComponent: AppComponent = this

    val contextProvider: Provider<Any?> = Provider<Any?> { appModule.context.applicationContext as Context }

    val database: AppDatabase by lazy {
        Room.databaseBuilder(appModule.context.applicationContext, AppDatabase::class.java, "app_database")
            .fallbackToDestructiveMigration()
            .build()
    }

    val appDatabaseProvider: Provider<Any?> = Provider<Any?> { database }

    private val repository: VideoRepository by lazy {
        VideoRepository(appModule.context.applicationContext, database.videoDao(), database.commentDao())
    }

    override fun videoRepository(): VideoRepository = repository

    /** The view model classes built here; any other goes to the default factory. */
    fun viewModelClasses(): DelegateClassMap =
        DelegateClassMap(ViewModelComponentHolder(this).viewModelProviders().keys)
}
