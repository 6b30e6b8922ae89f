/*
 * Stateless class whose only constructor takes an optional DefaultConstructorMarker and keeps no
 * reference to it.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultCtorHelper(defaultConstructorMarker: DefaultConstructorMarker?)
