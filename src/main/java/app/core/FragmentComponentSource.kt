/*
 * Builds a fragment's Hilt component from its host activity's generated component on the first
 * getComponent call, then hands back that same instance on every later call.
 */
package app.core

import androidx.fragment.app.Fragment
import core.ActivityComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Builds a Hilt fragment's component from its host activity's component, once.
 */
class FragmentComponentSource(private val fragment: Fragment) {
    private val component: FragmentComponentImpl by lazy {
        val activity = fragment.requireActivity()
        // If the host activity is not a component manager, check throws IllegalStateException
        // here.
        check(activity is GeneratedComponentManager<*>) {
            "Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: ${activity.javaClass}"
        }
        val activityComponent = activity.generatedComponent() as ActivityComponent
        FragmentComponentImpl(activityComponent, activityComponent.commentDao)
    }

    fun getComponent(): Any = component
}
