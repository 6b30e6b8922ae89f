package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.example.baseproject.base.BaseFragment

/**
 * Animator listener for a [BaseFragment]'s transition: when the entering animator ends, the
 * fragment's [BaseFragment.performInit] runs.
 */
class FragmentAnimatorListener(
    private val fragment: BaseFragment<*>,
    private val enter: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (enter) fragment.performInit()
    }
}
