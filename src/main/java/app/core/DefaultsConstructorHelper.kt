/*
 * Declares an internal class with no body whose constructor takes a nullable
 * DefaultConstructorMarker it does not keep.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

internal class DefaultsConstructorHelper(marker: DefaultConstructorMarker?)
