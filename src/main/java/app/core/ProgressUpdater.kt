/*
 * Shares float arrays of scales, margins and a background color, plus a static starter that
 * launches at most one progress loop per ProgressState.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class ProgressUpdater {

    companion object {
        @JvmField
        val scaleSmall = floatArrayOf(1.45F, 1.45F, 1.7F)
        @JvmField
        val scaleLarge = floatArrayOf(1.8F, 1.7F, 1.9F)
        @JvmField
        val marginsPrimary = floatArrayOf(1.25F, 0.05F, 0.05F)
        @JvmField
        val marginsSecondary = floatArrayOf(1.25F, 0.05F, 0.05F)

        @JvmStatic
        fun startProgressUpdate2(target: ProgressTarget) {

            // The target must also be a ProgressState, or the cast throws ClassCastException.
            val state: ProgressState = target as ProgressState

            Logger2.log(ProgressTags.TAG, "startProgressUpdate()")
            // While a job is stored, later calls start no second loop; the new loop runs in
            // state.scope and receives 500L with the state.
            if (state.progressJob == null) {
                val job: Job = CoroutineScope(state.scope)
                    .launch { progressLoop(500L, state) }

                state.progressJob = job
            }
        }

        @JvmField
        val backgroundColor = floatArrayOf(0.11372549F, 0.18039216F, 0.15686275F)
    }
}
