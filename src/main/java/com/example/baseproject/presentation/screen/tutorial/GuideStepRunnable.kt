/*
 * Performs one UI transition of the hand guide on GuideHandActionFragment, chosen by step. Value 0
 * clears the success animation and the guide views for a fresh attempt and shows the small camera
 * card. Value 1 reacts to a finished attempt based on retryCount. Any other value moves to the
 * next guide step or, on the last one, plays the completion animation. Each branch does nothing
 * unless fragment.isAdded, and most of them clear busy so LandmarkResultHandler starts checking
 * gestures again.
 */
package com.example.baseproject.presentation.screen.tutorial

import android.view.View
import app.core.GuideHandEventTask
import com.example.baseproject.R

/**
 * Runs one of the fragment's guide steps, selected by [step].
 */
class GuideStepRunnable(
    private val fragment: GuideHandActionFragment,
    private val step: Int,
) : Runnable {

    /**
     * The branches change view visibility, so Android requires this to run on the UI thread.
     */
    override fun run() {
        when (step) {
            GuideStepRunnable.START_NEW_ATTEMPT -> {
                if (fragment.isAdded) {
                    fragment.binding.lottieSuccess.visibility = View.GONE

                    fragment.binding.viewCamera.visibility = View.GONE
                    fragment.binding.imgHandGuide.visibility = View.GONE
                    fragment.binding.handGuideOverlay.visibility = View.GONE
                    fragment.binding.tvTryAgain.visibility = View.GONE
                    fragment.binding.gifGuide.visibility = View.GONE
                    fragment.resetGuideViews()
                    fragment.binding.cardViewSmallCamera.visibility = View.VISIBLE

                    val previewView = fragment.binding.previewView3
                    val preview = fragment.preview
                    // The surface provider is reattached only when a preview exists. Any exception
                    // is printed and swallowed, so the rest of the reset still runs.
                    if (preview != null) {
                        try {
                            preview.setSurfaceProvider(previewView.surfaceProvider)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Clearing busy lets landmark checks resume. Resetting swipeDistance stops
                    // swipe progress from the failed try from counting toward the new attempt.
                    fragment.busy = false
                    fragment.swipeDistance = 0f

                    // Only the heart pose step queues extra work on the GL surface's thread when a
                    // new attempt starts.
                    if (fragment.currentAction == GuideHandActionFragment.GuideAction.HEART_POSE) {
                        fragment.binding.glSurfaceView.queueEvent(GuideHandEventTask(fragment, 16))
                    }
                }
            }
            GuideStepRunnable.HANDLE_ATTEMPT_FINISHED -> {
                if (fragment.isAdded) {
                    fragment.binding.lottieSuccess.visibility = View.GONE

                    // With three or more retries the attempt ends. Heart pose posts its event task
                    // after 500 ms, and other actions call finishAttempt at once. With fewer
                    // retries, for example retryCount 2, only busy is cleared and the same step is
                    // tried again.
                    if (fragment.retryCount >= 3) {
                        if (fragment.currentAction == GuideHandActionFragment.GuideAction.HEART_POSE) {
                            fragment.binding.root.postDelayed(GuideHandEventTask(fragment, 19), 500L)
                        } else {
                            fragment.finishAttempt()
                        }
                    } else {
                        fragment.busy = false
                    }
                }
            }
            else -> {
                if (fragment.isAdded) {
                    fragment.stopHoldTimer()

                    // A next step exists only if stepIndex is below size minus one. With 8 steps,
                    // index 6 advances to 7 and index 7 takes the completion branch. With an empty
                    // list the bound is -1, so index 0 also completes.
                    if (fragment.stepIndex < (fragment.steps.size) - 1) {
                        fragment.bindingOrNull?.lottieGreat?.visibility = View.GONE
                        fragment.bindingOrNull?.lottieGreat?.cancelAnimation()
                        fragment.busy = false

                        // The index is increased before the show calls below, so they read the
                        // fragment state after the index has moved.
                        fragment.stepIndex++

                        fragment.pendingAction = null
                        fragment.swipeDistance = 0f
                        fragment.currentLandmarks = null
                        fragment.waitingHold = false
                        fragment.retryCount = 0
                        fragment.stepStartTime = System.currentTimeMillis()

                        // This switches from the small camera card back to the full guide layout
                        // that the new-attempt branch hid.
                        fragment.binding.cardViewSmallCamera.visibility = View.GONE
                        fragment.binding.viewCamera.visibility = View.VISIBLE
                        fragment.binding.imgHandGuide.visibility = View.VISIBLE
                        fragment.binding.handGuideOverlay.visibility = View.VISIBLE
                        fragment.binding.tvTryAgain.visibility = View.VISIBLE
                        fragment.binding.gifGuide.visibility = View.VISIBLE
                        fragment.resetGuideViews()

                        fragment.showStepHints(fragment.binding)
                        fragment.showActionTitle(fragment.currentAction)
                        fragment.showActionHint(fragment.currentAction)
                        fragment.showActionImage(fragment.currentAction)

                        // The new step starts in NO_HAND until the next landmark result updates
                        // the state.
                        fragment.setHandState(GuideHandActionFragment.HandGuideState.NO_HAND)
                    } else {
                        // Last step: the guide views are hidden, lottieDone plays great_job, and
                        // currentLandmarks is cleared so the final hand frame is dropped.
                        fragment.binding.handGuideOverlay.visibility = View.GONE
                        fragment.binding.imgHandGuide.visibility = View.GONE
                        fragment.binding.tvTryAgain.visibility = View.GONE
                        fragment.binding.gifGuide.visibility = View.GONE
                        fragment.resetGuideViews()

                        fragment.bindingOrNull?.lottieGreat?.visibility = View.GONE
                        fragment.bindingOrNull?.lottieGreat?.cancelAnimation()

                        fragment.bindingOrNull?.lottieDone?.visibility = View.VISIBLE
                        fragment.bindingOrNull?.lottieDone?.setAnimation(R.raw.great_job)
                        fragment.bindingOrNull?.lottieDone?.playAnimation()

                        fragment.busy = false
                        fragment.currentLandmarks = null
                        // The event task is posted on lottieDone and runs 2000 ms after the
                        // completion animation starts.
                        fragment.binding.lottieDone.postDelayed(GuideHandEventTask(fragment, 26), 2000L)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Only 0 and 1 are named here. Every other step value reaches the else branch, which
         * advances the steps.
         */
        private const val START_NEW_ATTEMPT = 0
        private const val HANDLE_ATTEMPT_FINISHED = 1
    }
}
