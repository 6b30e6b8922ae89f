package core

import app.core.AppComponent
import dagger.hilt.internal.GeneratedComponent

/**
 * An activity's component: the application component that builds the injected view models, and
 * the view model classes it builds.
 */
class ActivityComponent(
    @JvmField val commentDao: AppComponent,
    @JvmField val delegateClasses: DelegateClassMap
) : GeneratedComponent, ActivityEntryPoint, ActivityComponentProvider {
    override fun activityComponent(): ActivityComponent = this

    /** What a Hilt fragment of this activity needs to build its view models. */
    fun viewModelFactorySource(): app.core.ViewModelFactorySource = app.core.ViewModelFactorySource(delegateClasses, commentDao)
}
