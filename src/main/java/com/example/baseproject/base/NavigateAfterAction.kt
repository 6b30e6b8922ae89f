/*
 * Wraps a callback so that invoking it first runs the given action synchronously, then queues
 * navigateToAction with the stored flags and arguments on the fragment's main-thread
 * lifecycleScope.
 */
package com.example.baseproject.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavigateAfterAction(
    private val action: () -> Unit,
    private val fragment: BaseFragment<*>,
    private val animated: Boolean,
    private val flags: Int,
    private val args: Bundle
) :
    () -> Unit {
    override fun invoke() {
        action.invoke()

        // Navigate on the main thread
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            navigateToAction(fragment, animated, flags, args)
        }

    }

}
