package app.core

/**
 * The activity-retained component: what outlives an activity instance, built from the
 * application component.
 */
class Repository(@JvmField val singletonComponent: AppComponent)
