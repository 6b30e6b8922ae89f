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
        val state = CreationState().apply { this.extras = extras }
        // Assumes the application's entry point is an AppComponentImpl; otherwise this throws.
        val component = (EntryPointAccessors.fromApplication(activity, EntryPoint::class.java) as AppComponentImpl)
            .singletonComponent
        return ViewModelImpl(
            Repository(component),
            state
        ) as T
    }
}
