/*
 * Posted task that moves the hand-gesture tutorial to its next step. It hides the got-it box. When
 * a later step exists, it also logs the finished step, resets the fragment's per-step detection
 * fields, restores the camera and guide views, rebinds texts, guide and media for the new step,
 * and restarts detection.
 */
package com.example.baseproject.presentation.screen.tutorial;

import android.view.View;

import com.example.baseproject.databinding.FragmentGuideHandActionBinding;

public final class AdvanceGuideRunnable implements Runnable {
    public final GuideHandActionFragment fragment;
    public final FragmentGuideHandActionBinding binding;

    public AdvanceGuideRunnable(FragmentGuideHandActionBinding fragmentGuideHandActionBinding, GuideHandActionFragment guideHandActionFragment) {
        this.fragment = guideHandActionFragment;
        this.binding = fragmentGuideHandActionBinding;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GuideHandActionFragment guideHandActionFragment = this.fragment;
        // Skipped when the fragment is no longer added, so a delayed run does not touch a detached
        // fragment's views.
        if (guideHandActionFragment.isAdded()) {
            FragmentGuideHandActionBinding fragmentGuideHandActionBinding = this.binding;
            // The got-it box hides even on the last step.
            fragmentGuideHandActionBinding.containerGotIt.setVisibility(View.GONE);
            int i = guideHandActionFragment.currentStepIndex;
            // Advances only before the last index: with 3 steps, index 0 moves to 1 and 1 moves to
            // 2, while index 2 changes nothing apart from the hidden box.
            if (i < guideHandActionFragment.steps.size() - 1) {
                // Logged before the index changes, so the event name comes from the step that just
                // finished.
                guideHandActionFragment.logEventWithVersion(GuideHandActionFragment.stepEventName(guideHandActionFragment.currentStep()).concat("_got_it"));
                guideHandActionFragment.currentStepIndex = i + 1;
                guideHandActionFragment.lastDetection = null;
                guideHandActionFragment.holdProgress = 0.0f;
                guideHandActionFragment.previousHandPosition = null;
                guideHandActionFragment.stepCompleted = false;
                guideHandActionFragment.matchCount = 0;
                // The new step's start time is taken now, after the index has moved.
                guideHandActionFragment.stepStartTime = System.currentTimeMillis();
                fragmentGuideHandActionBinding.cardViewSmallCamera.setVisibility(View.GONE);
                fragmentGuideHandActionBinding.viewCamera.setVisibility(View.VISIBLE);
                fragmentGuideHandActionBinding.imgHandGuide.setVisibility(View.VISIBLE);
                fragmentGuideHandActionBinding.handGuideOverlay.setVisibility(View.VISIBLE);
                fragmentGuideHandActionBinding.tvHandGuide.setVisibility(View.VISIBLE);
                fragmentGuideHandActionBinding.gifGuide.setVisibility(View.VISIBLE);
                guideHandActionFragment.resetStepState();
                guideHandActionFragment.updateCameraLayout(fragmentGuideHandActionBinding);
                // currentStep now returns the new step, because the index was raised above.
                guideHandActionFragment.bindStepTexts(guideHandActionFragment.currentStep());
                guideHandActionFragment.bindStepGuide(guideHandActionFragment.currentStep());
                guideHandActionFragment.bindStepMedia(guideHandActionFragment.currentStep());
                guideHandActionFragment.setHandGuideState(GuideHandActionFragment.HandGuideState.NO_HAND);
                guideHandActionFragment.startDetection();
            }
        }
    }
}
