/*
 * Starts saving a video once a permission request finishes by launching the fragment's
 * startSaveVideo in its lifecycle scope; onStart and onError do nothing.
 */
package com.example.baseproject.presentation.screen.post

import androidx.lifecycle.lifecycleScope
import app.core.LoadListener
import java.io.File
import kotlinx.coroutines.launch

class PermissionCallback(
    private val fragment: PostDetailFragment,
    private val file: File
) : LoadListener {

    override fun onStart() {
        // nothing
    }

    override fun onError(permission: String) {
        // nothing
    }

    override fun onFinish() {
        val context = fragment.context
        // A null context means the fragment is detached, so nothing is saved.
        if (context != null) {
            fragment.lifecycleScope.launch {
                fragment.startSaveVideo(
                    context,
                    file
                )
            }
        }
    }
}
