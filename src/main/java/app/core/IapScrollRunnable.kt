/*
 * Animates an offer paywall's scroll view from the top down to the end of its content. taskId
 * picks which paywall class target is cast to, so target must be the matching fragment or the cast
 * throws; an unknown taskId throws IllegalArgumentException. All three branches build the same
 * two-value ObjectAnimator on the view's scrollY property and start it at once.
 */
package app.core

import android.animation.ObjectAnimator
import com.example.baseproject.presentation.screen.iap.IAPBestYearLyDealFragment
import com.example.baseproject.presentation.screen.iap.IAPOneTimeOfferFragment
import com.example.baseproject.presentation.screen.iap.IAPSpecialReturnOfferFragment

/**
 * Scrolls an offer paywall's content from top to bottom; taskId picks the paywall (19 the yearly
 * deal, 20 the one-time offer, 21 the return offer).
 */
class IapScrollRunnable(
    @JvmField val target: Any,
    @JvmField val taskId: Int
) : Runnable {
    override fun run() {
        // Only 19, 20 and 21 are handled; the branches differ in nothing but the cast.
        when (taskId) {
            19 -> {
                // Scrolls the offer content from top to bottom.
                val fragment = target as IAPBestYearLyDealFragment
                val values = IntArray(2)
                values[0] = 0
                // The end value is the bottom edge of the scroll view's first child, which is the
                // full height of the scrolled content.
                values[1] = fragment.binding.scrollView.getChildAt(0).bottom
                val animator = ObjectAnimator.ofInt(fragment.binding.scrollView, "scrollY", *values)
                // The animation runs for 2864 ms. Because it starts from scrollY 0, content that
                // is already scrolled jumps back to the top first.
                animator.duration = 2864L
                animator.start()
            }
            20 -> {
                val fragment = target as IAPOneTimeOfferFragment
                val values = IntArray(2)
                values[0] = 0
                values[1] = fragment.binding.scrollView.getChildAt(0).bottom
                val animator = ObjectAnimator.ofInt(fragment.binding.scrollView, "scrollY", *values)
                animator.duration = 2864L
                animator.start()
            }
            21 -> {
                val fragment = target as IAPSpecialReturnOfferFragment
                val values = IntArray(2)
                values[0] = 0
                values[1] = fragment.binding.scrollView.getChildAt(0).bottom
                val animator = ObjectAnimator.ofInt(fragment.binding.scrollView, "scrollY", *values)
                animator.duration = 2864L
                animator.start()
            }
            else -> throw IllegalArgumentException("taskId $taskId")
        }
    }
}
