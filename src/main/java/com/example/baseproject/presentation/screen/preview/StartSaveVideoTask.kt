/*
 * Starts a video save from the result screen. When the context is an Activity, it first runs an
 * ActivityRunnable on the UI thread. It then does SaveVideoWorker's copy on the I/O dispatcher and
 * passes the success flag to the fragment's toggleDialog.
 */
package com.example.baseproject.presentation.screen.preview

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.core.ActivityRunnable
import app.core.TaskRunnable3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartSaveVideoTask(
    private val context: Context,
    private val fragment: ResultFragment
) {

    suspend fun run() {
        val activity = context as? Activity
        if (activity != null) {
            val runnable = ActivityRunnable(activity, 1)
            // The runnable is called directly on the main looper; from any other thread it is
            // wrapped in TaskRunnable3 and handed to runOnUiThread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.invoke()
            } else {
                activity.runOnUiThread(TaskRunnable3(runnable, 10))
            }
        }
        val success = withContext(Dispatchers.IO) {
            SaveVideoWorker(fragment).run()
        }
        // withContext resumes on the caller's dispatcher, so toggleDialog runs there and not on
        // the I/O thread.
        fragment.toggleDialog(success)
    }
}
