/*
 * Base for mutable collections whose size is reported by the subclass's getCount method.
 */
package app.core

abstract class CountedCollection<E>() : AbstractMutableCollection<E>() {

    // The int argument is ignored.
    constructor(@Suppress("UNUSED_PARAMETER") unused: Int) : this()

    abstract fun getCount(): Int

    final override val size: Int get() = getCount()

}
