/*
 * Every call to create returns a ViewModelImpl, whatever modelClass asks for. It wires a
 * Repository around the Hilt singleton component, reached through the activity's application, and
 * a CreationState that carries the CreationExtras the provider passed in.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import dagger.hilt.android.EntryPointAccessors

class ActivityViewModelFactory(
    private val activity: ComponentActivity
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The CreationState is made fresh on every create call, so each ViewModel gets the extras
        // from its own request.
        val state = CreationState().apply { this.extras = extras }
        // Assumes the application's component is an AppComponent; otherwise this throws.
        val component = (EntryPointAccessors.fromApplication(activity, AppComponent::class.java) as AppComponent)
            .singletonComponent
        return ViewModelImpl(
            Repository(component),
            state
        ) as T
    }
}
