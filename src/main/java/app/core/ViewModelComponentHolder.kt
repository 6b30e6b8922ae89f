package app.core

import androidx.lifecycle.ViewModel
import javax.inject.Provider

/**
 * A view model component: the providers of the injected view models, keyed by class.
 */
class ViewModelComponentHolder(val component: AppComponent) {
    fun viewModelProviders(): Map<Class<out ViewModel>, Provider<Any?>> = emptyMap()
}
