/*
 * Empty internal class built with a nullable DefaultConstructorMarker, which it does not store.
 */
package app.core

import kotlin.jvm.internal.DefaultConstructorMarker

internal class SyntheticConstructorHolderDefault(marker: DefaultConstructorMarker?)
