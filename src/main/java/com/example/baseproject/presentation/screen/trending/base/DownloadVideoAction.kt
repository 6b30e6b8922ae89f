/*
 * Download click handler used as a plain () -> Unit. It logs "<prefix>_download_click" (prefix
 * "trending" logs "trending_download_click"), then saves the video in the fragment's
 * lifecycleScope. On Android 10 (Q) and newer it saves at once; on older versions it first
 * requests WRITE_EXTERNAL_STORAGE and leaves the save to DownloadPermissionCallback.
 */
package com.example.baseproject.presentation.screen.trending.base

import android.Manifest
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.model.VideoEntity
import kotlinx.coroutines.launch

class DownloadVideoAction(
    val fragment: BaseSocialVideoFragment,
    val analyticsPrefix: String,
    val video: VideoEntity
) : () -> Unit {
    override fun invoke() {
        BaseSocialVideoFragment.SUPPORTED_FILTER_TYPES
        fragment.logEventWithVersion("${analyticsPrefix}_download_click")
        // From Q onward the code saves without asking for storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.context?.let { ctx ->
                fragment.lifecycleScope.launch {
                    startSaveVideo(ctx, fragment, video)
                }
            }
        } else {
            fragment.launchPermissionRequest(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                DownloadPermissionCallback(fragment, video)
            )
        }
    }
}
