package app.core

import android.view.animation.Animation
import com.example.baseproject.base.BaseFragment

/**
 * Animation listener for a [BaseFragment]; when [finishOnEnd] is set, the fragment's
 * [BaseFragment.performInit] runs once the animation ends.
 */
class FragmentAnimationListener(
    private val fragment: BaseFragment<*>,
    private val finishOnEnd: Boolean
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        // performInit runs only when the animation ends with finishOnEnd set.
        if (this.finishOnEnd) {
            if (finishOnEnd) {
                fragment.performInit()
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
