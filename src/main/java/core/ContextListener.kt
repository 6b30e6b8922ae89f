package core

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.example.baseproject.presentation.Hilt_MainActivity

/**
 * Injects the activity once, when its context becomes available: builds its component.
 */
class ContextListener(private val activity: Hilt_MainActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            activity.generatedComponent()
        }
    }
}
