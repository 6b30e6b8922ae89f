/*
 * Gives read-only sets set equality: equal when sizes match and every element of the other set is
 * contained, with a hash summing element hashes, counting null as 0.
 */
package app.core

abstract class AbstractReadOnlySet<E> : AbstractCollection<E>(), Set<E> {

    @Suppress("UNCHECKED_CAST")
    final override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Set<*>) return false
        return this.size == other.size && containsAll(other as Collection<E>)
    }

    final override fun hashCode(): Int = this.fold(0) { accumulator, element -> accumulator + (element?.hashCode() ?: 0) }

    /**
     * Subclasses must override this, since equals and hashCode both iterate.
     */
    override fun iterator(): Iterator<E> = throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
