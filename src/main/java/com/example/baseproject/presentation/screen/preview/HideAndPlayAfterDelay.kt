/*
 * Waits two seconds, then hides the loading view and calls playVideo with the given file.
 */
package com.example.baseproject.presentation.screen.preview

import com.sdk.android_xcore.common.hide
import java.io.File
import kotlinx.coroutines.delay

internal suspend fun ResultFragment.hideAndPlayAfterDelay(file: File) {
        delay(2000)
        binding?.loading.hide()
        playVideo(file)
}
