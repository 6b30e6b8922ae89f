package app.core

import android.content.Context
import core.DelegateClassMap
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * The application's component, built by the program (no annotation processor): the objects the
 * app injects and the view models it builds with their arguments.
 */
class AppComponent(val appModule: AppModule) : GeneratedComponent {

    /** The singleton component itself, as the activity and fragment components reach it. */
    @JvmField
    val singletonComponent: AppComponent = this

    val contextProvider: Provider<Any?> = Provider<Any?> { appModule.context.applicationContext as Context }

    /** The view model classes built here; any other goes to the default factory. */
    fun viewModelClasses(): DelegateClassMap =
        DelegateClassMap(ViewModelComponentHolder(this).viewModelProviders().keys)
}
