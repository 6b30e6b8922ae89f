/*
 * Declares a class whose constructor takes a nullable DefaultConstructorMarker and keeps nothing.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

@Suppress("UNUSED_PARAMETER")
class UnusedMarkerHolder(marker: DefaultConstructorMarker?)
