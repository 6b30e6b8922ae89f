package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

// The marker only distinguishes this synthetic-style constructor; it is always passed as null.
class DefaultArgsHolder(marker: DefaultConstructorMarker?)
