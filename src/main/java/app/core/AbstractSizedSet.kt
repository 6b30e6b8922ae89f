/*
 * Base for mutable sets built on java.util.AbstractSet, where subclasses must supply size.
 */
package app.core

abstract class AbstractSizedSet<E> : java.util.AbstractSet<E>(), MutableSet<E> {
    abstract override val size: Int
}
