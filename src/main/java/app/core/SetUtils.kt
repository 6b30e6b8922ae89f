/*
 * Static set helpers: buildOrEmpty calls into the builder and returns it only when it holds
 * elements, and singleton returns the immutable one-element set from Collections.
 */
package app.core

import java.util.Collections
import kotlin.collections.builders.SetBuilder

open class SetUtils2() {

    constructor(marker: Int) : this()

    companion object {

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> buildOrEmpty(builder: SetBuilder<T>): SetBuilder<T> {
            builder.b.b()
            // An empty builder yields the shared empty instance
            return if (builder.size > 0) builder else SetBuilder.c as SetBuilder<T>
        }

        @JvmStatic
        fun <T> singleton(element: T): Set<T> {
            return Collections.singleton(element)
        }
    }
}
