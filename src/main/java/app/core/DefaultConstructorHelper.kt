/*
 * Takes a nullable DefaultConstructorMarker parameter, which it neither stores nor uses.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultConstructorHelper(defaultConstructorMarker: DefaultConstructorMarker?)
