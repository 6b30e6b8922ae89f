/*
 * Reacts to the end of an animator running on an AnimatedDownloadButton: it marks the button
 * completed, runs the button's optional end callback and asks for a redraw, while start, repeat
 * and cancel do nothing.
 */
package com.example.baseproject.presentation.customview;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadAnimatorListener implements Animator.AnimatorListener {
    public final AnimatedDownloadButton button;

    public DownloadAnimatorListener(AnimatedDownloadButton animatedDownloadButton) {
        this.button = animatedDownloadButton;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        AnimatedDownloadButton animatedDownloadButton = this.button;
        // The state is set before the callback runs, so the callback and the redraw after it both
        // see COMPLETED.
        animatedDownloadButton.state = AnimatedDownloadButton.State.COMPLETED;
        Function0<Unit> onProgressEnd = animatedDownloadButton.getOnProgressEnd();
        if (onProgressEnd != null) {
            onProgressEnd.invoke();
        }
        // Redraw after the state change so the button draws its completed look.
        animatedDownloadButton.invalidate();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
