package app.core

import android.app.Application
import com.example.baseproject.di.App
import core.GeneratedComponentOwner

/**
 * The application's base: holds the application component and injects the application before
 * its own onCreate runs.
 */
abstract class BaseApplication : Application(), GeneratedComponentOwner, ComponentHolder {

    private val component: AppComponent by lazy { AppComponent(AppModule(this)) }

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        AppContextHolder.context = this
        // What the application gets injected: the worker factory WorkManager's configuration reads.
        (this as App).workerFactory = component.hiltWorkerFactory()
        super.onCreate()
    }
}
