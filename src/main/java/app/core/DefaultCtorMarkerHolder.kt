/*
 * Stores nothing; the marker argument is accepted and discarded.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultCtorMarkerHolder(marker: DefaultConstructorMarker?)
