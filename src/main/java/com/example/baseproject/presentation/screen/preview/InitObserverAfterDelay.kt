package com.example.baseproject.presentation.screen.preview

import kotlinx.coroutines.delay

/**
 * Sets up the result observer after a short delay.
 */
internal suspend fun ResultFragment.initObserverAfterDelay() {
        delay(500)

        // Set up observer for result
        resultViewModel.resultLiveData.observe(viewLifecycleOwner) { data ->
            when {
                data.isLoading -> {}
                // Any non-loading state without an error counts as complete, and data must then be
                // non-null.
                data.error == null -> onResultCompleted(data.data!!)
            }
        }
}
