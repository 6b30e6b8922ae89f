package com.example.baseproject.presentation.screen.main.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Finishes the activity task and then runs the back handling in the activity's scope.
 */
class FinishAffinityTask(private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        activity.finishAffinity()
        // finishAffinity does not destroy the activity at once, so this launch still starts; it is
        // cancelled on destroy.
        activity.lifecycleScope.launch {
            HomeFragment.handleBackCoroutine()
        }
    }
}
