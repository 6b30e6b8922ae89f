/*
 * Suspends for 500 milliseconds, then hides the result fragment's loading view and plays the video
 * file passed in.
 */
package com.example.baseproject.presentation.screen.preview

import com.sdk.android_xcore.common.hide
import java.io.File
import kotlinx.coroutines.delay

internal class DelayedVideoPlayback500(
    private val fragment: ResultFragment,
    private val videoFile: File
) {

    suspend fun run() {
        delay(500L)
        fragment.binding?.loading.hide()
        fragment.playVideo(videoFile)
    }
}
