package app.core

import dagger.hilt.EntryPoints

/**
 * Finds an entry point on a component owner (an activity or the application).
 */
object EntryPointResolver {
    @JvmStatic
    fun resolve(entryPoint: Class<*>, owner: Any): Any = EntryPoints.get(owner, entryPoint)
}
