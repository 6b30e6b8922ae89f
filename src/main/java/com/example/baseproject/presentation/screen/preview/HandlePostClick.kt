/*
 * Runs the post flow for the result screen: after a fixed five-second wait it runs savePendingPost
 * on the IO dispatcher and then returns to the caller's context. There it hides and stops
 * whichever loading overlay is active and shows a dialog chosen by the save result.
 * isViewDestroyed is checked before and after the save, so a closed screen is left untouched.
 */
package com.example.baseproject.presentation.screen.preview

import android.content.Context
import android.view.View
import com.example.baseproject.databinding.FragmentResultBinding
import app.core.ActionLambda2
import app.core.DialogHelper
import app.core.PendingPostSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Saves caption + local library off the main thread, then shows the result dialog on the UI.
 */
internal suspend fun ResultFragment.handlePostClick(
    binding: FragmentResultBinding,
    pending: PendingPostSnapshot,
    appContext: Context
) {
        delay(5000)

        if (isViewDestroyed) return

        // Save on IO so the UI stays responsive
        val success = withContext(Dispatchers.IO) {
            savePendingPost(pending, appContext)
        }

        // The job reference is cleared once the save returns, even if the view was destroyed
        // meanwhile.
        loadJob = null

        if (isViewDestroyed) return
        // Stop overlay animation after work finishes
        val activeOverlay = if (binding.videoGroupHorizontal.visibility == View.VISIBLE)
            binding.loadingPostOverlayHorizontal else binding.loadingPostOverlay
        activeOverlay.visibility = View.GONE
        activeOverlay.stopAnimation()

        if (success) {
            context?.let { ctx ->
                DialogHelper.showDialog(
                    context = ctx,
                    isIndeterminateProgress = true,
                    onBackClick = { ActionLambda2(this, pending, 4, ctx).invoke() }
                )
            }
        } else {
            // On failure the sharing flag is cleared before updateButtonsState runs, so the
            // buttons can be used again.
            isSharing = false
            updateButtonsState()
            context?.let { ctx -> DialogHelper.showDialog(context = ctx, isIndeterminateProgress = false) }
        }
}
