package app.core

/**
 * Subclasses supply size and iterator; AbstractSet derives contains, equals and hashCode from
 * them.
 */
abstract class AbstractSizedSet<output> : java.util.AbstractSet<output>(), MutableSet<output> {
    abstract override val size: Int
}
