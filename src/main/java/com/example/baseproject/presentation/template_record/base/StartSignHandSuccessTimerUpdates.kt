/*
 * Refreshes tvTimeSuccess about every 16 ms with the time since firstSignTime until the scope
 * ends, firstSignTime is cleared, recording stops or signHandIndex passes the list end.
 */
package com.example.baseproject.presentation.template_record.base

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun BaseTemplateRecordFragment.startSignHandSuccessTimerUpdates(scope: CoroutineScope) {
    while (scope.isActive) {
        val first = firstSignTime
        // A firstSignTime of zero or less means the timer was reset, so the loop ends instead of
        // showing a bogus elapsed time.
        if (first <= 0L) break

        // Check exit conditions frequently
        if (!isRecording || signHandIndex >= signHands.size) break

        val elapsedTime = SystemClock.elapsedRealtime() - first

        _binding?.tvTimeSuccess?.text = BaseTemplateRecordFragment.formatTime(elapsedTime)
        delay(16)
    }
}
