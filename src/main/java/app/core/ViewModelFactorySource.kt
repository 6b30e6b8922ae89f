package app.core

import core.DelegateClassMap

/**
 * The view model classes an activity's component builds ([keys]) and the component that builds
 * them ([componentBuilder]).
 */
class ViewModelFactorySource(
    @JvmField val keys: DelegateClassMap,
    @JvmField val componentBuilder: AppComponent
)
