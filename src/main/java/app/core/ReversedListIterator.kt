/*
 * Mutable list iterator that maps forward moves to the delegate's backward moves and mirrors the
 * reported indices against the list size.
 */
package app.core

// Walks the delegate list backwards
class ReversedListIterator(
    val list: DelegatingList,
    index: Int
) : MutableListIterator<Any?> {
    val delegate: MutableListIterator<Any?> =
        list.delegate.listIterator(IndexUtils.reversedIndex(index, list))

    override fun hasNext(): Boolean = delegate.hasPrevious()

    override fun next(): Any? = delegate.previous()

    /**
     * For example, size 5 with the delegate's previous index at 4 gives nextIndex 0.
     */
    override fun nextIndex(): Int {
        val prev = delegate.previousIndex()
        return list.size - 1 - prev
    }

    override fun hasPrevious(): Boolean = delegate.hasNext()

    override fun previous(): Any? = delegate.next()

    override fun previousIndex(): Int {
        val next = delegate.nextIndex()
        return list.size - 1 - next
    }

    override fun add(element: Any?) {
        delegate.add(element)
        // Stepping back over the new element makes previous() return it, while next() still gives
        // the element it would have given before.
        delegate.previous()
    }

    override fun remove() = delegate.remove()

    override fun set(element: Any?) = delegate.set(element)
}
