/*
 * Permission-request listener that starts saving the video once the request reports it has
 * finished. The save runs in the fragment's lifecycleScope, so it is cancelled with the fragment,
 * and it is skipped when the fragment has no context. onStart and onError do nothing.
 */
package com.example.baseproject.presentation.screen.trending.base

import androidx.lifecycle.lifecycleScope
import com.example.baseproject.model.VideoEntity
import app.core.LoadListener
import kotlinx.coroutines.launch

class DownloadPermissionCallback(
    val fragment: BaseSocialVideoFragment,
    val video: VideoEntity
) : LoadListener {
    override fun onStart() {}

    override fun onError(permission: String) {}

    override fun onFinish() {
        BaseSocialVideoFragment.SUPPORTED_FILTER_TYPES
        fragment.context?.let { ctx ->
            fragment.lifecycleScope.launch {
                startSaveVideo(ctx, fragment, video)
            }
        }
    }
}
