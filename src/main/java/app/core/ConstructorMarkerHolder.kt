package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

// Stateless; the marker parameter only distinguishes this constructor
class ConstructorMarkerHolder(marker: DefaultConstructorMarker?)
