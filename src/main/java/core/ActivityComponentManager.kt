/*
 * Builds an activity's component from the application's generated component on the first
 * generatedComponent() call, then returns that same instance every time after.
 */
package core

import androidx.activity.ComponentActivity
import app.core.AppComponent

/**
 * Builds an activity's component from the application's, once.
 */
class ActivityComponentManager(activity: ComponentActivity) {
    @JvmField
    val activityHolder = ActivityHolder(activity, activity)

    private val component: ActivityComponent by lazy {
        val application = activity.application
        // Throws IllegalStateException when the application does not implement
        // GeneratedComponentOwner.
        check(application is GeneratedComponentOwner) {
            "The activity's application must hold the generated component. Found: ${application.javaClass}"
        }
        val appComponent = application.generatedComponent() as AppComponent
        ActivityComponent(appComponent, appComponent.viewModelClasses())
    }

    fun generatedComponent(): Any = component
}
