/*
 * Waits longTimeoutMs, then advances to the next sign hand only if the fragment is still attached,
 * in sign mode, outside grace, still armed and within the list.
 */
package com.example.baseproject.presentation.template_record.base

import kotlinx.coroutines.delay

internal suspend fun BaseTemplateRecordFragment.startSignAutoAdvanceTimer() {
    delay(longTimeoutMs)

    // State can change during the delay, so every condition checked before launching is checked
    // again here.
    if (!isAdded || isDetached || !isSignMode || signHands.isEmpty()) {
        return
    }

    if (isWithinGrace()) {
        return
    }

    if (!isSignStepPending) {
        return
    }

    if (signHandIndex >= signHands.size) {
        return
    }

    // Ensure this job is treated as finished before changing stage/state
    musicJob = null
    advanceSignHand()
}
