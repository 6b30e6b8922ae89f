/*
 * A read-only List base where subclasses supply get, and lookup, equality and hashing are built on
 * this class's iterators. indexOf scans forward and lastIndexOf walks a list iterator backward
 * from size. equals compares element by element against any List, and hashCode uses the 31-based
 * formula defined for java.util.List, so lists with equal elements in the same order compare and
 * hash alike.
 */
package app.core

abstract class AbstractReadOnlyList<out E> : kotlin.collections.a<E>(0), List<E>  {
    override fun iterator(): Iterator<E> = ArrayIterator(this)

    override abstract operator fun get(index: Int): E

    override fun indexOf(element: @UnsafeVariance E): Int {
        val iterator = iterator()
        var index = 0
        while (iterator.hasNext()) {
            if (iterator.next() == element) {
                return index
            }
            index++
        }
        return -1
    }

    override fun lastIndexOf(element: @UnsafeVariance E): Int {
        val iterator = listIterator(size)
        while (iterator.hasPrevious()) {
            if (iterator.previous() == element) {
                // After previous() the cursor sits just before the matched element, so nextIndex()
                // is that element's index; for example, a match at position 3 gives nextIndex() ==
                // 3.
                return iterator.nextIndex()
            }
        }
        return -1
    }

    override fun listIterator(): ListIterator<@UnsafeVariance E> = MappingListIterator(this, 0)
    override fun listIterator(index: Int): ListIterator<@UnsafeVariance E> {
        return MappingListIterator(this, index)
    }

    final override fun subList(fromIndex: Int, toIndex: Int): List<@UnsafeVariance E> =
        ReadOnlySubList(this, fromIndex, toIndex)

    final override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is List<*>)
            return false

        // Equal sizes let the loop below call otherIterator.next() without checking hasNext().
        if (size != other.size)
            return false

        val ourIterator = this.iterator()
        val otherIterator = other.iterator()

        while (ourIterator.hasNext()) {
            if (ourIterator.next() != otherIterator.next()) {
                return false
            }
        }
        return true
    }

    final override fun hashCode(): Int {
        var hashCode = 1
        val iterator = this.iterator()
        while (iterator.hasNext()) {
            val e = iterator.next()
            // Null elements count as 0; for example, [null] hashes to 31 * 1 + 0 = 31, and an
            // empty list hashes to 1.
            hashCode = 31 * hashCode + (e?.hashCode() ?: 0)
        }
        return hashCode
    }
}
