/*
 * One-shot layout callback for the hand-guide screen: once the camera preview has been laid out,
 * it sizes the camera layout, sets the overlay mask for the current action and puts the guide into
 * the no-hand state.
 */
package com.example.baseproject.presentation.screen.tutorial;

import android.view.ViewTreeObserver;

import com.example.baseproject.databinding.FragmentGuideHandActionBinding;

public final class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FragmentGuideHandActionBinding binding;
    public final GuideHandActionFragment fragment;

    public GuideLayoutListener(FragmentGuideHandActionBinding fragmentGuideHandActionBinding, GuideHandActionFragment guideHandActionFragment) {
        this.binding = fragmentGuideHandActionBinding;
        this.fragment = guideHandActionFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        FragmentGuideHandActionBinding fragmentGuideHandActionBinding = this.binding;
        // Removed first because global layout fires on every layout pass, so the setup runs once
        // per registration.
        fragmentGuideHandActionBinding.previewView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        GuideHandActionFragment guideHandActionFragment = this.fragment;
        guideHandActionFragment.updateCameraLayout(fragmentGuideHandActionBinding);
        // The mask is picked from the action current at this moment, after updateCameraLayout has
        // run.
        fragmentGuideHandActionBinding.handGuideOverlay.setMaskResource(guideHandActionFragment.maskResourceFor(guideHandActionFragment.getCurrentAction()));
        guideHandActionFragment.setHandState(GuideHandActionFragment.HandGuideState.NO_HAND);
    }
}
