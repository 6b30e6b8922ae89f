package core

import dagger.hilt.internal.GeneratedComponentManager

/**
 * Holder of a generated component (the application or an activity). Being Hilt's
 * GeneratedComponentManager, it lets EntryPoints/EntryPointAccessors reach the component.
 */
interface GeneratedComponentOwner : GeneratedComponentManager<Any>
