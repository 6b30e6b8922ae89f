/*
 * Holds three lazy values built from s8 initializers; each is computed only on first access.
 */
package app.core

import com.chartboost.sdk.impl.s8

class SdkModuleHolder(
    androidComponent: AndroidComponent,
    applicationComponent: ServiceLocator,
) {
    val sdkLazy = lazy(s8.b(androidComponent, applicationComponent))
    val configLazy = lazy(s8.c.b)
    val helperLazy = lazy(s8.a(this))
}
