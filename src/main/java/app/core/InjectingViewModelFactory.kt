package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Builds the view models the application component knows, each through its provider, in a fresh
 * view model component.
 */
class InjectingViewModelFactory(private val component: AppComponent) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val provider = ViewModelComponentHolder(component).viewModelProviders()[modelClass]
            ?: throw IllegalStateException("No provider for ${modelClass.name}")
        return provider.get() as T
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = create(modelClass)
}
