/*
 * Builds one component lazily, on first read, from the three components passed in.
 */
package app.core

import com.chartboost.sdk.impl.w9

class AppComponentHolder(
    androidComponent: AndroidComponent,
    applicationComponent: ServiceLocator,
    trackerComponent: TrackerComponent
) {

    val component by lazy(w9.a(androidComponent, applicationComponent, trackerComponent))
}
