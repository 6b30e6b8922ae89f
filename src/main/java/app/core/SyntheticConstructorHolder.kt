/*
 * Internal class with no body whose constructor takes a nullable DefaultConstructorMarker.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

internal class SyntheticConstructorHolder(marker: DefaultConstructorMarker?)
