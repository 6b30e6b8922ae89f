/*
 * A bodyless class whose only constructor takes a nullable DefaultConstructorMarker, unstored.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultConstructorSentinel(marker: DefaultConstructorMarker?)
