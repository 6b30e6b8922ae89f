/*
 * Declares an empty class whose only constructor takes a nullable DefaultConstructorMarker.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

class SyntheticConstructorStub(marker: DefaultConstructorMarker?)
