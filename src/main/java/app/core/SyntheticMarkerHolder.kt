/*
 * Takes a DefaultConstructorMarker argument, ignores it, and keeps no state.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

class SyntheticMarkerHolder(@Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?)
