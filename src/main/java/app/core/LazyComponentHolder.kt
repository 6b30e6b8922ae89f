package app.core

/**
 * Holds lazily created components; values are computed on first access.
 */
class LazyComponentHolder(
    androidComponent: AndroidComponent,
    trackerComponent: TrackerComponent
) {
    val androidLazy = lazy { AndroidInitializer(androidComponent).initialize() }

    /**
     * Passes this holder, so tracker setup can reach androidLazy; neither runs until read.
     */
    val trackerLazy = lazy { TrackerInitializer(androidComponent, trackerComponent, this).initialize() }
}
