package app.core

import dagger.hilt.internal.GeneratedComponentManager

/**
 * A Hilt_* fragment as the owner of its generated component (Hilt's GeneratedComponentManager,
 * which the application also is through core.GeneratedComponentOwner).
 */
interface ComponentHolder : GeneratedComponentManager<Any>
