package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

/**
 * Ends the shadow clones' slide (TaskRunnable 14): when the animation ends or is cancelled both
 * clones stand at their end offsets.
 */
class SlideAnimatorListener(
    private val first: ImageView,
    private val firstEndX: Float,
    private val second: ImageView,
    private val secondEndX: Float,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        first.translationX = firstEndX
        second.translationX = secondEndX
    }

    override fun onAnimationCancel(animation: Animator) {
        onAnimationEnd(animation)
    }
}
