/*
 * Counts recording time in whole seconds while the scope is active and the fragment is recording.
 * Each second it writes mm:ss to both the vertical and the horizontal timer labels.
 */
package com.example.baseproject.presentation.template_record.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class RecordTimerLoop(
    private val fragment: BaseTemplateRecordFragment
) {
    suspend fun run(scope: CoroutineScope) {
        if (!scope.isActive || !fragment.isRecording) return
        // The first increment comes after a full second, so the labels show 00:01 one second in.
        kotlinx.coroutines.delay(1000)
        while (scope.isActive && fragment.isRecording) {
            fragment.recordedSeconds++
            val minutes = fragment.recordedSeconds / 60
            val seconds = fragment.recordedSeconds % 60
            // For example, 125 seconds gives 2 and 5, shown as 02:05.
            val timeString = String.format("%02d:%02d", minutes, seconds)
            fragment._binding?.textViewCountTime?.text = timeString
            fragment._binding?.textViewCountTimeHorizontal?.text = timeString
            if (scope.isActive && fragment.isRecording) {
                kotlinx.coroutines.delay(1000)
            } else {
                break
            }
        }
    }
}
