package com.example.baseproject.presentation.template_record.base

import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// --- One-time success timer starter Runnable ---
class SignHandSuccessTimerStarter(
    private val fragment: BaseTemplateRecordFragment
) : Runnable {
    override fun run() {
        // Allow future attempts in case the condition is still not true
        fragment.isTimerRunning.set(false)
        // Check again before starting to avoid race conditions
        if (!fragment.isAdded || fragment.isDetached) return
        if (!fragment.isRecording || !fragment.isSignMode || fragment.signHands.isEmpty()) return
        if (fragment.signHandIndex >= fragment.signHands.size) return
        // A nonzero start time means an earlier starter already ran, so the first start time is
        // kept.
        if (fragment.firstSignTime != 0L) return

        // elapsedRealtime is monotonic, so changes to the wall clock do not skew the shown time.
        fragment.firstSignTime = SystemClock.elapsedRealtime()

        fragment._binding?.tvTimeSuccess?.text = BaseTemplateRecordFragment.formatTime(0L)

        // Only one update loop should write to tvTimeSuccess.
        fragment.cancelSignTimer()

        // run already executes on the main thread, so Main.immediate starts the loop without
        // another dispatch.
        fragment.signTimerJob = fragment.lifecycleScope.launch(Dispatchers.Main.immediate) {
            fragment.startSignHandSuccessTimerUpdates(this)
        }
    }
}
