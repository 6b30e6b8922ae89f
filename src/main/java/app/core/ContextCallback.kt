/*
 * Runs one of several actions on an integer mode. Mode 0 logs a back-button event and navigates
 * up. Mode 1 navigates up through the NavController held in lazyHolder. Any other mode passes a
 * FragmentAction to BaseFragment.invokeIfActionCountOdd: code 3 for mode 2, code 4 otherwise.
 */
package app.core

import android.content.Context
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.example.baseproject.base.BaseFragment

public final class ContextCallback(val fragment: BaseFragment, val mode: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?): Unit {
        // The argument is always expected to be a Context
        p1 as Context
        when (mode) {
            0 -> {
                fragment.logEventWithVersion("btn_back")
                fragment.findNavController().navigateUp()
            }

            1 -> (fragment.lazyHolder.value as NavController).navigateUp()
            2 -> BaseFragment.invokeIfActionCountOdd(FragmentAction(fragment, 3))
            else -> BaseFragment.invokeIfActionCountOdd(FragmentAction(fragment, 4))
        }
    }
}
