/*
 * Runs one UI or state action against a template-record fragment, picked by the integer mode fixed
 * at construction, as a Runnable that can be posted to a view's queue. Each run reads and writes
 * fragment fields directly: the binding, renderer, sign-hand lists, ready and recording flags, and
 * stored runnables. Modes 5 and 11 chain: when skipping the delay is allowed, mode 5 posts a new
 * mode-11 instance five seconds later and keeps it in deferredRunnable, and mode 11 clears that
 * field and marks recording ready. Many modes check isAdded and isDetached first, because posted
 * work can run after the fragment leaves.
 */
package app.core

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogSelectMusic
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show

class FragmentRunnable(
    val fragment: BaseTemplateRecordFragment,
    val mode: Int
) : Runnable {
    override fun run() {
        // Modes 0 and 2 do nothing; values outside 0 through 28 fall to the last branch, which
        // shows a toast when a context exists.
        when (mode) {
            0 -> Unit
            1 -> fragment.surfaceRenderer?.onThreeFingers()
            2 -> Unit
            3 -> fragment.surfaceRenderer?.onUnPickImage()
            4 -> fragment.surfaceRenderer?.onOneFinger()
            // Ends the loading phase: hides the GL loading overlay, restores its alpha and
            // re-enables the recording controls, then chooses what the user sees next.
            5 -> {
                val binding = fragment._binding
                if (binding != null) {
                    binding.loadingGlSurface.visibility = View.GONE
                    binding.loadingGlSurface.alpha = 1f
                    fragment.isActionReady = true
                    binding.btnRecord.alpha = 1f
                    binding.btnRecord.isEnabled = true
                    binding.btnRecordScreen.isEnabled = true
                    binding.btnBack.isEnabled = true
                    binding.btnCamera.isEnabled = true
                    // The action button stays disabled until there is at least one pending sign
                    // hand.
                    binding.btnAction.isEnabled = fragment.pendingSignHands.isNotEmpty()
                    binding.btnTemplate.root.isEnabled = true
                    binding.llMusic.isEnabled = true
                    binding.rcvAction.isEnabled = true
                    binding.rcvActionHorizontal.isEnabled = true

                    // Skipped after detach, since the branches below use the view model and may
                    // post further work.
                    if (fragment.isAdded && !fragment.isDetached) {
                        // Nếu là Template Hành Động → Khởi chạy trình tự Sign luôn
                        val viewModel = fragment.viewModel
                        val isActionTemplate = BaseTemplateRecordFragment.isActionTemplate(viewModel.musicDataEvents.value)
                        // The skip-delay check wins over the action-template check: with both
                        // true, the delay path runs and startActionSequence waits for mode 11.
                        if (isActionTemplate || fragment.isSkipDelayAllowed()) {
                            fragment._binding?.clTapToRecord?.hide()
                            fragment.hideRecordingUi()
                            if (fragment.isSkipDelayAllowed()) {
                                // Removing any earlier deferred runnable first keeps a single
                                // mode-11 countdown pending, so repeated mode-5 runs do not stack
                                // countdowns.
                                fragment.deferredRunnable?.let {
                                    fragment._binding?.root?.removeCallbacks(it)
                                }
                                fragment.isRecordReady = false
                                fragment._binding?.rotateAnimation?.show()
                                fragment.deferredRunnable = FragmentRunnable(fragment, 11)
                                fragment._binding?.root?.postDelayed(fragment.deferredRunnable!!, 5000L)
                            } else if (isActionTemplate) {
                                fragment.startActionSequence()
                            }
                        } else {
                            // Tap-to-record and the one-time hint appear only with camera access;
                            // without it the recording UI is hidden as well.
                            val isCameraGranted = fragment.isCameraEnabled
                            if (isCameraGranted) {
                                fragment._binding?.clTapToRecord?.show()
                                fragment.showHintOnce()
                            } else {
                                fragment._binding?.clTapToRecord?.hide()
                                fragment.hideRecordingUi()
                            }
                        }
                    }
                }
                fragment.logTaggedObjectDebug(fragment.logTag, "-> Loading hidden successfully.")
            }
            6 -> fragment.surfaceRenderer?.onIndexAndMiddleFingersCross()
            7 -> fragment.hideRecordingUi()
            8 -> fragment.startActionSequence()
            9 -> fragment.startActionSequence()
            10 -> {
                fragment.actionTimeoutRunnable = null
                fragment.resetActionState()
            }
            // Runs after the five-second wait posted by mode 5; the spinner is hidden only while
            // attached, but the field and flag updates always happen.
            11 -> {
                if (fragment.isAdded && !fragment.isDetached) {
                    fragment._binding?.rotateAnimation?.hide()
                }
                fragment.deferredRunnable = null
                fragment.isRecordReady = true

                // Hết thời gian chờ mà user chưa bấm Quay (isRecording vẫn là false)
                if (!fragment.isRecording && fragment.isAdded && !fragment.isDetached) {
                    // Same choice as mode 5 minus the skip-delay path: action templates start the
                    // sequence, others show tap-to-record only with camera access.
                    val viewModel = fragment.viewModel
                    if (BaseTemplateRecordFragment.isActionTemplate(viewModel.musicDataEvents.value)) {
                        fragment.startActionSequence()
                    } else {
                        val isCameraGranted = fragment.isCameraEnabled
                        if (isCameraGranted) {
                            fragment._binding?.clTapToRecord?.show()
                            fragment.showHintOnce()
                        } else {
                            fragment._binding?.clTapToRecord?.hide()
                            fragment.hideRecordingUi()
                        }
                    }
                }
            }
            12 -> fragment.showInterAd()
            13 -> if (fragment.isAdded) fragment.cancelAutoAdvance()
            14 -> { fragment.updateCameraRect(); fragment.updateOverlayRect() }
            15 -> fragment.surfaceRenderer?.onPickImage()
            16 -> if (fragment.isAdded) fragment.cancelAutoAdvance()
            17 -> fragment.updateCameraRect()
            18 -> fragment.updateOverlayRect()
            19 -> fragment.updateOverlayRect()
            20 -> {
                // Returns from run entirely when the binding is gone.
                val binding = fragment._binding ?: return

                binding.apply {
                    btnBack.hide()
                    llMusic.hide()
                    layoutRecord.hide()
                    btnCamera.hide()
                    loadingGlSurface.hide()
                    llContainer.hide()
                    btnStopVideo.show()
                    rotateAnimation.hide()

                    val rotation = fragment.rotationAngle
                    // Only an angle of exactly 90f counts as landscape; 270f or 0f, for example,
                    // take the portrait branches.
                    val isLandscape = rotation == 90f

                    // Sign recording needs sign mode plus at least one sign hand; then only the
                    // sign panel shows, whatever the orientation.
                    val isRecordingSign = fragment.isSignMode && fragment.signHands.isNotEmpty()
                    val showActionButtons = !isRecordingSign && isLandscape
                    val isViewGifHidden = fragment.pendingSignHands.isEmpty()

                    val clSignHandNaruto = binding.clSignHandNaruto
                    val actionGroupHorizontal = binding.actionGroupHorizontal
                    val gifImage = binding.rcvAction

                    if (isRecordingSign) {
                        clSignHandNaruto.show()
                        actionGroupHorizontal.hide()
                        rotateAnimation.hide()
                        gifImage.hide()
                    } else {
                        clSignHandNaruto.hide()

                        // Example: rotation 90f outside sign mode shows the horizontal action
                        // group and hides the gif list; in portrait the gif list shows only when
                        // pendingSignHands has entries.
                        if (showActionButtons) {
                            actionGroupHorizontal.show()
                            gifImage.hide()
                        } else {
                            actionGroupHorizontal.hide()
                            if (!isViewGifHidden) gifImage.show() else gifImage.hide()
                        }
                    }

                    val textViewCountTimeHorizontal = binding.textViewCountTimeHorizontal
                    val textViewCountTime = binding.textViewCountTime
                    // Landscape hides the gif list again regardless of the branch above and swaps
                    // to the horizontal timer text.
                    if (isLandscape) {
                        gifImage.hide()
                        textViewCountTimeHorizontal.show()
                        textViewCountTime.hide()
                    } else {
                        textViewCountTime.show()
                        textViewCountTimeHorizontal.hide()
                    }
                }
            }

            21 -> {
                // Returning here leaves run without starting a recording once the fragment is
                // removed or detached.
                if (!fragment.isAdded || fragment.isDetached) return

                fragment.startRecording()
            }

            22 -> {
                if (!fragment.isAdded || fragment.isDetached) return

                fragment.startRecording()
            }
            23 -> DialogSelectMusic().show(fragment.childFragmentManager, "MusicDialog")
            24 -> if (fragment.isAdded && !fragment.isDetached) {
                fragment.updateHighlightViews()
            }
            25 -> fragment.surfaceRenderer?.onHandCircle()
            26 -> fragment.scheduleLayoutRetry()
            27 -> {
                val vm = fragment.viewModel
                val template = vm.musicDataEvents.value
                // Tab 1 only when a template exists with imageCount above zero, so a null template
                // or zero images opens tab 0; the category is passed even when null.
                val initialTab = if (template != null && template.imageCount > 0) 1 else 0
                val category = template?.category
                val bundle = Bundle()
                bundle.putInt("arg_initial_tab", initialTab)
                bundle.putString("arg_initial_category", category)
                fragment.navigateTo(R.id.chooseTemplateFragment, true, bundle = bundle)
            }
            28 -> {
                // Restarts the sign sequence: clears the first-sign time and timer flag, cancels
                // the timer, shows a zero time and targets the first sign again.
                if (fragment.isSignMode && fragment.signHands.isNotEmpty()) {
                    fragment.firstSignTime = 0L
                    fragment.isTimerRunning.set(false)
                    fragment.cancelSignTimer()
                    fragment._binding?.tvTimeSuccess?.text = BaseTemplateRecordFragment.Companion.formatTime(0L)
                    fragment.signHandIndex = 0
                    fragment.signHandAdapter?.setCurrentIndex(0)
                    // signHands[0] cannot fail here because the enclosing check requires a
                    // non-empty list.
                    fragment.gestureManager?.setTargetNarutoSign(fragment.signHands[0].id)
                    fragment.updateDrawHandsState()
                }
                // Set on every mode-28 run, with or without the reset, from the monotonic clock
                // that ignores wall-clock changes.
                fragment.signStartTime = SystemClock.elapsedRealtime()
            }
            else -> { fragment.context?.let { Toast.makeText(it, "Recording context error", Toast.LENGTH_SHORT).show() } }
        }
    }
}
